/*
 * Binds the seven map-screen views of a ShopMapFragment by resource id into its package-visible
 * fields, and clears them again on unbind. Each view is required, and the quoted description names
 * the field in the error that ButterKnife raises when the view is missing or has the wrong type.
 */
package com.velrotix.h5.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.tencent.tencentmap.mapsdk.maps.MapView;

public class ShopMapFragment$$ViewBinder<T extends ShopMapFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.map, "field 'mMapView'");
    target.mMapView = finder.castView(view, R.id.map, "field 'mMapView'");
    view = finder.findRequiredView(source, R.id.ivTop, "field 'ivTop'");
    target.ivTop = finder.castView(view, R.id.ivTop, "field 'ivTop'");
    view = finder.findRequiredView(source, R.id.ivCard, "field 'ivCard'");
    target.ivCard = finder.castView(view, R.id.ivCard, "field 'ivCard'");
    view = finder.findRequiredView(source, R.id.ivAdd, "field 'ivAdd'");
    target.ivAdd = finder.castView(view, R.id.ivAdd, "field 'ivAdd'");
    view = finder.findRequiredView(source, R.id.ivReduce, "field 'ivReduce'");
    target.ivReduce = finder.castView(view, R.id.ivReduce, "field 'ivReduce'");
    view = finder.findRequiredView(source, R.id.rlRootView, "field 'rlRootView'");
    target.rlRootView = finder.castView(view, R.id.rlRootView, "field 'rlRootView'");
    view = finder.findRequiredView(source, R.id.ivNavigation, "field 'ivNavigation'");
    target.ivNavigation = finder.castView(view, R.id.ivNavigation, "field 'ivNavigation'");
  }

  /**
   * Nulling the fields drops the fragment's references to the old view hierarchy so it can be
   * released.
   */
  @Override
  public void unbind(T target) {
    target.mMapView = null;
    target.ivTop = null;
    target.ivCard = null;
    target.ivAdd = null;
    target.ivReduce = null;
    target.rlRootView = null;
    target.ivNavigation = null;
  }
}
