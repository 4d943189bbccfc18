/*
 * Keeps a view's layout height equal to the bottom edge of the window's visible display frame, so
 * content stays above a soft keyboard. attach registers a global-layout listener. On each layout
 * pass the listener reads the frame bottom and, only when it differs from the last value applied,
 * writes it into the view's layout params and requests a relayout.
 */
package com.velrotix.h5.widget;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class KeyboardHeightFixer {

    private ViewGroup.LayoutParams hostLayoutParams;


    /**
     * Starts at 0, so the first layout pass applies a height unless the frame bottom is 0.
     * Comparing against it stops the relayout that a change triggers from repeating endlessly.
     */
    private int lastVisibleHeight;

    private View hostView;

    private KeyboardHeightFixer(View hostView) {
        // A null view leaves the instance unregistered, so attach(null) has no effect.
        if (hostView == null) {
            return;
        }
        this.hostView = hostView;
        ViewTreeObserver viewTreeObserver = hostView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                adjustHeight();
            }
        });
        hostLayoutParams = hostView.getLayoutParams();
    }

    private void adjustHeight() {
        int visibleHeight = getVisibleHeight();
        if (visibleHeight != lastVisibleHeight) {
            hostLayoutParams.height = visibleHeight;
            hostView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }

    public static void attach(View hostView) {
        new KeyboardHeightFixer(hostView);
    }

    /**
     * Returns the frame's bottom coordinate rather than its height. For example, with a 1920-pixel
     * screen and an 800-pixel keyboard the bottom is 1120, and that becomes the view height.
     */
    private int getVisibleHeight() {
        Rect visibleRect = new Rect();
        hostView.getWindowVisibleDisplayFrame(visibleRect);
        return visibleRect.bottom;
    }
}
