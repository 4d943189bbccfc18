/*
 * Moves a target view up by the keyboard height while the soft keyboard is open, and back down
 * when it closes. bindKeyboardShift registers a global-layout listener on a watched view. On every
 * layout the listener measures how much of the screen height the visible window frame leaves out
 * and translates the target by that amount. unbindKeyboardShift removes the listener. Only the
 * latest listener is kept, so unbind before binding again.
 */
package com.velrotix.h5.utils;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;

public class ViewKeyboardShifter {

    private Activity activity;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private View watchedView;
    /**
     * Static and measured only on the first construction; later instances reuse that value.
     */
    private static int screenHeight;

    public ViewKeyboardShifter(Activity activity) {
        this.activity = activity;
        if (screenHeight == 0){
            Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
            Point outPoint = new Point();
            defaultDisplay.getSize(outPoint);
            screenHeight = outPoint.y;
        }
    }

    public void bindKeyboardShift(View view,final View target) {
        watchedView = view;
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // With a 1920-pixel screen and a frame from 60 to 1060, the height is 920, which
                // exceeds 640, so the target jumps up 920 pixels with no animation. Returning to 0
                // animates with the default duration.
                int realKeyboardHeight = screenHeight - (r.bottom - r.top);
                boolean isShow = realKeyboardHeight > (screenHeight / 3);
                if (isShow){
                    target.animate().translationY(-realKeyboardHeight).setDuration(0).start();
                }else {
                    target.animate().translationY(0).start();
                }
            }
        };
        watchedView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

    }

    public void unbindKeyboardShift() {
        if (layoutListener != null && watchedView != null) {
            // The translation and fields are left as they are, so the target keeps its last
            // offset.
            watchedView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }


}
