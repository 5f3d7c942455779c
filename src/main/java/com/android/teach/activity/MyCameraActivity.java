/*
 * Takes a face photo for a student. Once the CAMERA permission is held, it builds a CameraPreview
 * inside CircleCameraLayout, and each captured frame is run through the platform FaceDetector.
 * When a face is found, the frame is saved as a low-quality JPEG named after the studentId extra
 * and PreviewPicActivity is opened with its path and the same id. Otherwise hint texts are swapped
 * in and the preview restarts for another try. A switch button flips cameraId between 0 and 1 and
 * rebuilds the preview, and onDestroy releases the preview and the layout.
 */
package com.android.teach.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.FaceDetector;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.teach.api.R;
import com.android.teach.mycamera.CameraListener;
import com.android.teach.mycamera.CameraPreview;
import com.android.teach.mycamera.CircleCameraLayout;
import com.android.teach.mycamera.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MyCameraActivity extends AppCompatActivity implements View.OnClickListener{
    private TextView dainji,weijiance,mianbu;
    private ImageView top_back,imageView;
    private CameraPreview cameraPreview;
    private CircleCameraLayout rootLayout;
    private static final int REQUEST_MYCAMERA = 0x69;
    /**
     * Both the first request in onCreate and the re-request from the dialog use this code, the
     * only one onRequestPermissionsResult handles.
     */
    private static final int PERMISSION_REQUEST_CODE = 0X0a;
    /**
     * False until the first onResume with permission has started the camera; after that,
     * startCamera also starts the scan animation.
     */
    private boolean resume = false;
    private String StudentId;
    private LinearLayout change_dericte;
    private String[] mPermissions = new String[]{Manifest.permission.CAMERA};
    /**
     * Set only in onCreate when the permission is already held. A grant through the system dialog
     * leaves it false, so onResume then skips startCamera and the camera is started from
     * onRequestPermissionsResult instead.
     */
    private boolean hasPermissions;
    /**
     * Combined as saveFileDir + "mycamera" + StudentId, to which saveBitmap adds ".jpg". For a
     * studentId of s1 the file is okHttp_upload/mycameras1.jpg under the external storage root.
     */
    private static final String saveFileDir = Environment.getExternalStorageDirectory()
            .getPath() + "/okHttp_upload/";
    private int realFaceNum;
    //只能识别一张人脸，
    private final int MAX_FACE_NUM = 1;
    private int cameraId = 1;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_camera);
        findViewById(R.id.bt_take_photo).setOnClickListener(this);
        findViewById(R.id.bt_re_take_photo).setOnClickListener(this);
        rootLayout = (CircleCameraLayout) findViewById(R.id.rootLayout);
        dainji = (TextView) findViewById(R.id.dainji);
        weijiance = (TextView) findViewById(R.id.weijiance);
        mianbu = (TextView) findViewById(R.id.mianbu);
        top_back =  (ImageView) findViewById(R.id.top_back);
        top_back.setOnClickListener(this);
        change_dericte =(LinearLayout) findViewById(R.id.change_dericte);
        change_dericte.setOnClickListener(this);
        // If the permission is not yet held the request is made here, and the answer arrives in
        // onRequestPermissionsResult.
        if (Util.checkPermissionAllGranted(this, mPermissions)) {
            hasPermissions = true;
        } else {
            ActivityCompat.requestPermissions(this, mPermissions, PERMISSION_REQUEST_CODE);
        }
        // A missing studentId extra leaves StudentId null, which then appears as "null" in the
        // saved file name and is passed on as a null extra.
        StudentId=getIntent().getStringExtra("studentId");
    }

    @Override
    protected void onResume() {
        super.onResume();
       if(hasPermissions){
           startCamera();
           resume = true;
       }
    }

    /**
     * start camera
     */
    private void startCamera() {
        // The previous preview is released before a new one is created for the current cameraId;
        // resuming and switching cameras both come through here.
        if(cameraPreview != null) {
            cameraPreview.releaseCamera();
        }
        //创建CameraPreview
        cameraPreview = new CameraPreview(this,cameraId);
        // Old preview views are removed before the new preview is attached.
        rootLayout.removeAllViews();
        rootLayout.setCameraPreview(cameraPreview);
        // Trace: the first onResume with permission has hasPermissions true and resume false, so
        // no animation. Later resumes, camera switches and a start from the permission callback
        // (where hasPermissions is still false) do start it.
        if(!hasPermissions || resume) rootLayout.startView();//开启扫描动画
        //添加相机预览的监听回调
        cameraPreview.setCameraListener(new CameraListener() {
            @Override
            public void onCaptured(Bitmap bitmap) {
                // A null capture is dropped without any face check.
                if(bitmap != null)
                {   checkFace(bitmap);}
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Until a preview exists every click is ignored, the back arrow included.
        if(cameraPreview == null){
            return;
        }
        switch (v.getId()){
            case R.id.bt_take_photo:
                cameraPreview.captureImage();
                break;
            case R.id.bt_re_take_photo:
                cameraPreview.startPreview();
                break;
            case R.id.change_dericte:
                // Any value other than 1 becomes 1, so the id only alternates between 0 and 1.
                if(cameraId ==1){
                    cameraId=0;
                }else{
                    cameraId=1;
                };
                startCamera();
                break;
            case R.id.top_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // rootLayout.release runs even when no preview was ever created.
        if(cameraPreview != null) cameraPreview.releaseCamera();
        rootLayout.release();
    }
    /**
     * Reads the EXIF orientation of the file at path and returns the bitmap rotated to match. If
     * the file cannot be read, or the tag is normal, undefined or a flip, the input bitmap is
     * returned as is. Example: ORIENTATION_ROTATE_90 on a 640x480 bitmap gives a new 480x640
     * bitmap turned by 90 degrees.
     */
    public Bitmap changeDirector(String path, Bitmap bitmap) {
        int degree = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (exif != null) {
            // 读取图片中相机方向信息
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_UNDEFINED);
            switch(ori)
            {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
            if (degree != 0) {
                // 旋转图片
                Matrix m = new Matrix();
                m.postRotate(degree);
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                bitmap= Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);
            }
        }
        return bitmap;

    }
    /**
     * FaceDetector only accepts RGB_565 bitmaps, so the capture is first copied into that format.
     * It is this copy, not the original, that gets saved.
     */
    private void checkFace(Bitmap bitmaps) {
        Bitmap tempBitmap = bitmaps.copy(Bitmap.Config.RGB_565, true);
        FaceDetector detector = new FaceDetector(tempBitmap.getWidth(), tempBitmap.getHeight(), MAX_FACE_NUM);
        FaceDetector.Face[] faces = new FaceDetector.Face[MAX_FACE_NUM];
        realFaceNum = detector.findFaces(tempBitmap, faces);
        if(realFaceNum > 0){
            // saveBitmap returns null on any error, in which case the bitmapPath extra is null.
            String filesave = saveBitmap(tempBitmap,saveFileDir+"mycamera"+StudentId);
            Intent intent=new Intent(MyCameraActivity.this,PreviewPicActivity.class);
            intent.putExtra("bitmapPath",filesave);
            intent.putExtra("studentId",StudentId);
            startActivity(intent);

        }else{
            // No face: the idle hint is hidden, the not-detected hints are shown and the preview
            // restarts.
            dainji.setVisibility(View.GONE);
            weijiance.setVisibility(View.VISIBLE);
            mianbu.setVisibility(View.VISIBLE);
            cameraPreview.startPreview();


        }


    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty grantResults array, as a cancelled request yields, leaves hasAllGranted
            // true and so starts the camera.
            boolean hasAllGranted = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    hasAllGranted = false;
                    break;
                }
            }
            if (hasAllGranted) {
                //you have your Permissions
                startCamera();
            } else {
                //request fail
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                // Confirm asks again with the same code, which comes back to this method; cancel
                // closes the activity.
                dialog.setMessage("拍照需要允许权限, 是否再次开启?")
                        .setTitle("提示")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ActivityCompat.requestPermissions(MyCameraActivity.this, mPermissions, PERMISSION_REQUEST_CODE);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                dialog.create().show();
            }

        }
    }


    /**
     * Writes bitmap as a JPEG at quality 20 to path plus ".jpg" and returns the absolute path, or
     * null if any step throws. A missing file gets its parent directory and is created; mkdir
     * makes only the last directory level. An existing file is deleted first and recreated by the
     * FileOutputStream.
     */
    public String saveBitmap(Bitmap bitmap, String path) {
        File file = null;
        try {
            file = new File(path + ".jpg");
            if (!file.exists()) {
                file.getParentFile().mkdir();
                file.createNewFile();
            } else {
                file.delete();
            }
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 20, fos);
            fos.flush();
            fos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();

    }
}
