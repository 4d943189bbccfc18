/*
 * Binds the views of PaymentActivity's layout to its thirteen view fields and clears them again.
 * bind looks up each view by resource id in source and casts it to its field's type. The text
 * passed with each id names the field in the error raised when a required view is absent. unbind
 * nulls the same thirteen fields, so the activity drops its references to the views.
 */
package com.velrotix.h5.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.velrotix.h5.R;

public class PaymentActivity$$ViewBinder<T extends PaymentActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'");
    target.mBackImageButton = finder.castView(view, R.id.mBackImageButton, "field 'mBackImageButton'");
    view = finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'");
    target.mTitleText = finder.castView(view, R.id.mTitleText, "field 'mTitleText'");
    view = finder.findRequiredView(source, R.id.mBackText, "field 'mBackText'");
    target.mBackText = finder.castView(view, R.id.mBackText, "field 'mBackText'");
    view = finder.findRequiredView(source, R.id.etContent, "field 'etContent'");
    target.etContent = finder.castView(view, R.id.etContent, "field 'etContent'");
    view = finder.findRequiredView(source, R.id.mRecyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.mRecyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.etPayAmount, "field 'etPayAmount'");
    target.etPayAmount = finder.castView(view, R.id.etPayAmount, "field 'etPayAmount'");
    view = finder.findRequiredView(source, R.id.tvSave, "field 'tvSave'");
    target.tvSave = finder.castView(view, R.id.tvSave, "field 'tvSave'");
    view = finder.findRequiredView(source, R.id.ivHead, "field 'ivHead'");
    target.ivHead = finder.castView(view, R.id.ivHead, "field 'ivHead'");
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tvName, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tvInputCount, "field 'tvInputCount'");
    target.tvInputCount = finder.castView(view, R.id.tvInputCount, "field 'tvInputCount'");
    view = finder.findRequiredView(source, R.id.mRadioGroup, "field 'mRadioGroup'");
    target.mRadioGroup = finder.castView(view, R.id.mRadioGroup, "field 'mRadioGroup'");
    view = finder.findRequiredView(source, R.id.rb1, "field 'rb1'");
    target.rb1 = finder.castView(view, R.id.rb1, "field 'rb1'");
    view = finder.findRequiredView(source, R.id.rb2, "field 'rb2'");
    target.rb2 = finder.castView(view, R.id.rb2, "field 'rb2'");
  }

  @Override
  public void unbind(T target) {
    target.mBackImageButton = null;
    target.mTitleText = null;
    target.mBackText = null;
    target.etContent = null;
    target.mRecyclerView = null;
    target.etPayAmount = null;
    target.tvSave = null;
    target.ivHead = null;
    target.tvName = null;
    target.tvInputCount = null;
    target.mRadioGroup = null;
    target.rb1 = null;
    target.rb2 = null;
  }
}
