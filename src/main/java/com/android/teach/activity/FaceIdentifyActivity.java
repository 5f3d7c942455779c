/*
 * Lets a user capture or pick three face photos of one student (front, side, head down), checks
 * each for a face on the device, and shows the server's review state for that student. configViews
 * builds three pager pages and their buttons, then calls getFace; its JSON answer sets upLaodType
 * and resultMessag and posts a status code to handler, which updates the views on the main thread.
 * A page button stores the slot in chickType and opens a camera-or-gallery popup. onActivityResult
 * then downsizes, EXIF-rotates and face-checks the image before checkFace saves it into photo1File
 * to photo3File. uploadImage posts those three files as one multipart form.
 */
package com.android.teach.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.media.FaceDetector;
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
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.teach.api.R;
import com.android.teach.api.SharedPreferencesHelper;
import com.android.teach.base.BaseActivity;
import com.android.teach.util.DoasynCallback;
import com.android.teach.util.FileUtil;
import com.android.teach.util.ToastUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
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
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Subclass of BaseActivity, which supplies the toolbar views, the loading dialog and
 * getMainHandler(). The class fills the configViews, bindListener, getLayoutId and initDatas
 * hooks. Most state lives in fields that are written both by click listeners on the main thread
 * and by network or download threads.
 */
public class FaceIdentifyActivity extends BaseActivity {

    /**
     * Request codes for startActivityForResult and requestPermissions. onActivityResult handles
     * only REQUEST_MYCAMERA, REQUEST_CAPTURE and REQUEST_PICK.
     */
    private static final int REQUEST_CAPTURE = 100; //相機請求碼
    private static final int REQUEST_PICK = 101; //相冊請求碼
    private static final int REQUEST_CROP_PHOTO = 102;
    private static final int READ_EXTERNAL_STORAGE_REQUEST_CODE = 103;
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 104;
    private static final int REQUEST_MYCAMERA = 105; //相機請求碼

    /**
     * Pager that shows the three page views from topList through MyAdapter.
     */
    private ViewPager viewPager;
    private MyAdapter myAdapter;

    /**
     * IvPhoto1 to IvPhoto3 are the previews on the three pages and chosePhoto1 to chosePhoto3
     * their tappable placeholders. caiji_pic is the main status image, and shenhezhongPic is an
     * overlay made visible only by UPLOAD_ZHONG.
     */
    private ImageView IvPhoto1;
    private ImageView IvPhoto2;
    private ImageView IvPhoto3;
    private ImageView chosePhoto1;
    private ImageView chosePhoto2;
    private ImageView chosePhoto3;
    private ImageView caiji_pic;
    private ImageView shenhezhongPic;


    /**
     * On each page, update reopens the source popup for that slot and change_dericte rotates that
     * slot's saved photo by 90 degrees. checkFace and the SET_PHOTO2 and SET_PHOTO3 messages make
     * them visible.
     */
    private Button updatePhoto1, changeDPhoto1;
    private Button updatePhoto2, changeDPhoto2;
    private Button updatePhoto3, changeDPhoto3;

    private Button upload;
    private TextView topName1;
    private TextView topName2;
    private TextView topName3;
    private View topView1, topView2, topView3;
    /**
     * Page views in pager order: index 0 front, 1 side, 2 head down. MyAdapter serves the pages
     * straight from this list.
     */
    private List<View> topList = new ArrayList<View>();

    /**
     * Filled with the display metrics in configViews and used only to size the pager.
     */
    DisplayMetrics dm = new DisplayMetrics();
    /**
     * Sent through getMainHandler() rather than the handler field, so its value 1 is never read as
     * SET_PHOTO1.
     */
    private final int SHOW_DIALOG = 1;
    /**
     * Capacity handed to FaceDetector. findFaces returns at most this many faces, so realFaceNum
     * ends up 0 or 1.
     */
    private final int MAX_FACE_NUM = 1; //最大识别头像数

    /**
     * Slot that the next captured or picked photo fills: 1 front, 2 side, 3 head down. Page
     * buttons set it before opening the popup, and onSaveInstanceState keeps it across recreation.
     */
    private int chickType = 1;
    private boolean isUpdate = false; //三张图片是否都选择了，如果选择就可以上传
    /**
     * While true, checkFace enables upload only once all three photo files exist; while false, one
     * accepted photo is enough. A failed review in getFace or get sets it back to true.
     */
    private boolean isFirst = true;//当前是否第一次上传

    /**
     * Bitmaps downloaded by returnBitMap, routed by its index argument. The SET_PHOTO messages
     * display them.
     */
    private Bitmap bitmap1 = null;
    private Bitmap bitmap2 = null;
    private Bitmap bitmap3 = null;
    /**
     * These are re-decoded from the slot's file each time that slot's rotate button is tapped.
     */
    private Bitmap twoBitmap;//前侧面图片
    private Bitmap thereBitmap;//低头图片
    private Bitmap oneBitmap;//正面图片


    /**
     * The values 1 to 3 double as slot indices: returnBitMap sends its index argument straight to
     * handler as the message code.
     */
    private final int SET_PHOTO1 = 1;//显示第一张照片
    private final int SET_PHOTO2 = 2;
    private final int SET_PHOTO3 = 3;
    private final int SHOW_TOAST = 4;
    private final int SHOW_TOAST_FILUE = 5;
    private final int SHOW_GET_FILUE = 6;
    /**
     * Current JPEG for each slot. A rotation points the field at a newly written file, and
     * uploadImage posts all three.
     */
    private File photo1File;
    private File photo2File;
    private File photo3File;
    /**
     * Output file given to the camera app. Its path is stored in the saved state so the
     * REQUEST_CAPTURE result can still find it if the activity was recreated while the camera was
     * open.
     */
    private File tempFile; //拍照的图片路径

