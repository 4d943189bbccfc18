/*
 * Implements ButterKnife's ViewBinder for UserLikeActivity. bind finds the back button, the title
 * and the two preference grids in source and casts each into its field; a missing view makes the
 * required lookup throw. unbind clears those four fields.
 */
package com.velrotix.h5.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.velrotix.h5.R;

public class UserLikeActivity$$ViewBinder<T extends UserLikeActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
    view = finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'");
    target.mBackImageButton = finder.castView(view, R.id.mBackImageButton, "field 'mBackImageButton'");
    view = finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'");
    target.mTitleText = finder.castView(view, R.id.mTitleText, "field 'mTitleText'");
    // These two RecyclerViews are the preset-tag grid and the custom-entry grid that
    // UserLikeActivity fills.
    view = finder.findRequiredView(source, R.id.mWantRecyclerView, "field 'mWantRecyclerView'");
    target.mWantRecyclerView = finder.castView(view, R.id.mWantRecyclerView, "field 'mWantRecyclerView'");
    view = finder.findRequiredView(source, R.id.mOtherRecyclerView, "field 'mOtherRecyclerView'");
    target.mOtherRecyclerView = finder.castView(view, R.id.mOtherRecyclerView, "field 'mOtherRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    // Nulls the same four fields that bind assigned.
    target.mBackImageButton = null;
    target.mTitleText = null;
    target.mWantRecyclerView = null;
    target.mOtherRecyclerView = null;
  }
}
