/*
 * Binds three views of SystemMessageListActivity into its fields by resource id, and clears those
 * fields again on unbind.
 */
package com.velrotix.h5.rongyun.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velrotix.h5.R;

public class SystemMessageListActivity$$ViewBinder<T extends SystemMessageListActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with an error naming the field if the id is absent from the
        // layout; castView then casts the view to the field's type.
        target.mRecyclerView = finder.castView((View) finder.findRequiredView(source, R.id.mRecyclerView, "field 'mRecyclerView'"), R.id.mRecyclerView, "field 'mRecyclerView'");
        target.mBackImageButton = finder.castView((View) finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'"), R.id.mBackImageButton, "field 'mBackImageButton'");
        target.mTitleText = finder.castView((View) finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'"), R.id.mTitleText, "field 'mTitleText'");
    }

    @Override
    public void unbind(T target) {
        // Resets each field bound above, so the target keeps no reference to the old views.
        target.mRecyclerView = null;
        target.mBackImageButton = null;
        target.mTitleText = null;
    }
}
