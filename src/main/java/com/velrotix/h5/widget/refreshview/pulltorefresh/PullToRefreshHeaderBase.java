package com.velrotix.h5.widget.refreshview.pulltorefresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Subclasses build the pull-down refresh row and show its states: normal (pull further), release
 * (let go to refresh), refreshing and done. currentState is the state the row comes from.
 */
public abstract class PullToRefreshHeaderBase {

    protected abstract View createRefreshView(Context context, RecyclerView parent);

    protected abstract boolean updateNormalState(float dragDistance, int currentState);

    protected abstract boolean updateReleaseState(float dragDistance, int currentState);

    protected abstract void onRefreshComplete();

    protected abstract void showRefreshing();
}
