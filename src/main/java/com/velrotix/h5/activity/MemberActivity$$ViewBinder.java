/*
 * Binds and releases the sixteen view fields of MemberActivity. bind looks up each required view
 * by resource id in source and casts it to the field's type. unbind sets every one of those
 * sixteen fields back to null.
 */
package com.velrotix.h5.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.velrotix.h5.R;

public class MemberActivity$$ViewBinder<T extends MemberActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Lookups run in this order. findRequiredView throws at the first missing id, so fields assigned
   * before that point stay set and the later ones are never reached.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'");
    target.mBackImageButton = finder.castView(view, R.id.mBackImageButton, "field 'mBackImageButton'");
    view = finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'");
    target.mTitleText = finder.castView(view, R.id.mTitleText, "field 'mTitleText'");
    // The personal card uses the plain ids tvTitle, tvPrice, tvVip, tvInfo and tvBuy. The senior
    // card uses the tvSenior prefix for the matching views.
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tvPrice, "field 'tvPrice'");
    target.tvPrice = finder.castView(view, R.id.tvPrice, "field 'tvPrice'");
    view = finder.findRequiredView(source, R.id.tvVip, "field 'tvVip'");
    target.tvVip = finder.castView(view, R.id.tvVip, "field 'tvVip'");
    view = finder.findRequiredView(source, R.id.tvInfo, "field 'tvInfo'");
    target.tvInfo = finder.castView(view, R.id.tvInfo, "field 'tvInfo'");
    view = finder.findRequiredView(source, R.id.tvBuy, "field 'tvBuy'");
    target.tvBuy = finder.castView(view, R.id.tvBuy, "field 'tvBuy'");
    view = finder.findRequiredView(source, R.id.tvSeniorTitle, "field 'tvSeniorTitle'");
    target.tvSeniorTitle = finder.castView(view, R.id.tvSeniorTitle, "field 'tvSeniorTitle'");
    view = finder.findRequiredView(source, R.id.tvSeniorPrice, "field 'tvSeniorPrice'");
    target.tvSeniorPrice = finder.castView(view, R.id.tvSeniorPrice, "field 'tvSeniorPrice'");
    view = finder.findRequiredView(source, R.id.tvSeniorVip, "field 'tvSeniorVip'");
    target.tvSeniorVip = finder.castView(view, R.id.tvSeniorVip, "field 'tvSeniorVip'");
    view = finder.findRequiredView(source, R.id.tvSeniorInfo, "field 'tvSeniorInfo'");
    target.tvSeniorInfo = finder.castView(view, R.id.tvSeniorInfo, "field 'tvSeniorInfo'");
    view = finder.findRequiredView(source, R.id.tvSeniorBuy, "field 'tvSeniorBuy'");
    target.tvSeniorBuy = finder.castView(view, R.id.tvSeniorBuy, "field 'tvSeniorBuy'");
    view = finder.findRequiredView(source, R.id.tvVipTitle, "field 'tvVipTitle'");
    target.tvVipTitle = finder.castView(view, R.id.tvVipTitle, "field 'tvVipTitle'");
    view = finder.findRequiredView(source, R.id.tvSeniorSTitle, "field 'tvSeniorSTitle'");
    target.tvSeniorSTitle = finder.castView(view, R.id.tvSeniorSTitle, "field 'tvSeniorSTitle'");
    // rlPerson and rlSenior take RelativeLayout through castView's generic return. These ids must
    // be RelativeLayouts in the bound layout, or the cast fails with the field description in the
    // message.
    view = finder.findRequiredView(source, R.id.rlPerson, "field 'rlPerson'");
    target.rlPerson = finder.castView(view, R.id.rlPerson, "field 'rlPerson'");
    view = finder.findRequiredView(source, R.id.rlSenior, "field 'rlSenior'");
    target.rlSenior = finder.castView(view, R.id.rlSenior, "field 'rlSenior'");
  }

  /**
   * Clears the same sixteen fields that bind assigns. Code that touches these views after unbind
   * therefore sees null.
   */
  @Override public void unbind(T target) {
    target.mBackImageButton = null;
    target.mTitleText = null;
    target.tvTitle = null;
    target.tvPrice = null;
    target.tvVip = null;
    target.tvInfo = null;
    target.tvBuy = null;
    target.tvSeniorTitle = null;
    target.tvSeniorPrice = null;
    target.tvSeniorVip = null;
    target.tvSeniorInfo = null;
    target.tvSeniorBuy = null;
    target.tvVipTitle = null;
    target.tvSeniorSTitle = null;
    target.rlPerson = null;
    target.rlSenior = null;
  }
}
