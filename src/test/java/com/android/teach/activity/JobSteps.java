package com.android.teach.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.android.teach.ServerTestBase;
import com.android.teach.api.R;
import com.android.teach.api.SharedPreferencesHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;

import javax.imageio.ImageIO;

import host.AndroidHost;

/** Steps the homework and notice tests share: logging in to the home tab, list popups, and pictures. */
final class JobSteps {

    private JobSteps() {
    }

    /** Logs in from the launcher and waits until the home tab's entries (作业, 学校通知) are shown. */
    static Activity home(String phone) throws Exception {
        Activity home = ServerTestBase.login(phone, "123456");
        for (int i = 0; i < 40 && home.findViewById(R.id.homework) == null; i++) {
            home = AndroidHost.settle(250);
        }
        return home;
    }

    /** Logs out as the settings screen does (saved login and choices cleared) and logs in with another account,
     *  whose last chosen role is given. */
    static Activity relogin(String phone, String role) throws Exception {
        ServerTestBase.restartApp();
        SharedPreferencesHelper.clear();
        SharedPreferencesHelper.put("curentRole", role);
        return home(phone);
    }

    /** Taps the view and lets the app and the server answer. */
    static Activity tap(View view) throws Exception {
        view.performClick();
        return AndroidHost.settle(1500);
    }

    /** Taps the item and chooses the row of the list popup it opens. */
    static void pick(Activity activity, int item, int row) throws Exception {
        tap(activity.findViewById(item));
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_list);
        list.performItemClick(null, row, row);
        AndroidHost.settle(800);
    }

    /** Taps the add cell, chooses 拍照, and answers as the camera does: a real JPEG in the file the output Uri names. */
    static void takePhoto(Activity activity) throws Exception {
        ShadowActivity.IntentForResult camera = camera(activity);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        AndroidHost.settle(1000);
    }

    /** As takePhoto, but the system destroys the screen while the camera is open; the new screen, made from the
     *  saved state, gets the photo and is returned. */
    static Activity takePhotoAfterRecreation(Activity activity) throws Exception {
        ShadowActivity.IntentForResult camera = camera(activity);
        Bundle state = new Bundle();
        ReflectionHelpers.callInstanceMethod(activity, "onSaveInstanceState", ClassParameter.from(Bundle.class, state));
        Activity recreated = Robolectric.buildActivity(activity.getClass(), activity.getIntent()).setup(state).get();
        ReflectionHelpers.callInstanceMethod(recreated, "onActivityResult", ClassParameter.from(int.class, camera.requestCode),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, new Intent()));
        AndroidHost.settle(1000);
        return recreated;
    }

    /** Taps the add cell, chooses 拍照, and writes a real JPEG in the file the camera's output Uri names. */
    private static ShadowActivity.IntentForResult camera(Activity activity) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowActivity.IntentForResult camera = choose(activity, R.id.btn_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The FileProvider's "external" root (res/xml/file_paths.xml) is the external storage directory.
        jpeg(new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external".length())));
        return camera;
    }

    /** Taps the add cell, chooses 相册, and answers as the gallery does: the content Uri of a real JPEG. */
    static void pickPhoto(Activity activity) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(Gallery.class, "media");
        ShadowActivity.IntentForResult gallery = choose(activity, R.id.btn_photo);
        File photo = jpeg(new File(Gallery.DIR, System.nanoTime() + ".jpg"));
        Uri picked = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(photo.getName()).build();
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        AndroidHost.settle(1000);
    }

    /** Taps the add cell, chooses 相册, and answers as an app whose picture has no file path (_data) to read. */
    static void pickPhotoWithoutPath(Activity activity) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowActivity.IntentForResult gallery = choose(activity, R.id.btn_photo);
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://photos.example/1")));
        AndroidHost.settle(1000);
    }

    /** Adds a photo while the network is down (the proxy points at a closed port), so its upload fails. */
    static void takePhotoOffline(Activity activity) throws Exception {
        String port = System.getProperty("http.proxyPort");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            takePhoto(activity);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /** Taps the delete mark of the picture at that position. */
    static void deletePicture(Activity activity, int position) throws Exception {
        RecyclerView pics = activity.findViewById(R.id.pic_list);
        tap(pics.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.delete));
    }

    private static ShadowActivity.IntentForResult choose(Activity activity, int button) {
        RecyclerView pics = activity.findViewById(R.id.pic_list);
        pics.getChildAt(pics.getChildCount() - 1).findViewById(R.id.answerPic).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private static File jpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        assertTrue(ImageIO.write(new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB), "jpg", file));
        return file;
    }

    /** Stands in for the device's media store: each picked image's _data column is its file in DIR. */
    public static class Gallery extends ContentProvider {
        static final File DIR = new File(Environment.getExternalStorageDirectory(), "DCIM");

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{new File(DIR, uri.getLastPathSegment()).getPath()});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
