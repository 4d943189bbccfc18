/*
 * Connects the views of a TransactionOrderActivity to its fields and releases them again, under
 * ButterKnife's ViewBinder contract. bind looks up each id in source through the finder and casts
 * the view into the matching field. ButterKnife's findRequiredView throws if a view is absent.
 * unbind nulls the same eight fields so the activity stops referencing its views. bind must run
 * before any of these fields are read.
 */
package com.velrotix.h5.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.velrotix.h5.R;

public class TransactionOrderActivity$$ViewBinder<T extends TransactionOrderActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
    // Each pair does a required lookup followed by a cast. The quoted field name appears in the
    // error when a view is missing or has the wrong type.
    view = finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'");
    target.mBackImageButton = finder.castView(view, R.id.mBackImageButton, "field 'mBackImageButton'");
    view = finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'");
    target.mTitleText = finder.castView(view, R.id.mTitleText, "field 'mTitleText'");
    view = finder.findRequiredView(source, R.id.tvBuyer, "field 'tvBuyer'");
    target.tvBuyer = finder.castView(view, R.id.tvBuyer, "field 'tvBuyer'");
    view = finder.findRequiredView(source, R.id.tvIncome, "field 'tvIncome'");
    target.tvIncome = finder.castView(view, R.id.tvIncome, "field 'tvIncome'");
    view = finder.findRequiredView(source, R.id.tvBuyWorks, "field 'tvBuyWorks'");
    target.tvBuyWorks = finder.castView(view, R.id.tvBuyWorks, "field 'tvBuyWorks'");
    view = finder.findRequiredView(source, R.id.tvSeller, "field 'tvSeller'");
    target.tvSeller = finder.castView(view, R.id.tvSeller, "field 'tvSeller'");
    view = finder.findRequiredView(source, R.id.tvMoney, "field 'tvMoney'");
    target.tvMoney = finder.castView(view, R.id.tvMoney, "field 'tvMoney'");
    view = finder.findRequiredView(source, R.id.tvWithdrawal, "field 'tvWithdrawal'");
    target.tvWithdrawal = finder.castView(view, R.id.tvWithdrawal, "field 'tvWithdrawal'");
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the eight fields that bind assigned, so none is left pointing at a view.
    target.mBackImageButton = null;
    target.mTitleText = null;
    target.tvBuyer = null;
    target.tvIncome = null;
    target.tvBuyWorks = null;
    target.tvSeller = null;
    target.tvMoney = null;
    target.tvWithdrawal = null;
  }
}
