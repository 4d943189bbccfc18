/*
 * Copies nine views of a CollectShopActivity into its annotated fields by resource id, and on
 * unbind sets those same fields back to null so the activity no longer holds them. Each lookup
 * uses ButterKnife's required finder, so a layout lacking any one of these ids fails the whole
 * bind instead of leaving a field null.
 */
package com.velrotix.h5.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.velrotix.h5.R;

public class CollectShopActivity$$ViewBinder<T extends CollectShopActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is looked up in source and cast to the field's declared type; the quoted field text is
   * what ButterKnife reports if the view is missing or the cast fails.
   */
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'");
    target.mBackImageButton = finder.castView(view, R.id.mBackImageButton, "field 'mBackImageButton'");
    view = finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'");
    target.mTitleText = finder.castView(view, R.id.mTitleText, "field 'mTitleText'");
    view = finder.findRequiredView(source, R.id.mTabLayout, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.mTabLayout, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.mFollewedRecyclerView, "field 'mFollewedRecyclerView'");
    target.mFollewedRecyclerView = finder.castView(view, R.id.mFollewedRecyclerView, "field 'mFollewedRecyclerView'");
    view = finder.findRequiredView(source, R.id.mLoadDataLayout, "field 'mLoadDataLayout'");
    target.mLoadDataLayout = finder.castView(view, R.id.mLoadDataLayout, "field 'mLoadDataLayout'");
    view = finder.findRequiredView(source, R.id.tvEmpty, "field 'tvEmpty'");
    target.tvEmpty = finder.castView(view, R.id.tvEmpty, "field 'tvEmpty'");
    view = finder.findRequiredView(source, R.id.ivEmpty, "field 'ivEmpty'");
    target.ivEmpty = finder.castView(view, R.id.ivEmpty, "field 'ivEmpty'");
    view = finder.findRequiredView(source, R.id.tvLookDetail, "field 'tvLookDetail'");
    target.tvLookDetail = finder.castView(view, R.id.tvLookDetail, "field 'tvLookDetail'");
    view = finder.findRequiredView(source, R.id.llMember, "field 'llMember'");
    target.llMember = finder.castView(view, R.id.llMember, "field 'llMember'");
  }

  /**
   * Clears the same nine fields that bind sets; only the references held by the target are
   * dropped, the views themselves are not touched.
   */
  @Override
  public void unbind(T target) {
    target.mBackImageButton = null;
    target.mTitleText = null;
    target.mTabLayout = null;
    target.mFollewedRecyclerView = null;
    target.mLoadDataLayout = null;
    target.tvEmpty = null;
    target.ivEmpty = null;
    target.tvLookDetail = null;
    target.llMember = null;
  }
}
