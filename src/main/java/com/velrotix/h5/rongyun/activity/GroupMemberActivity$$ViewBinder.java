/*
 * Puts the member-list screen's views into the activity's fields, and later clears those fields.
 * bind finds each of the four views by id through the ButterKnife finder, casts it and stores it
 * on the target. unbind sets the same four fields back to null, and bind must run before they are
 * used.
 */
package com.velrotix.h5.rongyun.activity;

import butterknife.ButterKnife;

import com.velrotix.h5.R;

public class GroupMemberActivity$$ViewBinder<T extends GroupMemberActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.mRecyclerView = finder.castView(finder.findRequiredView(source, R.id.mRecyclerView, "field 'mRecyclerView'"), R.id.mRecyclerView, "field 'mRecyclerView'");
        target.mBackImageButton = finder.castView(finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'"), R.id.mBackImageButton, "field 'mBackImageButton'");
        target.mTitleText = finder.castView(finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'"), R.id.mTitleText, "field 'mTitleText'");
        // etKey is the search box that GroupMemberActivity watches for keyword changes.
        target.etKey = finder.castView(finder.findRequiredView(source, R.id.etKey, "field 'etKey'"), R.id.etKey, "field 'etKey'");
    }

    @Override
    public void unbind(T target) {
        // After unbind the target no longer holds references to these views.
        target.mRecyclerView = null;
        target.mBackImageButton = null;
        target.mTitleText = null;
        target.etKey = null;
    }
}
