/*
 * Abstract base for a pull-to-load footer: subclasses create the footer view, decide from drag
 * distance and state whether a pull may go on, and react when loading starts and ends.
 */
package com.velrotix.h5.widget.refreshview.pulltoload;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class PullToLoadFooter {

    protected abstract View createFooterView(Context context, RecyclerView parent);


    /**
     * dragDistance is a float while currentState is an int.
     */
    protected abstract boolean canPullUp(float dragDistance, int currentState);

    /**
     * Mirrors canPullUp for the opposite drag direction.
     */
    protected abstract boolean canPullDown(float dragDistance, int currentState);

    protected abstract void onLoadStart();

    protected abstract void onLoadEnd();
}
