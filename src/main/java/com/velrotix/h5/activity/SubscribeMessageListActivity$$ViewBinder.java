/*
 * Binds SubscribeMessageListActivity's back button, title, list and refresh layout to the views
 * with matching ids, and clears those four fields on unbind. Each view is fetched with
 * findRequiredView and cast with castView. A missing view fails with the quoted field description.
 */
package com.velrotix.h5.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.velrotix.h5.R;

public class SubscribeMessageListActivity$$ViewBinder<T extends SubscribeMessageListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'");
    target.mBackImageButton = finder.castView(view, R.id.mBackImageButton, "field 'mBackImageButton'");
    view = finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'");
    target.mTitleText = finder.castView(view, R.id.mTitleText, "field 'mTitleText'");
    view = finder.findRequiredView(source, R.id.mRecyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.mRecyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.mSmartRefreshLayout, "field 'mSmartRefreshLayout'");
    target.mSmartRefreshLayout = finder.castView(view, R.id.mSmartRefreshLayout, "field 'mSmartRefreshLayout'");
  }

  @Override
  public void unbind(T target) {
    // Only these four fields are cleared. The adapter and listeners stay set up in the activity.
    target.mBackImageButton = null;
    target.mTitleText = null;
    target.mRecyclerView = null;
    target.mSmartRefreshLayout = null;
  }
}
