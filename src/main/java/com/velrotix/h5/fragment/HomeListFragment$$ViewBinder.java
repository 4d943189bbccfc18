/*
 * Connects the five view fields of HomeListFragment to views found by id in the given source, and
 * later clears them. bind looks up each required view and casts it to the field's type before
 * assigning it. unbind sets the same five fields to null, so it belongs after bind, once the
 * fragment no longer uses its views.
 */
package com.velrotix.h5.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.velrotix.h5.R;

public class HomeListFragment$$ViewBinder<T extends com.velrotix.h5.fragment.HomeListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field description is passed so that a missing view or a wrong type can be
    // reported against the field it was meant for.
    view = finder.findRequiredView(source, R.id.mXRecyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.mXRecyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.mLoadDataLayout, "field 'mLoadDataLayout'");
    target.mLoadDataLayout = finder.castView(view, R.id.mLoadDataLayout, "field 'mLoadDataLayout'");
    view = finder.findRequiredView(source, R.id.ivToTop, "field 'ivToTop'");
    target.ivToTop = finder.castView(view, R.id.ivToTop, "field 'ivToTop'");
    view = finder.findRequiredView(source, R.id.llTop, "field 'llTop'");
    target.llTop = finder.castView(view, R.id.llTop, "field 'llTop'");
    view = finder.findRequiredView(source, R.id.mSmartRefreshLayout, "field 'mSmartRefreshLayout'");
    target.mSmartRefreshLayout = finder.castView(view, R.id.mSmartRefreshLayout, "field 'mSmartRefreshLayout'");
  }

  @Override
  public void unbind(T target) {
    target.mRecyclerView = null;
    target.mLoadDataLayout = null;
    target.ivToTop = null;
    target.llTop = null;
    target.mSmartRefreshLayout = null;
  }
}
