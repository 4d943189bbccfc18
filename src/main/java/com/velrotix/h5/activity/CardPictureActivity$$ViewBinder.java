/*
 * Binds the card picture activity's fourteen view fields to views found by resource id in the
 * given source, and clears them again on unbind. Every field is handled the same way: a lookup
 * followed by a typed cast. The fields must not be private, because this class assigns them
 * directly from the same package.
 */
package com.velrotix.h5.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.velrotix.h5.R;

public class CardPictureActivity$$ViewBinder<T extends com.velrotix.h5.activity.CardPictureActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each result is stored on the target before the next
    // lookup overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'");
    target.mBackImageButton = finder.castView(view, R.id.mBackImageButton, "field 'mBackImageButton'");
    view = finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'");
    target.mTitleText = finder.castView(view, R.id.mTitleText, "field 'mTitleText'");
    view = finder.findRequiredView(source, R.id.tvCode, "field 'tvCode'");
    target.tvCode = finder.castView(view, R.id.tvCode, "field 'tvCode'");
    view = finder.findRequiredView(source, R.id.llView, "field 'llView'");
    target.llView = finder.castView(view, R.id.llView, "field 'llView'");
    view = finder.findRequiredView(source, R.id.ivSave, "field 'ivSave'");
    target.ivSave = finder.castView(view, R.id.ivSave, "field 'ivSave'");
    view = finder.findRequiredView(source, R.id.ivCover, "field 'ivCover'");
    target.ivCover = finder.castView(view, R.id.ivCover, "field 'ivCover'");
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tvName, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tvPosition, "field 'tvPosition'");
    target.tvPosition = finder.castView(view, R.id.tvPosition, "field 'tvPosition'");
    view = finder.findRequiredView(source, R.id.ivCode, "field 'ivCode'");
    target.ivCode = finder.castView(view, R.id.ivCode, "field 'ivCode'");
    view = finder.findRequiredView(source, R.id.ivChange, "field 'ivChange'");
    target.ivChange = finder.castView(view, R.id.ivChange, "field 'ivChange'");
    view = finder.findRequiredView(source, R.id.ivHead, "field 'ivHead'");
    target.ivHead = finder.castView(view, R.id.ivHead, "field 'ivHead'");
    view = finder.findRequiredView(source, R.id.tvPhone, "field 'tvPhone'");
    target.tvPhone = finder.castView(view, R.id.tvPhone, "field 'tvPhone'");
    view = finder.findRequiredView(source, R.id.tvCompany, "field 'tvCompany'");
    target.tvCompany = finder.castView(view, R.id.tvCompany, "field 'tvCompany'");
    // The last binding is the loading-state layout. The activity switches its status around the QR
    // code request.
    view = finder.findRequiredView(source, R.id.mLoadDataLayout, "field 'mLoadDataLayout'");
    target.mLoadDataLayout = finder.castView(view, R.id.mLoadDataLayout, "field 'mLoadDataLayout'");
  }

  @Override
  public void unbind(T target) {
    target.mBackImageButton = null;
    target.mTitleText = null;
    target.tvCode = null;
    target.llView = null;
    target.ivSave = null;
    target.ivCover = null;
    target.tvName = null;
    target.tvPosition = null;
    target.ivCode = null;
    target.ivChange = null;
    target.ivHead = null;
    target.tvPhone = null;
    target.tvCompany = null;
    target.mLoadDataLayout = null;
  }
}
