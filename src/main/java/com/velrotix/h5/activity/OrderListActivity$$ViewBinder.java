/*
 * Fills OrderListActivity's title, back button, tab layout and view pager from its layout when
 * ButterKnife.bind runs, and nulls them on unbind so the activity keeps no view references.
 */
package com.velrotix.h5.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.widget.tablayout.XTabLayout;

public class OrderListActivity$$ViewBinder<T extends OrderListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'");
        target.mTitleText = finder.castView(view, R.id.mTitleText, "field 'mTitleText'");
        view = finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'");
        target.mBackImageButton = finder.castView(view, R.id.mBackImageButton, "field 'mBackImageButton'");
        // castView casts to XTabLayout, so the layout must use that class for this id and not the
        // design library's TabLayout.
        view = finder.findRequiredView(source, R.id.mTabLayout, "field 'mTabLayout'");
        target.mTabLayout = finder.castView(view, R.id.mTabLayout, "field 'mTabLayout'");
        view = finder.findRequiredView(source, R.id.mViewPager, "field 'mViewPager'");
        target.mViewPager = finder.castView(view, R.id.mViewPager, "field 'mViewPager'");
    }

    @Override
    public void unbind(T target) {
        // The order of nulling does not matter; each field is independent.
        target.mTitleText = null;
        target.mBackImageButton = null;
        target.mTabLayout = null;
        target.mViewPager = null;
    }
}
