/*
 * Runs the settings screen: it shows the stored nickname and a circular avatar, fetches the user's
 * bound students, and sends each row tap to an action. Changing the avatar is a chain of steps. A
 * bottom popup leads to a permission check, then the camera or gallery, then ClipImageActivity for
 * cropping, and the cropped file is previewed and uploaded as multipart. The pending camera file
 * survives activity recreation through the saved instance state. Logging out clears preferences,
 * the HTTP cache and cookies before the login screen opens. The screen also checks for updates and
 * offers an APK download. configViews looks up every view, so it must run before bindListener or
 * initDatas touch them.
 */
package com.android.teach.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.teach.api.R;
import com.android.teach.api.SharedPreferencesHelper;
import com.android.teach.base.BaseActivity;
import com.android.teach.base.BaseProvider;
import com.android.teach.dector.DriverDecoration;
import com.android.teach.entry.BindStudent;
import com.android.teach.manager.OnCheckUpdataListener;
import com.android.teach.manager.UpdataManager;
import com.android.teach.util.FileUtil;
import com.android.teach.util.NetworkUtils;
import com.android.teach.util.ToastUtil;
import com.android.teach.util.ToastUtils;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * The activity is its own click listener, and onClick dispatches on view id for the six views
 * wired in bindListener.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void configViews(Bundle arg) {
        // Restores the camera output file saved in onSaveInstanceState, so a capture result
        // arriving after recreation can still find the photo; on a fresh start arg is null and
        // tempFile stays null until gotoCamera sets it.
        tempFile = arg == null ? null : (File) arg.getSerializable("tempFile");
        // The list starts empty and is filled only when the getStudentList reply arrives; until
        // then the face row sees zero entries and does nothing.
        mStudentsList = new ArrayList<>();
        avtor_line = (RelativeLayout) findViewById(R.id.avtor_line);
        avtor = (ImageView) findViewById(R.id.std_avtor_setting);
        login_out = (Button) findViewById(R.id.login_out_btn);
        mUserName = (TextView)findViewById(R.id.std_name_setting);
        check_update_layout = (RelativeLayout)findViewById(R.id.check_update_layout);
        face_line = (RelativeLayout)findViewById(R.id.face_line);
        help_line = (RelativeLayout)findViewById(R.id.help_line);
        about_line = (RelativeLayout)findViewById(R.id.about_line);

        // Fires the bound-students request as soon as the views exist; the reply only appends to
        // mStudentsList and redraws nothing.
        getStudentList();
    }

    @Override
    public void bindListener() {
        avtor_line.setOnClickListener(this);
        face_line.setOnClickListener(this);
        help_line.setOnClickListener(this);
        about_line.setOnClickListener(this);
        login_out.setOnClickListener(this);
        check_update_layout.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        // Both the nickname and the avatar path come from SharedPreferences with empty-string
        // defaults, so a missing nickname shows a blank name.
        String nikename = (String) SharedPreferencesHelper.get("nickname","");
        mUserName.setText(nikename);
        if (getToolBarTitle() != null)
            getToolBarTitle().setText(R.string.key_setting);
        // Circular, center-cropped image, with the same default drawable shown while loading and
        // on failure.
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setCrop(true)
                .setCircular(true) // 设置是否要显示为圆形
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.touxiang)
                .setFailureDrawableId(R.drawable.touxiang)
                .build();

        // The stored avatar value is appended to the upload directory URL; uploadMultiFile
        // overwrites it with the server's message after a successful upload, so the next initDatas
        // loads the new picture.
        String imgUrl = "http://teach.example/upload/" + (String) SharedPreferencesHelper.get("avtor","");
        x.image().bind(avtor,imgUrl,imageOptions);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_layout;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending camera file across recreation; configViews reads it back under the
        // same key.
        outState.putSerializable("tempFile", tempFile);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.avtor_line:
                uploadHeadImage();
                break;

            case R.id.face_line:
                // With two or more students a chooser dialog opens; with exactly one, face capture
                // starts directly; with zero nothing happens. The student's numberid must be
                // non-null and non-empty, otherwise a toast says the student info must be updated
                // first.
                if(mStudentsList.size() > 1){
                    showStudentDialog();
                }else if(mStudentsList.size() > 0){
                    if(mStudentsList.get(0).getNumberid() != null && !mStudentsList.get(0).getNumberid().equals("")){
                        Intent intent = new Intent(SettingActivity.this, FaceIdentifyActivity.class);
                        intent.putExtra("numberid",mStudentsList.get(0).getNumberid());
                        intent.putExtra("id",mStudentsList.get(0).getId());
                        intent.putExtra("s_name",mStudentsList.get(0).getS_name());
                        startActivity(intent);
                    }else {
                        ToastUtil.show(SettingActivity.this,"需要更新学生信息，暂不允许人脸采集");
                    }
                }
                break;

            case R.id.help_line:
                ToastUtil.show(SettingActivity.this,R.string.key_dev_ing);
                break;

            case R.id.about_line:
                Intent intent = new Intent();
                intent.setClass(SettingActivity.this, AboutActivity.class);
                startActivity(intent);
                break;

            case R.id.login_out_btn:
                asyncLoginOut();
                break;

            case R.id.check_update_layout:
                onCheckUpdata();
                break;
        }
    }

    private void asyncLoginOut(){

        // A POST that carries only isApp=1.
        HttpInfo info = HttpInfo.Builder().setUrl("http://teach.example/app/index.php?i=2&c=auth&a=logout")
                .setRequestType(HttpInfo.POST)
                .addParam("isApp", "1")
                .build();

        doHttpAsync(info, new com.okhttplib.callback.Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                String jsondata = info.getRetDetail();

                try {
                    JSONObject jsonObject = new JSONObject(jsondata);
                    int code = jsonObject.optInt("code",-1);
                    final String message = jsonObject.optString("message","");
                    // Local logout runs for any reply that parses as a JSON object, whatever its
                    // code. Preferences, the HTTP cache and cookies are cleared before the login
                    // screen starts. A body that is not JSON lands in the catch and leaves the
                    // local session as it was.
                    SharedPreferencesHelper.clear();
                    OkHttpUtil.getDefault().deleteCache();
                    BaseProvider.cookieJar.clear();
                    Intent intent = new Intent();
                    intent.setClass(getBaseContext(), LoginActivity.class);
                    startActivity(intent);
                    finishAll();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                // The failure detail is parsed only to pull out a message for a Snackbar; a
                // non-JSON detail is just printed.
                String responseDetail = info.getRetDetail();
                try {
                    JSONObject jsonObject = new JSONObject(responseDetail);
                    final String message = jsonObject.optString("message","");
                    Snackbar.make(getWindow().getDecorView(), message, Snackbar.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void uploadHeadImage(){
        // Bottom popup offering camera, gallery or cancel; its size comes from the PopupWindow's
        // match-parent width and wrap-content height.
        View layout = LayoutInflater.from(this).inflate(R.layout.layout_popupwindow,null);
        TextView take_camera = (TextView)layout.findViewById(R.id.btn_camera);
        TextView take_photo = (TextView)layout.findViewById(R.id.btn_photo);
        TextView btn_cancel = (TextView)layout.findViewById(R.id.btn_cancel);

        final PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that touches outside can dismiss the popup.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Dims the activity window to half opacity while the popup shows; the dismiss listener
        // sets alpha back to 1.0, and each of the three buttons calls dismiss.
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
        take_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera path needs write access because gotoCamera creates the photo file on
                // external storage. If access is not yet granted, the answer comes back in
                // onRequestPermissionsResult under WRITE_EXTERNAL_STORAGE_REQUEST_CODE, which
                // calls gotoCamera on a grant.
                if (ContextCompat.checkSelfPermission(SettingActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(SettingActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
                } else {
                    gotoCamera();
                }
                // Dismissed in both branches, right after the permission dialog or the camera is
                // requested.
                popupWindow.dismiss();
            }
        });

        take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery path needs read access; a grant is routed through
                // onRequestPermissionsResult to gotoPhoto.
                if (ContextCompat.checkSelfPermission(SettingActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(SettingActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_EXTERNAL_STORAGE_REQUEST_CODE);
                } else {
                    gotoPhoto();
                }
                popupWindow.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The switch on the request code separates the two permission requests made from the
        // popup.
        switch (requestCode){
            case WRITE_EXTERNAL_STORAGE_REQUEST_CODE:

                // Only the first result is checked because each request asks for one permission;
                // an empty array or a denial does nothing further.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    gotoCamera();
                }
                break;

            case READ_EXTERNAL_STORAGE_REQUEST_CODE:

                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    gotoPhoto();
                }
                break;
        }
    }

    private void gotoPhoto() {

        // ACTION_PICK on the MediaStore images collection, wrapped in a chooser; the picked
        // content Uri arrives in onActivityResult under REQUEST_PICK.
        Intent intentFromGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intentFromGallery, "请选择图片"), REQUEST_PICK);
    }


    private void gotoCamera() {

        // A new file named by the current time in milliseconds, as <millis>.jpg, in an image
        // directory on external storage; the directory path goes through FileUtil.checkDirPath
        // first.
        tempFile = new File(FileUtil.checkDirPath(Environment.getExternalStorageDirectory().getPath() + "/image/"), System.currentTimeMillis() + ".jpg");
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intentFromCapture.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this,"com.android.teach.api.fileProvider", tempFile));
        } else {
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        startActivityForResult(intentFromCapture, REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

         // A three-step chain: REQUEST_PICK and REQUEST_CAPTURE pass an image Uri to the crop
         // screen, whose REQUEST_CROP_PHOTO result is previewed and uploaded. Any result other
         // than RESULT_OK breaks out with no further action.
         switch (requestCode) {
            case REQUEST_CROP_PHOTO:

                 if(resultCode != RESULT_OK)
                     break;
                 // The crop screen returns its output as the intent's data Uri; with no Uri
                 // nothing is shown or uploaded.
                 Uri uri = data.getData();
                 if (uri == null) {
                     return;
                 }

                 // The Uri is resolved to a file path, so the same file can be decoded for the
                 // preview and then sent by uploadMultiFile with the stored user id.
                 String path = FileUtil.getRealFilePathFromUri(getApplicationContext(), uri);
                 Bitmap bitmap = BitmapFactory.decodeFile(path);

                 avtor.setImageBitmap(bitmap);
                 String userid = (String) SharedPreferencesHelper.get("userid","");
                 uploadMultiFile(path,userid);
                 break;
            case REQUEST_PICK:
                 if(resultCode != RESULT_OK){
                     break;
                 }else{
                     // The gallery's content Uri goes straight to the crop screen.
                     gotoClipActivity(data.getData());
                 }
                 break;
            case REQUEST_CAPTURE:
                if(resultCode != RESULT_OK)
                    break;
                // Uses the tempFile set in gotoCamera or restored in configViews, and passes it to
                // the crop screen as a plain file Uri.
                gotoClipActivity(Uri.fromFile(tempFile));
                break;
         }
    }


    /**
     * Returns early on a null Uri, so a result without data never opens the crop screen. Otherwise
     * it passes type 1 and the Uri to ClipImageActivity, whose result comes back under
     * REQUEST_CROP_PHOTO.
     */
    public void gotoClipActivity(Uri uri) {
        if (uri == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(SettingActivity.this,ClipImageActivity.class);
        intent.putExtra("type",1);
        intent.setData(uri);
        startActivityForResult(intent,REQUEST_CROP_PHOTO);
    }

    /**
     * Builds a multipart form holding the image under the field "file" with media type image/png,
     * plus isApp=1 and uid. It posts the form with its own OkHttpClient, using a 10-second connect
     * timeout and a 15-second write timeout.
     */
    private void uploadMultiFile(String path,String uid){

        File file = new File(path);

        RequestBody uploadFilesBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/png"), file))
                .addFormDataPart("isApp","1")
                .addFormDataPart("uid",uid)
                .build();


        Request request = new Request.Builder()
                .url("http://teach.example/app/index.php?i=2&c=auth&a=upload")
                .post(uploadFilesBody)
                .build();

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();

        // enqueue runs the callbacks on an OkHttp worker thread, so the body is read there and the
        // UI work is posted through runOnUiThread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                 final String body = response.body().string();
                 runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                         try {
                             JSONObject jsonObject = new JSONObject(body);
                             int code = jsonObject.optInt("code",-1);
                             String message = jsonObject.optString("message","");
                             // Code 0 means success: the message then holds the new avatar path,
                             // stored under "avtor" for initDatas to build the image URL next
                             // time. Any other code shows the message in a Snackbar, and a body
                             // that is not JSON is only printed.
                             if(code == 0){
                                 Snackbar.make(getWindow().getDecorView(), R.string.key_actor_change, Snackbar.LENGTH_SHORT).show();
                                 SharedPreferencesHelper.put("avtor",message);
                             }else {
                                 Snackbar.make(getWindow().getDecorView(), message, Snackbar.LENGTH_SHORT).show();
                             }
                         } catch (JSONException e) {
                             e.printStackTrace();
                         }
                     }
                 });
            }
        });

    }

    private RelativeLayout avtor_line;
    private ImageView headImage2;
    private ImageView avtor;
    private Button login_out;
    /**
     * Request codes shared by startActivityForResult and permission requests; they must stay
     * distinct because onActivityResult and onRequestPermissionsResult switch on them.
     */
    private static final int REQUEST_CAPTURE = 100;
    private static final int REQUEST_PICK = 101;
    private static final int REQUEST_CROP_PHOTO = 102;
    private static final int READ_EXTERNAL_STORAGE_REQUEST_CODE = 103;
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 104;
    /**
     * The camera output file: gotoCamera writes it, onSaveInstanceState saves it, and the
     * REQUEST_CAPTURE branch reads it.
     */
    private File tempFile;
    private StuRecyAdapter stuRecyAdapter;
    /**
     * Bound students from getStudentList. The face row in onClick and the chooser adapter both use
     * this list, and the adapter holds the same instance.
     */
    private ArrayList<BindStudent> mStudentsList;
    private TextView mUserName;
    private RelativeLayout check_update_layout;
    private RelativeLayout face_line;
    private RelativeLayout help_line;
    private RelativeLayout about_line;

    /**
     * Adapter for the student chooser. The adapter itself is the click listener on every row view,
     * and each bound row stores its position as the view tag so onClick can report which row was
     * tapped.
     */
    public static class StuRecyAdapter extends RecyclerView.Adapter<StuRecyAdapter.StuViewHolder> implements View.OnClickListener {
        private Context context;
        private ArrayList<BindStudent> stus;
        private OnItemClickLListener mOnItemClickListener = null;

        /**
         * Keeps a reference to the caller's list rather than a copy, so it reflects the activity's
         * mStudentsList.
         */
        public StuRecyAdapter(Context context, ArrayList stus) {
            this.context = context;
            this.stus = stus;
        }


        @Override
        public StuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent and attachToRoot false; every created row gets the
            // adapter as its click listener.
            View view = LayoutInflater.from(context).inflate(R.layout.student_dialog_adapter,null,false);
            StuViewHolder studentsViewHolder = new StuViewHolder(view);
            view.setOnClickListener(this);
            return studentsViewHolder;
        }

        @Override
        public void onBindViewHolder(StuViewHolder holder, int position) {
            holder.stu_name.setText(stus.get(position).getS_name());
            // The position tag is reset on every bind because recycled views move between
            // positions.
            holder.itemView.setTag(position);
        }

        @Override
        public int getItemCount() {
            return stus.size();
        }

        @Override
        public void onClick(View view) {

            if (mOnItemClickListener != null) {
                // The Integer cast matches the tag set in onBindViewHolder; when no listener is
                // registered, clicks are ignored.
                mOnItemClickListener.onItemClick(view,(Integer)view.getTag());
            }
        }

        /**
         * The activity registers its listener right after creating the adapter in
         * showStudentDialog.
         */
        public void setOnItemClickListener(OnItemClickLListener listener){
            this.mOnItemClickListener = listener;
        }

        public interface OnItemClickLListener{
            void onItemClick(View view,int position);
        }

        class StuViewHolder extends RecyclerView.ViewHolder {

            private TextView class_name;
            private TextView stu_name;
            public StuViewHolder(View view) {
                super(view);
                stu_name = (TextView) view.findViewById(R.id.student_name);
            }
        }
    }

    /**
     * Builds an AlertDialog, shows it, and then replaces its window content with a custom layout
     * holding the student list and the confirm and cancel buttons. The adapter is created anew on
     * each call over mStudentsList.
     */
    public void showStudentDialog(){
        android.app.AlertDialog.Builder builder= new android.app.AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.setting_student_dialog, null);
        TextView dialog_title = (TextView)view.findViewById(R.id.dialog_title);
        RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DriverDecoration());
        stuRecyAdapter = new StuRecyAdapter(this,mStudentsList);
        recyclerView.setAdapter(stuRecyAdapter);

        Button confirm = (Button)view.findViewById(R.id.confirm);
        Button cancel = (Button)view.findViewById(R.id.cancel);

        final Dialog dialog = builder.create();
        dialog.show();
        // setContentView is called after show, so the custom layout replaces the content the
        // AlertDialog sets up when it is shown.
        dialog.getWindow().setContentView(view);

        // A row tap opens face capture for that student when its numberid is non-empty, passing
        // numberid, id and s_name, then hides the dialog; otherwise a toast asks for updated
        // student info and the dialog stays open.
        stuRecyAdapter.setOnItemClickListener(new StuRecyAdapter.OnItemClickLListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(mStudentsList.get(position).getNumberid() != null && !mStudentsList.get(position).getNumberid().equals("")){
                    Intent intent = new Intent(SettingActivity.this, FaceIdentifyActivity.class);
                    intent.putExtra("numberid",mStudentsList.get(position).getNumberid());
                    intent.putExtra("id",mStudentsList.get(position).getId());
                    intent.putExtra("s_name",mStudentsList.get(position).getS_name());
                    startActivity(intent);
                    dialog.hide();
                }else {
                    ToastUtil.show(SettingActivity.this,"需要更新学生信息，暂不允许人脸采集");
                }
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Confirm leads to BindActivity to bind a student.
                Intent intent = new Intent(SettingActivity.this, BindActivity.class);
                startActivity(intent);
                dialog.hide();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.hide();
            }
        });

        // With students present, the dialog is only a chooser and confirm and cancel are hidden;
        // with none, the title asks whether to go and bind one and both buttons stay visible.
        if(mStudentsList.size() > 0){
            dialog_title.setText("选择学生");

            confirm.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);

        }else {
            dialog_title.setText("还没有绑定学生，是否前去绑定？");
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public void getStudentList(){

        // Sends the stored mobile number as username, with isApp=1; the reply's "student" array
        // fills mStudentsList.
        HttpInfo info = HttpInfo.Builder().setUrl("http://teach.example/app/index.php?i=2&c=auth&a=bindinfo")
                .setRequestType(HttpInfo.POST)
                .addParam("username", (String) SharedPreferencesHelper.get("mobile",""))
                .addParam("isApp", "1")
                .build();

        doHttpAsync(info, new com.okhttplib.callback.Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                String jsondata = info.getRetDetail();

                try {
                    JSONObject jsonObject = new JSONObject(jsondata);
                    JSONArray students = jsonObject.optJSONArray("student");
                    JSONArray teachers = jsonObject.optJSONArray("teacher");

                    // A missing or empty student array leaves the list empty, and teacher entries
                    // are never added.
                    if(students == null || students.length() == 0)
                        return;
                    // Each element becomes a BindStudent; any field that is absent defaults to an
                    // empty string. The constructor takes numberid first, then id, name, class
                    // code, cardId and imei.
                    for (int i = 0; i < students.length(); i++){
                        JSONObject object = (JSONObject)students.get(i);
                        String stu_id = object.optString("id","");
                        String stu_name = object.optString("s_name","");
                        String stu_classnum = object.optString("code","");
                        String stu_cardid = object.optString("cardId","");
                        String mac_id = object.optString("imei","");
                        String number_id = object.optString("numberid","");
                        BindStudent bindStudent = new BindStudent(number_id,stu_id,stu_name,stu_classnum,stu_cardid,mac_id);
                        mStudentsList.add(bindStudent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String resule = info.getRetDetail();
                // Any failure shows a generic data-error Snackbar.
                Snackbar.make(getWindow().getDecorView(), R.string.key_date_error, Snackbar.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Stops early with a toast when no network is available. Otherwise UpdataManager reports
     * through onSucced whether a newer version exists, and the screen either opens the update
     * dialog or shows a toast saying it is the latest version.
     */
    public void onCheckUpdata(){

        if (!NetworkUtils.isAvailable(SettingActivity.this)) {
            ToastUtils.showSingleToast("当前网络不可用，请重试！");
            return;
        }
        UpdataManager.getInstance().checkUpdata(new OnCheckUpdataListener() {
            @Override
            public void onStart() {

            }
            @Override
            public void onSucced(boolean hasUpData) {
                if(hasUpData){
                    showUpdataDialog();
                }else {

                    ToastUtils.showSingleToast("当前为最新版本！");
                }
            }

            @Override
            public void onFailed() {
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void showUpdataDialog(){

        // Not cancelable, so only the two buttons close it; the positive button dismisses the
        // dialog and hands the activity to UpdataManager.downloadApk.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("检测到有新版本")
                .setMessage("请问是否下载新版本？")
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        UpdataManager.getInstance().downloadApk(SettingActivity.this);
                    }
                })
                .setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();

        Button button1 = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
    }

}
