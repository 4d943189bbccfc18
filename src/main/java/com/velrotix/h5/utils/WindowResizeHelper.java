/*
 * Resizes the activity's content view to fit the space the soft keyboard leaves visible. A global
 * layout listener records the content height on the first layout. After that, each time the
 * visible window height changes, it compares that height with the root view's height. If over a
 * quarter of the root is hidden, it shrinks the content's layout height to the visible area.
 * Otherwise it restores the recorded height, then requests a new layout.
 */
package com.velrotix.h5.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class WindowResizeHelper {
    private Activity activity;
    private View contentView;
    private int statusBarHeight;
    private int lastVisibleHeight;// 页面被键盘压缩后可见区域高度
    private FrameLayout.LayoutParams contentParams;
    /**
     * Taken from the first layout and used to undo the shrink.
     */
    private int originalHeight;
    /**
     * Makes originalHeight be captured only once, before any resize can change the content height.
     */
    private boolean firstLayout = true;

    private WindowResizeHelper(Activity activity) {
        // The status bar height is read from the platform's status_bar_height dimension.
        int statusBarId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = activity.getResources().getDimensionPixelSize(statusBarId);
        this.activity = activity;
        contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (firstLayout) {
                    originalHeight = contentView.getHeight();
                    firstLayout = false;
                }
                adjustContentHeight();
            }
        };
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        // The content view is a child of a FrameLayout, so its params are
        // FrameLayout.LayoutParams. They are edited in place and applied by requestLayout.
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void adjustContentHeight() {
        int currentVisibleHeight = computeVisibleHeight();
        if (currentVisibleHeight != lastVisibleHeight) {
            int rootHeight = contentView.getRootView().getHeight();
            int heightDiff = rootHeight - currentVisibleHeight;

            // For example, a root of 1920 with 1000 visible gives a difference of 920, which is
            // over 480. On API 19 and above with a 72-pixel status bar, the height becomes 1000 +
            // 72 = 1072.
            if (heightDiff > (rootHeight / 4)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // API 19 及以上加上状态栏高度
                    contentParams.height = rootHeight - heightDiff + statusBarHeight;// keyboard probably just became visible
                } else {
                    contentParams.height = rootHeight - heightDiff;
                }
            } else {
                contentParams.height = originalHeight;// keyboard probably just became hidden
            }
            // Layout runs only when the visible height changed, so the listener firing again on
            // this new layout ends at the inequality check.
            contentView.requestLayout();
            // 通过requestLayout()方法重新布局contentView
            lastVisibleHeight = currentVisibleHeight;
        }
    }

    /**
     * Nothing is returned. The helper stays reachable through its registered layout listener, and
     * it must be called after the activity's layout is set.
     */
    public static void assist(Activity activity) {
        new WindowResizeHelper(activity);
    }

    private int computeVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // Visible height of the window frame, which shrinks when the keyboard covers part of it.
        return r.bottom - r.top;
    }

}