    private int checkType = 1;//校验类型
    /**
     * Number of faces found by the last checkFace call.
     */
    private int realFaceNum;

    private String StudentId;
    private String StudentNumberId;
    private String StudentName;

    /**
     * Handler codes for the review states that getFace and get decode from the server's
     * resultCode.
     */
    private final int UPLOAD_SUCESS = 7;
    private final int UPLOAD_FAIL = 8;
    private final int UPLOAD_ZHONG = 9;
    private final int UPLOAD_NO = 10;

    /**
     * Last resultCode from the server. It stays at the int default 0 until getFace answers, so
     * tapping the main button before then shows the under-review dialog.
     */
    private int upLaodType;
    /**
     * Server's resultMessage, shown by showShengheFail when UPLOAD_FAIL arrives.
     */
    private String resultMessag = "";
    /**
     * Declared but the code calls SharedPreferencesHelper through its static get and put.
     */
    private SharedPreferencesHelper sharedPreferencesHelper;

    /**
     * Created with the no-argument Handler constructor while the activity is constructed, so
     * messages run on the main thread's looper. Download threads and network callbacks post codes
     * here instead of touching views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes 1 to 3 come from returnBitMap, codes 4 to 6 from the upload and fetch paths,
            // and codes 7 to 10 from the review-state decoding.
            switch (msg.what) {
                case SET_PHOTO1:
                    caiji_pic.setImageBitmap(bitmap1);

                    break;
                case SET_PHOTO2:

                    // The loading dialog closes here only when all three downloaded bitmaps are
                    // present.
                    if (bitmap1 != null && bitmap2 != null && bitmap3 != null) {
                        getLoadingDialog().dismiss();
                    }
                    updatePhoto2.setVisibility(View.VISIBLE);
                    changeDPhoto2.setVisibility(View.VISIBLE);
                    IvPhoto2.setImageBitmap(bitmap2);

                    break;
                case SET_PHOTO3:
                    if (bitmap1 != null && bitmap2 != null && bitmap3 != null) {
                        getLoadingDialog().dismiss();
                    }
                    updatePhoto3.setVisibility(View.VISIBLE);
                    changeDPhoto3.setVisibility(View.VISIBLE);
                    IvPhoto3.setImageBitmap(bitmap3);
                    break;

                case SHOW_TOAST:

                    ToastUtil.show(FaceIdentifyActivity.this, "上传成功");
                    break;
                case SHOW_TOAST_FILUE:
                    getLoadingDialog().dismiss();
                    ToastUtil.show(FaceIdentifyActivity.this, "上传失败");
                    break;
                case SHOW_GET_FILUE:
                    getLoadingDialog().dismiss();
                    break;
                case UPLOAD_SUCESS:
                    // State for resultCode 50009: hide the review overlay, show the toolbar "替换图片"
                    // action and set the button text to "审核成功".
                    shenhezhongPic.setVisibility(View.INVISIBLE);
                    getToolBarRightTx().setVisibility(View.VISIBLE);
                    upload.setText("审核成功");
                    break;
                case UPLOAD_FAIL:
                    // resultMessag is assigned in getFace before this code is sent, so the failure
                    // dialog shows the server's reason.
                    caiji_pic.setBackgroundResource(R.mipmap.timg1);
                    shenhezhongPic.setVisibility(View.INVISIBLE);
                    showShengheFail(resultMessag);
                    upload.setText("审核未通过，重新上传");
                    break;
                case UPLOAD_ZHONG:
                    shenhezhongPic.setVisibility(View.VISIBLE);
                    getToolBarRightTx().setVisibility(View.INVISIBLE);
                    upload.setText("审核中");
                    break;
                case UPLOAD_NO:
                    // State for resultCode -1: default picture, no overlay, no toolbar action.
                    // bitmap1 is set only by returnBitMap, which this path does not start.
                    caiji_pic.setBackgroundResource(R.mipmap.timg1);
                    shenhezhongPic.setVisibility(View.INVISIBLE);
                    getToolBarRightTx().setVisibility(View.INVISIBLE);
                    upload.setText("人脸采集");
                    caiji_pic.setImageBitmap(bitmap1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs the setup: restores the capture target, possibly opens FristActivity, finds views on
     * the three inflated pages, attaches listeners, sizes the pager, and finally requests the
     * review state. getFace comes last because its handler messages touch views assigned earlier
     * in this method.
     */
    @Override
    public void configViews(Bundle savedInstanceState) {
        getToolBarRightTx().setText("替换图片");
        // 相机返回前界面被系统重建时，取回拍照的图片路径和对应的照片位置
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            // Restoring tempFile and chickType together lets the REQUEST_CAPTURE branch write the
            // returned photo into the slot chosen before recreation.
            tempFile = new File(savedInstanceState.getString("tempFile"));
            chickType = savedInstanceState.getInt("chickType", 1);
        }
        // first_face defaults to the string "false". The first visit flips it to "true" and opens
        // FristActivity over this screen once.
        if ("false".equals(SharedPreferencesHelper.get("first_face", "false"))) {
            SharedPreferencesHelper.put("first_face", "true");
            Intent intent = new Intent(FaceIdentifyActivity.this, FristActivity.class);
            startActivity(intent);
        }

        // Extras: id builds the server URLs and is passed to MyCameraActivity, numberid prefixes
        // the upload file names, and s_name prefixes the page titles.
        StudentId = getIntent().getStringExtra("id");
        StudentNumberId = getIntent().getStringExtra("numberid");
        StudentName = getIntent().getStringExtra("s_name");

