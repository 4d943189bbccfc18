package com.velrotix.h5.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Files the app writes: downloads on external storage, camera pictures in the app's picture
 * folder.
 */
public class FileUtils {

    public static boolean hasExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * A file of that name in the download folder of external storage.
     */
    public static File getFile(String name) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        return new File(dir, name);
    }

    /**
     * A new file for the camera to write a picture into, created empty here when the folder allows
     * it.
     */
    public static File createCameraFile(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            file.createNewFile();
        } catch (IOException e) {
            // Returned all the same: the camera app creates the file when it writes the picture.
        }
        return file;
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }
}
