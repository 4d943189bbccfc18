/*
 * Binds a GroupChatActivity's seven view fields to the views its layout holds under the matching
 * ids, and clears the same fields on unbind. Each bind step looks up a required view by id, checks
 * it against the field's type, then assigns it with a cast.
 */
package com.velrotix.h5.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.stx.xhb.xbanner.XBanner;

public class GroupChatActivity$$ViewBinder<T extends GroupChatActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is not found in the source, so the activity's layout
        // must contain every one of these ids; the string names the field in that error.
        view = finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'");
        // castView checks that the view fits the field's type and fails with the field name in its
        // message when it does not.
        finder.castView(view, R.id.mBackImageButton, "field 'mBackImageButton'");
        target.mBackImageButton = (ImageButton) view;
        view = finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'");
        finder.castView(view, R.id.mTitleText, "field 'mTitleText'");
        target.mTitleText = (TextView) view;
        view = finder.findRequiredView(source, R.id.mXBanner, "field 'mXBanner'");
        finder.castView(view, R.id.mXBanner, "field 'mXBanner'");
        target.mXBanner = (XBanner) view;
        view = finder.findRequiredView(source, R.id.rlBanner, "field 'rlBanner'");
        finder.castView(view, R.id.rlBanner, "field 'rlBanner'");
        target.rlBanner = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.ivClose, "field 'ivClose'");
        finder.castView(view, R.id.ivClose, "field 'ivClose'");
        target.ivClose = (ImageView) view;
        view = finder.findRequiredView(source, R.id.mRecyclerView, "field 'mRecyclerView'");
        finder.castView(view, R.id.mRecyclerView, "field 'mRecyclerView'");
        target.mRecyclerView = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.mSmartRefreshLayout, "field 'mSmartRefreshLayout'");
        finder.castView(view, R.id.mSmartRefreshLayout, "field 'mSmartRefreshLayout'");
        target.mSmartRefreshLayout = (SmartRefreshLayout) view;
    }

    @Override
    public void unbind(T target) {
        // Nulling every bound field drops the activity's references to its views; none of these
        // fields may be used after this call.
        target.mBackImageButton = null;
        target.mTitleText = null;
        target.mXBanner = null;
        target.rlBanner = null;
        target.ivClose = null;
        target.mRecyclerView = null;
        target.mSmartRefreshLayout = null;
    }
}
