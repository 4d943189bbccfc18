package com.velrotix.h5.utils;

import com.velrotix.h5.common.AppController;

/**
 * Small checks on user input, and the uid a third-party sign-in returns.
 */
public class UserUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.toString().trim().length() == 0;
    }

    /**
     * Keeps the uid a third-party (Umeng) authorization returned, in the "stone" preferences.
     */
    public static void saveUid(String uid) {
        SpUtils.getInstance(AppController.getInstance(), "stone").putString("uid", uid);
    }
}
