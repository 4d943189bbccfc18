/*
 * Binds GuideActivity's mGuideViewPager field to the required view with that id, failing with the
 * field name if it is missing, and nulls the field again on unbind.
 */
package com.velrotix.h5.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.velrotix.h5.R;

public class GuideActivity$$ViewBinder<T extends GuideActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.mGuideViewPager, "field 'mGuideViewPager'");
        finder.castView(view, R.id.mGuideViewPager, "field 'mGuideViewPager'");
        target.mGuideViewPager = (ViewPager) view;
    }

    @Override
    public void unbind(T target) {
        target.mGuideViewPager = null;
    }
}
