package com.android.teach.mycamera;

import android.graphics.Bitmap;

/**
 * Receives the picture taken by CameraPreview.captureImage.
 */
public interface CameraListener {
    void onCaptured(Bitmap bitmap);
}
