/*
 * Reports soft keyboard visibility changes to a listener. On each global layout of the activity's
 * content view, it measures how much of the window stays visible. When that height changes, it
 * compares the height to the root view's to decide between shown and hidden.
 */
package com.velrotix.h5.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardVisibilityHelper {
    private static final String TAG = "a0";
    private View contentView;
    private KeyboardListener listener;
    /**
     * This starts at 0, so the first layout always counts as a change and fires one callback.
     */
    private int previousHeight;

    public interface KeyboardListener {
        void onKeyboardHidden();

        void onKeyboardShown();
    }

    private KeyboardVisibilityHelper(Activity activity) {
        // Uses the first child of android.R.id.content, so the activity's layout must already be
        // set.
        contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                checkKeyboardState();
            }
        });
    }

    /**
     * The layout listener stays registered for the life of the view, so the returned helper only
     * needs to be kept for setListener.
     */
    public static KeyboardVisibilityHelper create(Activity activity) {
        return new KeyboardVisibilityHelper(activity);
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // The height of the part of the window not covered by system decoration or the keyboard.
        return r.bottom - r.top;
    }

    private void checkKeyboardState() {
        int currentHeight = getVisibleHeight();
        if (currentHeight != previousHeight) {
            int screenHeight = contentView.getRootView().getHeight();
            // For example, a root of 1920 with 1100 visible gives 820, which is over 480, so the
            // keyboard counts as shown. With 1800 visible the difference is 120, which counts as
            // hidden.
            int heightDiff = screenHeight - currentHeight;

            // More than a quarter of the screen hidden means the keyboard is showing
            if (heightDiff > screenHeight / 4) {
                if (listener != null) {
                    listener.onKeyboardShown();
                }
            } else if (listener != null) {
                listener.onKeyboardHidden();
            }
            // Callbacks fire only when the visible height changes, not on every layout.
            previousHeight = currentHeight;
        }
    }
}
