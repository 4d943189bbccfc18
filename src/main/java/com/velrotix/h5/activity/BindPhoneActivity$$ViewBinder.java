/*
 * ButterKnife uses this view binder for BindPhoneActivity. bind looks up each of the sixteen views
 * in the source and assigns it to the matching package-private field of the target, and unbind
 * sets the same sixteen fields back to null. Both methods must list the same fields, so a new
 * @Bind field in the activity needs a line in each.
 */
package com.velrotix.h5.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.velrotix.h5.R;

/**
 * The bound T extends BindPhoneActivity, so the binder can write the activity's fields directly.
 * It is in the same package because those fields have no access modifier.
 */
public class BindPhoneActivity$$ViewBinder<T extends BindPhoneActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the layout, quoting the field name in the
    // message. castView then casts the view to the field's declared type, so a type mismatch in
    // the layout also fails here, at bind time.
    view = finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'");
    target.mBackImageButton = finder.castView(view, R.id.mBackImageButton, "field 'mBackImageButton'");
    view = finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'");
    target.mTitleText = finder.castView(view, R.id.mTitleText, "field 'mTitleText'");
    view = finder.findRequiredView(source, R.id.tvChangePhone, "field 'tvChangePhone'");
    target.tvChangePhone = finder.castView(view, R.id.tvChangePhone, "field 'tvChangePhone'");
    view = finder.findRequiredView(source, R.id.llChangePhone, "field 'llChangePhone'");
    target.llChangePhone = finder.castView(view, R.id.llChangePhone, "field 'llChangePhone'");
    view = finder.findRequiredView(source, R.id.etOldCode, "field 'etOldCode'");
    target.etOldCode = finder.castView(view, R.id.etOldCode, "field 'etOldCode'");
    view = finder.findRequiredView(source, R.id.tvGetOldCode, "field 'tvGetOldCode'");
    target.tvGetOldCode = finder.castView(view, R.id.tvGetOldCode, "field 'tvGetOldCode'");
    view = finder.findRequiredView(source, R.id.tvOldSure, "field 'tvOldSure'");
    target.tvOldSure = finder.castView(view, R.id.tvOldSure, "field 'tvOldSure'");
    view = finder.findRequiredView(source, R.id.llOldPhone, "field 'llOldPhone'");
    target.llOldPhone = finder.castView(view, R.id.llOldPhone, "field 'llOldPhone'");
    view = finder.findRequiredView(source, R.id.etNewPhone, "field 'etNewPhone'");
    target.etNewPhone = finder.castView(view, R.id.etNewPhone, "field 'etNewPhone'");
    view = finder.findRequiredView(source, R.id.etNewCode, "field 'etNewCode'");
    target.etNewCode = finder.castView(view, R.id.etNewCode, "field 'etNewCode'");
    view = finder.findRequiredView(source, R.id.tvGetNewCode, "field 'tvGetNewCode'");
    target.tvGetNewCode = finder.castView(view, R.id.tvGetNewCode, "field 'tvGetNewCode'");
    view = finder.findRequiredView(source, R.id.tvNewSure, "field 'tvNewSure'");
    target.tvNewSure = finder.castView(view, R.id.tvNewSure, "field 'tvNewSure'");
    view = finder.findRequiredView(source, R.id.tvAgree, "field 'tvAgree'");
    target.tvAgree = finder.castView(view, R.id.tvAgree, "field 'tvAgree'");
    view = finder.findRequiredView(source, R.id.tvOldPhone, "field 'tvOldPhone'");
    target.tvOldPhone = finder.castView(view, R.id.tvOldPhone, "field 'tvOldPhone'");
    view = finder.findRequiredView(source, R.id.tvOldPhoneNum, "field 'tvOldPhoneNum'");
    target.tvOldPhoneNum = finder.castView(view, R.id.tvOldPhoneNum, "field 'tvOldPhoneNum'");
    view = finder.findRequiredView(source, R.id.llNewPhone, "field 'llNewPhone'");
    target.llNewPhone = finder.castView(view, R.id.llNewPhone, "field 'llNewPhone'");
  }

  /**
   * Clears every bound field, so the target no longer references the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.mBackImageButton = null;
    target.mTitleText = null;
    target.tvChangePhone = null;
    target.llChangePhone = null;
    target.etOldCode = null;
    target.tvGetOldCode = null;
    target.tvOldSure = null;
    target.llOldPhone = null;
    target.etNewPhone = null;
    target.etNewCode = null;
    target.tvGetNewCode = null;
    target.tvNewSure = null;
    target.tvAgree = null;
    target.tvOldPhone = null;
    target.tvOldPhoneNum = null;
    target.llNewPhone = null;
  }
}
