/*
 * Binds HelpCenterActivity's back button, title and XRecyclerView fields to the required views
 * with the matching ids; a missing id or a wrong view type fails with the field name. unbind nulls
 * all three fields, so the activity no longer holds its views.
 */
package com.velrotix.h5.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.widget.xrecyclerview.XRecyclerView;

public class HelpCenterActivity$$ViewBinder<T extends HelpCenterActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'");
        finder.castView(view, R.id.mBackImageButton, "field 'mBackImageButton'");
        target.mBackImageButton = (ImageButton) view;
        view = finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'");
        finder.castView(view, R.id.mTitleText, "field 'mTitleText'");
        target.mTitleText = (TextView) view;
        view = finder.findRequiredView(source, R.id.mRecyclerView, "field 'mRecyclerView'");
        finder.castView(view, R.id.mRecyclerView, "field 'mRecyclerView'");
        // The view must be the app's XRecyclerView and not a plain RecyclerView, or the cast
        // fails.
        target.mRecyclerView = (XRecyclerView) view;
    }

    @Override
    public void unbind(T target) {
        target.mBackImageButton = null;
        target.mTitleText = null;
        target.mRecyclerView = null;
    }
}
