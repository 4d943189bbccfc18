/*
 * Shows toasts using the app's R.layout.toast view, centered on screen. Every public overload ends
 * in the private showToast(Context, CharSequence, int): resource ids are resolved to text and
 * format arguments go through String.format. The post variants first hop onto the main looper so
 * they can be called from any thread, while the show variants run on the caller's thread. The
 * latest toast is kept in a static field, so when cancelPrevious is set each new toast cancels the
 * one before it.
 */
package com.velrotix.h5.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velrotix.h5.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @desc ： Toast 工具类
 */

public class ToastUtils {

    private ToastUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    private static Toast toast;
    /**
     * Bound to the main looper, so posted runnables run on the main thread whichever thread calls
     * post.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void postLong(final Context context, final CharSequence msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showToast(context, msg, Toast.LENGTH_LONG);
            }
        });
    }

    public static void showShort(final Context context, final CharSequence msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void postShort(final Context context, final CharSequence msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showToast(context, msg, Toast.LENGTH_SHORT);
            }
        });
    }

    public static void postLong(final Context context, final int msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showToast(context, msg, Toast.LENGTH_LONG);
            }
        });
    }

    public static void showShort(final Context context, final int msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void postShort(final Context context, final int msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showToast(context, msg, Toast.LENGTH_SHORT);
            }
        });
    }

    public static void showShort(final Context context, final int msg, final Object... args) {
        showToast(context, msg, Toast.LENGTH_SHORT, args);
    }

    public static void postShort(final Context context, final int msg, final Object... args) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showToast(context, msg, Toast.LENGTH_SHORT, args);
            }
        });
    }

    public static void postLong(final Context context, final int msg, final Object... args) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showToast(context, msg, Toast.LENGTH_LONG, args);
            }
        });
    }

    public static void postLong(final Context context, final String msg, final Object... args) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showToast(context, msg, Toast.LENGTH_LONG, args);
            }
        });
    }

    /**
     * A String with no args resolves to showShort(Context, CharSequence), because Java prefers the
     * non-varargs overload. Only calls that pass arguments go through String.format, where a
     * literal % must be written %%.
     */
    public static void showShort(final Context context, final String msg, final Object... args) {
        showToast(context, msg, Toast.LENGTH_SHORT, args);
    }

    public static void postShort(final Context context, final String msg, final Object... args) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showToast(context, msg, Toast.LENGTH_SHORT, args);
            }
        });
    }

    /**
     * Toast 取消上次
     */
    private static boolean cancelPrevious;
    /**
     * This is false unless enabled, so new toasts do not cancel earlier ones. The flag is static
     * and applies to every caller.
     */
    public static void setCancelPrevious(boolean isCancelPrevToast){
        cancelPrevious = isCancelPrevToast;
    }

    private static void showToast(Context context, CharSequence msg, int duration) {
        LogUtils.log(Boolean.valueOf(toast == null));
        // Toast 取消上次
        if (cancelPrevious) {
            cancel();
        }
        // A fresh view and Toast are built on every call. The new instance replaces the static
        // reference, which is the toast that cancel() later acts on.
        View toastRoot = LayoutInflater.from(context).inflate(R.layout.toast, null);
        TextView tv = (TextView) toastRoot.findViewById(R.id.tvToast);
        toast = new Toast(context);

        tv.setText(msg);
        toast.setView(toastRoot);
        toast.setDuration(duration);
        ToastUtils.toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    /**
     * 长时间显示Toast
     *
     * @param msg
     */
    public static void showLong(Context context, CharSequence msg) {
        showToast(context, msg, Toast.LENGTH_LONG);
    }

    /**
     * Keeps a toast visible for duration milliseconds by showing it again every 3000 ms on a Timer
     * thread, while a second timer cancels the toast and both timers. With a duration of 7000 the
     * toast is shown at 0, 3000 and 6000 ms and cancelled at 7000.
     */
    public static void showRepeated(final Toast toast, int duration){
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.show();
            }
        }, 0, 3000);

        final Timer timer2 = new Timer();
        timer2.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.cancel();
                timer.cancel();
                timer2.cancel();
            }
        }, duration);
    }

    public static void showLong(final Context context, final int msg) {
        showToast(context, msg, Toast.LENGTH_LONG);
    }

    public static void showLong(final Context context, final int msg, final Object... args) {
        showToast(context, msg, Toast.LENGTH_LONG, args);
    }

    public static void showLong(final Context context, final String msg, final Object... args) {
        showToast(context, msg, Toast.LENGTH_LONG, args);
    }

    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            // Clearing the reference makes a second call do nothing.
            toast = null;

        }
    }

    private static void showToast(final Context context, final int msg, final int duration) {
        // getText may carry styling, and toString drops it before the text reaches the view.
        showToast(context, context.getResources().getText(msg).toString(), duration);
    }

    private static void showToast(final Context context, final int msg, final int duration, final Object... args) {
        // getString makes the resource text the format pattern, and args fill its specifiers in
        // order.
        showToast(context, String.format(context.getResources().getString(msg), args), duration);
    }

    private static void showToast(final Context context, final String msg, final int duration, final Object... args) {
        showToast(context, String.format(msg, args), duration);
    }

}
