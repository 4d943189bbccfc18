/*
 * Binds the layout's mJCameraView into RecordVideoActivity and nulls it on unbind. ButterKnife
 * throws if the view is missing or is not a JCameraView.
 */
package com.velrotix.h5.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.widget.camera.JCameraView;

public class RecordVideoActivity$$ViewBinder<T extends RecordVideoActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mJCameraView, "field 'mJCameraView'");
    target.mJCameraView = (JCameraView) finder.castView(view, R.id.mJCameraView, "field 'mJCameraView'");
  }

  @Override public void unbind(T target) {
    target.mJCameraView = null;
  }
}
