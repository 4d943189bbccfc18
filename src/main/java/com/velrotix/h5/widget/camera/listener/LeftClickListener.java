package com.velrotix.h5.widget.camera.listener;

/**
 * The back button on the left of JCameraView's capture button was tapped.
 */
public interface LeftClickListener {
    void onLeftClick();
}
