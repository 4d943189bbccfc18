/*
 * Connects the seventeen view fields of HomeWorksFragment to views in an inflated layout, and
 * later clears them. bind looks up each id in source through the finder, casts the view to the
 * field's declared type and stores it on the target. unbind sets the same seventeen fields back to
 * null. bind must run before the fragment touches any of these fields, and after unbind those
 * fields must not be used.
 */
package com.velrotix.h5.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.widget.loadlayout.LoadDataLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.stx.xhb.xbanner.XBanner;

/**
 * T is bounded by HomeWorksFragment so the binder can write that class's package-private fields
 * directly, which also requires it to live in the same package.
 */
public class HomeWorksFragment$$ViewBinder<T extends HomeWorksFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each view is only held here until it has been cast and
    // stored on the target.
    View view;
    // Every lookup is required, so a layout without one of these ids stops binding at that point,
    // and the quoted text names the field that could not be found or cast.
    view = finder.findRequiredView(source, R.id.tvClassify, "field 'tvClassify'");
    target.tvClassify = (TextView) finder.castView(view, R.id.tvClassify, "field 'tvClassify'");
    view = finder.findRequiredView(source, R.id.ivArrow, "field 'ivArrow'");
    target.ivArrow = (ImageView) finder.castView(view, R.id.ivArrow, "field 'ivArrow'");
    view = finder.findRequiredView(source, R.id.tvNear, "field 'tvNear'");
    target.tvNear = (TextView) finder.castView(view, R.id.tvNear, "field 'tvNear'");
    view = finder.findRequiredView(source, R.id.tvRead, "field 'tvRead'");
    target.tvRead = (TextView) finder.castView(view, R.id.tvRead, "field 'tvRead'");
    view = finder.findRequiredView(source, R.id.tvCollect, "field 'tvCollect'");
    target.tvCollect = (TextView) finder.castView(view, R.id.tvCollect, "field 'tvCollect'");
    view = finder.findRequiredView(source, R.id.llTop, "field 'llTop'");
    target.llTop = (LinearLayout) finder.castView(view, R.id.llTop, "field 'llTop'");
    view = finder.findRequiredView(source, R.id.mLoadDataLayout, "field 'mLoadDataLayout'");
    target.mLoadDataLayout = (LoadDataLayout) finder.castView(view, R.id.mLoadDataLayout, "field 'mLoadDataLayout'");
    view = finder.findRequiredView(source, R.id.mXRecyclerView, "field 'mXRecyclerView'");
    // The view is cast to the support RecyclerView, so the layout must use that class or a
    // subclass of it under this id.
    target.mXRecyclerView = (RecyclerView) finder.castView(view, R.id.mXRecyclerView, "field 'mXRecyclerView'");
    view = finder.findRequiredView(source, R.id.llLogin, "field 'llLogin'");
    target.llLogin = (LinearLayout) finder.castView(view, R.id.llLogin, "field 'llLogin'");
    view = finder.findRequiredView(source, R.id.tvLogin, "field 'tvLogin'");
    target.tvLogin = (TextView) finder.castView(view, R.id.tvLogin, "field 'tvLogin'");
    view = finder.findRequiredView(source, R.id.tvDesc, "field 'tvDesc'");
    target.tvDesc = (TextView) finder.castView(view, R.id.tvDesc, "field 'tvDesc'");
    view = finder.findRequiredView(source, R.id.ivToTop, "field 'ivToTop'");
    target.ivToTop = (ImageView) finder.castView(view, R.id.ivToTop, "field 'ivToTop'");
    view = finder.findRequiredView(source, R.id.llDemand, "field 'llDemand'");
    target.llDemand = (LinearLayout) finder.castView(view, R.id.llDemand, "field 'llDemand'");
    view = finder.findRequiredView(source, R.id.mSmartRefreshLayout, "field 'mSmartRefreshLayout'");
    target.mSmartRefreshLayout = (SmartRefreshLayout) finder.castView(view, R.id.mSmartRefreshLayout, "field 'mSmartRefreshLayout'");
    view = finder.findRequiredView(source, R.id.mXBanner, "field 'mXBanner'");
    target.mXBanner = (XBanner) finder.castView(view, R.id.mXBanner, "field 'mXBanner'");
    view = finder.findRequiredView(source, R.id.ivClose, "field 'ivClose'");
    target.ivClose = (ImageView) finder.castView(view, R.id.ivClose, "field 'ivClose'");
    view = finder.findRequiredView(source, R.id.rlBanner, "field 'rlBanner'");
    target.rlBanner = (RelativeLayout) finder.castView(view, R.id.rlBanner, "field 'rlBanner'");
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the fields that bind sets, in the same order, so the target keeps no view
    // references afterward; any field added to bind needs a matching line here.
    target.tvClassify = null;
    target.ivArrow = null;
    target.tvNear = null;
    target.tvRead = null;
    target.tvCollect = null;
    target.llTop = null;
    target.mLoadDataLayout = null;
    target.mXRecyclerView = null;
    target.llLogin = null;
    target.tvLogin = null;
    target.tvDesc = null;
    target.ivToTop = null;
    target.llDemand = null;
    target.mSmartRefreshLayout = null;
    target.mXBanner = null;
    target.ivClose = null;
    target.rlBanner = null;
  }
}
