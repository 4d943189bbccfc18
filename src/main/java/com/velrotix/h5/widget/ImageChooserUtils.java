package com.velrotix.h5.widget;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.velrotix.h5.common.AppController;
import com.velrotix.h5.utils.FileUtils;

import java.io.File;

/**
 * Intents that let a web page's file input take a picture from the gallery or the camera, and the
 * file path of the picture that came back. Camera pictures go to the app's camera folder
 * (FileUtils.createCameraFile); the intent carries the file's path so the result can be found.
 */
public class ImageChooserUtils {
    private static final String EXTRA_CAMERA_FILE = "camera_file";

    /**
     * The folder camera pictures are written to.
     */
    public static String getCacheDirectory() {
        Context context = AppController.getInstance();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return (dir != null ? dir : context.getFilesDir()).getPath();
    }

    public static Intent createGalleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        return intent;
    }

    /**
     * A capture intent writing into a new file of the camera folder. From N on the file is passed
     * through the app's FileProvider.
     */
    public static Intent createCameraIntent() {
        Context context = AppController.getInstance();
        File file = FileUtils.createCameraFile(context);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, "com.velrotix.h5.FileProvider", file));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        }
        intent.putExtra(EXTRA_CAMERA_FILE, file.getAbsolutePath());
        return intent;
    }

    /**
     * A chooser offering the gallery and the camera.
     */
    public static Intent createChooserIntent() {
        Intent camera = createCameraIntent();
        Intent chooser = Intent.createChooser(createGalleryIntent(), "选择图片");
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        chooser.putExtra(EXTRA_CAMERA_FILE, camera.getStringExtra(EXTRA_CAMERA_FILE));
        return chooser;
    }

    /**
     * The picked picture's path when the result carries one, else the camera file of the intent
     * that was started. Null when neither is known.
     */
    public static String getFilePath(Context context, Intent startedIntent, Intent result) {
        Uri uri = result == null ? null : result.getData();
        if (uri == null) {
            return startedIntent == null ? null : startedIntent.getStringExtra(EXTRA_CAMERA_FILE);
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
