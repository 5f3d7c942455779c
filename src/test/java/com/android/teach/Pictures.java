package com.android.teach;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.android.teach.api.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import host.AndroidHost;

/**
 * The user's part in changing a profile photo: tap the avatar, pick 拍照 or 从相册选择 in the popup, let the camera or
 * the gallery answer with a small red picture, and tap 确定 in ClipImageActivity.
 */
public final class Pictures {

    private Pictures() {
    }

    /** Through the gallery: the gallery answers with a picture file under the app's storage. */
    public static Activity fromGallery(Activity screen, int avatarId) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowActivity.IntentForResult pick = openPopupAndTap(screen, avatarId, R.id.btn_photo);
        File file = new File(screen.getExternalFilesDir(null), "gallery.png");
        try (OutputStream out = new FileOutputStream(file)) {
            red().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return crop(screen, pick, new Intent().setData(Uri.fromFile(file)));
    }

    /** Through the camera: it writes the picture to the EXTRA_OUTPUT it was given and answers with no data. */
    public static Activity fromCamera(Activity screen, int avatarId) throws Exception {
        return fromCamera(screen, avatarId, false);
    }

    /** As fromCamera; with recreated the system recreates the screen while the camera is in front. */
    public static Activity fromCamera(Activity screen, int avatarId, boolean recreated) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowActivity.IntentForResult capture = openPopupAndTap(screen, avatarId, R.id.btn_camera);
        if (recreated) {
            screen.recreate();
            screen = AndroidHost.settle(300);
        }
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The FileProvider's "external" root (res/xml/file_paths.xml) is the external storage directory.
        File file = new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external/".length()));
        try (OutputStream out = new FileOutputStream(file)) {
            red().compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return crop(screen, capture, null);
    }

    /** The address of the picture xUtils shows in the view ("" when it shows none loaded from an address). */
    public static String shownUrl(ImageView view) throws Exception {
        Object drawable = view.getDrawable();
        if (drawable == null || !drawable.getClass().getName().equals("org.xutils.image.ReusableBitmapDrawable")) {
            return "";
        }
        Method key = drawable.getClass().getMethod("getMemCacheKey");
        key.setAccessible(true);
        Object memCacheKey = key.invoke(drawable);
        Field url = memCacheKey.getClass().getField("url");
        url.setAccessible(true);
        return (String) url.get(memCacheKey);
    }

    /** True when the bytes are the red picture the camera or gallery gave, as cropped to its 60x60 middle. */
    public static boolean isRedPicture(byte[] bytes) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        int color = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return bitmap.getWidth() == 60 && bitmap.getHeight() == 60
                && Color.red(color) > 200 && Color.green(color) < 50 && Color.blue(color) < 50;
    }

    private static ShadowActivity.IntentForResult openPopupAndTap(Activity screen, int avatarId, int button) {
        screen.findViewById(avatarId).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(button).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult();
    }

    private static Activity crop(Activity screen, ShadowActivity.IntentForResult request, Intent result)
            throws Exception {
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, result);
        Activity clip = AndroidHost.settle(300);
        clip.findViewById(R.id.clip_ok).performClick();
        return AndroidHost.settle(3000);
    }

    private static Bitmap red() {
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return bitmap;
    }
}
