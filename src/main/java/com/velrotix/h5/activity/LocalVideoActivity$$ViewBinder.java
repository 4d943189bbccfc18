/*
 * Binds and releases the three views LocalVideoActivity uses. bind looks up each one by id in
 * source and casts it to its field's type. unbind sets the same fields to null, so the activity
 * keeps no view references afterwards.
 */
package com.velrotix.h5.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.velrotix.h5.R;

public class LocalVideoActivity$$ViewBinder<T extends LocalVideoActivity> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails with the quoted field text when the layout has no view with that
		// id.
		view = finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'");
		target.mBackImageButton = finder.castView(view, R.id.mBackImageButton, "field 'mBackImageButton'");
		view = finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'");
		target.mTitleText = finder.castView(view, R.id.mTitleText, "field 'mTitleText'");
		view = finder.findRequiredView(source, R.id.mRecyclerView, "field 'mRecyclerView'");
		target.mRecyclerView = finder.castView(view, R.id.mRecyclerView, "field 'mRecyclerView'");
	}

	@Override public void unbind(T target) {
		target.mBackImageButton = null;
		target.mTitleText = null;
		target.mRecyclerView = null;
	}
}
