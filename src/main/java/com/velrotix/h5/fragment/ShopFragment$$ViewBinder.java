/*
 * Finds each view of the ShopFragment layout by resource id and stores it, cast to the field's
 * declared type, in the matching field; it also clears those fields again. bind has to run against
 * the inflated root before any of these fields is read, because findRequiredView fails when an id
 * is absent from the layout. unbind sets the same twenty-one references to null, so the fragment
 * stops holding its views.
 */
package com.velrotix.h5.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.velrotix.h5.R;

/**
 * Generic over T, so any ShopFragment subtype is bound with the same lookups. The fields are
 * assigned directly, which is why ShopFragment declares them package-private.
 */
public class ShopFragment$$ViewBinder<T extends ShopFragment> implements ButterKnife.ViewBinder<T> {
	/**
	 * source is the root view given to ButterKnife.bind(this, rootView). The description string is
	 * what the error message names when a view is missing or cannot be cast to the field's type.
	 */
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		// One local is reused for every lookup. Each pair of lines first finds the view, then
		// casts it to the field's type; for example, R.id.mRecyclerView becomes an XRecyclerView.
		View view;
		view = finder.findRequiredView(source, R.id.tvMainProducts, "field 'tvMainProducts'");
		target.tvMainProducts = finder.castView(view, R.id.tvMainProducts, "field 'tvMainProducts'");
		view = finder.findRequiredView(source, R.id.tvCompanyStyle, "field 'tvCompanyStyle'");
		target.tvCompanyStyle = finder.castView(view, R.id.tvCompanyStyle, "field 'tvCompanyStyle'");
		view = finder.findRequiredView(source, R.id.tvMyFollow, "field 'tvMyFollow'");
		target.tvMyFollow = finder.castView(view, R.id.tvMyFollow, "field 'tvMyFollow'");
		view = finder.findRequiredView(source, R.id.tvTopBar, "field 'tvTopBar'");
		target.tvTopBar = finder.castView(view, R.id.tvTopBar, "field 'tvTopBar'");
		view = finder.findRequiredView(source, R.id.ivMap, "field 'ivMap'");
		target.ivMap = finder.castView(view, R.id.ivMap, "field 'ivMap'");
		view = finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'");
		target.mBackImageButton = finder.castView(view, R.id.mBackImageButton, "field 'mBackImageButton'");
		view = finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'");
		target.mTitleText = finder.castView(view, R.id.mTitleText, "field 'mTitleText'");
		view = finder.findRequiredView(source, R.id.tvAddress, "field 'tvAddress'");
		target.tvAddress = finder.castView(view, R.id.tvAddress, "field 'tvAddress'");
		view = finder.findRequiredView(source, R.id.llFiler, "field 'llFiler'");
		target.llFiler = finder.castView(view, R.id.llFiler, "field 'llFiler'");
		view = finder.findRequiredView(source, R.id.rlScreen, "field 'rlScreen'");
		target.rlScreen = finder.castView(view, R.id.rlScreen, "field 'rlScreen'");
		view = finder.findRequiredView(source, R.id.tvScreen, "field 'tvScreen'");
		target.tvScreen = finder.castView(view, R.id.tvScreen, "field 'tvScreen'");
		view = finder.findRequiredView(source, R.id.tvEmpty, "field 'tvEmpty'");
		target.tvEmpty = finder.castView(view, R.id.tvEmpty, "field 'tvEmpty'");
		view = finder.findRequiredView(source, R.id.ivToTop, "field 'ivToTop'");
		target.ivToTop = finder.castView(view, R.id.ivToTop, "field 'ivToTop'");
		view = finder.findRequiredView(source, R.id.mRecyclerView, "field 'mRecyclerView'");
		target.mRecyclerView = finder.castView(view, R.id.mRecyclerView, "field 'mRecyclerView'");
		view = finder.findRequiredView(source, R.id.mLoadDataLayout, "field 'mLoadDataLayout'");
		target.mLoadDataLayout = finder.castView(view, R.id.mLoadDataLayout, "field 'mLoadDataLayout'");
		view = finder.findRequiredView(source, R.id.llLogin, "field 'llLogin'");
		target.llLogin = finder.castView(view, R.id.llLogin, "field 'llLogin'");
		view = finder.findRequiredView(source, R.id.tvLogin, "field 'tvLogin'");
		target.tvLogin = finder.castView(view, R.id.tvLogin, "field 'tvLogin'");
		view = finder.findRequiredView(source, R.id.llShop, "field 'llShop'");
		target.llShop = finder.castView(view, R.id.llShop, "field 'llShop'");
		view = finder.findRequiredView(source, R.id.mXBanner, "field 'mXBanner'");
		target.mXBanner = finder.castView(view, R.id.mXBanner, "field 'mXBanner'");
		view = finder.findRequiredView(source, R.id.ivClose, "field 'ivClose'");
		target.ivClose = finder.castView(view, R.id.ivClose, "field 'ivClose'");
		view = finder.findRequiredView(source, R.id.rlBanner, "field 'rlBanner'");
		target.rlBanner = finder.castView(view, R.id.rlBanner, "field 'rlBanner'");
	}

	/**
	 * Clears the fields bind filled. Any read of them after this call sees null until bind runs
	 * again.
	 */
	@Override
	public void unbind(final T target) {
		target.tvMainProducts = null;
		target.tvCompanyStyle = null;
		target.tvMyFollow = null;
		target.tvTopBar = null;
		target.ivMap = null;
		target.mBackImageButton = null;
		target.mTitleText = null;
		target.tvAddress = null;
		target.llFiler = null;
		target.rlScreen = null;
		target.tvScreen = null;
		target.tvEmpty = null;
		target.ivToTop = null;
		target.mRecyclerView = null;
		target.mLoadDataLayout = null;
		target.llLogin = null;
		target.tvLogin = null;
		target.llShop = null;
		target.mXBanner = null;
		target.ivClose = null;
		target.rlBanner = null;
	}
}
