/*
 * ButterKnife view binder for GoodsActivity. bind finds every annotated view of the goods screen
 * in source by id and casts it to its field type: the title bar, the lists, the banner, the ad and
 * shop sections, the parent layout and a load-state layout. unbind sets the same fields back to
 * null. The parent field assigned here is the anchor ChatRequestCallback uses for the comment
 * popup.
 */
package com.velrotix.h5.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.widget.loadlayout.LoadDataLayout;
import com.velrotix.h5.widget.xrecyclerview.XRecyclerView;
import com.stx.xhb.xbanner.XBanner;

/**
 * The type bound on T lets the same binder serve subclasses of GoodsActivity.
 */
public class GoodsActivity$$ViewBinder<T extends com.velrotix.h5.activity.GoodsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair is one required lookup followed by one checked cast. The field description string
    // only appears in the exception raised when the id is missing or the view has another type.
    view = finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'");
    target.mBackImageButton = (ImageButton) finder.castView(view, R.id.mBackImageButton, "field 'mBackImageButton'");
    view = finder.findRequiredView(source, R.id.mRightImageButton, "field 'mRightImageButton'");
    target.mRightImageButton = (ImageButton) finder.castView(view, R.id.mRightImageButton, "field 'mRightImageButton'");
    view = finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'");
    target.mTitleText = (TextView) finder.castView(view, R.id.mTitleText, "field 'mTitleText'");
    view = finder.findRequiredView(source, R.id.mRecyclerView, "field 'mRecyclerView'");
    // The cast only succeeds if the layout declares an XRecyclerView under this id.
    target.mRecyclerView = (XRecyclerView) finder.castView(view, R.id.mRecyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.mXBanner, "field 'mXBanner'");
    target.mXBanner = (XBanner) finder.castView(view, R.id.mXBanner, "field 'mXBanner'");
    view = finder.findRequiredView(source, R.id.mMoreShop, "field 'mMoreShop'");
    target.mMoreShop = (RecyclerView) finder.castView(view, R.id.mMoreShop, "field 'mMoreShop'");
    view = finder.findRequiredView(source, R.id.mAdRecyclerView, "field 'mAdRecyclerView'");
    target.mAdRecyclerView = (RecyclerView) finder.castView(view, R.id.mAdRecyclerView, "field 'mAdRecyclerView'");
    view = finder.findRequiredView(source, R.id.llMoreProduct, "field 'llMoreProduct'");
    target.llMoreProduct = (LinearLayout) finder.castView(view, R.id.llMoreProduct, "field 'llMoreProduct'");
    view = finder.findRequiredView(source, R.id.llBuyAd, "field 'llBuyAd'");
    target.llBuyAd = (LinearLayout) finder.castView(view, R.id.llBuyAd, "field 'llBuyAd'");
    view = finder.findRequiredView(source, R.id.tvEnterShop, "field 'tvEnterShop'");
    target.tvEnterShop = (TextView) finder.castView(view, R.id.tvEnterShop, "field 'tvEnterShop'");
    view = finder.findRequiredView(source, R.id.tvEmpty, "field 'tvEmpty'");
    target.tvEmpty = (TextView) finder.castView(view, R.id.tvEmpty, "field 'tvEmpty'");
    view = finder.findRequiredView(source, R.id.tvBuyAd, "field 'tvBuyAd'");
    target.tvBuyAd = (TextView) finder.castView(view, R.id.tvBuyAd, "field 'tvBuyAd'");
    view = finder.findRequiredView(source, R.id.llGoodsDetail, "field 'llGoodsDetail'");
    target.llGoodsDetail = (LinearLayout) finder.castView(view, R.id.llGoodsDetail, "field 'llGoodsDetail'");
    view = finder.findRequiredView(source, R.id.rlEnterShop, "field 'rlEnterShop'");
    target.rlEnterShop = (RelativeLayout) finder.castView(view, R.id.rlEnterShop, "field 'rlEnterShop'");
    view = finder.findRequiredView(source, R.id.parent, "field 'parent'");
    // ChatRequestCallback passes parent to showAtLocation, so that popup needs bind to have run
    // first.
    target.parent = (LinearLayout) finder.castView(view, R.id.parent, "field 'parent'");
    view = finder.findRequiredView(source, R.id.mLoadDataLayout, "field 'mLoadDataLayout'");
    // mLoadDataLayout is the last lookup. If any earlier lookup throws, this field and every field
    // after the failing one stay unset.
    target.mLoadDataLayout = (LoadDataLayout) finder.castView(view, R.id.mLoadDataLayout, "field 'mLoadDataLayout'");
  }

  @Override
  public void unbind(T target) {
    // unbind mirrors bind field by field. A field added to bind but not here would keep its view
    // reference after unbinding.
    target.mBackImageButton = null;
    target.mRightImageButton = null;
    target.mTitleText = null;
    target.mRecyclerView = null;
    target.mXBanner = null;
    target.mMoreShop = null;
    target.mAdRecyclerView = null;
    target.llMoreProduct = null;
    target.llBuyAd = null;
    target.tvEnterShop = null;
    target.tvEmpty = null;
    target.tvBuyAd = null;
    target.llGoodsDetail = null;
    target.rlEnterShop = null;
    target.parent = null;
    target.mLoadDataLayout = null;
  }
}
