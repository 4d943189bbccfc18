/*
 * Binds the nine views that ShopBaseFragment's layout must contain and clears them again. Six are
 * cast to LinearLayout or TextView. viewMap, viewShop and viewContact are plain View fields and
 * are assigned as found, without a cast. ShopBaseFragment calls bind through ButterKnife.bind in
 * onCreateView.
 */
package com.velrotix.h5.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.velrotix.h5.R;

public class ShopBaseFragment$$ViewBinder<T extends ShopBaseFragment> implements ViewBinder<T> {
  /**
   * findRequiredView throws if source lacks the id. castView checks the type against the field,
   * using the quoted field name in its message; the three indicator views skip that step.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.llLocation, "field 'llLocation'");
    target.llLocation = finder.castView(view, R.id.llLocation, "field 'llLocation'");
    view = finder.findRequiredView(source, R.id.llMap, "field 'llMap'");
    target.llMap = finder.castView(view, R.id.llMap, "field 'llMap'");
    view = finder.findRequiredView(source, R.id.llShop, "field 'llShop'");
    target.llShop = finder.castView(view, R.id.llShop, "field 'llShop'");
    view = finder.findRequiredView(source, R.id.llContact, "field 'llContact'");
    target.llContact = finder.castView(view, R.id.llContact, "field 'llContact'");
    view = finder.findRequiredView(source, R.id.tvStartSetting, "field 'tvStartSetting'");
    target.tvStartSetting = finder.castView(view, R.id.tvStartSetting, "field 'tvStartSetting'");
    view = finder.findRequiredView(source, R.id.tvMapInfo, "field 'tvMapInfo'");
    target.tvMapInfo = finder.castView(view, R.id.tvMapInfo, "field 'tvMapInfo'");
    view = finder.findRequiredView(source, R.id.viewMap, "field 'viewMap'");
    target.viewMap = view;
    view = finder.findRequiredView(source, R.id.viewShop, "field 'viewShop'");
    target.viewShop = view;
    view = finder.findRequiredView(source, R.id.viewContact, "field 'viewContact'");
    target.viewContact = view;
  }

  /**
   * Nulls the same nine fields bind assigned; a field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.llLocation = null;
    target.llMap = null;
    target.llShop = null;
    target.llContact = null;
    target.tvStartSetting = null;
    target.tvMapInfo = null;
    target.viewMap = null;
    target.viewShop = null;
    target.viewContact = null;
  }
}
