/*
 * Wires the three view fields of OrderListFragment to views in its layout and clears them again.
 * bind looks up each view by id through the Finder and casts it to the field's type. unbind sets
 * the same fields back to null, so the fragment must not use them after unbind until bind runs
 * again.
 */
package com.velrotix.h5.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.widget.loadlayout.LoadDataLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * 订单列表
 */
public class OrderListFragment$$ViewBinder<T extends OrderListFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // The description string names the field, so a failed lookup or cast can report which
        // binding failed.
        target.mLoadDataLayout =
                (LoadDataLayout) finder.castView((View) finder.findRequiredView(source, R.id.mLoadDataLayout, "field 'mLoadDataLayout'"), R.id.mLoadDataLayout, "field 'mLoadDataLayout'");
        target.mRecyclerView =
                (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.mRecyclerView, "field 'mRecyclerView'"), R.id.mRecyclerView, "field 'mRecyclerView'");
        target.mSmartRefreshLayout =
                (SmartRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.mSmartRefreshLayout, "field 'mSmartRefreshLayout'"), R.id.mSmartRefreshLayout, "field 'mSmartRefreshLayout'");
    }

    @Override
    public void unbind(T target) {
        target.mLoadDataLayout = null;
        target.mRecyclerView = null;
        target.mSmartRefreshLayout = null;

    }
}
