/*
 * Static wrappers over InputMethodManager that toggle, query, show and hide the soft keyboard. The
 * EditText variants change the field's focus first, so the keyboard attaches to or detaches from
 * that field.
 */
package com.velrotix.h5.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘相关操作类
 */
public class KeyboardUtils {

    /**
     * Throwing here means the class can only be used through its static methods.
     */
    private KeyboardUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 打开或者关闭软键盘
     */
    public static void toggleKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // This flips the current state, so calling it twice leaves the keyboard as it started.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * 判断输入法是否处于激活状态
     *
     * @param context 上下文
     * @return true: 输入法激活<br>false: 未激活
     */
    public static boolean isKeyboardActive(Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no view given, this reports whether any view is currently active in the input
        // method, not only this context's.
        return imm.isActive();
    }

    /**
     * 动态隐藏软键盘
     *
     * @param activity activity
     */
    public static void hideKeyboard(Activity activity) {
        // peekDecorView returns null before the window's decor exists. In that case nothing is
        // hidden.
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 提示复制下面的代码
     */
    public static void printTip() {
        Log.d("tips", "U should copy the following code.");
    }

    public static void showKeyboard(Context context, EditText editText) {
        // The field is made focusable and focused first, because showSoftInput works on the view
        // that holds focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    public static void hideKeyboardForEditText(Context context, EditText editText) {
        // Focus is cleared first, so the field does not pull the keyboard back up. The hide call
        // uses the field's own window token.
        editText.clearFocus();
        InputMethodManager imm = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 提示复制下面的代码
     */
    public static void printCopyHint() {
        Log.d("tips", "U should copy the following code.");
    }
}
