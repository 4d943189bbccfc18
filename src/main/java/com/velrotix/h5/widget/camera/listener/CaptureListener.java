package com.velrotix.h5.widget.camera.listener;

import android.graphics.Bitmap;

/**
 * Results of JCameraView: a photo taken, or a video recorded (its file path and first frame).
 */
public interface CaptureListener {
    void captureSuccess(Bitmap bitmap);

    void onRecord(String url, Bitmap firstFrame);
}
