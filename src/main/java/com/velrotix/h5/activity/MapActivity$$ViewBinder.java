/*
 * Binds and releases the six view fields of MapActivity. bind finds each required view by its
 * resource id in source and casts it to the field's type. unbind sets the same six fields back to
 * null.
 */
package com.velrotix.h5.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.velrotix.h5.R;

public class MapActivity$$ViewBinder<T extends MapActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup passes a field description, which labels the exception thrown when an id is
   * missing or the cast fails. The id R.id.map is bound to the field mMapView, not to a field
   * named map.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'");
    target.mBackImageButton = finder.castView(view, R.id.mBackImageButton, "field 'mBackImageButton'");
    view = finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'");
    target.mTitleText = finder.castView(view, R.id.mTitleText, "field 'mTitleText'");
    view = finder.findRequiredView(source, R.id.map, "field 'mMapView'");
    target.mMapView = finder.castView(view, R.id.map, "field 'mMapView'");
    view = finder.findRequiredView(source, R.id.ivTop, "field 'ivTop'");
    target.ivTop = finder.castView(view, R.id.ivTop, "field 'ivTop'");
    view = finder.findRequiredView(source, R.id.ivCard, "field 'ivCard'");
    target.ivCard = finder.castView(view, R.id.ivCard, "field 'ivCard'");
    view = finder.findRequiredView(source, R.id.ivNavigation, "field 'ivNavigation'");
    target.ivNavigation = finder.castView(view, R.id.ivNavigation, "field 'ivNavigation'");
  }

  /**
   * This must clear exactly the fields that bind assigns. A field handled in bind but not here
   * would keep its view after unbind.
   */
  @Override public void unbind(T target) {
    target.mBackImageButton = null;
    target.mTitleText = null;
    target.mMapView = null;
    target.ivTop = null;
    target.ivCard = null;
    target.ivNavigation = null;
  }
}
