/*
 * Puts the group-detail screen's views into the activity's fields, and later clears those fields.
 * bind looks up each view by id in the source through the ButterKnife finder, casts it to its
 * field's type and stores it on the target. unbind sets the same eleven fields back to null. bind
 * has to run before any code reads these fields.
 */
package com.velrotix.h5.rongyun.activity;

import butterknife.ButterKnife;

import com.velrotix.h5.R;

public class ChatGroupDetailActivity$$ViewBinder<T extends ChatGroupDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // The quoted field name is only used in the error that findRequiredView or castView raise
        // when the view is missing or has the wrong type.
        target.mTitleText = finder.castView(finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'"), R.id.mTitleText, "field 'mTitleText'");
        target.tvGroupName = finder.castView(finder.findRequiredView(source, R.id.tvGroupName, "field 'tvGroupName'"), R.id.tvGroupName, "field 'tvGroupName'");
        target.tvGroupMember = finder.castView(finder.findRequiredView(source, R.id.tvGroupMember, "field 'tvGroupMember'"), R.id.tvGroupMember, "field 'tvGroupMember'");
        target.tvClear = finder.castView(finder.findRequiredView(source, R.id.tvClear, "field 'tvClear'"), R.id.tvClear, "field 'tvClear'");
        target.tvDel = finder.castView(finder.findRequiredView(source, R.id.tvDel, "field 'tvDel'"), R.id.tvDel, "field 'tvDel'");
        target.tvRecord = finder.castView(finder.findRequiredView(source, R.id.tvRecord, "field 'tvRecord'"), R.id.tvRecord, "field 'tvRecord'");
        target.tvComplaint = finder.castView(finder.findRequiredView(source, R.id.tvComplaint, "field 'tvComplaint'"), R.id.tvComplaint, "field 'tvComplaint'");
        target.mRecyclerView = finder.castView(finder.findRequiredView(source, R.id.mRecyclerView, "field 'mRecyclerView'"), R.id.mRecyclerView, "field 'mRecyclerView'");
        target.mBackImageButton = finder.castView(finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'"), R.id.mBackImageButton, "field 'mBackImageButton'");
        target.cbMessage = finder.castView(finder.findRequiredView(source, R.id.cbMessage, "field 'cbMessage'"), R.id.cbMessage, "field 'cbMessage'");
        target.cbTop = finder.castView(finder.findRequiredView(source, R.id.cbTop, "field 'cbTop'"), R.id.cbTop, "field 'cbTop'");
    }

    @Override
    public void unbind(T target) {
        // Nulling every bound field drops the target's references to the views once it is unbound.
        target.mTitleText = null;
        target.tvGroupName = null;
        target.tvGroupMember = null;
        target.tvClear = null;
        target.tvDel = null;
        target.tvRecord = null;
        target.tvComplaint = null;
        target.mRecyclerView = null;
        target.mBackImageButton = null;
        target.cbMessage = null;
        target.cbTop = null;
    }
}
