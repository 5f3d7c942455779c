/*
 * Shows the logged-in teacher's profile from LoginUser and lets them replace their avatar. Tapping
 * the avatar opens a bottom popup offering camera or gallery, each behind a runtime permission
 * check. The chosen image is sent to ClipImageActivity, and the cropped result is shown at once,
 * uploaded as multipart with OkHttp, and its returned URL is then saved to the profile with a JSON
 * post. Request codes route each onActivityResult branch to the step that started it, and tempFile
 * carries the camera photo's location across the camera round trip.
 */
package com.android.teach.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.teach.api.R;
import com.android.teach.api.SharedPreferencesHelper;
import com.android.teach.base.BaseActivity;
import com.android.teach.entry.LoginUser;
import com.android.teach.util.DoasynCallback;
import com.android.teach.util.FileUtil;
import com.android.teach.util.ToastUtil;
import com.android.teach.view.CircleImageView;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class TeacherInformtionActivity extends BaseActivity{

    private CircleImageView avtor;
    private RelativeLayout avtor_line;
    private TextView name,xuehao,sex,nianji,grade,phone,adress;
    /**
     * REQUEST_CAPTURE serves both as the activity result code for the camera and as the request
     * code for the camera permission.
     */
    private static final int REQUEST_CAPTURE = 100;
    private static final int REQUEST_PICK = 101;
    private static final int REQUEST_CROP_PHOTO = 102;
    private static final int READ_EXTERNAL_STORAGE_REQUEST_CODE = 103;
    /**
     * Set by gotoCamera and read when the capture returns. The camera writes to EXTRA_OUTPUT and
     * returns no image data, so this field is the only record of where the photo went; it is kept
     * in the saved state for a screen recreated while the camera is in front.
     */
    private File tempFile;
    /**
     * Shared by the first avatar bind and the rebind after a failed upload, so both show the
     * touxiang drawable while loading and when loading fails.
     */
    private ImageOptions imageOptions;

    @Override
    public int getLayoutId() {
        return R.layout.acticity_teacher_informtion;
    }

    @Override
    public void configViews(Bundle savedInstanceState) {
        // Restores the pending camera file when the activity is recreated, so the capture result
        // can still find the photo.
        tempFile = savedInstanceState == null ? null : (File) savedInstanceState.getSerializable("tempFile");
        avtor = (CircleImageView)findViewById(R.id.std_avtor_setting);
        sex = (TextView)findViewById(R.id.sex);
        name = (TextView)findViewById(R.id.name);
        xuehao = (TextView)findViewById(R.id.xuehao);
        nianji = (TextView)findViewById(R.id.nianji);
        grade = (TextView)findViewById(R.id.grade);
        phone = (TextView)findViewById(R.id.phone);
        adress = (TextView)findViewById(R.id.address);
        avtor_line = (RelativeLayout)findViewById(R.id.avtor_line);
        avtor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadHeadImage();
            }
        });
        ImageOptions.Builder builder = new ImageOptions.Builder();
        imageOptions = builder.setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.touxiang)
                .setFailureDrawableId(R.drawable.touxiang)
                .build();
        // Without teacherInfo, every label keeps its layout default; an empty or null address
        // shows "无" instead of a blank.
        if(LoginUser.getLoginUser().teacherInfo != null) {
            name.setText(LoginUser.getLoginUser().teacherInfo.name);
            x.image().bind(avtor,LoginUser.getLoginUser().teacherInfo.photoUrl,imageOptions);
            xuehao.setText(LoginUser.getLoginUser().teacherInfo.identity);
            sex.setText(LoginUser.getLoginUser().teacherInfo.sexName);
            nianji.setText(LoginUser.getLoginUser().teacherInfo.positionName);
            grade.setText(LoginUser.getLoginUser().teacherInfo.schoolName);
            phone.setText(LoginUser.getLoginUser().teacherInfo.mobile);
            if(LoginUser.getLoginUser().teacherInfo.address != null && !LoginUser.getLoginUser().teacherInfo.address.equals("")){
                adress.setText(LoginUser.getLoginUser().teacherInfo.address);
            }else{
                adress.setText("无");
            }
        }
    }

    @Override
    public void bindListener() {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A File is Serializable, so it can be stored directly in the bundle.
        outState.putSerializable("tempFile", tempFile);
    }

    @Override
    public void initDatas() {
        getToolBarTitle().setText("个人信息");
    }
    private void uploadHeadImage() {
        // A new popup is built on each avatar tap, and its buttons close over this instance.
        View popupView = LayoutInflater.from(this).inflate(R.layout.layout_popupwindow, null);
        TextView btnCamera = (TextView) popupView.findViewById(R.id.btn_camera);
        TextView btnPhoto = (TextView) popupView.findViewById(R.id.btn_photo);
        TextView btnCancel = (TextView) popupView.findViewById(R.id.btn_cancel);
        //建立PopupWindow唯一实例
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Setting a background drawable lets outside touches dismiss the window.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        //添加阴影
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        //设置阴影消失
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /** 检查相机权限授权  */
                if (ContextCompat.checkSelfPermission(TeacherInformtionActivity.this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    /** 跳转到摄像头界面  */
                    gotoCamera();
                }
                else {
                    /** 动态请求权限  */
                    ActivityCompat.requestPermissions(TeacherInformtionActivity.this,
                            new String[] {Manifest.permission.CAMERA}, REQUEST_CAPTURE);
                }

                // The popup closes whether the camera opened or a permission request was made.
                popupWindow.dismiss();
            }
        });
        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(TeacherInformtionActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(TeacherInformtionActivity.this,
                            new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, READ_EXTERNAL_STORAGE_REQUEST_CODE);
                } else {
                    gotoPhoto();
                }

                popupWindow.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CAPTURE:
                //调用照相机返回图片文件
                if (resultCode == RESULT_OK) {
                    // The camera returns no data for an EXTRA_OUTPUT capture, so the photo is read
                    // from tempFile.
                    gotoClipActivity(Uri.fromFile(tempFile));
                }
                break;
            case REQUEST_PICK:
                //调用相册返回图片文件
                if (resultCode == RESULT_OK) {
                    // The gallery returns the picked image's content URI in data.
                    gotoClipActivity(data.getData());
                }
                break;
            case REQUEST_CROP_PHOTO:
                //剪切图片返回
                if (resultCode == RESULT_OK) {
                    // A crop result without a URI ends silently, without a toast or an upload.
                    final Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    // The cropped file is shown locally before the upload finishes; if the upload
                    // fails, onFailure rebinds the previous photoUrl.
                    String cropImagePath = FileUtil.getRealFilePathFromUri(getApplicationContext(), uri);
                    Bitmap bitMap = BitmapFactory.decodeFile(cropImagePath);
                    avtor.setImageBitmap(bitMap);
                    String id = (String) SharedPreferencesHelper.get("userid","");
                    uploadFile(cropImagePath);
                }
                break;
            default:
                break;
        }
    }
    /**
     * 打开截图界面
     * @param uri
     */
    public void gotoClipActivity(Uri uri) {
        // A missing URI, such as a gallery result without data, returns without starting the crop
        // screen.
        if (uri == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, ClipImageActivity.class);
        intent.putExtra("type", 1);
        intent.setData(uri);
        startActivityForResult(intent, REQUEST_CROP_PHOTO);
    }
    //把图片文件用okhttp异步提交到服务器
    public void uploadFile(String path) {
        //提交到服务器
        File file = new File(path);
        // Sends the file as a single form part named "file", labelled image/jpg and keeping its
        // own file name.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/jpg"), file))
                .build();
        //3.创建Request
        Request request = new Request.Builder()
                .url("http://api.school.example/FaceNew/upload")
                .addHeader("Content-Type","text/html;charset=utf-8")
                .post(requestBody)
                .build();
        //4.创建Call
        Call call = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build()
                .newCall(request);

        //5.发送请求
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(TeacherInformtionActivity.this, "上传失败");
                        x.image().bind(avtor, LoginUser.getLoginUser().teacherInfo.photoUrl, imageOptions);
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // "data" is read before the code is checked, so a reply without it is only logged.
                // A nonzero code or a parse error leaves the locally shown crop in place with no
                // message.
                String result = response.body().string();
                try {
                    JSONObject jsonObject =new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    String photoUrl = jsonObject.getString("data");
                    if(code == 0 ){

                        // This runs on OkHttp's callback thread and passes the uploaded URL on to
                        // the profile update.
                        changeAvtor(photoUrl);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
    //修改头像
    private void changeAvtor(final String photoUrl) {
        // The profile update sends just the teacher's id and the new photo URL.
        JsonObject obj = new JsonObject();
        obj.addProperty("id", LoginUser.getLoginUser().teacherInfo.id);
        obj.addProperty("photoUrl",photoUrl);
        doHttpAsyncFromJsonPost(obj.toString(), "http://api.school.example/FaceNew/teacher/updateInfo", new DoasynCallback() {
            @Override
            public void sucess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    if(code == 0){

                        //更新图片
                        LoginUser.getLoginUser().teacherInfo.photoUrl = photoUrl;
                        // This bind passes no imageOptions, so the placeholder and crop settings
                        // used elsewhere do not apply here.
                        x.image().bind(avtor,LoginUser.getLoginUser().teacherInfo.photoUrl);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void failure() {

            }
        });
    }
    /**
     * 相册
     */
    private void gotoPhoto() {
        // Picks from external images, wrapped in a chooser so the user can pick the app.
        Intent intentFromGallery = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intentFromGallery, "请选择图片"), REQUEST_PICK);
    }
    /**
     * 相机
     */
    private void gotoCamera() {
        // Each capture gets a new millisecond-stamped file in the directory that
        // FileUtil.checkDirPath returns for an "image" folder on external storage.
        String path = Environment.getExternalStorageDirectory().getPath() + "/image/";
        String dirName = FileUtil.checkDirPath(path);
        tempFile = new File(dirName, System.currentTimeMillis() + ".jpg");
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断版本是否在7.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intentFromCapture.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(TeacherInformtionActivity.this, "com.android.teach.api.fileProvider", tempFile);
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        startActivityForResult(intentFromCapture, REQUEST_CAPTURE);
    }
}
