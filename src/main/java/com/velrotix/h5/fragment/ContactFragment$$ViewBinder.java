/*
 * Connects ContactFragment's annotated view fields to the views in its layout. bind looks each one
 * up by id in source and casts it to the field's type, and unbind clears the same seven fields.
 * ContactFragment calls ButterKnife.bind after inflating and ButterKnife.unbind in onDestroyView.
 */
package com.velrotix.h5.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.velrotix.h5.R;

public class ContactFragment$$ViewBinder<T extends com.velrotix.h5.fragment.ContactFragment> implements ButterKnife.ViewBinder<T> {

  /**
   * findRequiredView throws if an id is missing from the layout, naming the quoted field in its
   * message, so every listed view must exist.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      View view;
      view = finder.findRequiredView(source, R.id.mRecyclerView, "field 'mRecyclerView'");
      target.mRecyclerView = finder.castView(view, R.id.mRecyclerView, "field 'mRecyclerView'");
      view = finder.findRequiredView(source, R.id.tvGroupChat, "field 'tvGroupChat'");
      target.tvGroupChat = finder.castView(view, R.id.tvGroupChat, "field 'tvGroupChat'");
      view = finder.findRequiredView(source, R.id.mXBanner, "field 'mXBanner'");
      target.mXBanner = finder.castView(view, R.id.mXBanner, "field 'mXBanner'");
      view = finder.findRequiredView(source, R.id.ivClose, "field 'ivClose'");
      target.ivClose = finder.castView(view, R.id.ivClose, "field 'ivClose'");
      view = finder.findRequiredView(source, R.id.etKey, "field 'etKey'");
      target.etKey = finder.castView(view, R.id.etKey, "field 'etKey'");
      view = finder.findRequiredView(source, R.id.rlBanner, "field 'rlBanner'");
      target.rlBanner = finder.castView(view, R.id.rlBanner, "field 'rlBanner'");
      view = finder.findRequiredView(source, R.id.mSmartRefreshLayout, "field 'mSmartRefreshLayout'");
      target.mSmartRefreshLayout = finder.castView(view, R.id.mSmartRefreshLayout, "field 'mSmartRefreshLayout'");

  }

  /**
   * Nulling the fields releases the views; after this the fragment must not touch them.
   */
  @Override
  public void unbind(T target) {
      target.mRecyclerView = null;
      target.tvGroupChat = null;
      target.mXBanner = null;
      target.ivClose = null;
      target.etKey = null;
      target.rlBanner = null;
      target.mSmartRefreshLayout = null;

  }
}
