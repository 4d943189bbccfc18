/*
 * Binds TakePictureActivity's mJCameraView field to the view with that id, failing if it is
 * missing, and nulls the field on unbind.
 */
package com.velrotix.h5.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.velrotix.h5.R;

public class TakePictureActivity$$ViewBinder<T extends TakePictureActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mJCameraView, "field 'mJCameraView'");
    target.mJCameraView = finder.castView(view, R.id.mJCameraView, "field 'mJCameraView'");
  }

  @Override
  public void unbind(T target) {
    target.mJCameraView = null;
  }
}
