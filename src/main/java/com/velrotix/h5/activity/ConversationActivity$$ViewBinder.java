/*
 * Copies six views from an inflated layout into the matching fields of a ConversationActivity, and
 * clears those fields again. bind looks up each view by its resource id through the Finder, which
 * requires the view to exist, and then casts it to the field's declared type. unbind sets the same
 * six fields back to null, so the activity stops holding references to the views.
 */
package com.velrotix.h5.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.velrotix.h5.R;

public class ConversationActivity$$ViewBinder<T extends ConversationActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each pair of calls fetches a required view from source and then casts it. The quoted
        // text names the field in any error the Finder reports for a missing view or a wrong type.
        view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.tvBack, "field 'tvBack'");
        target.tvBack = finder.castView(view, R.id.tvBack, "field 'tvBack'");
        view = finder.findRequiredView(source, R.id.mOrderRecyclerView, "field 'mOrderRecyclerView'");
        target.mOrderRecyclerView = finder.castView(view, R.id.mOrderRecyclerView, "field 'mOrderRecyclerView'");
        view = finder.findRequiredView(source, R.id.mRightImageButton, "field 'mRightImageButton'");
        target.mRightImageButton = finder.castView(view, R.id.mRightImageButton, "field 'mRightImageButton'");
        view = finder.findRequiredView(source, R.id.llAddFriend, "field 'llAddFriend'");
        target.llAddFriend = finder.castView(view, R.id.llAddFriend, "field 'llAddFriend'");
        view = finder.findRequiredView(source, R.id.tvAddFriends, "field 'tvAddFriends'");
        target.tvAddFriends = finder.castView(view, R.id.tvAddFriends, "field 'tvAddFriends'");
    }

    @Override
    public void unbind(T target) {
        // Nulls exactly the fields that bind filled, so bind and unbind must stay in step when
        // fields are added or removed.
        target.tvTitle = null;
        target.tvBack = null;
        target.mOrderRecyclerView = null;
        target.mRightImageButton = null;
        target.llAddFriend = null;
        target.tvAddFriends = null;
    }

}
