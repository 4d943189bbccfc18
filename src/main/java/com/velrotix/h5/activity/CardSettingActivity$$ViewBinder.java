/*
 * Binds the view fields of CardSettingActivity to views in a layout and clears them again. bind
 * looks up each of the 18 fields by its R.id in source, casts the view to the field's declared
 * type and assigns it to target. The quoted "field '...'" text names the field in the error raised
 * when a lookup or cast fails. unbind sets the same 18 fields back to null, so the activity no
 * longer holds references to those views.
 */
package com.velrotix.h5.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.velrotix.h5.R;

/**
 * The type bound T is CardSettingActivity or a subclass, so the binder can write that activity's
 * package-private view fields directly.
 */
public class CardSettingActivity$$ViewBinder<T extends com.velrotix.h5.activity.CardSettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local holds each looked-up view just long enough to cast it. It is overwritten for the
    // next field.
    View view;
    view = finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'");
    target.mBackImageButton = finder.castView(view, R.id.mBackImageButton, "field 'mBackImageButton'");
    view = finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'");
    target.mTitleText = finder.castView(view, R.id.mTitleText, "field 'mTitleText'");
    view = finder.findRequiredView(source, R.id.tvTopBar, "field 'tvTopBar'");
    target.tvTopBar = finder.castView(view, R.id.tvTopBar, "field 'tvTopBar'");
    view = finder.findRequiredView(source, R.id.etName, "field 'etName'");
    target.etName = finder.castView(view, R.id.etName, "field 'etName'");
    view = finder.findRequiredView(source, R.id.etPost, "field 'etPost'");
    target.etPost = finder.castView(view, R.id.etPost, "field 'etPost'");
    view = finder.findRequiredView(source, R.id.etCompanyName, "field 'etCompanyName'");
    target.etCompanyName = finder.castView(view, R.id.etCompanyName, "field 'etCompanyName'");
    view = finder.findRequiredView(source, R.id.etCompanyProfile, "field 'etCompanyProfile'");
    target.etCompanyProfile = finder.castView(view, R.id.etCompanyProfile, "field 'etCompanyProfile'");
    view = finder.findRequiredView(source, R.id.tvPhoneNum, "field 'tvPhoneNum'");
    target.tvPhoneNum = finder.castView(view, R.id.tvPhoneNum, "field 'tvPhoneNum'");
    view = finder.findRequiredView(source, R.id.tvSure, "field 'tvSure'");
    target.tvSure = finder.castView(view, R.id.tvSure, "field 'tvSure'");
    view = finder.findRequiredView(source, R.id.tvAddress, "field 'tvAddress'");
    target.tvAddress = finder.castView(view, R.id.tvAddress, "field 'tvAddress'");
    view = finder.findRequiredView(source, R.id.tvAgree, "field 'tvAgree'");
    target.tvAgree = finder.castView(view, R.id.tvAgree, "field 'tvAgree'");
    view = finder.findRequiredView(source, R.id.tvContentNum, "field 'tvContentNum'");
    target.tvContentNum = finder.castView(view, R.id.tvContentNum, "field 'tvContentNum'");
    view = finder.findRequiredView(source, R.id.ivLogo, "field 'ivLogo'");
    target.ivLogo = finder.castView(view, R.id.ivLogo, "field 'ivLogo'");
    view = finder.findRequiredView(source, R.id.llUploadLogo, "field 'llUploadLogo'");
    target.llUploadLogo = finder.castView(view, R.id.llUploadLogo, "field 'llUploadLogo'");
    view = finder.findRequiredView(source, R.id.llOtherProduct, "field 'llOtherProduct'");
    target.llOtherProduct = finder.castView(view, R.id.llOtherProduct, "field 'llOtherProduct'");
    view = finder.findRequiredView(source, R.id.etOtherProduct, "field 'etOtherProduct'");
    target.etOtherProduct = finder.castView(view, R.id.etOtherProduct, "field 'etOtherProduct'");
    view = finder.findRequiredView(source, R.id.rlPicture, "field 'rlPicture'");
    target.rlPicture = finder.castView(view, R.id.rlPicture, "field 'rlPicture'");
    view = finder.findRequiredView(source, R.id.ivDel, "field 'ivDel'");
    target.ivDel = finder.castView(view, R.id.ivDel, "field 'ivDel'");
  }

  @Override
  public void unbind(T target) {
    target.mBackImageButton = null;
    target.mTitleText = null;
    target.tvTopBar = null;
    target.etName = null;
    target.etPost = null;
    target.etCompanyName = null;
    target.etCompanyProfile = null;
    target.tvPhoneNum = null;
    target.tvSure = null;
    target.tvAddress = null;
    target.tvAgree = null;
    target.tvContentNum = null;
    target.ivLogo = null;
    target.llUploadLogo = null;
    target.llOtherProduct = null;
    target.etOtherProduct = null;
    target.rlPicture = null;
    target.ivDel = null;
  }
}
