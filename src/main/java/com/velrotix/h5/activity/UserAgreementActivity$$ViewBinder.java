/*
 * Implements ButterKnife's ViewBinder for UserAgreementActivity. bind finds the four required
 * views in source and casts each into the activity's field, throwing if one is absent. unbind sets
 * the same four fields back to null so the activity no longer holds its views.
 */
package com.velrotix.h5.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.velrotix.h5.R;

public class UserAgreementActivity$$ViewBinder<T extends UserAgreementActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
    // Each message names its field, so a view missing from the layout, or one of the wrong type,
    // can be traced to the field that needs it.
    view = finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'");
    target.mBackImageButton = finder.castView(view, R.id.mBackImageButton, "field 'mBackImageButton'");
    view = finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'");
    target.mTitleText = finder.castView(view, R.id.mTitleText, "field 'mTitleText'");
    view = finder.findRequiredView(source, R.id.mBackText, "field 'mBackText'");
    target.mBackText = finder.castView(view, R.id.mBackText, "field 'mBackText'");
    view = finder.findRequiredView(source, R.id.tvAgree, "field 'tvAgree'");
    target.tvAgree = finder.castView(view, R.id.tvAgree, "field 'tvAgree'");
  }

  @Override
  public void unbind(T target) {
    // Nulls exactly the four fields that bind assigned.
    target.mBackImageButton = null;
    target.mTitleText = null;
    target.mBackText = null;
    target.tvAgree = null;
  }
}
