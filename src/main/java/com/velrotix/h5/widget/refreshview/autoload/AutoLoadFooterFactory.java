/*
 * Abstract supplier of two footer views, one for the end state and one shown while loading, each
 * built for a RecyclerView.
 */
package com.velrotix.h5.widget.refreshview.autoload;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class AutoLoadFooterFactory {
    protected abstract View createEndView(Context context, RecyclerView recyclerView);

    protected abstract View createLoadingView(Context context, RecyclerView recyclerView);
}
