/*
 * Copies the list, back button and title views of the new-friend screen from the inflated layout
 * into the activity's fields, and nulls the same three fields on unbind. Each view is looked up by
 * id, must exist, and is cast to its field's type.
 */
package com.velrotix.h5.rongyun.activity;

import android.view.View;

import com.velrotix.h5.R;

public class NewFriendListActivity$$ViewBinder<T extends com.velrotix.h5.rongyun.activity.NewFriendListActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mRecyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.mRecyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'");
    target.mBackImageButton = finder.castView(view, R.id.mBackImageButton, "field 'mBackImageButton'");
    view = finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'");
    target.mTitleText = finder.castView(view, R.id.mTitleText, "field 'mTitleText'");
  }

  /**
   * The references are cleared so that nothing here keeps the views alive after unbinding.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mBackImageButton = null;
    target.mTitleText = null;
  }
}
