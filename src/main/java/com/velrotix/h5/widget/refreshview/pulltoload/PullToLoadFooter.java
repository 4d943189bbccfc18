package com.velrotix.h5.widget.refreshview.pulltoload;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Subclasses build the footer view, answer the pull checks, and react to load start and end.
 */
public abstract class PullToLoadFooter {

    protected abstract View createFooterView(Context context, RecyclerView parent);


    /**
     * x is a float while y is an int.
     */
    protected abstract boolean canPullUp(float x, int y);

    protected abstract boolean canPullDown(float x, int y);

    protected abstract void onLoadStart();

    protected abstract void onLoadEnd();
}
