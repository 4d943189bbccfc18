package com.velrotix.h5.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Sharing through the system chooser.
 */
public class ShareUtils {

    /**
     * Offers the picture's address to the apps that take shared text.
     */
    public static void shareImage(Activity activity, String imageUrl) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, imageUrl);
        activity.startActivity(Intent.createChooser(intent, "分享图片"));
    }
}
