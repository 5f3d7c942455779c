/*
 * Screen where a teacher picks a class and a subject, writes a title and content, and attaches up
 * to three photos before publishing a homework item. Class and subject choices are loaded from the
 * server into BaseMessage lists and shown through bottom popups. Each photo, from the camera or
 * the gallery, is added to the answers list just before a trailing placeholder, compressed to a
 * new JPEG and uploaded at once; the returned URL is stored in attachmentsList and in uploaded.
 * Publishing posts all fields plus the collected URLs as JSON, and results reach the user as
 * toasts sent through the handler.
 */
package com.android.teach.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.android.teach.api.R;
import com.android.teach.base.BaseActivity;
import com.android.teach.entry.BaseMessage;
import com.android.teach.entry.ClassList;
import com.android.teach.entry.LoginUser;
import com.android.teach.entry.SubjectList;
import com.android.teach.util.DoasynCallback;
import com.android.teach.util.FileUtil;
import com.android.teach.util.JsonUtils;
import com.android.teach.util.LogUtil;
import com.android.teach.util.PopupWindowFromBottomUtil;
import com.android.teach.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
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
 * Setup is split over the BaseActivity hooks: getLayoutId supplies the layout, configViews wires
 * the views and starts loading classes, and initDatas sets the toolbar title.
 */
public class TeacherIssueHomeworkActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout kemuItem;
    private TextView kemuText;
    private RelativeLayout banjiItem;
    private TextView banjiText;
    private RecyclerView recyclerView;
    private Button submit;
    /**
     * Target file for the camera photo; it is set in gotoCamera, read back in onActivityResult,
     * and kept across recreation through the saved state.
     */
    private File tempFile;
    private static final int REQUEST_CAPTURE = 100;
    private static final int REQUEST_PICK = 101;
    private static final int REQUEST_CROP_PHOTO = 102;
    private static final int READ_EXTERNAL_STORAGE_REQUEST_CODE = 103;
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 104;
    private AnswerAdapter answerAdapter;
    private ImageOptions imageOptions;
    /**
     * Local paths of the chosen pictures in display order, always ending with one placeholder
     * entry that the grid shows as the add cell, so the picture count is size minus one.
     */
    private List<String> answers;
    private EditText title;
    private Switch aSwitch;
    private EditText content;
    /**
     * Sent as the needAnswer field, "1" when the switch is on and "0" otherwise, and it starts at
     * "0" to match an unchecked switch.
     */
    private String needAnswer="0";

    @Override
    public int getLayoutId() {
        return R.layout.teacher_issue_homework;
    }

    @Override
    public void configViews(Bundle savedInstanceState) {
        // Restores the camera target path saved in onSaveInstanceState, so a photo taken while
        // this screen was destroyed can still be found on return.
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }
        answers= new ArrayList<>();
        banjiItem = (RelativeLayout) findViewById(R.id.banjiItem);
        kemuItem = (RelativeLayout) findViewById(R.id.kemuItem);
        banjiText = (TextView) findViewById(R.id.banji_text);
        kemuText = (TextView) findViewById(R.id.kemu_text);
        recyclerView= (RecyclerView) findViewById(R.id.pic_list);
        submit= (Button) findViewById(R.id.upload);
        title= (EditText) findViewById(R.id.name);
        aSwitch= (Switch) findViewById(R.id.huida);
        // Keeps needAnswer in step with the switch as it changes, so issueHomework only has to
        // read the field.
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    needAnswer="1";
                }else {
                    needAnswer="0";
                }
            }
        });
        content= (EditText) findViewById(R.id.content);
        banjiItem.setOnClickListener(this);
        kemuItem.setOnClickListener(this);
        submit.setOnClickListener(this);
        classList=new ArrayList<>();
        subjectList=new ArrayList<>();
        attachmentsList=new ArrayList<>();
        // 最后一项作为"添加图片"按钮的占位
        answers.add("dddd");
        answerAdapter=new AnswerAdapter();
        // Three columns, so three pictures plus the add cell wrap onto a second row.
        recyclerView.setLayoutManager(new GridLayoutManager(this,3));
        recyclerView.setAdapter(answerAdapter);
        imageOptions = new ImageOptions.Builder()
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
        // Classes are only requested when a teacher id is known; otherwise both popups report that
        // no data exists.
        if (LoginUser.getLoginUser().teacherId!=null){
            getClassList(LoginUser.getLoginUser().teacherId);
        }
    }

    @Override
    public void bindListener() {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera may outlive this screen; the photo's path must survive its recreation.
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getAbsolutePath());
        }
    }

    @Override
    public void initDatas() {
        getToolBarTitle().setText("发布作业");
    }
    private List<BaseMessage> subjectList;
   private List<BaseMessage> classList;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.upload:
                // Publishing waits until every picture has an upload URL: with two pictures,
                // answers holds three entries, so attachmentsList must hold two. The remaining
                // checks run in order (class, subject, title, content), and only the first missing
                // item is reported.
                if (answers.size()-1==attachmentsList.size()){
                    if (classId!=null){
                        if (subjectId!=null){
                            if (title.getText().toString()!=null&&!title.getText().toString().equals("")){
                                if (content.getText().toString()!=null&&!content.getText().toString().equals("")){
                                    issueHomework(classId,content.getText().toString(),subjectId,LoginUser.getLoginUser().teacherId,needAnswer,title.getText().toString());
                                }else {
                                    ToastUtil.show(this,"请填写作业内容");
                                }
                            }else {
                                ToastUtil.show(this,"请填写作业名称");
                            }
                        }else {
                            ToastUtil.show(this,"请先选择科目");
                        }
                    }else {
                        ToastUtil.show(this,"请先选择班级");
                    }
                }else {
                    ToastUtil.show(this,"图片还未上传完成，请等待");
                }
                break;
            case R.id.kemuItem:
              if (subjectList!=null&&subjectList.size()>0){
                // The list popup is given a freshly inflated copy of this screen's layout as its
                // view; the chosen entry's Id becomes subjectId and its Name is shown.
                PopupWindowFromBottomUtil.shouRange(this, LayoutInflater.from(this).inflate(R.layout.teacher_issue_homework, null), subjectList, new PopupWindowFromBottomUtil.Listener2() {
                    @Override
                    public void callBack(BaseMessage message, String other, PopupWindow popupWindow) {
                        popupWindow.dismiss();
                        subjectId=message.Id;
                        kemuText.setText(message.Name);
                    }
                });}else {
                 ToastUtil.show(this,"暂无科目信息，请联系管理员后台添加。");
             }
                break;
            case R.id.banjiItem:
                if (classList!=null&&classList.size()>0){
                    // Choosing a class stores its Id and reloads the subjects for that class, so
                    // the kemu popup offers only that class's subjects.
                    PopupWindowFromBottomUtil.shouRange(this, LayoutInflater.from(this).inflate(R.layout.teacher_issue_homework, null), classList, new PopupWindowFromBottomUtil.Listener2() {
                        @Override
                        public void callBack(BaseMessage message, String other, PopupWindow popupWindow) {
                            popupWindow.dismiss();
                            banjiText.setText(message.Name);
                            classId=message.Id;
                            getSubjectList(LoginUser.getLoginUser().teacherId,message.Id);
                        }
                    });}else {
                    ToastUtil.show(this,"暂无班级信息，请联系管理员后台添加。");
                }
                break;
        }
    }

    /**
     * 底部弹出菜单
     */
    private void uploadHeadImage() {
        // Bottom sheet with camera, gallery and cancel choices; each choice dismisses the sheet
        // after acting.
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_popupwindow, null);
        TextView btn_camera = (TextView) contentView.findViewById(R.id.btn_camera);
        TextView btn_photo = (TextView) contentView.findViewById(R.id.btn_photo);
        TextView btn_cancel = (TextView) contentView.findViewById(R.id.btn_cancel);
        //设置PopupWindow的View
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置背景
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        //设置点击外部可消失
        popupWindow.setOutsideTouchable(true);
        //进入
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        //设置背景半透明
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the whole window while the sheet is open; the dismiss listener sets alpha back to
        // 1, so every way of closing restores the screen.
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //popupwindow消失的时候恢复成原来的透明度
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the camera permission already granted the capture starts at once; otherwise
                // it starts from onRequestPermissionsResult once the user allows it.
                if (ContextCompat.checkSelfPermission(TeacherIssueHomeworkActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    gotoCamera();
                } else {
                    //申请CAMERA权限
                    ActivityCompat.requestPermissions(TeacherIssueHomeworkActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAPTURE);
                }
                popupWindow.dismiss();
            }
        });
        btn_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gallery access needs storage read permission; when it is missing the picker
                // opens only after the grant arrives in onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(TeacherIssueHomeworkActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(TeacherIssueHomeworkActivity.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            READ_EXTERNAL_STORAGE_REQUEST_CODE);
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
        // Each single-permission request made above is resumed here only when its first result is
        // a grant; a refusal leaves the screen unchanged.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case READ_EXTERNAL_STORAGE_REQUEST_CODE:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    gotoPhoto();
                }
                break;
            case REQUEST_CAPTURE:
            case WRITE_EXTERNAL_STORAGE_REQUEST_CODE:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    gotoCamera();
                }
                break;
        }
    }

    /**
     * 跳转到相册界面
     */
    private void gotoPhoto() {
        // Wrapped in a chooser so the user can pick any app that handles image picking from
        // external media.
        Intent intent = Intent.createChooser(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "请选择图片");
        startActivityForResult(intent, REQUEST_PICK);
    }

    /**
     * 跳转到照相界面
     */
    private void gotoCamera() {
        // A millisecond timestamp gives each capture its own file name in the image folder, which
        // checkDirPath is given before the file is created.
        tempFile = new File(FileUtil.checkDirPath(Environment.getExternalStorageDirectory().getPath() +
                "/image/"), System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // From Android N on, a file URI passed to another app is refused, so the camera gets a
        // content URI from FileProvider with write permission; the authority string must match the
        // provider declared for the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.android.teach.api" +
                    ".fileProvider", tempFile));
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }

        startActivityForResult(intent, REQUEST_CAPTURE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both branches put the original path before the placeholder for display, then upload a
        // compressed copy written to a separate timestamped file; for example, answers of
        // [placeholder] becomes [photo, placeholder].
        switch (requestCode) {
            case REQUEST_CAPTURE://调用相机后返回
                if (resultCode == RESULT_OK) {
                    // Inserting at size minus one keeps the placeholder last; uploadFile relies on
                    // this, reading the new picture from index size minus two.
                    answers.add(answers.size()-1,tempFile.getAbsolutePath());
                    answerAdapter.notifyDataSetChanged();
                    Bitmap bm = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
                    File afterFile = new File(FileUtil.checkDirPath(Environment.getExternalStorageDirectory().getPath() +
                            "/image/"), System.currentTimeMillis() + ".jpg");
                     uploadFile(qualityCompress1(bm,afterFile).getAbsolutePath());
                } else {
                    //照相失败
                    return;
                }
                break;
            case REQUEST_PICK:  //调用相册后返回
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    // Gallery results are content URIs, so the file path is read from the media
                    // store before the picture can be decoded from disk.
                    String path = getDataColumn(this,uri,null,null);
                    if (path == null) {
                        ToastUtil.show(this,"无法读取该图片");
                        // A URI without a readable path adds nothing, so the lists stay in step
                        // and the upload check is unaffected.
                        break;
                    }
                    answers.add(answers.size()-1,path);
                    answerAdapter.notifyDataSetChanged();
                    Bitmap bm= BitmapFactory.decodeFile(path);
                    File afterFile = new File(FileUtil.checkDirPath(Environment.getExternalStorageDirectory().getPath() +
                            "/image/"), System.currentTimeMillis() + ".jpg");
                    uploadFile(qualityCompress1(bm,afterFile).getAbsolutePath());

                }
                break;
        }

    }


    /**
     * Looks up the media store's "_data" column for the URI, which holds the file path; an empty
     * result or any exception gives null, and the cursor is closed in every case.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } catch (Exception ex) {
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Forwards taps on the picture and on its delete mark to the callback with the holder's
     * current adapter position, so the position is read at click time, not at bind time.
     */
    private class AnswerViewHolder extends RecyclerView.ViewHolder{
        public AnswerViewHolder(View itemView, AnswerCallback answerCallback) {
            super(itemView);
            answerPic= (ImageView) itemView.findViewById(R.id.answerPic);
            delete= (ImageView) itemView.findViewById(R.id.delete);
            answerPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    answerCallback.add(getAdapterPosition());
                }
            });
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    answerCallback.delete(getAdapterPosition());
                }
            });
        }
        ImageView answerPic;
        ImageView delete;
    }
    private class AnswerAdapter extends RecyclerView.Adapter{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each holder gets its own callback that acts on the shared answers, uploaded and
            // attachmentsList.
            View view= LayoutInflater.from(TeacherIssueHomeworkActivity.this).inflate(R.layout.answer_item,null);
            return new AnswerViewHolder(view, new AnswerCallback() {
                @Override
                public void delete(int position) {
                    // The removed path object is the key in the identity map, so only that
                    // picture's URL is dropped from attachmentsList; a picture whose upload has
                    // not returned has no key yet, and attachmentsList is then left as it was.
                    attachmentsList.remove(uploaded.remove(answers.remove(position)));
                    answerAdapter.notifyDataSetChanged();
                }

                @Override
                public void add(int position) {
                    // Only the add cell opens the photo menu, and only while fewer than three
                    // pictures exist (size below four with the placeholder). Tapping a picture, or
                    // the add cell when three are present, shows the limit toast.
                    if (position==answers.size()-1&&answers.size()<4){
                        uploadHeadImage();
                    }else {
                        ToastUtil.show(TeacherIssueHomeworkActivity.this,"最多只能上传三张照片");
                    }
                }
            });
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AnswerViewHolder viewHolder= (AnswerViewHolder) holder;
            // A default background is set first because holders are reused; the last position
            // switches to the add icon and hides its delete mark so the placeholder cannot be
            // removed.
            viewHolder.answerPic.setBackgroundResource(R.mipmap.thumb_raw_1526200907);
            if (position==answers.size()-1){
                viewHolder.answerPic.setBackgroundResource(R.mipmap.tianjia);
                viewHolder.delete.setVisibility(View.INVISIBLE);
            }else {
                viewHolder.delete.setVisibility(View.VISIBLE);
            }
            // Every position is bound, the add cell included; its look comes from the background,
            // since its entry is the placeholder text, not a picture path.
            x.image().bind(viewHolder.answerPic,answers.get(position), imageOptions);
        }

        @Override
        public int getItemCount() {
            return answers.size();
        }
    }

    /**
     * Lets the adapter's holders send taps back to the adapter, which acts on this screen's lists.
     */
    interface  AnswerCallback{
        void delete(int position);
        void add(int position);
    }



    public void getClassList(String teacherId){
        // Fills classList from the response (classId and className) and then loads the subjects
        // for the first class, so the kemu popup has data before any class is chosen; failures are
        // only logged.
        doHttpAsyncFromJsonGet("http://school.example/FaceNew/homework/classes/"+teacherId, new DoasynCallback() {
            @Override
            public void sucess(String json) {
                BaseMessage baseMessage;
                ClassList reply= JsonUtils.fromJson(json,ClassList.class);
                for (int i = 0; i <reply.data.size() ; i++) {
                    baseMessage=new BaseMessage();
                    baseMessage.Id=reply.data.get(i).classId;
                    baseMessage.Name=reply.data.get(i).className;
                    classList.add(baseMessage);
                }
                if (classList!=null&&classList.size()>0){
                    getSubjectList(teacherId,classList.get(0).Id);
                }
            }

            @Override
            public void failure() {
                LogUtil.d("sss","ssfff");
            }
        },false);
    }

    public void getSubjectList(String teacherId,String classId){
        // Cleared before the request, so subjects of the previously chosen class disappear even if
        // the new request fails.
        subjectList.clear();
        doHttpAsyncFromJsonGet("http://school.example/FaceNew/homework/subjects"+"?teacherId="+teacherId+"&classId="+classId, new DoasynCallback() {
            @Override
            public void sucess(String json) {
                BaseMessage baseMessage;
                SubjectList reply= JsonUtils.fromJson(json,SubjectList.class);
                for (int i = 0; i <reply.data.size() ; i++) {
                    baseMessage=new BaseMessage();
                    baseMessage.Id=reply.data.get(i).courseId;
                    baseMessage.Name=reply.data.get(i).courseName;
                    subjectList.add(baseMessage);
                }
            }

            @Override
            public void failure() {

            }
        },false);
    }
    /**
     * Upload URLs in the order the uploads finished; sent as the attachments array and also used
     * by onClick to tell whether all uploads are done.
     */
    private List<String> attachmentsList;
    // Each picture's uploaded URL, keyed by its own entry in answers (a picture picked twice keeps two).
    private Map<String, String> uploaded = new IdentityHashMap<>();
    private String classId;
    private String subjectId;
    /**
     * The attachments key is left out when no picture was uploaded. The server reply is read as
     * code and message: 0 shows the success toast and closes the screen, and any other code shows
     * the server's message.
     */
    private void issueHomework(String classId,String content,String courseId,String teacherId,String needAnswer,String title){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("classId",classId);
            jsonObject.put("content",content);
            if (attachmentsList!=null&&attachmentsList.size()>0){
                JSONArray jsonArray=new JSONArray(attachmentsList);
                jsonObject.put("attachments",jsonArray);
            }
            jsonObject.put("courseId",courseId);
            jsonObject.put("teacherId",teacherId);
            jsonObject.put("title",title);
            jsonObject.put("needAnswer",needAnswer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        doHttpAsyncFromJsonPost(jsonObject.toString(), "http://school.example/FaceNew/homework", new DoasynCallback() {
            @Override
            public void sucess(String json) {
               try {
                    JSONObject jsonObject=new JSONObject(json);
                    int code=jsonObject.getInt("code");
                   String message=jsonObject.getString("message");
                    if (code==0){
                        // Toasts go through the handler, which was created with the activity on
                        // the main thread, so they are shown there whatever thread runs this
                        // callback.
                        handler.sendEmptyMessage(sucess);
                        finish();
                    }else {
                        android.os.Message msg=new android.os.Message();
                        msg.what=fail;
                        msg.obj=message;
                        handler.sendMessage(msg);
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
    public void  uploadFile(String path) {
        // Read before the request is queued, while the new picture is still just before the
        // placeholder, so the reply is stored against that exact entry even if the list changes
        // meanwhile.
        final String picture = answers.get(answers.size() - 2); // the picture just put before the add cell
        File file = new File(path);
        // The compressed file is sent as a multipart part named "file"; the server answers with
        // JSON whose data field is the stored file's URL.
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpg"), file);
        RequestBody body = new MultipartBody.Builder()
                .addFormDataPart("file", file.getName(), fileBody)
                .build();
        Request request = new Request.Builder()
                .url("http://school.example/FaceNew/upload")
                .addHeader("Content-Type", "text/html;charset=utf-8")
                .post(body)
                .build();
        OkHttpClient client = new OkHttpClient
                .Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        // OkHttp runs these callbacks off the main thread, so failures reach the screen only
        // through the handler message; a success shows nothing and only records the URL.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.obtainMessage(fail, "图片上传失败，请删除后重新添加").sendToTarget();
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject=new JSONObject(response.body().string());
                    int code=jsonObject.getInt("code");
                    String data=jsonObject.getString("data");
                    // A non-zero code records nothing, so the upload check in onClick keeps
                    // refusing to publish until that picture is deleted.
                    if (code==0){
                      uploaded.put(picture, data);
                      attachmentsList.add(data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Message codes for the handler: sucess shows the fixed success toast, and fail shows the text
     * carried in msg.obj.
     */
    private int sucess=1;
    private int fail=2;
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==sucess){
                ToastUtil.show(TeacherIssueHomeworkActivity.this,"发布成功");
            }else if (msg.what==fail){
                ToastUtil.show(TeacherIssueHomeworkActivity.this,msg.obj.toString());
            }
        }
    };

    /**
     * Re-encodes the bitmap as JPEG at quality 40 in memory, then writes the bytes to desFile;
     * desFile is returned even when writing fails, and the exception is only printed.
     */
    public File qualityCompress1(Bitmap bmpSrc, File desFile) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmpSrc.compress(Bitmap.CompressFormat.JPEG, 40, baos);
        try {
            FileOutputStream fos = new FileOutputStream(desFile);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return desFile;
    }
}
