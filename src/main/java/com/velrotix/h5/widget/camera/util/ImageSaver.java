package com.velrotix.h5.widget.camera.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves camera pictures as JPEG files in a folder at the root of external storage.
 */
public class ImageSaver {

    /**
     * Writes the bitmap to folderName/picture_&lt;millis&gt;.jpg and returns the file's path, or
     * null when it cannot be written.
     */
    public static String saveBitmap(String folderName, Bitmap bitmap) {
        File dir = new File(Environment.getExternalStorageDirectory(), folderName);
        dir.mkdirs();
        File file = new File(dir, "picture_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
