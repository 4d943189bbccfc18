// Stand-in for RongCloud IMLib (not served by the registry): its log helper.
package io.rong.common;

import android.util.Log;

public class RLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
