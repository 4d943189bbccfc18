/*
 * Single-span staggered grid that lays items out as a plain list, vertical unless an orientation
 * is given, with gap handling turned off in every public constructor.
 */
package com.velrotix.h5.widget.refreshview.layoutmanager;

import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

public class HZLinearLayoutManager extends StaggeredGridLayoutManager {
    public HZLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setGapStrategy(GAP_HANDLING_NONE);
    }

    private HZLinearLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    public HZLinearLayoutManager() {
        // One span makes each item take a full row, so the grid behaves like a vertical linear
        // list.
        super(1, StaggeredGridLayoutManager.VERTICAL);
        setGapStrategy(GAP_HANDLING_NONE);
    }


    public HZLinearLayoutManager(int orientation) {
        super(1, orientation);
        setGapStrategy(GAP_HANDLING_NONE);
    }

    public HZLinearLayoutManager(int orientation, boolean reverseLayout) {
        super(1, orientation);
        // Reverse layout is set before the gap strategy; the two settings are independent, so
        // their order does not matter.
        setReverseLayout(reverseLayout);
        setGapStrategy(GAP_HANDLING_NONE);
    }
}
