package com.velrotix.h5.utils;

import android.content.Context;
import android.os.Vibrator;

/**
 * 振动操作类
 */
public class VibrateUtils {

    private VibrateUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 振动
     *
     * @param activity     activity
     * @param milliseconds 振动时长
     */
    public static void vibrate(Context activity, long milliseconds) {
        // Needs the VIBRATE permission. milliseconds is the length of a single pulse.
        Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }

    /**
     * 使用给定的模式进行振动
     * * 需要震动权限，在AndroidManifest.xml中设置
     * <p>uses-permission android:name="android.permission.VIBRATE"</>
     *
     * @param activity 上下文
     * @param pattern  震动模式
     * @param repeat   The index into pattern at which to repeat, or -1 if
     *                 you don't want to repeat.
     */
    public static void vibratePattern(Context activity, long[] pattern, int repeat) {
        // pattern alternates wait and vibrate durations. For example, {0, 200, 100, 200} buzzes
        // twice. Any repeat index other than -1 loops until cancelVibration is called.
        Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(pattern, repeat);
    }

    /**
     * 取消震动
     * * 需要震动权限，在AndroidManifest.xml中设置
     * <p>uses-permission android:name="android.permission.VIBRATE"</>
     *
     * @param activity 上下文
     */
    public static void cancelVibration(Context activity) {
        // Stops vibration started by either method above.
        Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vib.cancel();
    }
}
