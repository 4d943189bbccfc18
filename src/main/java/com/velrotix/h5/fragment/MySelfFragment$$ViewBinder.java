/*
 * Wires the view fields of MySelfFragment to the views in its inflated layout and clears them
 * again. bind looks up 44 views by resource id in source, casts each to the type of the field it
 * goes into and stores it on the target; unbind sets the same 44 fields back to null in the same
 * order. ButterKnife calls bind when the fragment binds itself to its view and unbind when it
 * unbinds, so the fields hold views only between those two calls.
 */
package com.velrotix.h5.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.velrotix.h5.R;

/**
 * The bound T extends MySelfFragment so the binder can write the fragment's package-private fields
 * directly, which only works while the binder sits in the same package as the fragment.
 */
public class MySelfFragment$$ViewBinder<T extends MySelfFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * finder hides how source is searched, whether it is a View, an Activity or a Dialog, so the
   * same body works for whatever root the fragment passes; target is the object that receives the
   * views.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup, and each value is used by the castView call
    // right after it, so whole pairs can be reordered but a pair cannot be split.
    View view;
    // findRequiredView throws an exception whose message names the field when the id is absent
    // from source, so a layout change that removes or renames any of these ids makes the whole
    // binding fail instead of leaving one field null.
    view = finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'");
    // castView infers the target type from the field being assigned, so mBackImageButton receives
    // an ImageButton; if the layout declares a different widget class under this id, the cast
    // fails with an exception that names the same field.
    target.mBackImageButton = finder.castView(view, R.id.mBackImageButton, "field 'mBackImageButton'");
    view = finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'");
    target.mTitleText = finder.castView(view, R.id.mTitleText, "field 'mTitleText'");
    view = finder.findRequiredView(source, R.id.tvStatus, "field 'tvStatus'");
    target.tvStatus = finder.castView(view, R.id.tvStatus, "field 'tvStatus'");
    view = finder.findRequiredView(source, R.id.ivHead, "field 'ivHead'");
    target.ivHead = finder.castView(view, R.id.ivHead, "field 'ivHead'");
    // mTopBanner and mXBanner are both XBanner carousels; the fragment fills them from two
    // different lists in the same banner response.
    view = finder.findRequiredView(source, R.id.mTopBanner, "field 'mTopBanner'");
    target.mTopBanner = finder.castView(view, R.id.mTopBanner, "field 'mTopBanner'");
    view = finder.findRequiredView(source, R.id.ivAuth, "field 'ivAuth'");
    target.ivAuth = finder.castView(view, R.id.ivAuth, "field 'ivAuth'");
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tvName, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tvPhone, "field 'tvPhone'");
    target.tvPhone = finder.castView(view, R.id.tvPhone, "field 'tvPhone'");
    view = finder.findRequiredView(source, R.id.tvIntegral, "field 'tvIntegral'");
    target.tvIntegral = finder.castView(view, R.id.tvIntegral, "field 'tvIntegral'");
    view = finder.findRequiredView(source, R.id.tvMessage, "field 'tvMessage'");
    target.tvMessage = finder.castView(view, R.id.tvMessage, "field 'tvMessage'");
    view = finder.findRequiredView(source, R.id.tvMyRelease, "field 'tvMyRelease'");
    target.tvMyRelease = finder.castView(view, R.id.tvMyRelease, "field 'tvMyRelease'");
    view = finder.findRequiredView(source, R.id.tvCaller_num, "field 'tvCaller_num'");
    target.tvCaller_num = finder.castView(view, R.id.tvCaller_num, "field 'tvCaller_num'");
    view = finder.findRequiredView(source, R.id.tvFans_num, "field 'tvFans_num'");
    target.tvFans_num = finder.castView(view, R.id.tvFans_num, "field 'tvFans_num'");
    view = finder.findRequiredView(source, R.id.tvMyCollect, "field 'tvMyCollect'");
    target.tvMyCollect = finder.castView(view, R.id.tvMyCollect, "field 'tvMyCollect'");
    view = finder.findRequiredView(source, R.id.tvHelpCenter, "field 'tvHelpCenter'");
    target.tvHelpCenter = finder.castView(view, R.id.tvHelpCenter, "field 'tvHelpCenter'");
    view = finder.findRequiredView(source, R.id.tvTopBar, "field 'tvTopBar'");
    target.tvTopBar = finder.castView(view, R.id.tvTopBar, "field 'tvTopBar'");
    // ivCustomerService is cast to TextView despite its prefix, because that is the type the
    // fragment declares for it.
    view = finder.findRequiredView(source, R.id.ivCustomerService, "field 'ivCustomerService'");
    target.ivCustomerService = finder.castView(view, R.id.ivCustomerService, "field 'ivCustomerService'");
    view = finder.findRequiredView(source, R.id.mXBanner, "field 'mXBanner'");
    target.mXBanner = finder.castView(view, R.id.mXBanner, "field 'mXBanner'");
    // The four rlSeller containers and the four rlBuy containers after them are tap targets for
    // the order-list shortcuts, and the fragment tells them apart only by view id in its click
    // handler.
    view = finder.findRequiredView(source, R.id.rlSellerDFK, "field 'rlSellerDFK'");
    target.rlSellerDFK = finder.castView(view, R.id.rlSellerDFK, "field 'rlSellerDFK'");
    view = finder.findRequiredView(source, R.id.rlSellerDFH, "field 'rlSellerDFH'");
    target.rlSellerDFH = finder.castView(view, R.id.rlSellerDFH, "field 'rlSellerDFH'");
    view = finder.findRequiredView(source, R.id.rlSellerDSH, "field 'rlSellerDSH'");
    target.rlSellerDSH = finder.castView(view, R.id.rlSellerDSH, "field 'rlSellerDSH'");
    view = finder.findRequiredView(source, R.id.rlSellerAll, "field 'rlSellerAll'");
    target.rlSellerAll = finder.castView(view, R.id.rlSellerAll, "field 'rlSellerAll'");
    view = finder.findRequiredView(source, R.id.tvTransactionRules, "field 'tvTransactionRules'");
    target.tvTransactionRules = finder.castView(view, R.id.tvTransactionRules, "field 'tvTransactionRules'");
    view = finder.findRequiredView(source, R.id.rlBuyDFH, "field 'rlBuyDFH'");
    target.rlBuyDFH = finder.castView(view, R.id.rlBuyDFH, "field 'rlBuyDFH'");
    view = finder.findRequiredView(source, R.id.rlBuyDSH, "field 'rlBuyDSH'");
    target.rlBuyDSH = finder.castView(view, R.id.rlBuyDSH, "field 'rlBuyDSH'");
    view = finder.findRequiredView(source, R.id.rlBuyYWC, "field 'rlBuyYWC'");
    target.rlBuyYWC = finder.castView(view, R.id.rlBuyYWC, "field 'rlBuyYWC'");
    view = finder.findRequiredView(source, R.id.rlBuyAll, "field 'rlBuyAll'");
    target.rlBuyAll = finder.castView(view, R.id.rlBuyAll, "field 'rlBuyAll'");
    view = finder.findRequiredView(source, R.id.llSeller, "field 'llSeller'");
    target.llSeller = finder.castView(view, R.id.llSeller, "field 'llSeller'");
    view = finder.findRequiredView(source, R.id.llBuyer, "field 'llBuyer'");
    target.llBuyer = finder.castView(view, R.id.llBuyer, "field 'llBuyer'");
    view = finder.findRequiredView(source, R.id.tvTransactionOrder, "field 'tvTransactionOrder'");
    target.tvTransactionOrder = finder.castView(view, R.id.tvTransactionOrder, "field 'tvTransactionOrder'");
    // The count badges are bound apart from their containers so the fragment can hide a badge
    // whose count is zero without hiding the tap target around it.
    view = finder.findRequiredView(source, R.id.tvSellerDFKCount, "field 'tvSellerDFKCount'");
    target.tvSellerDFKCount = finder.castView(view, R.id.tvSellerDFKCount, "field 'tvSellerDFKCount'");
    view = finder.findRequiredView(source, R.id.tvSellerDFHCount, "field 'tvSellerDFHCount'");
    target.tvSellerDFHCount = finder.castView(view, R.id.tvSellerDFHCount, "field 'tvSellerDFHCount'");
    view = finder.findRequiredView(source, R.id.tvSellerDSHCount, "field 'tvSellerDSHCount'");
    target.tvSellerDSHCount = finder.castView(view, R.id.tvSellerDSHCount, "field 'tvSellerDSHCount'");
    view = finder.findRequiredView(source, R.id.tvSellerALLCount, "field 'tvSellerALLCount'");
    target.tvSellerALLCount = finder.castView(view, R.id.tvSellerALLCount, "field 'tvSellerALLCount'");
    view = finder.findRequiredView(source, R.id.tvBuyerDFHCount, "field 'tvBuyerDFHCount'");
    target.tvBuyerDFHCount = finder.castView(view, R.id.tvBuyerDFHCount, "field 'tvBuyerDFHCount'");
    view = finder.findRequiredView(source, R.id.tvBuyerDSHCount, "field 'tvBuyerDSHCount'");
    target.tvBuyerDSHCount = finder.castView(view, R.id.tvBuyerDSHCount, "field 'tvBuyerDSHCount'");
    view = finder.findRequiredView(source, R.id.tvBuyerYWCLCount, "field 'tvBuyerYWCLCount'");
    target.tvBuyerYWCLCount = finder.castView(view, R.id.tvBuyerYWCLCount, "field 'tvBuyerYWCLCount'");
    view = finder.findRequiredView(source, R.id.tvBuyerALLCount, "field 'tvBuyerALLCount'");
    target.tvBuyerALLCount = finder.castView(view, R.id.tvBuyerALLCount, "field 'tvBuyerALLCount'");
    view = finder.findRequiredView(source, R.id.tvAuthStatus, "field 'tvAuthStatus'");
    target.tvAuthStatus = finder.castView(view, R.id.tvAuthStatus, "field 'tvAuthStatus'");
    view = finder.findRequiredView(source, R.id.tvUnLogin, "field 'tvUnLogin'");
    target.tvUnLogin = finder.castView(view, R.id.tvUnLogin, "field 'tvUnLogin'");
    view = finder.findRequiredView(source, R.id.tvBrowseHistory, "field 'tvBrowseHistory'");
    target.tvBrowseHistory = finder.castView(view, R.id.tvBrowseHistory, "field 'tvBrowseHistory'");
    view = finder.findRequiredView(source, R.id.tvMyShop, "field 'tvMyShop'");
    target.tvMyShop = finder.castView(view, R.id.tvMyShop, "field 'tvMyShop'");
    view = finder.findRequiredView(source, R.id.tvAddOrder, "field 'tvAddOrder'");
    target.tvAddOrder = finder.castView(view, R.id.tvAddOrder, "field 'tvAddOrder'");
    view = finder.findRequiredView(source, R.id.tvSetting, "field 'tvSetting'");
    target.tvSetting = finder.castView(view, R.id.tvSetting, "field 'tvSetting'");
  }

  /**
   * Nulling every field drops the fragment's references to the old view hierarchy so those views
   * are not kept alive after the fragment's view is destroyed; code that touches these fields
   * after unbind sees null.
   */
  @Override
  public void unbind(T target) {
    target.mBackImageButton = null;
    target.mTitleText = null;
    target.tvStatus = null;
    target.ivHead = null;
    target.mTopBanner = null;
    target.ivAuth = null;
    target.tvName = null;
    target.tvPhone = null;
    target.tvIntegral = null;
    target.tvMessage = null;
    target.tvMyRelease = null;
    target.tvCaller_num = null;
    target.tvFans_num = null;
    target.tvMyCollect = null;
    target.tvHelpCenter = null;
    target.tvTopBar = null;
    target.ivCustomerService = null;
    target.mXBanner = null;
    target.rlSellerDFK = null;
    target.rlSellerDFH = null;
    target.rlSellerDSH = null;
    target.rlSellerAll = null;
    target.tvTransactionRules = null;
    target.rlBuyDFH = null;
    target.rlBuyDSH = null;
    target.rlBuyYWC = null;
    target.rlBuyAll = null;
    target.llSeller = null;
    target.llBuyer = null;
    target.tvTransactionOrder = null;
    target.tvSellerDFKCount = null;
    target.tvSellerDFHCount = null;
    target.tvSellerDSHCount = null;
    target.tvSellerALLCount = null;
    target.tvBuyerDFHCount = null;
    target.tvBuyerDSHCount = null;
    target.tvBuyerYWCLCount = null;
    target.tvBuyerALLCount = null;
    target.tvAuthStatus = null;
    target.tvUnLogin = null;
    target.tvBrowseHistory = null;
    target.tvMyShop = null;
    target.tvAddOrder = null;
    target.tvSetting = null;
  }
}
