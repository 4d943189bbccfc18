package com.velrotix.h5.widget.refreshview.pulltorefresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.velrotix.h5.widget.refreshview.headerfooter.HeaderFooterAdapter;

/**
 * RecyclerView with a pull-down refresh row in front of its items: the first header of the
 * HeaderFooterAdapter it shows.
 */
public class PullToRefreshRecyclerView extends RecyclerView {

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 1 while the adapter is a HeaderFooterAdapter with a header (the refresh row), else 0.
     */
    public int getRefreshViewCount() {
        Adapter adapter = getAdapter();
        return adapter instanceof HeaderFooterAdapter && ((HeaderFooterAdapter) adapter).getHeaderViewCount() > 0 ? 1 : 0;
    }
}
