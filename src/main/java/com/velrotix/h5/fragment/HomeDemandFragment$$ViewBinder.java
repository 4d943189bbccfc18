/*
 * Connects each view field of HomeDemandFragment to its view in the inflated layout through
 * ButterKnife's Finder, and clears those fields again. bind looks up every id as a required view,
 * casts it to the field's type and assigns it; unbind sets all fifteen fields back to null. bind
 * has to run before the fragment touches any of these fields, and after unbind any fragment code
 * that reads them gets null.
 */
package com.velrotix.h5.fragment;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.widget.loadlayout.LoadDataLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * The type parameter lets a subclass of the fragment use this binder too; the fields are assigned
 * directly, which works because they are package-visible and this class shares the fragment's
 * package.
 */
public class HomeDemandFragment$$ViewBinder<T extends com.velrotix.h5.fragment.HomeDemandFragment> implements ButterKnife.ViewBinder<T> {

    /**
     * source is the root view handed to ButterKnife.bind(this, rootView); findRequiredView throws
     * when an id is not in that layout, and the "field '...'" text names the field in the message,
     * so a layout missing any of these ids stops binding at that field.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.tvClassify = finder.castView((TextView) finder.findRequiredView(source, R.id.tvClassify, "field 'tvClassify'"), R.id.tvClassify, "field 'tvClassify'");
        target.ivArrow = finder.castView((ImageView) finder.findRequiredView(source, R.id.ivArrow, "field 'ivArrow'"), R.id.ivArrow, "field 'ivArrow'");
        target.tvNear = finder.castView((TextView) finder.findRequiredView(source, R.id.tvNear, "field 'tvNear'"), R.id.tvNear, "field 'tvNear'");
        target.tvRead = finder.castView((TextView) finder.findRequiredView(source, R.id.tvRead, "field 'tvRead'"), R.id.tvRead, "field 'tvRead'");
        target.tvCollect = finder.castView((TextView) finder.findRequiredView(source, R.id.tvCollect, "field 'tvCollect'"), R.id.tvCollect, "field 'tvCollect'");
        target.llTop = finder.castView((LinearLayout) finder.findRequiredView(source, R.id.llTop, "field 'llTop'"), R.id.llTop, "field 'llTop'");
        target.mLoadDataLayout = finder.castView((LoadDataLayout) finder.findRequiredView(source, R.id.mLoadDataLayout, "field 'mLoadDataLayout'"), R.id.mLoadDataLayout, "field 'mLoadDataLayout'");
        target.mXRecyclerView = finder.castView((RecyclerView) finder.findRequiredView(source, R.id.mXRecyclerView, "field 'mXRecyclerView'"), R.id.mXRecyclerView, "field 'mXRecyclerView'");
        target.mTypesList = finder.castView((RecyclerView) finder.findRequiredView(source, R.id.mTypesList, "field 'mTypesList'"), R.id.mTypesList, "field 'mTypesList'");
        target.llLogin = finder.castView((LinearLayout) finder.findRequiredView(source, R.id.llLogin, "field 'llLogin'"), R.id.llLogin, "field 'llLogin'");
        target.tvLogin = finder.castView((TextView) finder.findRequiredView(source, R.id.tvLogin, "field 'tvLogin'"), R.id.tvLogin, "field 'tvLogin'");
        target.tvDesc = finder.castView((TextView) finder.findRequiredView(source, R.id.tvDesc, "field 'tvDesc'"), R.id.tvDesc, "field 'tvDesc'");
        target.ivToTop = finder.castView((ImageView) finder.findRequiredView(source, R.id.ivToTop, "field 'ivToTop'"), R.id.ivToTop, "field 'ivToTop'");
        target.llDemand = finder.castView((LinearLayout) finder.findRequiredView(source, R.id.llDemand, "field 'llDemand'"), R.id.llDemand, "field 'llDemand'");
        target.mSmartRefreshLayout = finder.castView((SmartRefreshLayout) finder.findRequiredView(source, R.id.mSmartRefreshLayout, "field 'mSmartRefreshLayout'"), R.id.mSmartRefreshLayout, "field 'mSmartRefreshLayout'");
    }

    /**
     * Clears the same fifteen fields that bind sets, so the fragment no longer holds references to
     * views from the discarded layout.
     */
    @Override
    public void unbind(T target) {
        target.tvClassify = null;
        target.ivArrow = null;
        target.tvNear = null;
        target.tvRead = null;
        target.tvCollect = null;
        target.llTop = null;
        target.mLoadDataLayout = null;
        target.mXRecyclerView = null;
        target.mTypesList = null;
        target.llLogin = null;
        target.tvLogin = null;
        target.tvDesc = null;
        target.ivToTop = null;
        target.llDemand = null;
        target.mSmartRefreshLayout = null;
    }
}
