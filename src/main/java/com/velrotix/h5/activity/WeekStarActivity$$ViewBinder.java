/*
 * Connects WeekStarActivity's three bound views to its layout: bind finds the back button, title
 * text and XRecyclerView by id in the source, casts each to its field type and stores it on the
 * target, and unbind sets the same three fields back to null.
 */
package com.velrotix.h5.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.widget.xrecyclerview.XRecyclerView;

public class WeekStarActivity$$ViewBinder<T extends WeekStarActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Each lookup is required, so it fails with the quoted field description when the id is
        // missing from the layout.
        target.mBackImageButton = (ImageButton) finder.castView((View) finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'"), R.id.mBackImageButton, "field 'mBackImageButton'");
        target.mTitleText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'"), R.id.mTitleText, "field 'mTitleText'");
        target.mXRecyclerView = (XRecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.mXRecyclerView, "field 'mXRecyclerView'"), R.id.mXRecyclerView, "field 'mXRecyclerView'");
    }

    @Override
    public void unbind(T target) {
        target.mBackImageButton = null;
        target.mTitleText = null;
        target.mXRecyclerView = null;
    }
}
