/*
 * Connects the views of the supply layout to the fields of HomeSupplyFragment, and later clears
 * them. bind looks up each of eleven required view ids in the source and casts the view to the
 * type of its field. unbind sets the same eleven fields back to null. The fragment calls
 * ButterKnife.bind once, when it first builds its root view.
 */
package com.velrotix.h5.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.widget.loadlayout.LoadDataLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class HomeSupplyFragment$$ViewBinder<T extends com.velrotix.h5.fragment.HomeSupplyFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. findRequiredView fails if the id is not in the
    // inflated layout, and castView fails if the view is not of the field's class. The quoted
    // field name goes into those failure messages.
    View view;
    view = (View) finder.findRequiredView(source, R.id.tvClassify, "field 'tvClassify'");
    target.tvClassify = (TextView) finder.castView(view, R.id.tvClassify, "field 'tvClassify'");
    view = (View) finder.findRequiredView(source, R.id.ivArrow, "field 'ivArrow'");
    target.ivArrow = (ImageView) finder.castView(view, R.id.ivArrow, "field 'ivArrow'");
    view = (View) finder.findRequiredView(source, R.id.ivToTop, "field 'ivToTop'");
    target.ivToTop = (ImageView) finder.castView(view, R.id.ivToTop, "field 'ivToTop'");
    view = (View) finder.findRequiredView(source, R.id.tvNear, "field 'tvNear'");
    target.tvNear = (TextView) finder.castView(view, R.id.tvNear, "field 'tvNear'");
    view = (View) finder.findRequiredView(source, R.id.tvRead, "field 'tvRead'");
    target.tvRead = (TextView) finder.castView(view, R.id.tvRead, "field 'tvRead'");
    view = (View) finder.findRequiredView(source, R.id.tvCollect, "field 'tvCollect'");
    target.tvCollect = (TextView) finder.castView(view, R.id.tvCollect, "field 'tvCollect'");
    view = (View) finder.findRequiredView(source, R.id.llTop, "field 'llTop'");
    target.llTop = (LinearLayout) finder.castView(view, R.id.llTop, "field 'llTop'");
    view = (View) finder.findRequiredView(source, R.id.mLoadDataLayout, "field 'mLoadDataLayout'");
    target.mLoadDataLayout = (LoadDataLayout) finder.castView(view, R.id.mLoadDataLayout, "field 'mLoadDataLayout'");
    view = (View) finder.findRequiredView(source, R.id.mXRecyclerView, "field 'mXRecyclerView'");
    // The refreshing list is bound as a plain RecyclerView, so the fragment uses only the standard
    // RecyclerView API on it.
    target.mXRecyclerView = (RecyclerView) finder.castView(view, R.id.mXRecyclerView, "field 'mXRecyclerView'");
    view = (View) finder.findRequiredView(source, R.id.mSmartRefreshLayout, "field 'mSmartRefreshLayout'");
    target.mSmartRefreshLayout = (SmartRefreshLayout) finder.castView(view, R.id.mSmartRefreshLayout, "field 'mSmartRefreshLayout'");
    view = (View) finder.findRequiredView(source, R.id.mTypesList, "field 'mTypesList'");
    target.mTypesList = (RecyclerView) finder.castView(view, R.id.mTypesList, "field 'mTypesList'");
  }

  @Override
  public void unbind(T target) {
    // Nulls every field bound above so the target keeps no view references; a field added to bind
    // needs a matching line here.
    target.tvClassify = null;
    target.ivArrow = null;
    target.ivToTop = null;
    target.tvNear = null;
    target.tvRead = null;
    target.tvCollect = null;
    target.llTop = null;
    target.mLoadDataLayout = null;
    target.mXRecyclerView = null;
    target.mSmartRefreshLayout = null;
    target.mTypesList = null;
  }
}
