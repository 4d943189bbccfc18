/*
 * Copies views from the inflated layout in source into BuyMemberActivity's fields and clears them
 * again. bind looks up each id through the ButterKnife finder and casts it to the field's type.
 * unbind sets the same seven fields to null, so the two methods must change together whenever a
 * bound field is added or removed.
 */
package com.velrotix.h5.activity;

import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velrotix.h5.R;

public class BuyMemberActivity$$ViewBinder<T extends BuyMemberActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted field description when the id is absent from
        // source, so every one of these views must exist in the layout.
        target.mBackImageButton = finder.castView(finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'"), R.id.mBackImageButton, "field 'mBackImageButton'");
        target.mTitleText = finder.castView(finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'"), R.id.mTitleText, "field 'mTitleText'");
        target.tvBuyMember = finder.castView(finder.findRequiredView(source, R.id.tvBuyMember, "field 'tvBuyMember'"), R.id.tvBuyMember, "field 'tvBuyMember'");
        target.tvDay = finder.castView(finder.findRequiredView(source, R.id.tvDay, "field 'tvDay'"), R.id.tvDay, "field 'tvDay'");
        target.mWebView = finder.castView(finder.findRequiredView(source, R.id.mWebView, "field 'mWebView'"), R.id.mWebView, "field 'mWebView'");
        target.mRecyclerView = finder.castView(finder.findRequiredView(source, R.id.mRecyclerView, "field 'mRecyclerView'"), R.id.mRecyclerView, "field 'mRecyclerView'");
        // The field name and the id differ here: mFrameLayout receives the view whose id is
        // rootView.
        target.mFrameLayout = finder.castView(finder.findRequiredView(source, R.id.rootView, "field 'mFrameLayout'"), R.id.rootView, "field 'mFrameLayout'");
    }

    @Override
    public void unbind(T target) {
        target.mBackImageButton = null;
        target.mTitleText = null;
        target.tvBuyMember = null;
        target.tvDay = null;
        target.mWebView = null;
        target.mRecyclerView = null;
        target.mFrameLayout = null;
    }
}
