/*
 * Binds the crop screen's views to the activity's fields and clears them again. bind looks up each
 * required view by id in source, casts it to the field's declared type and assigns it to target.
 * unbind nulls the same eleven fields.
 */
package com.velrotix.h5.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.widget.cameraview.ClipView;

/**
 * Generic over any ClipPictureActivity subtype, so one binder also serves subclasses. Every field
 * it writes must be non-private on the activity.
 */
public class ClipPictureActivity$$ViewBinder<T extends ClipPictureActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field description if an id is absent from source.
   * castView fails the same way if the view found is not of the expected class.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivFinish, "field 'ivFinish'");
    target.ivFinish = (ImageView) finder.castView(view, R.id.ivFinish, "field 'ivFinish'");
    view = finder.findRequiredView(source, R.id.ivCut, "field 'ivCut'");
    target.ivCut = (ImageView) finder.castView(view, R.id.ivCut, "field 'ivCut'");
    view = finder.findRequiredView(source, R.id.ivUpload, "field 'ivUpload'");
    target.ivUpload = (ImageView) finder.castView(view, R.id.ivUpload, "field 'ivUpload'");
    view = finder.findRequiredView(source, R.id.llSave, "field 'llSave'");
    target.llSave = (LinearLayout) finder.castView(view, R.id.llSave, "field 'llSave'");
    view = finder.findRequiredView(source, R.id.ivCancel, "field 'ivCancel'");
    target.ivCancel = (ImageView) finder.castView(view, R.id.ivCancel, "field 'ivCancel'");
    view = finder.findRequiredView(source, R.id.ivRotate, "field 'ivRotate'");
    target.ivRotate = (ImageView) finder.castView(view, R.id.ivRotate, "field 'ivRotate'");
    view = finder.findRequiredView(source, R.id.ivSure, "field 'ivSure'");
    target.ivSure = (ImageView) finder.castView(view, R.id.ivSure, "field 'ivSure'");
    view = finder.findRequiredView(source, R.id.ivResult, "field 'ivResult'");
    target.ivResult = (ImageView) finder.castView(view, R.id.ivResult, "field 'ivResult'");
    view = finder.findRequiredView(source, R.id.llCorp, "field 'llCorp'");
    target.llCorp = (RelativeLayout) finder.castView(view, R.id.llCorp, "field 'llCorp'");
    view = finder.findRequiredView(source, R.id.tvReset, "field 'tvReset'");
    target.tvReset = (TextView) finder.castView(view, R.id.tvReset, "field 'tvReset'");
    // The layout id is clipView while the field is clipview, so the description string names the
    // field, not the id.
    view = finder.findRequiredView(source, R.id.clipView, "field 'clipview'");
    target.clipview = (ClipView) finder.castView(view, R.id.clipView, "field 'clipview'");
  }

  /**
   * Drops every reference set in bind so the views can be collected. Reading these fields after
   * unbind yields null.
   */
  @Override public void unbind(T target) {
    target.ivFinish = null;
    target.ivCut = null;
    target.ivUpload = null;
    target.llSave = null;
    target.ivCancel = null;
    target.ivRotate = null;
    target.ivSure = null;
    target.ivResult = null;
    target.llCorp = null;
    target.tvReset = null;
    target.clipview = null;
  }
}
