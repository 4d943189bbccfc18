/*
 * Keeps a content view clear of the soft keyboard by padding its bottom by the height the keyboard
 * covers. attachKeyboardListener switches the window to resize mode and registers a global-layout
 * listener on the decor view. On every layout pass the listener compares the bottom of the visible
 * window frame with the display height and updates the padding. detachKeyboardListener switches to
 * pan mode and unregisters that same listener instance, which is why the listener is held in a
 * field.
 */
package com.velrotix.h5.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

/**
 * 键盘弹出时按键盘高度给内容视图设置底部内边距
 */
public class KeyboardPaddingHelper {

    private View decorView;
    private View contentView;
    private Activity activity;

    public KeyboardPaddingHelper(Activity activity,View contentView){
        this.activity = activity;
        decorView = activity.getWindow().getDecorView();
        this.contentView = contentView;
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            //获取当View的可视区域
            Rect r = new Rect();
            //Calculate the available screen size
            decorView.getWindowVisibleDisplayFrame(r);
            int screenHeight = decorView.getContext().getResources().getDisplayMetrics().heightPixels;
            // With a 2000-pixel display and a visible frame ending at 1200, heightDiff is 800, and
            // that becomes the bottom padding.
            int heightDiff = screenHeight - r.bottom;
            Log.e("wfx", screenHeight + "");
            Log.e("wfx", heightDiff + "");
            Log.e("wfx", contentView.getPaddingBottom() + "");

            // setPadding is skipped when the bottom padding already matches. When it does run, it
            // also resets left, top and right padding to 0.
            if (contentView.getPaddingBottom() != heightDiff){
                if (heightDiff >= 0){
                    contentView.setPadding(0,0,0,heightDiff);
                }else {
                    contentView.setPadding(0,0,0,0);
                }
            }


        }
    };

    public void detachKeyboardListener(){
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN|
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The listener is registered and removed only from KitKat on. On older versions, attach
        // and detach only change the soft-input mode.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }

    }

    public void attachKeyboardListener(){
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }



}
