/*
 * Binds and releases the six views LocationMapActivity uses, including both of its lists:
 * mRecyclerView, cast to the activity's XRecyclerView field, and recyclerView, a plain
 * RecyclerView. bind finds each view by id and casts it to its field's declared type, so the
 * layout must supply views of those types. unbind sets every field bound here to null.
 */
package com.velrotix.h5.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.velrotix.h5.R;

public class LocationMapActivity$$ViewBinder<T extends LocationMapActivity> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.mMapView, "field 'mMapView'");
		target.mMapView = finder.castView(view, R.id.mMapView, "field 'mMapView'");
		view = finder.findRequiredView(source, R.id.mRecyclerView, "field 'mRecyclerView'");
		target.mRecyclerView = finder.castView(view, R.id.mRecyclerView, "field 'mRecyclerView'");
		view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
		target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
		view = finder.findRequiredView(source, R.id.et_keyword, "field 'et_keyword'");
		target.et_keyword = finder.castView(view, R.id.et_keyword, "field 'et_keyword'");
		view = finder.findRequiredView(source, R.id.tvCancel, "field 'tvCancel'");
		target.tvCancel = finder.castView(view, R.id.tvCancel, "field 'tvCancel'");
		view = finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'");
		target.mBackImageButton = finder.castView(view, R.id.mBackImageButton, "field 'mBackImageButton'");
	}

	/**
	 * Call this only after bind; it clears references and touches no views.
	 */
	@Override public void unbind(T target) {
		target.mMapView = null;
		target.mRecyclerView = null;
		target.recyclerView = null;
		target.et_keyword = null;
		target.tvCancel = null;
		target.mBackImageButton = null;
	}
}
