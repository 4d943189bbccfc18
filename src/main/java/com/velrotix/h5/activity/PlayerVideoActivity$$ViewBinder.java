/*
 * Binds the layout's videoView into PlayerVideoActivity.mVideoView and nulls it on unbind.
 * ButterKnife throws if the view is missing or is not a FullscreenVideoLayout.
 */
package com.velrotix.h5.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.widget.video.FullscreenVideoLayout;

public class PlayerVideoActivity$$ViewBinder<T extends PlayerVideoActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.videoView, "field 'mVideoView'");
    target.mVideoView = (FullscreenVideoLayout) finder.castView(view, R.id.videoView, "field 'mVideoView'");
  }

  @Override public void unbind(T target) {
    target.mVideoView = null;
  }
}
