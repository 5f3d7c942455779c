package com.android.teach.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.teach.api.R;
import com.android.teach.base.BaseActivity;
import com.android.teach.util.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crops the picture given as the Intent data to a square. The square frame shows the centre of
 * the picture; "确定" writes that square as a JPEG into the external cache and returns RESULT_OK
 * with the file's Uri as data, "取消" returns RESULT_CANCELED.
 */
public class ClipImageActivity extends BaseActivity {

    /**
     * The picture is decoded at most this many pixels on its longer side.
     */
    private static final int MAX_SIDE = 1280;

    private FrameLayout mClipFrame;
    private ImageView mClipImage;
    private Button mCancel;
    private Button mOk;
    private Bitmap mBitmap;

    @Override
    public int getLayoutId() {
        return R.layout.activity_clip_image;
    }

    @Override
    public void configViews(Bundle savedInstanceState) {
        mClipFrame = (FrameLayout) findViewById(R.id.clip_frame);
        mClipImage = (ImageView) findViewById(R.id.clip_image);
        mCancel = (Button) findViewById(R.id.clip_cancel);
        mOk = (Button) findViewById(R.id.clip_ok);
        // The frame is as high as it is wide, so the centre-cropped image shows exactly the square
        // that is saved.
        mClipFrame.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = mClipFrame.getLayoutParams();
                params.height = mClipFrame.getWidth();
                mClipFrame.setLayoutParams(params);
            }
        });
    }

    @Override
    public void bindListener() {
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveClip();
            }
        });
    }

    @Override
    public void initDatas() {
        getToolBarTitle().setText(R.string.clip_title);
        try {
            mBitmap = decode(getIntent().getData());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (mBitmap == null) {
            ToastUtil.show(this, getString(R.string.clip_failed));
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        mClipImage.setImageBitmap(mBitmap);
    }

    /**
     * Reads the bounds first, then decodes with the power-of-two sample size that brings the longer
     * side down to MAX_SIDE or less.
     */
    private Bitmap decode(Uri uri) throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, options);
        close(in);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        in = getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        close(in);
        return bitmap;
    }

    private void saveClip() {
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        int side = Math.min(width, height);
        Bitmap square = Bitmap.createBitmap(mBitmap, (width - side) / 2, (height - side) / 2, side, side);
        File file = new File(getExternalCacheDir(), "clip_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.show(this, getString(R.string.clip_failed));
            return;
        } finally {
            close(out);
        }
        Intent data = new Intent();
        data.setData(Uri.fromFile(file));
        setResult(RESULT_OK, data);
        finish();
    }

    private void close(java.io.Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
