/*
 * Shows a captured photo from the path given in the launching intent, lets the user turn it in
 * 90-degree steps, and uploads it as a multipart form to a per-student endpoint. Each turn
 * re-encodes the current bitmap as a JPEG in a fixed external-storage folder and points photo1File
 * at that copy, so an upload sends whichever file was saved last. Upload results arrive on an
 * OkHttp background thread. They are passed as message codes to a Handler, which dismisses the
 * loading dialog or shows the server's message. A server code of 0 opens HomeActivity instead.
 */
package com.android.teach.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.teach.api.R;
import com.android.teach.base.view.LoadingDialog;
import com.android.teach.util.ToastUtil;
import com.android.teach.view.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PreviewPicActivity extends AppCompatActivity {

    /**
     * Folder for rotated copies; saveBitmap creates only this last folder level, so the storage
     * root above it must already exist.
     */
    private static final String saveFileDir = Environment.getExternalStorageDirectory().getPath() + "/okHttp_upload/";
    private CircleImageView yulanPic;
    private Bitmap bitmapPic;
    private LinearLayout changeDericte;
    private ImageView upload;
    /**
     * File sent by uploadImage: the original photo until a rotation is saved, then the saved
     * rotated copy.
     */
    private File photo1File;
    private String path;
    private LoadingDialog loadingDialog;
    /**
     * Student id from the intent; it forms the upload URL, the uploaded file name and the name of
     * the rotated copy.
     */
    private String StudentId;
    /**
     * Message codes for handler: 1 and 2 dismiss the loading dialog, 3 shows the server's msg
     * text.
     */
    private int UPLOAD_SUCESS = 1;
    private int UPLOAD_FAIL = 2;
    private int CODE_FAIL = 3;
    private ImageView TopBack, BotmmonBack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_activity);
        yulanPic = (CircleImageView) findViewById(R.id.caiji_pic);
        // A missing bitmapPath extra leaves path null, which new File rejects with an exception,
        // so the launching screen must always supply it.
        path = getIntent().getStringExtra("bitmapPath");
        photo1File = new File(path);
        // Decodes the full-size image; this bitmap is both what is shown and what each rotation
        // starts from.
        bitmapPic = BitmapFactory.decodeFile(path);
        yulanPic.setImageBitmap(bitmapPic);
        changeDericte = (LinearLayout) findViewById(R.id.change_dericte);
        StudentId = getIntent().getStringExtra("studentId");
        upload = (ImageView) findViewById(R.id.upload);
        loadingDialog = new LoadingDialog(this).text("上传中...");
        TopBack = (ImageView) findViewById(R.id.top_back);
        BotmmonBack = (ImageView) findViewById(R.id.bottom_back);
        TopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        BotmmonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadImage();
            }
        });
        changeDericte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chageDirector();
            }
        });

    }

    // Rotates the preview by 90 degrees and saves it as the file to upload; when it cannot be saved,
    // the shown preview and the file to upload stay as they were
    private void chageDirector() {
        // A positive postRotate angle turns the image clockwise, and createBitmap with this matrix
        // shifts the result back into view, so a 640x480 bitmap becomes 480x640; each tap turns
        // the current bitmap again, so four taps return to the start.
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        bitmapPic = Bitmap.createBitmap(bitmapPic, 0 , 0 , bitmapPic.getWidth(), bitmapPic.getHeight(), matrix, true);
        // Every rotation writes to the same name, saveFileDir + "preview" + id + ".jpg", so only
        // the latest orientation is kept on disk.
        String rotatedPath = saveBitmap(bitmapPic, saveFileDir + "preview" + StudentId);
        if (rotatedPath == null) {
            ToastUtil.show(this, "图片保存失败");
            return;
        }
        photo1File = new File(rotatedPath);
        yulanPic.setImageBitmap(bitmapPic);
    }

    private void uploadImage() {
        loadingDialog.showDialog();
        // One form part named photo1, with file name id + "A.jpg", carries the bytes of
        // photo1File.
        MultipartBody mMultipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("photo1", StudentId + "A.jpg",
                        RequestBody.create(MediaType.parse("image/jpg"), photo1File))
                .build();
        Request request = new Request.Builder()
                .url("http://api.example/FaceNew/students/" + StudentId)
                .post(mMultipartBody)
                .build();
        // A new client is built for each upload with a 10-second connect limit and a 15-second
        // write limit; no read limit is set, so the library default applies.
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors and timeouts land here; the dialog closes but no message is
                // shown.
                handler.sendEmptyMessage(UPLOAD_FAIL);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Sent before the body is read, so the dialog closes for every HTTP response,
                // whatever its status or content.
                handler.sendEmptyMessage(UPLOAD_SUCESS);
                if (response != null) {
                    try {
                        if (response.body() != null) {
                            final String responseText = response.body().string();
                            JSONObject jsonObject = new JSONObject(responseText);
                            if (jsonObject != null) {
                                // optInt falls back to -1 when code is missing or not numeric,
                                // which sends the reply down the failure branch.
                                int code = jsonObject.optInt("code", -1);
                                String msg = jsonObject.optString("msg");
                                if (code == 0) {
                                    Intent intent = new Intent(PreviewPicActivity.this, HomeActivity.class);
                                    // CLEAR_TOP finishes every activity above an existing
                                    // HomeActivity in the task, this screen included.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                } else {
                                    Message message = new Message();
                                    message.what = CODE_FAIL;
                                    message.obj = msg;
                                    handler.sendMessage(message);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A body that is not JSON is only logged; the dialog has already been
                        // closed.
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Writes bmp as a JPEG at quality 100 to path plus ".jpg" and returns its absolute path, or
     * null if any step throws. An existing file is deleted first and recreated by
     * FileOutputStream; for a new file only its immediate parent folder is created.
     */
    public String saveBitmap(Bitmap bmp, String path) {
        File f;
        try {
            f = new File(path + ".jpg");
            if (!f.exists()) {
                f.getParentFile().mkdir();
                f.createNewFile();
            } else {
                f.delete();
            }
            FileOutputStream fOut = new FileOutputStream(f);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return f.getAbsolutePath();
    }

    /**
     * Built without an explicit Looper, so it runs handleMessage on the thread that creates the
     * activity; the network callbacks use it to get back to that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPLOAD_SUCESS) {
                loadingDialog.dismiss();
            } else if (msg.what == UPLOAD_FAIL) {
                loadingDialog.dismiss();
            } else if (msg.what == CODE_FAIL) {
                // No dismiss here: onResponse sends UPLOAD_SUCESS first, and that message already
                // closes the dialog.
                ToastUtil.show(PreviewPicActivity.this, msg.obj.toString());
            }
        }
    };

}
