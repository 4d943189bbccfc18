package com.velrotix.h5.widget.refreshview.autoload;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView whose AutoLoadAdapter shows a loading row after the items and footers.
 */
public class AutoLoadRecyclerView extends RecyclerView {

    public AutoLoadRecyclerView(Context context) {
        super(context);
    }

    public AutoLoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 1 while the AutoLoadAdapter has a footer view set, else 0.
     */
    public int getLoadViewCount() {
        return getAdapter() instanceof AutoLoadAdapter && ((AutoLoadAdapter) getAdapter()).getFooterView() != null ? 1 : 0;
    }
}
