/*
 * Looks up six views of a CompanyAuthActivity by resource id and assigns each one to the field of
 * the same name, then sets those fields back to null in unbind. bind must run before the activity
 * uses any of these fields. findRequiredView fails when the layout lacks an id, and the quoted
 * field description goes into the failure message.
 */
package com.velrotix.h5.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.velrotix.h5.R;

public class CompanyAuthActivity$$ViewBinder<T extends com.velrotix.h5.activity.CompanyAuthActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair first finds the view by id, then castView converts it to the field's declared
    // type, so a layout view of the wrong type fails here instead of at first use.
    view = finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'");
    target.mBackImageButton = finder.castView(view, R.id.mBackImageButton, "field 'mBackImageButton'");
    view = finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'");
    target.mTitleText = finder.castView(view, R.id.mTitleText, "field 'mTitleText'");
    view = finder.findRequiredView(source, R.id.tvSubmit, "field 'tvSubmit'");
    target.tvSubmit = finder.castView(view, R.id.tvSubmit, "field 'tvSubmit'");
    view = finder.findRequiredView(source, R.id.ivCompany, "field 'ivCompany'");
    target.ivCompany = finder.castView(view, R.id.ivCompany, "field 'ivCompany'");
    view = finder.findRequiredView(source, R.id.ivDel, "field 'ivDel'");
    target.ivDel = finder.castView(view, R.id.ivDel, "field 'ivDel'");
    view = finder.findRequiredView(source, R.id.etCompanyName, "field 'etCompanyName'");
    target.etCompanyName = finder.castView(view, R.id.etCompanyName, "field 'etCompanyName'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the references lets the activity release its views after unbind, and any later read
    // of these fields sees null.
    target.mBackImageButton = null;
    target.mTitleText = null;
    target.tvSubmit = null;
    target.ivCompany = null;
    target.ivDel = null;
    target.etCompanyName = null;
  }
}
