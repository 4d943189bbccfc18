/*
 * Connects the fragment's mRecyclerView field to the view with id mXRecyclerView in the bound
 * layout, and clears that field again when unbound.
 */
package com.velrotix.h5.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.widget.xrecyclerview.XRecyclerView;

public class PersonNewProductFragment$$ViewBinder<T extends PersonNewProductFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mXRecyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = (XRecyclerView) finder.castView(view, R.id.mXRecyclerView, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    // After unbind mRecyclerView is null, which the fragment's request callbacks test before
    // touching the list.
    target.mRecyclerView = null;
  }
}
