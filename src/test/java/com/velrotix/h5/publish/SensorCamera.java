package com.velrotix.h5.publish;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/**
 * The device's camera sensor over Robolectric's camera: a picture taken is the JPEG set in
 * {@link #picture} (Robolectric's own camera hands back no bytes).
 */
@Implements(Camera.class)
public class SensorCamera extends ShadowCamera {

    static byte[] picture;

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) {
            shutter.onShutter();
        }
        if (jpeg != null) {
            jpeg.onPictureTaken(picture, null);
        }
    }
}
