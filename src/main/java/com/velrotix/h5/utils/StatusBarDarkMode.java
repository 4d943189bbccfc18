/*
 * Switches the status bar between dark and light icons, choosing a mechanism by platform version.
 * From Marshmallow on it uses the system UI visibility flag. From KitKat up to Marshmallow it
 * falls back to vendor window flags reached through reflection, trying the Meizu path before the
 * MIUI path and doing nothing if neither check passes. Reflection failures are caught and printed,
 * so the bar keeps its current look. initStatusBar is independent and makes the bar transparent.
 */
package com.velrotix.h5.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarDarkMode {
    private StatusBarDarkMode() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 让状态栏文字和图标显示为灰色
     */
    public static void setStatusBarDarkMode(Activity activity, boolean darkMode) {
        Window window = activity.getWindow();
        if(window==null){
            return;
        }
        // From M on the platform flag is used. With darkMode false only the light-status-bar flag
        // is cleared, so the other flags stay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Enabling replaces the whole visibility value with these two flags, which drops any
            // other flags set earlier.
            if(darkMode)
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            else
                window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Meizu is checked first, so a device that passes both checks takes only the Meizu
            // path.
            if (hasSmartBar()) {
                setMeizuDarkMode(window, darkMode);
            } else if (isMiuiRom()) {
                setMiuiDarkMode(window, darkMode);
            }
        }
    }

    /**
     * Lets the content draw under a transparent status bar (from Lollipop on).
     */
    public static void initStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // setStatusBarColor takes effect only while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set,
            // which is why the flag is added first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private static void setMiuiDarkMode(Window window, boolean darkMode) {
        Class clazz = window.getClass();
        try {
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            // setExtraFlags(value, mask) changes only the masked bits. Passing the flag as both
            // arguments sets it, and passing 0 with the flag as mask clears it.
            Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
            if (darkMode) {
                setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);
            } else {
                setExtraFlags.invoke(window, 0, darkModeFlag);//清除黑色字体
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void setMeizuDarkMode(Window window, boolean darkMode) {
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The flag bit comes from a static field, so it is read with a null instance. The
            // per-window bits live in the layout params and reach the window only through
            // setAttributes.
            int bit = darkFlag.getInt(null);

            int value = meizuFlags.getInt(lp);
            if (darkMode) {
                value |= bit;
            } else {
                value &= ~bit;
            }

            meizuFlags.setInt(lp, value);
            window.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isMiuiRom() {
        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getDeclaredMethod("get", String.class);
            method.setAccessible(true);
            String miuiRomVersion = (String) method.invoke(spClz, "ro.miui.ui.version.name");
            if(!UserUtils.isEmpty(miuiRomVersion)){
                // The first character is dropped and the rest is parsed as an integer, so a value
                // like "X9" gives 9 and passes. A non-numeric remainder throws and ends in false.
                int version = Integer.parseInt(miuiRomVersion.substring(1));
                if (version >= 6){
                return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean hasSmartBar() {
        try {
            Method method = Build.class.getMethod("hasSmartBar");
            // getMethod throws when the method is absent, so reaching this line already means it
            // exists, and true is returned.
            return method != null;
        } catch (Exception e) {
        }
        return false;
    }
}
