/*
 * Shows one homework entry passed in through the launching Intent's "item" extra: configViews
 * reads it, fills the title, content, teacher-and-time line and the needAnswer icon, and
 * QuestionAdapter draws each attachment into a three-column grid through xUtils with the shared
 * imageOptions. A bottom popup offers camera, gallery or cancel. Each choice first checks its
 * storage permission; if the permission is missing it requests it, and onRequestPermissionsResult
 * resumes the same action once the grant arrives. The camera path writes its photo into tempFile
 * through an output Uri, and both pickers report back under their own REQUEST_ codes.
 */
package com.android.teach.activity;

import android.Manifest;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.teach.api.R;
import com.android.teach.base.BaseActivity;
import com.android.teach.entry.StudentHomework;
import com.android.teach.util.FileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class StudentHomeworkDetial extends BaseActivity {
    private StudentHomework studentHomework;
    private RecyclerView questionList;
    private RecyclerView answerList;
    private QuestionAdapter questionAdapter;
    /**
     * The request codes 100 to 104 are all distinct, so the activity-result and permission-result
     * callbacks can tell which request returned.
     */
    private static final int REQUEST_CAPTURE = 100;
    private static final int REQUEST_PICK = 101;
    private static final int REQUEST_CROP_PHOTO = 102;
    /**
     * gotoCamera replaces this with a new timestamp-named jpg before each capture, and the camera
     * app writes the full-size photo there.
     */
    private File tempFile;
    private static final int READ_EXTERNAL_STORAGE_REQUEST_CODE = 103;
    /**
     * Built once in configViews and reused for every attachment thumbnail.
     */
    private ImageOptions imageOptions;
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 104;
    private TextView title;
    private TextView content;
    private TextView time;
    private ImageView needAnswer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_homework_detial;
    }

    @Override
    public void configViews(Bundle savedInstanceState) {
        questionList = (RecyclerView) findViewById(R.id.question_list);
        answerList =  (RecyclerView) findViewById(R.id.answer_list);
        questionAdapter = new QuestionAdapter();
        // The adapter is attached before studentHomework is read below; until then its
        // getItemCount returns 0 because studentHomework is still null.
        questionList.setLayoutManager(new GridLayoutManager(this,3));
        questionList.setAdapter(questionAdapter);
        answerList.setLayoutManager(new GridLayoutManager(this,3));
        imageOptions = new ImageOptions.Builder()
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                // 设置加载过程中的图片
                .setLoadingDrawableId(R.mipmap.thumb_raw_1526200907)
                // 设置加载失败后的图片
                .setFailureDrawableId(R.mipmap.thumb_raw_1526200907).build();
        // getExtras() must be non-null or this throws. A missing "item" key yields null, which the
        // check below skips. StudentHomeworkList supplies the key with the tapped list entry.
        studentHomework = (StudentHomework) getIntent().getExtras().getSerializable("item");
        title = findViewById(R.id.title);
        content = findViewById(R.id.content);
        time = findViewById(R.id.time);
        needAnswer = findViewById(R.id.needAnswer);
        if(studentHomework != null){
            // A needAnswer of exactly "0" removes the icon from layout (GONE). Any other value,
            // including null, shows it.
            if("0".equals(studentHomework.needAnswer)){
                needAnswer.setVisibility(View.GONE);
            }else{
                needAnswer.setVisibility(View.VISIBLE);
            }
            title.setText(studentHomework.title);
            content.setText(studentHomework.content);
            // createTime must be a decimal millisecond string, or parseLong throws. For example,
            // "0" formats as "1970-01-01 00:00" when the default zone is UTC.
            time.setText("by:" + studentHomework.teacherName + "  " + longToTime(Long.parseLong(studentHomework.createTime)));
        }
    }
    /**
     * timeStamp转时间格式
     * @param timeStamp 毫秒时间戳
     * @return 格式化后的时间，参数为空时返回空串
     */
    private String longToTime(Long timeStamp){
        // Callers here always pass a boxed parsed value, so the empty-string branch is
        // not reached from them.
        if(timeStamp!=null){
            // A new formatter is built on each call and uses the default locale and time zone; for
            // example 86400000 formats as "1970-01-02 00:00" in UTC.
            SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return sf.format(new Date(timeStamp));
        }else {
            return "";
        }
    }

    @Override
    public void initDatas() {
        getToolBarTitle().setText("作业详情");
    }

    @Override
    public void bindListener() {

    }

    /**
     * Inflates the three-button sheet, shows it at the bottom of the decor view and dims the whole
     * window to half opacity while the sheet is open.
     */
    private void uploadHeadImage() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_popupwindow, null);
        TextView btn_camera = view.findViewById(R.id.btn_camera);
        TextView btn_photo = view.findViewById(R.id.btn_photo);
        TextView btn_cancel = view.findViewById(R.id.btn_cancel);
        final PopupWindow popupWindow = new PopupWindow(view,
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
        // Outside touches only dismiss a PopupWindow reliably on older Android versions when it
        // has a background, so a transparent one is set.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        //设置Window透明度
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        //popWindow 消失监听
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });

        /**
         * 对话框的点击事件监听
         */
        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the grant, the camera is started later from onRequestPermissionsResult;
                // in either branch the popup closes right away.
                if (ContextCompat.checkSelfPermission(StudentHomeworkDetial.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(StudentHomeworkDetial.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
                } else {
                    gotoCamera();
                }
                popupWindow.dismiss();
            }
        });
        btn_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same pattern as the camera button, but for read access; the gallery then opens
                // from onRequestPermissionsResult under code 103.
                if (ContextCompat.checkSelfPermission(StudentHomeworkDetial.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(StudentHomeworkDetial.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_EXTERNAL_STORAGE_REQUEST_CODE);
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
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        /**
         * 动态权限申请成功后，执行对应操作
         */
        switch (requestCode) {
            case WRITE_EXTERNAL_STORAGE_REQUEST_CODE:
                // Each request asks for exactly one permission, so index 0 holds its result; a
                // denial does nothing further.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    gotoCamera();
                }
                break;
            case READ_EXTERNAL_STORAGE_REQUEST_CODE:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    gotoPhoto();
                }
                break;
        }
    }

    /**
     * 启动相册
     */
    private void gotoPhoto() {
        // ACTION_PICK over the external image table; the chooser lets the user choose the app, and
        // the pick is delivered under REQUEST_PICK.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, "请选择图片"), REQUEST_PICK);
    }

    /**
     * 启动相机
     */
    private void gotoCamera() {
        //创建File对象，用于存储拍照后的图片
        tempFile = new File(FileUtil.checkDirPath(Environment.getExternalStorageDirectory().getPath() + "/image/"), System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断当前系统
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(this, "com.android.teach.api.fileProvider", tempFile);//通过FileProvider创建一个content类型的Uri
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        // The camera app writes into the EXTRA_OUTPUT location instead of returning the image in
        // the result Intent.
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Reads the _data column of the given Uri.
     *
     * @param context       The context.
     * @param uri           The Uri to query.
     * @param selection     (Optional) Filter used in the query.
     * @param selectionArgs (Optional) Selection arguments used in the query.
     * @return The value of the _data column, which is typically a file path, or null if it can't be read.
     */
    private static String getDataColumn(Context context, Uri uri, String selection,
                                        String[] selectionArgs) {

        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {column};

        try {
            // Only the _data column is projected, and no sort order is given.
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            // An empty result makes moveToFirst false, so control falls through to the final
            // return of null.
            if (cursor != null && cursor.moveToFirst()) {
                final int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } catch (Exception e) {
            // 查询失败时返回 null
        } finally {
            // The finally block closes the cursor on every path, including the early return with
            // the column value.
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * One grid cell per attachment entry, with each entry handed to x.image().bind as the image
     * source.
     */
    private class QuestionAdapter extends RecyclerView.Adapter{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means the item root's layout_width and layout_height
            // are not applied.
            View view = LayoutInflater.from(StudentHomeworkDetial.this).inflate(R.layout.question_item,null);
            return new QuestionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            QuestionViewHolder questionViewHolder = (QuestionViewHolder) holder;
            // No null checks are needed here, because getItemCount returns 0 unless
            // studentHomework and its attachments list are both non-null.
            x.image().bind(questionViewHolder.questionPic, studentHomework.attachments.get(position),imageOptions);
        }

        @Override
        public int getItemCount() {
            if(studentHomework != null && studentHomework.attachments != null && studentHomework.attachments.size() > 0){
                return studentHomework.attachments.size();
            }
            return 0;
        }
    }

    private class QuestionViewHolder extends RecyclerView.ViewHolder {
        ImageView questionPic;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            questionPic = itemView.findViewById(R.id.question_pic);
        }
    }
    /**
     * Forwards taps on the picture to callback.add and taps on the delete icon to callback.delete,
     * passing the holder's current adapter position. That position is -1 while the item has no
     * position, for example during a pending layout.
     */
    private class AnswerViewHolder extends RecyclerView.ViewHolder{
        ImageView answerPic;
        ImageView delete;

        public AnswerViewHolder(View itemView,final AnswerCallback callback) {
            super(itemView);
            answerPic = itemView.findViewById(R.id.answerPic);
            delete = itemView.findViewById(R.id.delete);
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
     * Receives the adapter position of the tapped answer cell, either to add a picture or to
     * remove one.
     */
    interface AnswerCallback{
        void add(int pos);
        void delete(int pos);
    }

}