        viewPager = findViewById(R.id.viewpager);
        upload = findViewById(R.id.upload);
        // The same layout is inflated three times, so each page owns separate views that share the
        // same ids. Lookups below must go through the matching topView.
        topView1 = LayoutInflater.from(FaceIdentifyActivity.this).inflate(R.layout.activity_face_identify_top, null);
        topView2 = LayoutInflater.from(FaceIdentifyActivity.this).inflate(R.layout.activity_face_identify_top, null);
        topView3 = LayoutInflater.from(FaceIdentifyActivity.this).inflate(R.layout.activity_face_identify_top, null);

        IvPhoto1 = topView1.findViewById(R.id.photo);
        IvPhoto2 = topView2.findViewById(R.id.photo);
        IvPhoto3 = topView3.findViewById(R.id.photo);

        chosePhoto1 = topView1.findViewById(R.id.chose_photo);
        chosePhoto2 = topView2.findViewById(R.id.chose_photo);
        chosePhoto3 = topView3.findViewById(R.id.chose_photo);
        // Placeholder artwork differs per page: front, side and head-down.
        chosePhoto1.setBackgroundResource(R.mipmap.zhengmain);
        chosePhoto2.setBackgroundResource(R.mipmap.cemian);
        chosePhoto3.setBackgroundResource(R.mipmap.ditou);

        updatePhoto1 = topView1.findViewById(R.id.update);
        updatePhoto2 = topView2.findViewById(R.id.update);
        updatePhoto3 = topView3.findViewById(R.id.update);
        changeDPhoto1 = topView1.findViewById(R.id.change_dericte);
        changeDPhoto2 = topView2.findViewById(R.id.change_dericte);
        changeDPhoto3 = topView3.findViewById(R.id.change_dericte);

        caiji_pic = findViewById(R.id.caiji_pic);
        shenhezhongPic = findViewById(R.id.shenhezhong_pic);

