/*
 * Copies five views out of an inflated layout into the matching fields of OrderListNewActivity,
 * and clears those fields again. bind looks up each ID in source through the finder, which fails
 * with the quoted field name if the view is missing. It then casts the view to the field's type.
 * unbind sets the same five fields to null, so the target no longer holds the views.
 */
package com.velrotix.h5.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.velrotix.h5.R;

public class OrderListNewActivity$$ViewBinder<T extends com.velrotix.h5.activity.OrderListNewActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The one local is reused for each lookup and cast pair. No field depends on another, so
        // the order of the pairs has no effect.
        View view;
        view = finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'");
        target.mTitleText = finder.castView(view, R.id.mTitleText, "field 'mTitleText'");
        view = finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'");
        target.mBackImageButton = finder.castView(view, R.id.mBackImageButton, "field 'mBackImageButton'");
        view = finder.findRequiredView(source, R.id.mLoadDataLayout, "field 'mLoadDataLayout'");
        target.mLoadDataLayout = finder.castView(view, R.id.mLoadDataLayout, "field 'mLoadDataLayout'");
        view = finder.findRequiredView(source, R.id.mRecyclerView, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.mRecyclerView, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.mSmartRefreshLayout, "field 'mSmartRefreshLayout'");
        target.mSmartRefreshLayout = finder.castView(view, R.id.mSmartRefreshLayout, "field 'mSmartRefreshLayout'");
    }

    @Override
    public void unbind(T target) {
        target.mTitleText = null;
        target.mBackImageButton = null;
        target.mLoadDataLayout = null;
        target.mRecyclerView = null;
        target.mSmartRefreshLayout = null;
    }
}
