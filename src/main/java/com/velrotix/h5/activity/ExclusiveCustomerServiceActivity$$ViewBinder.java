/*
 * ButterKnife view binder for ExclusiveCustomerServiceActivity. bind looks up each annotated view
 * in source by its resource id and casts it to the field's type, and unbind nulls the same fields.
 * Every lookup is required, so bind must run after the layout holding these ids exists.
 */
package com.velrotix.h5.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velrotix.h5.R;

public class ExclusiveCustomerServiceActivity$$ViewBinder<T extends com.velrotix.h5.activity.ExclusiveCustomerServiceActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the field when the id is absent from source, so
    // a layout change that drops any of these ids breaks bind at startup.
    view = finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'");
    target.mBackImageButton = (ImageButton) finder.castView(view, R.id.mBackImageButton, "field 'mBackImageButton'");
    view = finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'");
    target.mTitleText = (TextView) finder.castView(view, R.id.mTitleText, "field 'mTitleText'");
    view = finder.findRequiredView(source, R.id.tvCity, "field 'tvCity'");
    target.tvCity = (TextView) finder.castView(view, R.id.tvCity, "field 'tvCity'");
    view = finder.findRequiredView(source, R.id.tvSubmit, "field 'tvSubmit'");
    target.tvSubmit = (TextView) finder.castView(view, R.id.tvSubmit, "field 'tvSubmit'");
    view = finder.findRequiredView(source, R.id.etServiceNum, "field 'etServiceNum'");
    target.etServiceNum = (EditText) finder.castView(view, R.id.etServiceNum, "field 'etServiceNum'");
    view = finder.findRequiredView(source, R.id.rlService, "field 'rlService'");
    target.rlService = (LinearLayout) finder.castView(view, R.id.rlService, "field 'rlService'");
    view = finder.findRequiredView(source, R.id.tvService, "field 'tvService'");
    target.tvService = (TextView) finder.castView(view, R.id.tvService, "field 'tvService'");
    view = finder.findRequiredView(source, R.id.tvErrorNum, "field 'tvErrorNum'");
    target.tvErrorNum = (TextView) finder.castView(view, R.id.tvErrorNum, "field 'tvErrorNum'");
    // line is kept as a plain View, so no cast is done.
    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.line = view;
  }

  @Override
  public void unbind(T target) {
    // Clearing the references lets the view tree be released while the activity object itself is
    // still held.
    target.mBackImageButton = null;
    target.mTitleText = null;
    target.tvCity = null;
    target.tvSubmit = null;
    target.etServiceNum = null;
    target.rlService = null;
    target.tvService = null;
    target.tvErrorNum = null;
    target.line = null;
  }
}
