/*
 * Tests the face-photo camera screen with two shadows: SceneCamera, whose takePicture returns a
 * JPEG of a Bitmap each test sets, and FaceFinder, which reports one face when the centre pixel
 * looks like skin. device runs before each test to register two cameras and grant the camera
 * permission. A test opens face collection, clicks upload to reach MyCameraActivity, fakes the
 * preview surface with previewShown, sets the scene and presses the shutter. With a face the flow
 * goes on to preview, rotation and upload, checked in the server data; without one the camera
 * screen stays and its preview runs again.
 */
package com.android.teach.activity;

import static com.android.teach.activity.FaceIdentifyActivityTest.open;
import static com.android.teach.activity.StuFaceRecognitionDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.FaceDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.android.teach.ServerTestBase;
import com.android.teach.api.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

import host.AndroidHost;

/**
 * These shadows replace Camera and FaceDetector for every test in this class.
 */
@Config(shadows = {MyCameraActivityTest.SceneCamera.class, MyCameraActivityTest.FaceFinder.class})
public class MyCameraActivityTest extends ServerTestBase {

    @Before
    public void device() {
        // The device has a back (0) and a front (1) camera, mounted upright, and the user has allowed the app to use them.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void captureWithAFaceIsPreviewedRotatedAndUploadedForReview() throws Exception {
        login("13800000002", "123456");
        Intent teacher = new Intent(RuntimeEnvironment.getApplication(), FaceIdentifyActivity.class)
                .putExtra("id", "101").putExtra("s_name", "王丽");
        Activity camera = click(open(teacher), R.id.upload);
        assertTrue(String.valueOf(camera), camera instanceof MyCameraActivity);

        // The scene must be set before the shutter is pressed, because takePicture reads this
        // static field at that moment.
        SceneCamera.scene = scene(true);
        Activity preview = click(previewShown(camera), R.id.bt_take_photo);
        assertTrue(String.valueOf(preview), preview instanceof PreviewPicActivity);
        // The picture (80x60) is turned a quarter before it goes up.
        click(preview, R.id.change_dericte);
        click(preview, R.id.upload);

        JsonObject face = server.data().find("faces", "id", "101");
        assertEquals(0, face.get("resultCode").getAsInt());
        byte[] photo = server.data().file(face.get("photo1").getAsString().replaceFirst("^http://[^/]+", ""));
        Bitmap uploaded = BitmapFactory.decodeByteArray(photo, 0, photo.length);
        // An 80 by 60 scene turned a quarter comes back 60 wide and 80 high.
        assertEquals(60, uploaded.getWidth());
        assertEquals(80, uploaded.getHeight());
        assertEquals("审核中", text(open(teacher), R.id.upload));
    }

    @Test
    public void captureWithoutAFaceSaysSoAndKeepsThePreview() throws Exception {
        login("13800000001", "123456");
        Activity camera = click(open(FaceIdentifyActivityTest.child("1003", "2018040211", "陈浩")), R.id.upload);

        SceneCamera.scene = scene(false);
        // With no face found the shutter leads nowhere, so the camera screen is still current.
        assertTrue(click(previewShown(camera), R.id.bt_take_photo) instanceof MyCameraActivity);
        assertEquals(View.GONE, camera.findViewById(R.id.dainji).getVisibility());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.weijiance).getVisibility());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.mianbu).getVisibility());
        // SceneCamera stopped the preview in takePicture, so a running preview here means the
        // screen started it again after the failed detection.
        assertTrue(SceneCamera.lastUsed.isPreviewing());
    }

    /** The device creates the preview's surface, on which the camera starts showing its picture. */
    private static Activity previewShown(Activity camera) throws Exception {
        // The preview is taken to be the first child of rootLayout.
        SurfaceView preview = (SurfaceView) ((ViewGroup) camera.findViewById(R.id.rootLayout)).getChildAt(0);
        // No real surface is ever created in the test, so calling surfaceCreated on each
        // registered callback stands in for the device making it.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        return AndroidHost.settle(200);
    }

    /** What the camera sees: a face (skin tone in the middle) or a bare wall, 80x60. */
    private static Bitmap scene(boolean face) {
        Bitmap scene = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        scene.eraseColor(Color.LTGRAY);
        if (face) {
            // The skin rectangle spans x 25 to 54 and y 10 to 49, covering the centre pixel (40,
            // 30) that FaceFinder samples.
            for (int x = 25; x < 55; x++) {
                for (int y = 10; y < 50; y++) {
                    // rgb(230, 180, 150) passes FaceFinder: 230 > 180, 230 > 200, 180 > 160.
                    // LTGRAY fails, because its equal red and green break r > g + 20.
                    scene.setPixel(x, y, Color.rgb(230, 180, 150));
                }
            }
        }
        return scene;
    }

    /** Stands in for the phone's camera: a picture taken is a JPEG of the scene in front of it, and the preview stops. */
    @Implements(Camera.class)
    public static class SceneCamera extends ShadowCamera {
        /**
         * Both fields are static and outlive a test: scene must be set by each test, and lastUsed
         * keeps the instance whose preview state is checked.
         */
        static Bitmap scene;
        static SceneCamera lastUsed;

        /**
         * Robolectric injects the Camera this shadow belongs to, which is handed to onPictureTaken
         * as a real camera would hand itself.
         */
        @RealObject
        private Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            lastUsed = this;
            // The preview is stopped before the picture callback, so anything the app does in that
            // callback sees it stopped.
            stopPreview();
            ByteArrayOutputStream picture = new ByteArrayOutputStream();
            // Only the jpeg callback is called, with a quality-90 JPEG of the scene; the shutter
            // and raw callbacks are never called.
            scene.compress(Bitmap.CompressFormat.JPEG, 90, picture);
            jpeg.onPictureTaken(picture.toByteArray(), camera);
        }
    }

    /** Stands in for the phone's face detector: it finds a face where the middle of the picture shows skin. */
    @Implements(FaceDetector.class)
    public static class FaceFinder {
        @Implementation
        protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
            // Only the centre pixel is read, e.g. (40, 30) for an 80 by 60 picture.
            int middle = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            int r = Color.red(middle);
            int g = Color.green(middle);
            int b = Color.blue(middle);
            // Only the count reports a face; the faces array is never filled.
            return r > 180 && r > g + 20 && g > b + 10 ? 1 : 0;
        }
    }
}
