/*
 * Declares what a capture overlay must offer: a focus-area hit test, progress and tip display,
 * preview and result presentation, hiding, and resetting.
 */
package com.velrotix.h5.widget.camera.capture;

import android.graphics.Bitmap;

public interface CaptureOverlay {

    boolean isInFocusArea(float x, float y);

    void showProgress(int progress);

    void setProgressTone(int progressTone);

    void setTip(String text);

    void showPreview(Bitmap previewBitmap, boolean isVideo);

    void showResult(Bitmap resultBitmap, String url);

    void hide();

    void reset();
}
