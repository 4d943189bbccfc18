/*
 * Copies views from a layout source into the fields of a BuyAdActivity and later clears them. bind
 * looks up each required view by its resource id and assigns it to the matching field, and unbind
 * sets the same sixteen fields back to null. The two methods list the same fields, so a field
 * added to or removed from one must also change in the other.
 */
package com.velrotix.h5.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.velrotix.h5.R;

/**
 * ButterKnife bindings class of BuyAdActivity.
 */
public class BuyAdActivity$$ViewBinder<T extends BuyAdActivity> implements ButterKnife.ViewBinder<T>
 {
  /**
   * Binds views for the specified target.
   *
   * @param finder  Finder to use to find views.
   * @param target  Target class for view binding.
   * @param source  Source to find views in.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    // One local variable is reused for every lookup. findRequiredView throws with the given
    // description when an id is absent from source, so binding stops at the first missing view and
    // later fields stay unassigned.
    View view;
    view = finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'");
    // castView returns the view as the type of the field it is assigned to, here ImageButton, and
    // each following pair works the same way.
    target.mBackImageButton = finder.castView(view, R.id.mBackImageButton, "field 'mBackImageButton'");
    view = finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'");
    target.mTitleText = finder.castView(view, R.id.mTitleText, "field 'mTitleText'");
    view = finder.findRequiredView(source, R.id.tvDesc, "field 'tvDesc'");
    target.tvDesc = finder.castView(view, R.id.tvDesc, "field 'tvDesc'");
    view = finder.findRequiredView(source, R.id.tvCompany, "field 'tvCompany'");
    target.tvCompany = finder.castView(view, R.id.tvCompany, "field 'tvCompany'");
    view = finder.findRequiredView(source, R.id.tvDetail, "field 'tvDetail'");
    target.tvDetail = finder.castView(view, R.id.tvDetail, "field 'tvDetail'");
    view = finder.findRequiredView(source, R.id.tvInfo, "field 'tvInfo'");
    target.tvInfo = finder.castView(view, R.id.tvInfo, "field 'tvInfo'");
    view = finder.findRequiredView(source, R.id.tvPay, "field 'tvPay'");
    target.tvPay = finder.castView(view, R.id.tvPay, "field 'tvPay'");
    view = finder.findRequiredView(source, R.id.tvPreview, "field 'tvPreview'");
    target.tvPreview = finder.castView(view, R.id.tvPreview, "field 'tvPreview'");
    view = finder.findRequiredView(source, R.id.tvPrice, "field 'tvPrice'");
    target.tvPrice = finder.castView(view, R.id.tvPrice, "field 'tvPrice'");
    view = finder.findRequiredView(source, R.id.rlAdsBg, "field 'rlAdsBg'");
    target.rlAdsBg = finder.castView(view, R.id.rlAdsBg, "field 'rlAdsBg'");
    view = finder.findRequiredView(source, R.id.mTypeRecycleView, "field 'mTypeRecycleView'");
    target.mTypeRecycleView = finder.castView(view, R.id.mTypeRecycleView, "field 'mTypeRecycleView'");
    view = finder.findRequiredView(source, R.id.mNumRecycleView, "field 'mNumRecycleView'");
    target.mNumRecycleView = finder.castView(view, R.id.mNumRecycleView, "field 'mNumRecycleView'");
    view = finder.findRequiredView(source, R.id.etContent, "field 'etContent'");
    target.etContent = finder.castView(view, R.id.etContent, "field 'etContent'");
    view = finder.findRequiredView(source, R.id.rootView, "field 'rootView'");
    target.rootView = finder.castView(view, R.id.rootView, "field 'rootView'");
    view = finder.findRequiredView(source, R.id.viewLine, "field 'viewLine'");
    // viewLine is declared as a plain View, so it is assigned directly without a cast.
    target.viewLine = view;
    view = finder.findRequiredView(source, R.id.tvTest, "field 'tvTest'");
    target.tvTest = finder.castView(view, R.id.tvTest, "field 'tvTest'");
  }

  /**
   * Nulls every field that bind assigned, so the target no longer holds the views, and reading any
   * of these fields afterwards yields null.
   */
  @Override public void unbind(T target) {
    target.mBackImageButton = null;
    target.mTitleText = null;
    target.tvDesc = null;
    target.tvCompany = null;
    target.tvDetail = null;
    target.tvInfo = null;
    target.tvPay = null;
    target.tvPreview = null;
    target.tvPrice = null;
    target.rlAdsBg = null;
    target.mTypeRecycleView = null;
    target.mNumRecycleView = null;
    target.etContent = null;
    target.rootView = null;
    target.viewLine = null;
    target.tvTest = null;
  }
}
