/*
 * Staggered grid layout manager whose public constructors turn off gap handling, so items stay in
 * their spans instead of being moved to fill gaps; the span-count constructor fixes the
 * orientation to vertical.
 */
package com.velrotix.h5.widget.refreshview.layoutmanager;

import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

public class HZGridLayoutManager extends StaggeredGridLayoutManager {
    public HZGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Set after the superclass constructor so it replaces whatever gap strategy that
        // constructor applied.
        setGapStrategy(GAP_HANDLING_NONE);
    }

    private HZGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    public HZGridLayoutManager(int spanCount) {
        super(spanCount, StaggeredGridLayoutManager.VERTICAL);
        setGapStrategy(GAP_HANDLING_NONE);
    }

    public HZGridLayoutManager(int spanCount, int orientation, boolean reverseLayout) {
        super(spanCount, orientation);
        setReverseLayout(reverseLayout);
        setGapStrategy(GAP_HANDLING_NONE);
    }
}