        // Routes by upLaodType: 0 shows the under-review dialog, 50009 shows the approved dialog,
        // and -1 or any other code opens MyCameraActivity for a new capture.
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (upLaodType == -1) {
                    Intent intent = new Intent(FaceIdentifyActivity.this, MyCameraActivity.class);
                    intent.putExtra("studentId", StudentId);
                    startActivityForResult(intent, REQUEST_MYCAMERA);
                } else if (upLaodType == 0) {
                    showShenhezhong();
                } else if (upLaodType == 50009) {
                    showShengheSucess();
                } else {
                    Intent intent = new Intent(FaceIdentifyActivity.this, MyCameraActivity.class);
                    intent.putExtra("studentId", StudentId);
                    startActivityForResult(intent, REQUEST_MYCAMERA);
                }


            }
        });
        //正面照片按钮
        chosePhoto1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // chickType must be set before uploadHeadImage because onActivityResult and
                // checkFace read it to choose the slot.
                chickType = 1;
                uploadHeadImage();
            }
        });
        //前侧面照片按钮
        chosePhoto2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chickType = 2;
                uploadHeadImage();
            }
        });
        //低头照片按钮
        chosePhoto3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chickType = 3;
                uploadHeadImage();

            }
        });
        //上传图片按钮
        updatePhoto1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chickType = 1;
                uploadHeadImage();
            }
        });
        updatePhoto2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chickType = 2;
                uploadHeadImage();
            }
        });
        updatePhoto3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chickType = 3;
                uploadHeadImage();

            }
        });
        //第一张图片翻转
        changeDPhoto1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap decodes the slot's current file, rotates it 90 degrees clockwise, shows
                // it, and saves it as the slot's new file at quality 100. Because the next tap
                // reads the file written by this one, rotations add up: a 640x480 image becomes
                // 480x640, and four taps return to the start.
                Matrix m = new Matrix();
                m.postRotate(90);
                oneBitmap = BitmapFactory.decodeFile(photo1File.getAbsolutePath());
                Bitmap bm = Bitmap.createBitmap(oneBitmap, 0, 0, oneBitmap.getWidth(), oneBitmap.getHeight(), m, true);
                IvPhoto1.setImageBitmap(bm);
                // The timestamped name means each rotation writes a new file and the earlier one
                // is left on disk.
                File tmp = new File(FileUtil.checkDirPath(Environment.getExternalStorageDirectory().getPath() + "/image/"), System.currentTimeMillis() + ".jpg");
                photo1File = qualityCompress1(bm, tmp);
            }
        });
        //第二张图片翻转
        changeDPhoto2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Matrix m = new Matrix();
                m.postRotate(90);
                twoBitmap = BitmapFactory.decodeFile(photo2File.getAbsolutePath());
                Bitmap bm2 = Bitmap.createBitmap(twoBitmap, 0, 0, twoBitmap.getWidth(), twoBitmap.getHeight(), m, true);
                IvPhoto2.setImageBitmap(bm2);
                File tmp2 = new File(FileUtil.checkDirPath(Environment.getExternalStorageDirectory().getPath() + "/image/"), System.currentTimeMillis() + ".jpg");
                photo2File = qualityCompress1(bm2, tmp2);
            }
        });
        //第三张图片翻转
        changeDPhoto3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Matrix m = new Matrix();
                m.postRotate(90);
                thereBitmap = BitmapFactory.decodeFile(photo3File.getAbsolutePath());
                Bitmap bm3 = Bitmap.createBitmap(thereBitmap, 0, 0, thereBitmap.getWidth(), thereBitmap.getHeight(), m, true);
                IvPhoto3.setImageBitmap(bm3);
                File tmp = new File(FileUtil.checkDirPath(Environment.getExternalStorageDirectory().getPath() + "/image/"), System.currentTimeMillis() + ".jpg");
                photo3File = qualityCompress1(bm3, tmp);
            }
        });


        topName1 = topView1.findViewById(R.id.top_name);
        topName2 = topView2.findViewById(R.id.top_name);
        topName3 = topView3.findViewById(R.id.top_name);

        topName1.setText(StudentName + "正面照片");
        topName2.setText(StudentName + "侧面照片");
        topName3.setText(StudentName + "低头照片");
        topList.add(topView1);
        topList.add(topView2);
        topList.add(topView3);

        // With three pages, an offscreen limit of 2 keeps every page attached, so views referenced
        // from fields are never removed while off screen.
        myAdapter = new MyAdapter();
        viewPager.setAdapter(myAdapter);
        viewPager.setOffscreenPageLimit(2);
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        ViewGroup.LayoutParams para1;
        para1 = viewPager.getLayoutParams();
        // The pager is 200 px narrower than the screen and pages sit 40 px apart. On a 1080 px
        // wide screen that gives 880 px per page.
        para1.width = dm.widthPixels - 200;
        viewPager.setLayoutParams(para1);
        viewPager.setPageMargin(40);
        // Fetches this student's review state; the answer drives handler codes 7 to 10 and fills
        // upLaodType.
        getFace("http://school.example/FaceNew/students/" + StudentId);


    }

    /**
     * The toolbar "替换图片" text opens the custom camera, the same screen the main button opens for
     * codes other than 0 and 50009.
     */
    @Override
    public void bindListener() {
        getToolBarRightTx().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FaceIdentifyActivity.this, MyCameraActivity.class);
                intent.putExtra("studentId", StudentId);
                startActivityForResult(intent, REQUEST_MYCAMERA);
            }
        });
    }

    /**
     * Layout inflated by the base activity; it must contain viewpager, upload, caiji_pic and
     * shenhezhong_pic.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_face_identify;
    }

    @Override
    public void initDatas() {
        getToolBarTitle().setText("人脸采集");
    }

    /**
     * 显示底部弹出框并点击相应的按钮显示相机或相册
     */
    private void uploadHeadImage() {
        // Shows a bottom popup with camera, gallery and cancel entries. The outcome of a camera or
        // gallery choice comes back through onActivityResult with chickType already set by the
        // caller.
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_popupwindow, null);
        final TextView btn_camera = contentView.findViewById(R.id.btn_camera);
        TextView btn_photo = contentView.findViewById(R.id.btn_photo);
        TextView btn_cancel = contentView.findViewById(R.id.btn_cancel);

        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // A background drawable is set together with setOutsideTouchable so that touches outside
        // the popup dismiss it.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        // 点击外部关闭pop
        popupWindow.setOutsideTouchable(true);

        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Dims the activity window to half alpha while the popup is up. The dismiss listener
        // restores alpha 1 on every dismiss path, including outside touches and cancel.
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        // 设置按钮的点击事件
        btn_camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The camera writes its photo to a file under external storage, hence the write
                // permission. If it is missing, this tap only requests it and does not open the
                // camera.
                if (ContextCompat.checkSelfPermission(FaceIdentifyActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(FaceIdentifyActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
                    // app-defined int constant. The callback method gets the
                    // result of the request.
                } else {
                    gotoCamera();
                }

                popupWindow.dismiss();
            }
        });

        btn_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The gallery path reads the image by file path through getPath, hence the read
                // permission. If it is missing, this tap only requests it.
                if (ContextCompat.checkSelfPermission(FaceIdentifyActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(FaceIdentifyActivity.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            READ_EXTERNAL_STORAGE_REQUEST_CODE);
                    // app-defined int constant. The callback method gets the
                    // result of the request.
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

    /**
     * Opens an image picker over the MediaStore images collection inside a chooser; the result
     * arrives as REQUEST_PICK with a content URI.
     */
    private void gotoPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, "请选择图片"), REQUEST_PICK);
    }

    /**
     * Starts the system camera with an output file, so the full-size photo lands in tempFile and
     * onActivityResult reads it from that field rather than from the result intent.
     */
    private void gotoCamera() {
        // File name from the current millisecond time, in the image folder that
        // FileUtil.checkDirPath prepares under external storage.
        tempFile = new File(FileUtil.checkDirPath(Environment.getExternalStorageDirectory().getPath() + "/image/"), System.currentTimeMillis() + ".jpg");
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // From Android N, file URIs cannot be passed to other apps, so a FileProvider content URI
        // is used with a write grant. Its authority string must match the provider declared for
        // the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION );
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(FaceIdentifyActivity.this, "com.android.teach.api.fileProvider", tempFile));
        } else {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        startActivityForResult(cameraIntent, REQUEST_CAPTURE);
    }

    /**
     * Handles three kinds of result. A custom-camera image is shown in caiji_pic. A system-camera
     * photo or gallery pick goes through downsampling, EXIF rotation and checkFace. Failures
     * inside the latter two are caught and dropped without any message.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            // MyCameraActivity hands back the saved image's path as the bitmapPath extra.
            case REQUEST_MYCAMERA:
                if (resultCode == RESULT_OK) {
                    String bitmapPath = data.getStringExtra("bitmapPath");
                    ImageOptions options;
                    // xUtils loads the file as a circular, center-cropped image, with touxiang
                    // shown while loading and on failure. The memory cache is off so a reused path
                    // is read again from disk.
                    options = new ImageOptions.Builder()
                            .setCrop(true)
                            .setCircular(true)
                            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                            .setLoadingDrawableId(R.drawable.touxiang)
                            .setFailureDrawableId(R.drawable.touxiang)
                            .setUseMemCache(false)
                            .build();
                    x.image().bind( caiji_pic,bitmapPath, options);
                }

                break;
            case REQUEST_CAPTURE:
                // 拍照的图片保存在tempFile中
                if (resultCode == RESULT_OK) {
                    // The camera has filled tempFile. Type 1 tells checkFace to overwrite that
                    // same file with the compressed copy.
                    Uri uri = Uri.fromFile(tempFile);
                    try {
                        Bitmap bitmap = lessenUriImage(tempFile.getAbsolutePath());
                        checkFace(changeDirector(tempFile.getAbsolutePath(), bitmap), 1, uri);
                    } catch (Exception e) {
                    }
                }
                break;
            case REQUEST_PICK:
                if (resultCode == RESULT_OK) {
                    // The picked content URI is resolved to a file path because lessenUriImage and
                    // ExifInterface both read by path. Type 2 makes checkFace write a new file, so
                    // the gallery original is never overwritten.
                    Uri uri = data.getData();
                    String path = null;
                    try {
                        path = getPath(uri);
                        Bitmap bitmap = lessenUriImage(path);
                        bitmap = changeDirector(path, bitmap);
                        this.oneBitmap = bitmap;
                        checkFace(bitmap, 2, uri);
                    } catch (Exception e) {
                    }


                }
                break;

            default:
                break;

        }
    }

    /**
     * Keeps the capture target and its slot only when a capture has been started; configViews
     * reads both back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getAbsolutePath());
            outState.putInt("chickType", chickType);
        }
    }

    /**
     * 当uri是content的时候获取路径
     *
     * @param uri
     * @return
     */
    public String getPath(Uri uri) {
        // Resolves a MediaStore content URI to a file path by reading the DATA column of the first
        // row. managedQuery ties the cursor to the activity's lifecycle.
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // If the query returns no row, getString throws, and the caller's catch in
        // onActivityResult drops the pick.
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Decodes a file scaled down by an integer factor chosen from its height, using one
     * bounds-only pass and one real decode.
     */
    public Bitmap lessenUriImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        //关键的地方，如果inJustDecodeBounds设为true时，BitmapFactory.decodeFile(path, options);
        //就只会解析图片的原始宽高信息，并不会真正的去解析图片
        options.inJustDecodeBounds = true;
        // This pass fills only outWidth and outHeight. Without it the scale factor below could not
        // be computed before allocating pixels.
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;//一定要设回false，否则decodeFile不会解析图片返回图片对象
        int originWidth = options.outWidth;
        int originHeight = options.outHeight;
        //设置缩放比例
        float hh = 760f;//这里设置高度为760f
        //缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;
        // Integer division picks the factor. A 3040 px tall photo gives 3040 / 760 = 4, so each
        // side is decoded at a quarter. Anything under 760 px gives 0, and be stays 1 for a
        // full-size decode.
        int hbe = (int) (originHeight / hh);
        if (hbe > 0) be = hbe;
        options.inSampleSize = be;

        // If the file cannot be decoded this returns null and the next line throws; the callers in
        // onActivityResult catch that.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        originWidth = bitmap.getWidth();
        originHeight = bitmap.getHeight();
        return bitmap;
    }

    /**
     * 识人脸
     */
    private void checkFace(Bitmap bit, int type, Uri uri) {

        // 识别人脸的bitmap格式必须为565，否则会报错！！！
        // 原本的Bitmap根据照片路径得到
        final Bitmap rgb565Bitmap = bit.copy(Bitmap.Config.RGB_565, true);
        // The detector is sized to this exact bitmap, and the faces array length matches the
        // detector capacity.
        FaceDetector fdet = new FaceDetector(rgb565Bitmap.getWidth(), rgb565Bitmap.getHeight(), MAX_FACE_NUM);
        FaceDetector.Face[] faces = new FaceDetector.Face[MAX_FACE_NUM];
        realFaceNum = fdet.findFaces(rgb565Bitmap, faces);
        // With no face, only a toast is shown. No file is written and the slot keeps its previous
        // photo.
        if (realFaceNum > 0) {

            // Camera results (type 1) overwrite tempFile with a quality-30 JPEG of the RGB_565
            // copy. Gallery results (type 2) get a new timestamped file. Only the file of the slot
            // in chickType is replaced.
            if (type == 1) {

                if (chickType == 1) {
                    photo1File = qualityCompress(rgb565Bitmap, tempFile);
                }
                if (chickType == 2) {
                    photo2File = qualityCompress(rgb565Bitmap, tempFile);
                }
                if (chickType == 3) {
                    photo3File = qualityCompress(rgb565Bitmap, tempFile);
                }


            }
            if (type == 2) {
                if (chickType == 1) {
                    File tmp = new File(FileUtil.checkDirPath(Environment.getExternalStorageDirectory().getPath() + "/image/"), System.currentTimeMillis() + ".jpg");
                    photo1File = qualityCompress(rgb565Bitmap, tmp);
                }
                if (chickType == 2) {
                    File tmp2 = new File(FileUtil.checkDirPath(Environment.getExternalStorageDirectory().getPath() + "/image/"), System.currentTimeMillis() + ".jpg");
                    photo2File = qualityCompress(rgb565Bitmap, tmp2);
                }
                if (chickType == 3) {
                    File tmp3 = new File(FileUtil.checkDirPath(Environment.getExternalStorageDirectory().getPath() + "/image/"), System.currentTimeMillis() + ".jpg");
                    photo3File = qualityCompress(rgb565Bitmap, tmp3);
                }
            }

            // The preview shows the same RGB_565 copy that was saved, and the slot's update and
            // rotate buttons become visible.
            if (chickType == 1) {

                updatePhoto1.setVisibility(View.VISIBLE);
                changeDPhoto1.setVisibility(View.VISIBLE);
                IvPhoto1.setImageBitmap(rgb565Bitmap);
            }

            if (chickType == 2) {

                updatePhoto2.setVisibility(View.VISIBLE);
                changeDPhoto2.setVisibility(View.VISIBLE);
                IvPhoto2.setImageBitmap(rgb565Bitmap);
            }

            if (chickType == 3) {
                updatePhoto3.setVisibility(View.VISIBLE);
                changeDPhoto3.setVisibility(View.VISIBLE);
                IvPhoto3.setImageBitmap(rgb565Bitmap);
            }
            // For example, while isFirst is true and front and side are saved but head-down is
            // null, nothing changes. The third accepted photo sets isUpdate and the pressed
            // background.
            if (isFirst) {
                if (photo1File != null && photo2File != null && photo3File != null) {
                    isUpdate = true;
                    upload.setBackgroundResource(R.drawable.btn_pressed);
                }
            }
            if (!isFirst) {
                isUpdate = true;
                upload.setBackgroundResource(R.drawable.btn_pressed);
            }
        } else {
            ToastUtil.show(this, "图片不符合要求，请重新选择");
        }

    }

    /**
     * Posts the three slot files as one multipart form to this student's URL and handles the JSON
     * answer in OkHttp's asynchronous callbacks. All three photo files must be non-null when it is
     * called. The client uses a 10 second connect timeout and a 15 second write timeout.
     */
    private void uploadImage() {
        // The loading dialog is shown through the base handler before the request starts; every
        // callback path below dismisses it.
        getMainHandler().sendEmptyMessage(SHOW_DIALOG);

        String obj = (String) SharedPreferencesHelper.get("userid", "");
        // Form fields photo1 to photo3 carry the files named with the student number plus A, B or
        // C. For example, number 1234 gives 1234A.jpg, 1234B.jpg and 1234C.jpg.
        MultipartBody body = new MultipartBody
                .Builder()
                .setType( MultipartBody.FORM )
                .addFormDataPart( "photo1", StudentNumberId + "A.jpg",
                        RequestBody.create( MediaType.parse( "image/jpg" ), photo1File ) )
                .addFormDataPart( "photo2", StudentNumberId + "B.jpg",
                        RequestBody.create( MediaType.parse( "image/jpg" ), photo2File ) )
                .addFormDataPart( "photo3", StudentNumberId + "C.jpg",
                        RequestBody.create( MediaType.parse( "image/jpg" ), photo3File ) )

                .build();
        //请求
        Request request = new Request.Builder().url( ("http://school.example/FaceNew/students/" + StudentId) )
                .post( body )
                .build();
        //新建一个Client
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout( 10, TimeUnit.SECONDS )
                .writeTimeout( 15, TimeUnit.SECONDS )
                .build();
        // enqueue runs the request off the main thread, and both callbacks also run on an OkHttp
        // thread, which is why toasts go through handler.
        client.newCall( request ).enqueue( new okhttp3.Callback() {

            // Network or timeout failure: dismiss the dialog, show "上传失败" through handler, and
            // close the activity.
            @Override
            public void onFailure(Call call, IOException e) {
                getLoadingDialog().dismiss();
                handler.sendEmptyMessage( SHOW_TOAST_FILUE );
                finish();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is read as text and parsed. JSON errors are printed only, and no
                    // message is shown.
                    getLoadingDialog().dismiss();
                    if (response != null) {
                        if (response.body() != null) {
                            JSONObject root = new JSONObject( response.body().string() );
                            if (root != null) {
                                // A missing code yields -1, which matches neither branch, so only
                                // the loading dialog is dismissed.
                                int code = root.optInt( "code", -1 );
                                if (code == 0) {
                                    handler.sendEmptyMessage( SHOW_TOAST );
                                    finish();
                                }
                                // Code 2 lists rejected photos. A list of "[photo1,photo3]" builds
                                // the message part "正面照片 低头照片 " and the user is asked to upload
                                // again.
                                if (code == 2) {

                                    String list = root.optString( "list" );
                                    String image1 = "";
                                    String image2 = "";
                                    String image3 = "";
                                    if (list.contains( "photo1" )) {
                                        image1 = "正面照片 ";
                                    }
                                    if (list.contains( "photo2" )) {
                                        image2 = "侧面照片 ";
                                    }
                                    if (list.contains( "photo3" )) {
                                        image3 = "低头照片 ";
                                    }

                                    // Not cancelable, so the user must press 确定 to close it; the
                                    // activity stays open for a new attempt.
                                    new AlertDialog.Builder( FaceIdentifyActivity.this )
                                            .setCancelable( false )
                                            .setTitle( "提示" )
                                            .setMessage( "系统检测到您上传的" + image1 + image2 + image3 + "不合格，请重新上传" )
                                            .setPositiveButton( "确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();


                                                }
                                            } )
                                            .create()
                                            .show();

                                }

                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } );
    }

    /**
     * Fetches the review state for a URL through the base doHttpAsyncFromJsonGet and decodes it
     * into upLaodType, resultMessag and one of the handler codes 7 to 10. For codes 0 and 50009 it
     * also downloads the stored front photo into caiji_pic.
     */
    public void getFace(final String url) {
        getMainHandler().sendEmptyMessage( SHOW_DIALOG );
        doHttpAsyncFromJsonGet( url, new DoasynCallback() {
            @Override
            public void sucess(String result) {
                try {
                    // Sent first on every successful response, whatever its content, so the
                    // loading dialog always closes.
                    handler.sendEmptyMessage( SHOW_GET_FILUE );
                    JSONObject root = new JSONObject( result );
                    int code = root.optInt( "code", -1 );
                    String message = root.optString( "message","" );
                    if (code == 0) {
                        // The student value is read as a string and parsed again. A missing
                        // student makes getString throw, which ends in the JSONException branch.
                        final JSONObject student = new JSONObject( root.getString( "student" ).toString() );
                        if (student != null) {

                            // upLaodType is assigned before branching so the main button's routing
                            // matches the state shown, whichever branch runs.
                            int resultCode = student.getInt( "resultCode" );
                            upLaodType = resultCode;
                            resultMessag = student.getString( "resultMessage" );
                            // returnBitMap performs blocking network I/O, so it runs on a new
                            // thread. Its index 1 stores bitmap1 and sends SET_PHOTO1, which shows
                            // the photo in caiji_pic.
                            if (resultCode == 0 && root.opt( "student" ) != null) {
                                handler.sendEmptyMessage( UPLOAD_ZHONG );
                                final String photo1 = student.getString( "photo1" );
                                new Thread( new Runnable() {
                                    @Override
                                    public void run() {
                                        returnBitMap( photo1, 1 );
                                    }
                                } ).start();
                            } else if (resultCode == 50009 && root.opt( "student" ) != null) {
                                handler.sendEmptyMessage( UPLOAD_SUCESS );
                                final String photo1 = student.getString( "photo1" );
                                new Thread( new Runnable() {
                                    @Override
                                    public void run() {
                                        returnBitMap( photo1, 1 );
                                    }
                                } ).start();

                            } else if (resultCode == -1) {
                                // Code -1 leaves isFirst unchanged, while any other unlisted code
                                // falls to UPLOAD_FAIL and sets isFirst true so all three photos
                                // are required again.
                                handler.sendEmptyMessage( UPLOAD_NO );
                            } else {
                                handler.sendEmptyMessage( UPLOAD_FAIL );
                                isFirst = true;
                            }
                        }
                    } else {
                        ToastUtil.show(FaceIdentifyActivity.this,message);
                    }
                } catch (JSONException e) {

                    handler.sendEmptyMessage( SHOW_GET_FILUE );
                    e.printStackTrace();
                }
            }

            @Override
            public void failure() {
                handler.sendEmptyMessage( SHOW_GET_FILUE );

            }
        },false );
    }

    /**
     * Same decoding as getFace, but it fetches the text with a plain URLConnection on a FutureTask
     * thread. task.get() blocks the calling thread until that read finishes.
     */
    public void get(final String url) {
        getMainHandler().sendEmptyMessage( SHOW_DIALOG );
        final StringBuilder sb = new StringBuilder();
        FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                URL Url;
                InputStreamReader in = null;
                BufferedReader bf = null;
                try {
                    Url = new URL(url);
                    URLConnection conn = Url.openConnection();
                    conn.connect();
                    in = new InputStreamReader(conn.getInputStream());
                    bf = new BufferedReader(in);

                    String str;
                    // readLine drops line breaks, which does not matter for JSON text.
                    while ((str = bf.readLine()) != null) {
                        sb.append(str); // 遍历抓取到的每一行并将其存储到result里面
                    }
                    System.out.println(sb.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (bf != null) {
                        try {
                            if (bf != null)
                                bf.close();
                            if (in != null)
                                in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // On a read error, the text collected so far is returned. Text that is not JSON
                // then lands in the inner JSONException branch, which closes the loading dialog.
                return sb.toString();
            }
        });
        new Thread(task).start();

        try {
            String result = task.get();
            try {
                handler.sendEmptyMessage(SHOW_GET_FILUE);
                JSONObject root = new JSONObject(result);
                int code = root.optInt("code", -1);
                String message = root.optString("message", "");
                if (code == 0) {
                    final JSONObject student = new JSONObject(root.getString("student").toString());
                    if (student != null) {

                        int resultCode = student.getInt("resultCode");
                        upLaodType = resultCode;
                        resultMessag = student.getString("resultMessage");
                        if (resultCode == 0 && root.opt("student") != null) {
                            handler.sendEmptyMessage(UPLOAD_ZHONG);
                            final String photo1 = student.getString("photo1");
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    returnBitMap(photo1, 1);
                                }
                            }).start();
                        } else if (resultCode == 50009 && root.opt("student") != null) {
                            handler.sendEmptyMessage(UPLOAD_SUCESS);
                            final String photo1 = student.getString("photo1");
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    returnBitMap(photo1, 1);
                                }
                            }).start();

                        } else if (resultCode == -1) {
                            handler.sendEmptyMessage(UPLOAD_NO);
                        } else {
                            handler.sendEmptyMessage(UPLOAD_FAIL);
                            isFirst = true;
                        }


                    }
                } else {
                    ToastUtil.show(this, message);
                }
            } catch (JSONException e) {
                handler.sendEmptyMessage(SHOW_GET_FILUE);
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 　　* 获取网落图片资源
     * 　　* @param url
     * 　　* @return
     */

    public File returnBitMap(String url, int i) {
        // Downloads one image, stores it in bitmap1, bitmap2 or bitmap3 by index, and tells
        // handler. It returns a JPEG copy saved under the image folder, or null if the download
        // failed or did not decode. It runs on a background thread.
        URL myFileUrl = null;
        Bitmap bitmap = null;
        File file = null;
        try {
            myFileUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl
                    .openConnection();
            conn.setDoInput(true);
            // A positive content length sizes the read buffer to the whole image; when the length
            // is unknown (-1) the default buffer size is used.
            int length = conn.getContentLength();
            conn.connect();
            InputStream is = conn.getInputStream(); // 获得图片的数据流
            BufferedInputStream bis = length > 0 ? new BufferedInputStream(is, length) : new BufferedInputStream(is);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The Rect only receives the image's nine-patch padding, if any; it does not crop the
            // decode.
            bitmap = BitmapFactory.decodeStream(bis, new Rect(0, 0, 0, 0), options);
            // Only indices 1 to 3 store a bitmap; any other index stores nothing and sends a
            // message code that handler does not treat as a photo.
            if (i == 1) {
                bitmap1 = bitmap;
            }
            if (i == 2) {
                bitmap2 = bitmap;
            }
            if (i == 3) {
                bitmap3 = bitmap;
            }
            // Sent even when decoding returned null, so the view is then set to no image.
            handler.sendEmptyMessage(i);
            String name = System.currentTimeMillis() + ".jpg";
            if (bitmap != null)
                file = saveFile(bitmap, name);
        } catch (IOException e) {
            e.printStackTrace();

        }

        return file;
    }

    /*保存文件*/
    public File saveFile(Bitmap bm, String fileName) throws IOException {
        // Writes the bitmap as a quality-40 JPEG named fileName into the image folder, creating
        // that folder if needed. Write errors propagate to the caller as IOException.
        String path = FileUtil.checkDirPath(Environment.getExternalStorageDirectory().getPath() + "/image/");
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        File tmp = new File(path + fileName);

        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tmp));
        bm.compress(Bitmap.CompressFormat.JPEG, 40, bos);
        bos.flush();
        bos.close();

        return tmp;
    }

    /**
     * 压缩质量但是图片尺寸不变
     */
    public File qualityCompress(Bitmap bmp, File fileName) {

        // Encodes the whole JPEG into memory at quality 30 and then writes it to the file. A write
        // error is printed and the same File is still returned, so callers cannot tell success
        // from failure.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 30, baos); //30表示压缩70%，把压缩后的数据存放到baos中

        try {
            FileOutputStream fos = new FileOutputStream(fileName);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileName;
        
    }

    /**
     * 以最高质量保存图片
     */
    public File qualityCompress1(Bitmap bmp, File fileName) {

        // Same write path as qualityCompress at quality 100. Rotated photos are re-saved with
        // this, which keeps the loss from each re-encode small.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos); //100表示不压缩，把数据存放到baos中

        try {
            FileOutputStream fos = new FileOutputStream(fileName);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileName;
    }


    /**
     * 判断图片方向
     *
     * @param path
     * @param bm
     * @return
     */
    public Bitmap changeDirector(String path, Bitmap bm) {
        // Rotates the bitmap to match the EXIF orientation stored in the file at path. A 4000x3000
        // photo tagged ORIENTATION_ROTATE_90 comes back as 3000x4000. Untagged, flipped or
        // unreadable files return the input unchanged.
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (exifInterface != null) {
            int degree = 0;
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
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
            // At 0 degrees, the same Bitmap object is returned with no copy.
            if (degree != 0) {
                Matrix m = new Matrix();
                m.postRotate(degree);
                bm =
                        Bitmap.createBitmap(bm, 0, 0, bm.getWidth()
                                , bm.getHeight(), m, true);


            }

        }

        return bm;
    }

    /**
     * Dialog for state 0 (under review) with a single close button. The custom layout is set on
     * the window after show(), replacing the dialog's default content.
     */
    private void showShenhezhong() {
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder( FaceIdentifyActivity.this );
        View v = LayoutInflater.from( FaceIdentifyActivity.this ).inflate( R.layout.shenghezhong_dialog, null );
        final Dialog dialog = builder.create();
        TextView submit = v.findViewById( R.id.submit );
        submit.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        } );
        dialog.show();
        dialog.getWindow().setContentView( v );

    }

    /**
     * Failure dialog showing the server's reason text passed in; its button only closes it.
     */
    private void showShengheFail(String result) {
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder( FaceIdentifyActivity.this );
        View v = LayoutInflater.from( FaceIdentifyActivity.this ).inflate( R.layout.shenghe_fail_dialog, null );
        final Dialog dialog = builder.create();
        TextView submit = v.findViewById( R.id.submit );
        TextView fail_text = v.findViewById( R.id.fail_text );
        fail_text.setText( result );
        submit.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        } );
        dialog.show();
        dialog.getWindow().setContentView( v );

    }

    /**
     * Dialog for state 50009. submit opens MyCameraActivity for a new capture and confirm just
     * closes.
     */
    private void showShengheSucess() {
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder( FaceIdentifyActivity.this );
        View v = LayoutInflater.from( FaceIdentifyActivity.this ).inflate( R.layout.shenghe_sucess, null );
        final Dialog dialog = builder.create();
        TextView submit = v.findViewById( R.id.submit );
        TextView confirm = v.findViewById( R.id.confirm );
        submit.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent( FaceIdentifyActivity.this, MyCameraActivity.class );
                intent.putExtra( "studentId", StudentId );
                startActivityForResult( intent, REQUEST_MYCAMERA );
                dialog.dismiss();
            }
        } );
        confirm.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        } );
        dialog.show();
        dialog.getWindow().setContentView( v );

    }

    /**
     * Serves the three prebuilt views from topList. Each page view is also its own key object, so
     * pages are never rebuilt, only attached and detached.
     */
    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return topList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The pager removes and re-adds the same view objects, so field references such as
            // IvPhoto1 stay valid.
            container.addView( topList.get( position ) );
            return topList.get( position );

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are only detached here; with an offscreen limit of 2 and three pages this is
            // not expected to run.
            container.removeView( topList.get( position ) );
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            // Identity comparison works because instantiateItem returns the view itself as the
            // key.
            return view == object;
        }
    }
}
