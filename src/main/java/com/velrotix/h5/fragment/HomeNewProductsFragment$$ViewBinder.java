/*
 * Connects the six view fields of HomeNewProductsFragment to views found by id in the given
 * source: four text views, the top bar and the XRecyclerView. bind finds each required view and
 * casts it to the field's type before assigning it. unbind nulls the same six fields, and the
 * fragment reaches it through ButterKnife.unbind in onDestroyView.
 */
package com.velrotix.h5.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.velrotix.h5.R;

public class HomeNewProductsFragment$$ViewBinder<T extends com.velrotix.h5.fragment.HomeNewProductsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field description is passed along so that a missing view or a wrong type is reported
    // against the field it was meant for.
    view = finder.findRequiredView(source, R.id.tvClassify, "field 'tvClassify'");
    target.tvClassify = finder.castView(view, R.id.tvClassify, "field 'tvClassify'");
    view = finder.findRequiredView(source, R.id.tvNear, "field 'tvNear'");
    target.tvNear = finder.castView(view, R.id.tvNear, "field 'tvNear'");
    view = finder.findRequiredView(source, R.id.tvRead, "field 'tvRead'");
    target.tvRead = finder.castView(view, R.id.tvRead, "field 'tvRead'");
    view = finder.findRequiredView(source, R.id.tvCollect, "field 'tvCollect'");
    target.tvCollect = finder.castView(view, R.id.tvCollect, "field 'tvCollect'");
    view = finder.findRequiredView(source, R.id.llTop, "field 'llTop'");
    target.llTop = finder.castView(view, R.id.llTop, "field 'llTop'");
    view = finder.findRequiredView(source, R.id.mXRecyclerView, "field 'mXRecyclerView'");
    target.mXRecyclerView = finder.castView(view, R.id.mXRecyclerView, "field 'mXRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.tvClassify = null;
    target.tvNear = null;
    target.tvRead = null;
    target.tvCollect = null;
    target.llTop = null;
    target.mXRecyclerView = null;
  }
}
