/*
 * Wires the views of a ForwardActivity to its layout and releases them again. bind looks up
 * fourteen view ids in the given source through the finder, requires each one to exist, casts it
 * to the field's declared type and stores it on the target. unbind sets the same fourteen fields
 * back to null. bind must run before any of these fields is read, and once unbind has run every
 * one of them is null again.
 */
package com.velrotix.h5.rongyun.activity;

import butterknife.ButterKnife;

import com.velrotix.h5.R;

public class ForwardActivity$$ViewBinder<T extends ForwardActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * findRequiredView stops binding with an error that names the field text passed as its last
   * argument when an id is missing from source. So a layout lacking any one of these ids fails at
   * that view instead of leaving a null field behind. castView then converts the found view to the
   * field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mTitleText = finder.castView(finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'"), R.id.mTitleText, "field 'mTitleText'");
    target.mRightTextView = finder.castView(finder.findRequiredView(source, R.id.mRightTextView, "field 'mRightTextView'"), R.id.mRightTextView, "field 'mRightTextView'");
    target.tvChooseContact = finder.castView(finder.findRequiredView(source, R.id.tvChooseContact, "field 'tvChooseContact'"), R.id.tvChooseContact, "field 'tvChooseContact'");
    target.mBackImageButton = finder.castView(finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'"), R.id.mBackImageButton, "field 'mBackImageButton'");
    target.mLastRecyclerView = finder.castView(finder.findRequiredView(source, R.id.mLastRecyclerView, "field 'mLastRecyclerView'"), R.id.mLastRecyclerView, "field 'mLastRecyclerView'");
    target.mContactRecyclerView = finder.castView(finder.findRequiredView(source, R.id.mContactRecyclerView, "field 'mContactRecyclerView'"), R.id.mContactRecyclerView, "field 'mContactRecyclerView'");
    target.mLinkRecyclerView = finder.castView(finder.findRequiredView(source, R.id.mLinkRecyclerView, "field 'mLinkRecyclerView'"), R.id.mLinkRecyclerView, "field 'mLinkRecyclerView'");
    target.llLast = finder.castView(finder.findRequiredView(source, R.id.llLast, "field 'llLast'"), R.id.llLast, "field 'llLast'");
    target.llChooseArea = finder.castView(finder.findRequiredView(source, R.id.llChooseArea, "field 'llChooseArea'"), R.id.llChooseArea, "field 'llChooseArea'");
    target.tvTopBar = finder.castView(finder.findRequiredView(source, R.id.tvTopBar, "field 'tvTopBar'"), R.id.tvTopBar, "field 'tvTopBar'");
    target.tvCheck = finder.castView(finder.findRequiredView(source, R.id.tvCheck, "field 'tvCheck'"), R.id.tvCheck, "field 'tvCheck'");
    target.tvSure = finder.castView(finder.findRequiredView(source, R.id.tvSure, "field 'tvSure'"), R.id.tvSure, "field 'tvSure'");
    target.clearImageButton = finder.castView(finder.findRequiredView(source, R.id.clearImageButton, "field 'clearImageButton'"), R.id.clearImageButton, "field 'clearImageButton'");
    target.etKey = finder.castView(finder.findRequiredView(source, R.id.etKey, "field 'etKey'"), R.id.etKey, "field 'etKey'");
  }

  /**
   * Clears exactly the fields set in bind, so the activity stops holding the view objects; any
   * read of these fields after this call yields null.
   */
  @Override public void unbind(T target) {
    target.mTitleText = null;
    target.mRightTextView = null;
    target.tvChooseContact = null;
    target.mBackImageButton = null;
    target.mLastRecyclerView = null;
    target.mContactRecyclerView = null;
    target.mLinkRecyclerView = null;
    target.llLast = null;
    target.llChooseArea = null;
    target.tvTopBar = null;
    target.tvCheck = null;
    target.tvSure = null;
    target.clearImageButton = null;
    target.etKey = null;
  }
}
