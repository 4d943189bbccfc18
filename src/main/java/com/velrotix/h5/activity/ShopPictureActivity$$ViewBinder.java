/*
 * Binds and releases the shop picture screen's views for ButterKnife. bind looks up each of five
 * views by id in the given source, casts it to the field's type and stores it on the activity.
 * unbind clears those same five fields, so the fields must be reachable from this class for the
 * direct assignment.
 */
package com.velrotix.h5.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.widget.xrecyclerview.XRecyclerView;

public class ShopPictureActivity$$ViewBinder<T extends ShopPictureActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Each lookup is required, so a layout missing one of these ids fails the bind instead of
        // leaving a null field. The description string names the field in that failure message.
        target.mBackImageButton = finder.castView((View) finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'"), R.id.mBackImageButton, "field 'mBackImageButton'");
        target.commit = finder.castView((View) finder.findRequiredView(source, R.id.commit, "field 'commit'"), R.id.commit, "field 'commit'");
        target.tvCancel = finder.castView((View) finder.findRequiredView(source, R.id.tvCancel, "field 'tvCancel'"), R.id.tvCancel, "field 'tvCancel'");
        target.mTitleText = finder.castView((View) finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'"), R.id.mTitleText, "field 'mTitleText'");
        target.mXRecyclerView = finder.castView((View) finder.findRequiredView(source, R.id.mXRecyclerView, "field 'mXRecyclerView'"), R.id.mXRecyclerView, "field 'mXRecyclerView'");
    }

    @Override
    public void unbind(T target) {
        // After unbind the activity holds no references to these views.
        target.mBackImageButton = null;
        target.commit = null;
        target.tvCancel = null;
        target.mTitleText = null;
        target.mXRecyclerView = null;
    }
}
