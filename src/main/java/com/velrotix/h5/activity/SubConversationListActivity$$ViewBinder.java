/*
 * Binds the title text and back button of the sub-conversation list screen for ButterKnife and
 * clears both fields on unbind. Each view is required, so a missing id fails the bind with a
 * message naming the field.
 */
package com.velrotix.h5.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velrotix.h5.R;

public class SubConversationListActivity$$ViewBinder<T extends SubConversationListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mTitleText = finder.castView((View) finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'"), R.id.mTitleText, "field 'mTitleText'");
        target.mBackImageButton = finder.castView((View) finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'"), R.id.mBackImageButton, "field 'mBackImageButton'");
    }

    /**
     * After unbind the activity holds no references to these two views.
     */
    @Override
    public void unbind(T target) {
        target.mTitleText = null;
        target.mBackImageButton = null;
    }
}
