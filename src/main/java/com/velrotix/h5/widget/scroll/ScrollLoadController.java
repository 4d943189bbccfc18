package com.velrotix.h5.widget.scroll;

import android.view.MotionEvent;
import android.view.View;

import com.velrotix.h5.utils.DensityUtils;
import com.velrotix.h5.widget.scroll.callback.ScrollCallback;

/**
 * Elastic edges for the callback's view: a drag past the top (while isAtTop) or past the bottom
 * (while isAtBottom) moves the whole view by half the drag, at most maxOffset pixels, and the view
 * springs back when the finger is lifted. The controller takes over the view's touch listener.
 */
public class ScrollLoadController implements View.OnTouchListener {
    private static final int DEFAULT_MAX_OFFSET_DP = 100;

    private final ScrollCallback callback;
    private final int maxOffset;
    private float startY;
    private boolean dragging;

    public ScrollLoadController(ScrollCallback callback) {
        this(callback, DensityUtils.dp2px(callback.getView().getContext(), DEFAULT_MAX_OFFSET_DP));
    }

    public ScrollLoadController(ScrollCallback callback, int maxOffset) {
        this.callback = callback;
        this.maxOffset = maxOffset;
        callback.getView().setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getRawY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getRawY() - startY;
                if (!dragging) {
                    if ((dy > 0 && callback.isAtTop()) || (dy < 0 && callback.isAtBottom())) {
                        // The stretch starts from where the edge was reached.
                        dragging = true;
                        startY = event.getRawY();
                    }
                    return false;
                }
                float offset = Math.max(-maxOffset, Math.min(maxOffset, dy / 2));
                view.setTranslationY(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    view.animate().translationY(0f).setDuration(200).start();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }
}
