/*
 * Attaches scroll-triggered behaviour to scrolling views. RecyclerViews go to a new
 * ScrollLoadController, either through an inline callback or through RecyclerScrollCallback.
 * ScrollViews and plain content views go to ScrollViewHelper.attach.
 */
package com.velrotix.h5.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;

import com.velrotix.h5.widget.scroll.ScrollLoadController;
import com.velrotix.h5.widget.scroll.ScrollViewHelper;
import com.velrotix.h5.widget.scroll.callback.RecyclerScrollCallback;
import com.velrotix.h5.widget.scroll.callback.ScrollCallback;

public class ScrollBottomUtils {
    public static void bindRecyclerViewWithCallback(RecyclerView recyclerView) {
        // The controller is not stored, so the caller keeps no handle to it.
        new ScrollLoadController(new ScrollCallback() {
            @Override
            public boolean isAtBottom() {
                // canScrollVertically(1) is false once the list cannot move further down, which
                // counts as the bottom.
                return !recyclerView.canScrollVertically(1);
            }

            @Override
            public View getView() {
                return recyclerView;
            }

            @Override
            public boolean isAtTop() {
                // The top is never reported, so only bottom-edge behaviour can come from this
                // callback.
                return false;
            }
        });

    }

    public static void bindRecyclerView(RecyclerView mRecyclerView) {
        // Same binding as above, with RecyclerScrollCallback supplying the edge checks.
        new ScrollLoadController(new RecyclerScrollCallback(mRecyclerView));
    }

    public static void bindScrollView(ScrollView mScrollView) {
        ScrollViewHelper.attach(mScrollView);
    }

    public static void bindScrollOffset(View content, int maxOffset) {
        // maxOffset is passed straight through to ScrollViewHelper.
        ScrollViewHelper.attach(content, maxOffset);
    }
}
