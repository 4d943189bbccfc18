package com.velrotix.h5.widget.scroll;

import android.view.View;
import android.widget.ScrollView;

import com.velrotix.h5.widget.scroll.callback.RecyclerScrollCallback;

/**
 * Gives a scrolling view elastic edges through ScrollLoadController.
 */
public class ScrollViewHelper {

    public static void attach(ScrollView scrollView) {
        new ScrollLoadController(new RecyclerScrollCallback(scrollView));
    }

    /**
     * maxOffset is the farthest, in pixels, the view is pulled past an edge.
     */
    public static void attach(View content, int maxOffset) {
        new ScrollLoadController(new RecyclerScrollCallback(content), maxOffset);
    }
}
