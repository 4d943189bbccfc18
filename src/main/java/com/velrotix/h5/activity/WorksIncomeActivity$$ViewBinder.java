/*
 * Connects WorksIncomeActivity's six bound views to its layout: bind looks up the back button,
 * title, current and total money texts, RecyclerView and SmartRefreshLayout by id, casts each to
 * its field type and assigns it on the target. unbind nulls the same six fields, so after it the
 * activity no longer references those views and must not use them until bound again.
 */
package com.velrotix.h5.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class WorksIncomeActivity$$ViewBinder<T extends WorksIncomeActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Each lookup is required, so a layout lacking any of these ids fails here with the quoted
        // field description rather than leaving a null field.
        target.mBackImageButton = (ImageButton) finder.castView((View) finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'"), R.id.mBackImageButton, "field 'mBackImageButton'");
        target.mTitleText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'"), R.id.mTitleText, "field 'mTitleText'");
        target.tvMoney = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvMoney, "field 'tvMoney'"), R.id.tvMoney, "field 'tvMoney'");
        target.tvTotalMoney = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvTotalMoney, "field 'tvTotalMoney'"), R.id.tvTotalMoney, "field 'tvTotalMoney'");
        target.mRecyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.mRecyclerView, "field 'mRecyclerView'"), R.id.mRecyclerView, "field 'mRecyclerView'");
        target.mSmartRefreshLayout = (SmartRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.mSmartRefreshLayout, "field 'mSmartRefreshLayout'"), R.id.mSmartRefreshLayout, "field 'mSmartRefreshLayout'");
    }

    @Override
    public void unbind(T target) {
        target.mBackImageButton = null;
        target.mTitleText = null;
        target.tvMoney = null;
        target.tvTotalMoney = null;
        target.mRecyclerView = null;
        target.mSmartRefreshLayout = null;
    }
}
