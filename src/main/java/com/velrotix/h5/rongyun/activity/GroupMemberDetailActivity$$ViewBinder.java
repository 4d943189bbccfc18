/*
 * Copies the five views the member detail screen uses from the inflated layout into the activity's
 * fields, and clears them again on unbind. bind looks each view up by id through the finder and
 * casts it to the type of the field it fills. unbind nulls the same five fields, so the order of
 * the two calls matters only in that unbind undoes bind.
 */
package com.velrotix.h5.rongyun.activity;

import android.view.View;

import com.velrotix.h5.R;

public class GroupMemberDetailActivity$$ViewBinder<T extends com.velrotix.h5.rongyun.activity.GroupMemberDetailActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field description is what ButterKnife reports when the id is absent from the
    // layout, so a missing view fails here rather than later as a null field.
    view = finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'");
    target.mBackImageButton = finder.castView(view, R.id.mBackImageButton, "field 'mBackImageButton'");
    view = finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'");
    target.mTitleText = finder.castView(view, R.id.mTitleText, "field 'mTitleText'");
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tvName, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tvAdd, "field 'tvAdd'");
    target.tvAdd = finder.castView(view, R.id.tvAdd, "field 'tvAdd'");
    view = finder.findRequiredView(source, R.id.ivHead, "field 'ivHead'");
    target.ivHead = finder.castView(view, R.id.ivHead, "field 'ivHead'");
  }

  /**
   * Dropping the references lets the views be released once the activity no longer needs them.
   */
  @Override public void unbind(T target) {
    target.mBackImageButton = null;
    target.mTitleText = null;
    target.tvName = null;
    target.tvAdd = null;
    target.ivHead = null;
  }
}
