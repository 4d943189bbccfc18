package com.velrotix.h5.publish;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * The device's video encoder over Robolectric's recorder: when a recording stops, its output file
 * holds a (tiny) video of 320x240, 2 s, whose frames the media retriever can read.
 */
@Implements(MediaRecorder.class)
public class DeviceRecorder extends ShadowMediaRecorder {

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        String path = getOutputPath();
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(("recorded video " + path).getBytes("UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(path, 1_000_000L, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
    }
}
