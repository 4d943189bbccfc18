/*
 * Sends messages to Log.d under the tag "h5" or a given one, but only when BuildInfo.debug is
 * true; a null message prints as "null".
 */
package com.velrotix.h5.utils;

import android.util.Log;

import com.velrotix.h5.BuildInfo;

/**
 * Debug logging; silent in release builds.
 */
public class LogUtils {

    private static final String TAG = "h5";

    public static void log(Object msg) {
        log(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        if (BuildInfo.debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
