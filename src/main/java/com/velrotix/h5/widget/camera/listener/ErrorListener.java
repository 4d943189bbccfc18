package com.velrotix.h5.widget.camera.listener;

/**
 * Failures of JCameraView: the camera could not be used, or recording lacks the audio permission.
 */
public interface ErrorListener {
    void onError();

    void onAudioPermissionDenied();
}
