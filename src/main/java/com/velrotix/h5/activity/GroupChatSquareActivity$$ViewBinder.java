/*
 * Wires the views of the GroupChatSquareActivity layout into its fields and clears them again.
 * bind looks up each view by id in the source and casts it to the field's declared type before
 * assigning it, except for the two plain View fields, which need no cast. unbind nulls the same
 * fourteen fields, so a field added to bind also needs clearing there.
 */
package com.velrotix.h5.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.velrotix.h5.R;

public class GroupChatSquareActivity$$ViewBinder<T extends com.velrotix.h5.activity.GroupChatSquareActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView throws rather than returning null when an id is missing from the source,
    // and the description string names the field in that error.
    View view;
    view = finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'");
    target.mBackImageButton = finder.castView(view, R.id.mBackImageButton, "field 'mBackImageButton'");
    view = finder.findRequiredView(source, R.id.mRightImageButton, "field 'mRightImageButton'");
    target.mRightImageButton = finder.castView(view, R.id.mRightImageButton, "field 'mRightImageButton'");
    view = finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'");
    target.mTitleText = finder.castView(view, R.id.mTitleText, "field 'mTitleText'");
    view = finder.findRequiredView(source, R.id.tvDesc, "field 'tvDesc'");
    target.tvDesc = finder.castView(view, R.id.tvDesc, "field 'tvDesc'");
    view = finder.findRequiredView(source, R.id.mRecyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.mRecyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.llCity, "field 'llCity'");
    target.llCity = finder.castView(view, R.id.llCity, "field 'llCity'");
    view = finder.findRequiredView(source, R.id.llType, "field 'llType'");
    target.llType = finder.castView(view, R.id.llType, "field 'llType'");
    view = finder.findRequiredView(source, R.id.tvType, "field 'tvType'");
    target.tvType = finder.castView(view, R.id.tvType, "field 'tvType'");
    view = finder.findRequiredView(source, R.id.tvCity, "field 'tvCity'");
    target.tvCity = finder.castView(view, R.id.tvCity, "field 'tvCity'");
    view = finder.findRequiredView(source, R.id.llLinkCustomer, "field 'llLinkCustomer'");
    target.llLinkCustomer = finder.castView(view, R.id.llLinkCustomer, "field 'llLinkCustomer'");
    view = finder.findRequiredView(source, R.id.llGroupRule, "field 'llGroupRule'");
    target.llGroupRule = finder.castView(view, R.id.llGroupRule, "field 'llGroupRule'");
    view = finder.findRequiredView(source, R.id.viewCity, "field 'viewCity'");
    // viewCity and viewType are declared as plain View, so the found view is assigned directly
    // without castView.
    target.viewCity = view;
    view = finder.findRequiredView(source, R.id.viewType, "field 'viewType'");
    target.viewType = view;
    view = finder.findRequiredView(source, R.id.mSmartRefreshLayout, "field 'mSmartRefreshLayout'");
    target.mSmartRefreshLayout = finder.castView(view, R.id.mSmartRefreshLayout, "field 'mSmartRefreshLayout'");
  }

  @Override
  public void unbind(T target) {
    // Runs when the target is torn down. After it, every bound field is null, so no code may touch
    // these views until bind runs again.
    target.mBackImageButton = null;
    target.mRightImageButton = null;
    target.mTitleText = null;
    target.tvDesc = null;
    target.mRecyclerView = null;
    target.llCity = null;
    target.llType = null;
    target.tvType = null;
    target.tvCity = null;
    target.llLinkCustomer = null;
    target.llGroupRule = null;
    target.viewCity = null;
    target.viewType = null;
    target.mSmartRefreshLayout = null;
  }
}
