package com.velrotix.h5.widget.refreshview.pulltoload;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView whose PullToLoadAdapter adds load rows after the items and footers.
 */
public class PullToLoadRecyclerView extends RecyclerView {

    public PullToLoadRecyclerView(Context context) {
        super(context);
    }

    public PullToLoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The rows the PullToLoadAdapter adds beyond headers, items and footers; 0 with any other
     * adapter.
     */
    public int getLoadViewCount() {
        if (!(getAdapter() instanceof PullToLoadAdapter)) {
            return 0;
        }
        PullToLoadAdapter adapter = (PullToLoadAdapter) getAdapter();
        return adapter.getItemCount() - adapter.getHeaderViewCount() - adapter.getWrappedItemCount() - adapter.getFooterViewCount();
    }
}
