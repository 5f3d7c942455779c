/*
 * Lets a teacher publish a notice with a title, body and optional pictures, aimed at one class or,
 * for principals, at the whole school. On start it fetches the teacher's classes for a picker
 * popup. Each picture, from the camera or the gallery, is shown at once, then compressed and
 * uploaded in the background. The upload's URL is kept in attachmentsList and in the uploaded map,
 * keyed by the picture's entry in answers, so deleting that picture removes the right URL. Submit
 * proceeds only when every picture has a URL, then posts the notice and closes the screen on
 * success.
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
import com.android.teach.entry.InfromClassList;
import com.android.teach.entry.LoginUser;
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

public class TeacherIssueInformActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private RelativeLayout banjiItem;
    private TextView banjiText;
    private EditText title;
    private EditText content;
    private Button submit;
    private ImageOptions imageOptions;
    /**
     * 表示是班级通知还是全校通知
     */
    private int noticeType = 0;
    /**
     * Filled only at submit time, from the logged-in teacher's info, when a school-wide notice is
     * sent.
     */
    private String schoolId;
    private boolean isSchool;

    /**
     * Request codes for both startActivityForResult and permission requests; REQUEST_CAPTURE also
     * serves as the camera permission request code, so a grant leads straight to gotoCamera.
     */
    private static final int REQUEST_CAPTURE = 100;
    private static final int REQUEST_PICK = 101;
    private static final int REQUEST_CROP_PHOTO = 102;
    private static final int READ_EXTERNAL_STORAGE_REQUEST_CODE = 103;
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 104;

    /**
     * File the camera app writes the photo into; set in gotoCamera and read back in
     * onActivityResult.
     */
    private File tempFile;
    /**
     * Local picture paths in display order, followed by one placeholder entry that stands for the
     * add cell; new pictures are inserted just before it.
     */
    private List<String> answers;
    private AnswerAdapter answerAdapter;
    /**
     * Uploaded picture URLs in the order their uploads finished; sent as the notice's attachments.
     */
    private List<String> attachmentsList;
    // Each picture's uploaded URL, keyed by its own entry in answers (a picture picked twice keeps two).
    private Map<String, String> uploaded = new IdentityHashMap<>();
    /**
     * Filled by getClassList as id/name pairs and shown by the class picker popup.
     */
    private List<BaseMessage> classList;
    /**
     * Null until a class is picked; submit is refused while it is null or empty, even for
     * school-wide notices.
     */
    private String classId;
    private RelativeLayout tongzhi;
    private Switch aSwitch;

    /**
     * what-codes for handler messages; fail messages carry their toast text in obj.
     */
    private int sucess = 1;
    private int fail = 2;

    /**
     * Built with the no-arg constructor during activity construction, so it runs on the main
     * thread's Looper; network callbacks post here to show toasts.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == sucess) {
                ToastUtil.show(TeacherIssueInformActivity.this, "发布成功");
            } else if (msg.what == fail) {
                ToastUtil.show(TeacherIssueInformActivity.this, msg.obj.toString());
            }
        }
    };

    @Override
    public void configViews(Bundle savedInstanceState) {
        // Pairs with onSaveInstanceState so a recreated screen still knows which file the pending
        // camera result was written to.
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }
        answers = new ArrayList<>();
        attachmentsList = new ArrayList<>();
        banjiItem = (RelativeLayout) findViewById(R.id.banjiItem);
        banjiText = (TextView) findViewById(R.id.banji_text);
        recyclerView = (RecyclerView) findViewById(R.id.pic_list);
        title = (EditText) findViewById(R.id.name);
        content = (EditText) findViewById(R.id.content);
        submit = (Button) findViewById(R.id.submit);
        tongzhi = (RelativeLayout) findViewById(R.id.tongzhi);
        aSwitch = (Switch) findViewById(R.id.tongzhi_click);
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The switch row is only visible to principals, so for other teachers noticeType
                // stays 0.
                if (isChecked) {
                    noticeType = 1;
                } else {
                    noticeType = 0;
                }
            }
        });
        submit.setOnClickListener(this);
        banjiItem.setOnClickListener(this);
        // Placeholder for the add cell; it is never uploaded and the submit check subtracts one
        // for it.
        answers.add("dddd");
        answerAdapter = new AnswerAdapter();
        // Three pictures per grid row.
        recyclerView.setLayoutManager(new GridLayoutManager(TeacherIssueInformActivity.this, 3));
        recyclerView.setAdapter(answerAdapter);
        imageOptions = new ImageOptions.Builder()
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
        classList = new ArrayList<>();
        // Without a teacher id no classes are fetched, the picker is empty and submit can never
        // pass the class check.
        if (LoginUser.getLoginUser().teacherId != null)
            getClassList(LoginUser.getLoginUser().teacherId);
        // Only a teacher whose isPrincipal is "1" sees the school-wide switch.
        if (LoginUser.getLoginUser().teacherInfo != null && LoginUser.getLoginUser().teacherInfo.isPrincipal.equals("1")) {
            tongzhi.setVisibility(View.VISIBLE);
        } else {
            tongzhi.setVisibility(View.GONE);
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
        getToolBarTitle().setText("发布通知");
    }

    @Override
    public int getLayoutId() {
        return R.layout.teacher_issue_inform;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.banjiItem:
                View submitContent = LayoutInflater.from(TeacherIssueInformActivity.this).inflate(R.layout.teacher_issue_homework, null);
                // Picking a row dismisses the popup, shows the class name and stores its id for
                // submit.
                PopupWindowFromBottomUtil.shouRange(this, submitContent, classList, new PopupWindowFromBottomUtil.Listener2() {
                    @Override
                    public void callBack(BaseMessage message, String text, PopupWindow popupWindow) {
                        popupWindow.dismiss();
                        banjiText.setText(message.Name);
                        classId = message.Id;
                    }
                });
                break;
            case R.id.submit:
                // Pictures on screen (answers minus the placeholder) must equal URLs received.
                // Example: two pictures added, one upload finished gives 3 - 1 = 2 against 1, so
                // the wait toast shows.
                if (answers.size() - 1 == attachmentsList.size()) {
                    if (classId == null || classId.equals("")) {
                        ToastUtil.show(this, "请选择班级");
                    } else if (title.getText().toString() == null || title.getText().toString().equals("")) {
                        ToastUtil.show(this, "请填写通知标题");
                    } else if (content.getText().toString() == null || content.getText().toString().equals("")) {
                        ToastUtil.show(this, "请填写通知内容");
                    } else {
                        // A class notice targets classId; a school-wide notice targets the
                        // teacher's schoolId instead.
                        if (noticeType == 0)
                            issueInfrom(classId, noticeType, LoginUser.getLoginUser().teacherId, title.getText().toString(), content.getText().toString());
                        else {
                            schoolId = LoginUser.getLoginUser().teacherInfo.schoolId;
                            issueInfrom(schoolId, noticeType, LoginUser.getLoginUser().teacherId, title.getText().toString(), content.getText().toString());
                        }
                    }
                } else {
                    ToastUtil.show(this, "图片还未上传完成，请等待");
                }
                break;
        }
    }
    /**
     * Binds answers to grid cells; the last cell is the add button, every other cell is a picture
     * with a delete icon.
     */
    private class AnswerAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(TeacherIssueInformActivity.this).inflate(R.layout.answer_item, null);
            return new AnswerViewHolder(view, new AnswerCallback() {
                @Override
                public void delete(int position) {
                    // Removes the path, then its URL found by that exact entry, then that URL from
                    // the list. If the upload has not finished, the map gives null and no URL is
                    // removed.
                    attachmentsList.remove(uploaded.remove(answers.remove(position)));
                    // Full rebind, since every later cell shifts one position.
                    answerAdapter.notifyDataSetChanged();
                }

                @Override
                public void add(int position) {
                    // Only a tap on the last cell, the add cell, opens the picker; taps on
                    // pictures do nothing.
                    if (position == answers.size() - 1)
                        uploadHeadImage();
                }
            });
        }

        @Override
        public int getItemCount() {
            return answers.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AnswerViewHolder answerViewHolder = (AnswerViewHolder) holder;
            // Each bind first resets the background, because recycled holders may come from the
            // add cell.
            answerViewHolder.answerPic.setBackgroundResource(R.mipmap.thumb_raw_1526200907);
            if (position == answers.size() - 1){
                answerViewHolder.answerPic.setBackgroundResource(R.mipmap.tianjia);
                // Hiding the delete icon on the add cell keeps the placeholder from being removed.
                answerViewHolder.delete.setVisibility(View.INVISIBLE);
            }else {
                answerViewHolder.delete.setVisibility(View.VISIBLE);
            }
            // The entry is loaded as an image path for every cell, placeholder included.
            x.image().bind(answerViewHolder.answerPic, answers.get(position), imageOptions);
        }
    }

    private class AnswerViewHolder extends RecyclerView.ViewHolder {
        ImageView delete;
        ImageView answerPic;

        /**
         * Positions are read with getAdapterPosition at click time, so clicks still point at the
         * right entry after inserts and deletes.
         */
        public AnswerViewHolder(View view, final AnswerCallback callback) {
            super(view);
            answerPic = (ImageView) view.findViewById(R.id.answerPic);
            delete = (ImageView) view.findViewById(R.id.delete);
            answerPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.add(getAdapterPosition());
                }
            });
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.delete(getAdapterPosition());
                }
            });
        }
    }

    /**
     * Lets a cell report clicks to the adapter, which owns answers.
     */
    interface AnswerCallback {
        void delete(int position);

        void add(int position);
    }

    /**
     * Shows a bottom popup offering camera, gallery or cancel, and dims the window to alpha 0.5
     * until it is dismissed.
     */
    private void uploadHeadImage() {
        View view = LayoutInflater.from(TeacherIssueInformActivity.this).inflate(R.layout.layout_popupwindow, null);
        TextView camera = (TextView) view.findViewById(R.id.btn_camera);
        TextView photo = (TextView) view.findViewById(R.id.btn_photo);
        TextView cancel = (TextView) view.findViewById(R.id.btn_cancel);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(TeacherIssueInformActivity.this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity however the popup closes, including outside touches.
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With camera permission the camera opens at once; otherwise it opens from
                // onRequestPermissionsResult after a grant. Either way the popup closes.
                if (ContextCompat.checkSelfPermission(TeacherIssueInformActivity.this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    gotoCamera();
                } else {
                    ActivityCompat.requestPermissions(TeacherIssueInformActivity.this, new String[]{Manifest.permission.CAMERA},
                            REQUEST_CAPTURE);
                }
                popupWindow.dismiss();
            }
        });
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern for the gallery: read permission first, then gotoPhoto now or after
                // a grant.
                if (ContextCompat.checkSelfPermission(TeacherIssueInformActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(TeacherIssueInformActivity.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            READ_EXTERNAL_STORAGE_REQUEST_CODE);
                } else {
                    gotoPhoto();
                }
                popupWindow.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is requested at a time, so the first result decides. A denial does
        // nothing.
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE || requestCode == REQUEST_CAPTURE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                gotoCamera();
            }
        } else if (requestCode == READ_EXTERNAL_STORAGE_REQUEST_CODE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                gotoPhoto();
            }
        }
    }

    /**
     * Wraps an image pick from external media in a chooser; the result comes back as REQUEST_PICK.
     */
    private void gotoPhoto() {
        Intent intent = Intent.createChooser(
                new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                ), "请选择图片");
        startActivityForResult(intent, REQUEST_PICK);
    }

    private void gotoCamera() {
        // Photos go under an image directory on external storage, named by the current time in
        // milliseconds.
        String rootPath = FileUtil.checkDirPath(Environment.getExternalStorageDirectory().getPath() + "/image/");
        tempFile = new File(rootPath, System.currentTimeMillis() + ".jpg");
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            captureIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(this, "com.android.teach.api.fileProvider", tempFile);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        } else {
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(tempFile));
        }
        startActivityForResult(captureIntent, REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case REQUEST_CAPTURE:
                if (resultCode == RESULT_OK) {
                    // Inserting at size - 1 keeps the placeholder last, and uploadFile relies on
                    // the new picture sitting at size - 2. The screen shows the full-size photo,
                    // while a compressed copy is uploaded.
                    answers.add(answers.size() - 1, tempFile.getAbsolutePath());
                    answerAdapter.notifyDataSetChanged();
                    // The photo is decoded and re-encoded at JPEG quality 40 into a new time-named
                    // file, and that copy is uploaded.
                    File newFile = qualityCompress1(BitmapFactory.decodeFile(tempFile.getAbsolutePath()), new File(FileUtil.checkDirPath(Environment.getExternalStorageDirectory().getPath() + "/image/"), System.currentTimeMillis() + ".jpg"));
                    uploadFile(newFile.getAbsolutePath());
                    // 拍照返回
                }
                break;
            case REQUEST_PICK:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    String path = getDataColumn(this, uri, null, null);
                    // When the gallery's provider exposes no file path, nothing is added and the
                    // upload is skipped.
                    if (path == null) {
                        ToastUtil.show(this, "无法读取该图片");
                        break;
                    }
                    answers.add(answers.size() - 1, path);
                    answerAdapter.notifyDataSetChanged();
                    File newFile = qualityCompress1(BitmapFactory.decodeFile(path), new File(FileUtil.checkDirPath(Environment.getExternalStorageDirectory().getPath() + "/image/"), System.currentTimeMillis() + ".jpg"));
                    uploadFile(newFile.getAbsolutePath());
                    // 相册选图返回
                }
                break;
            default:
                break;
        }
    }

    // 根据Uri获取文件的绝对路径
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String path = null;
        String[] projection = new String[]{MediaStore.Files.FileColumns.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(projection[0]);
                path = cursor.getString(index);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * 获取班级列表
     *
     * @param teacherId
     */
    public void getClassList(String teacherId) {
        // GET by teacher id; each returned class becomes an id/name BaseMessage appended to
        // classList for the picker.
        String url = "http://api.school.example/FaceNew/mobile/class/getByTeacherId?teacherId=" + teacherId;
        doHttpAsyncFromJsonGet(url, new DoasynCallback() {
            @Override
            public void sucess(String result) {
                InfromClassList classinfo = JsonUtils.fromJson(result, InfromClassList.class);
                for (int i = 0; i < classinfo.data.size(); i++) {
                    BaseMessage baseMessage = new BaseMessage();
                    baseMessage.Id = classinfo.data.get(i).id;
                    baseMessage.Name = classinfo.data.get(i).name;
                    classList.add(baseMessage);
                }
            }

            @Override
            public void failure() {
                // A failed fetch only logs, leaving the picker empty.
                LogUtil.d("sss", "ssfff");
            }
        }, true);
    }

    /**
     * Builds the JSON body, adding attachments only when there is at least one URL. On code 0 it
     * toasts success, reports RESULT_OK and finishes; other codes toast the server's message.
     */
    private void issueInfrom(String relationId, int noticeType, String teacherId, String title, String content) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("relationId", relationId);
            obj.put("noticeType", noticeType);
            obj.put("teacherId", teacherId);
            obj.put("title", title);
            if (attachmentsList != null && attachmentsList.size() > 0)
                obj.put("attachments", new JSONArray(attachmentsList));
            obj.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "http://api.school.example/FaceNew/notice";
        doHttpAsyncFromJsonPost(obj.toString(), url, new DoasynCallback() {
            @Override
            public void sucess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    if (code == 0) {
                        handler.sendEmptyMessage(sucess);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Message msg = new Message();
                        msg.what = fail;
                        msg.obj = message;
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

    /**
     * 上传文件
     *
     * @param filePath
     */
    public void uploadFile(final String filePath) {
        // The entry is read now, before the asynchronous upload, so this must be called right
        // after the insert at size - 1. The same object later keys the URL in uploaded.
        final String picture = answers.get(answers.size() - 2); // the picture just put before the add cell
        File file = new File(filePath);
        // One multipart part named file, sent as image/jpg under the compressed file's name.
        MultipartBody body = new MultipartBody.Builder()
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("image/jpg"), file)).build();
        Request request = new Request.Builder()
                .url("http://api.school.example/FaceNew/upload")
                .addHeader("Content-Type", "text/html;charset=utf-8")
                .post(body)
                .build();
        // Each upload builds its own client with a 10 s connect and 15 s write timeout.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure only toasts; no URL is recorded, so submit stays blocked until
                // the picture is deleted.
                handler.obtainMessage(fail, "图片上传失败，请删除后重新添加").sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    String data = jsonObject.getString("data");
                    // A non-zero code records nothing, which also keeps the submit check failing
                    // until that picture is deleted.
                    if (code == 0) {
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
     * 图片压缩到指定的文件中返回这个文件
     *
     * @param bitmap
     * @param dest
     * @return 返回指定的文件
     */
    public File qualityCompress1(Bitmap bitmap, File dest) {
        // Compresses to JPEG quality 40 in memory, then writes the bytes to dest. Write errors are
        // only printed, and dest is returned either way.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(dest);
            fileOutputStream.write(baos.toByteArray());
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dest;
    }
}
