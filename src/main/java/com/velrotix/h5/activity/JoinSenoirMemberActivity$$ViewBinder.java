/*
 * Binds the fourteen annotated view fields of JoinSenoirMemberActivity to views in its layout, and
 * releases them again. bind looks up each view by resource id and casts it to the field's declared
 * type. The description string passed with each lookup names the field in the error raised when
 * the view is missing or has the wrong type. unbind nulls the same fields so the activity no
 * longer holds its views. ButterKnife.bind in the activity triggers bind, so every bound field is
 * usable only after that call.
 */
package com.velrotix.h5.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.velrotix.h5.R;

public class JoinSenoirMemberActivity$$ViewBinder<T extends com.velrotix.h5.activity.JoinSenoirMemberActivity> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    // One reused variable holds each looked-up view until it is cast and assigned to its field.
    View view;
    // findRequiredView fails instead of returning null when the id is absent, so a layout missing
    // any of these ids stops binding at that field.
    view = finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'");
    target.mBackImageButton = finder.castView(view, R.id.mBackImageButton, "field 'mBackImageButton'");
    view = finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'");
    target.mTitleText = finder.castView(view, R.id.mTitleText, "field 'mTitleText'");
    view = finder.findRequiredView(source, R.id.tvTopBar, "field 'tvTopBar'");
    target.tvTopBar = finder.castView(view, R.id.tvTopBar, "field 'tvTopBar'");
    view = finder.findRequiredView(source, R.id.etName, "field 'etName'");
    target.etName = finder.castView(view, R.id.etName, "field 'etName'");
    view = finder.findRequiredView(source, R.id.etCompanyName, "field 'etCompanyName'");
    target.etCompanyName = finder.castView(view, R.id.etCompanyName, "field 'etCompanyName'");
    view = finder.findRequiredView(source, R.id.tvPhoneNum, "field 'tvPhoneNum'");
    target.tvPhoneNum = finder.castView(view, R.id.tvPhoneNum, "field 'tvPhoneNum'");
    view = finder.findRequiredView(source, R.id.tvSure, "field 'tvSure'");
    target.tvSure = finder.castView(view, R.id.tvSure, "field 'tvSure'");
    view = finder.findRequiredView(source, R.id.ivLogo, "field 'ivLogo'");
    target.ivLogo = finder.castView(view, R.id.ivLogo, "field 'ivLogo'");
    view = finder.findRequiredView(source, R.id.llUploadLogo, "field 'llUploadLogo'");
    target.llUploadLogo = finder.castView(view, R.id.llUploadLogo, "field 'llUploadLogo'");
    view = finder.findRequiredView(source, R.id.rlPicture, "field 'rlPicture'");
    target.rlPicture = finder.castView(view, R.id.rlPicture, "field 'rlPicture'");
    view = finder.findRequiredView(source, R.id.ivDel, "field 'ivDel'");
    target.ivDel = finder.castView(view, R.id.ivDel, "field 'ivDel'");
    view = finder.findRequiredView(source, R.id.mRadioGroup, "field 'mRadioGroup'");
    target.mRadioGroup = finder.castView(view, R.id.mRadioGroup, "field 'mRadioGroup'");
    view = finder.findRequiredView(source, R.id.rb1, "field 'rb1'");
    target.rb1 = finder.castView(view, R.id.rb1, "field 'rb1'");
    view = finder.findRequiredView(source, R.id.rb2, "field 'rb2'");
    target.rb2 = finder.castView(view, R.id.rb2, "field 'rb2'");
  }

  @Override
  public void unbind(T target) {
    // Clears every reference set in bind, in the same order, so no view outlives the binding.
    target.mBackImageButton = null;
    target.mTitleText = null;
    target.tvTopBar = null;
    target.etName = null;
    target.etCompanyName = null;
    target.tvPhoneNum = null;
    target.tvSure = null;
    target.ivLogo = null;
    target.llUploadLogo = null;
    target.rlPicture = null;
    target.ivDel = null;
    target.mRadioGroup = null;
    target.rb1 = null;
    target.rb2 = null;
  }
}
