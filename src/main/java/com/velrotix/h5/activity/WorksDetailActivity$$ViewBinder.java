/*
 * Connects WorksDetailActivity's sixteen view fields to their layout views for ButterKnife. bind
 * looks up each id in the source view, casts the view to the field's type and assigns it, and
 * unbind sets the same sixteen fields back to null. It writes the fields directly, so they must
 * stay non-private and in this package, and each id here must match the @Bind annotation on that
 * field.
 */
package com.velrotix.h5.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.widget.loadlayout.LoadDataLayout;

/**
 * The generic bound lets the binder serve WorksDetailActivity or any subclass, whose inherited
 * fields it fills the same way.
 */
public class WorksDetailActivity$$ViewBinder<T extends WorksDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One View local is reused for every lookup. Each pair finds a required view, and binding
        // fails if the id is missing from the layout, then casts it into the field; the quoted
        // field name is used only in the failure message.
        View view;
        view = finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'");
        target.mBackImageButton = finder.castView(view, R.id.mBackImageButton, "field 'mBackImageButton'");
        view = finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'");
        target.mTitleText = finder.castView(view, R.id.mTitleText, "field 'mTitleText'");
        view = finder.findRequiredView(source, R.id.mLoadDataLayout, "field 'mLoadDataLayout'");
        target.mLoadDataLayout = finder.castView(view, R.id.mLoadDataLayout, "field 'mLoadDataLayout'");
        view = finder.findRequiredView(source, R.id.mRightImageButton, "field 'mRightImageButton'");
        target.mRightImageButton = finder.castView(view, R.id.mRightImageButton, "field 'mRightImageButton'");
        view = finder.findRequiredView(source, R.id.tvEmpty, "field 'tvEmpty'");
        target.tvEmpty = finder.castView(view, R.id.tvEmpty, "field 'tvEmpty'");
        view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
        target.tvName = finder.castView(view, R.id.tvName, "field 'tvName'");
        view = finder.findRequiredView(source, R.id.rlTop, "field 'rlTop'");
        target.rlTop = finder.castView(view, R.id.rlTop, "field 'rlTop'");
        view = finder.findRequiredView(source, R.id.tvContent, "field 'tvContent'");
        target.tvContent = finder.castView(view, R.id.tvContent, "field 'tvContent'");
        view = finder.findRequiredView(source, R.id.tvPrice, "field 'tvPrice'");
        target.tvPrice = finder.castView(view, R.id.tvPrice, "field 'tvPrice'");
        view = finder.findRequiredView(source, R.id.tvInfo, "field 'tvInfo'");
        target.tvInfo = finder.castView(view, R.id.tvInfo, "field 'tvInfo'");
        view = finder.findRequiredView(source, R.id.tvAuth, "field 'tvAuth'");
        target.tvAuth = finder.castView(view, R.id.tvAuth, "field 'tvAuth'");
        view = finder.findRequiredView(source, R.id.ivHead, "field 'ivHead'");
        target.ivHead = finder.castView(view, R.id.ivHead, "field 'ivHead'");
        view = finder.findRequiredView(source, R.id.ivAuth, "field 'ivAuth'");
        target.ivAuth = finder.castView(view, R.id.ivAuth, "field 'ivAuth'");
        view = finder.findRequiredView(source, R.id.rlPhone, "field 'rlPhone'");
        target.rlPhone = finder.castView(view, R.id.rlPhone, "field 'rlPhone'");
        view = finder.findRequiredView(source, R.id.llWork, "field 'llWork'");
        target.llWork = finder.castView(view, R.id.llWork, "field 'llWork'");
        // mRecyclerView is bound last; initData sets its layout manager and adapter, so this
        // binding must have run first.
        view = finder.findRequiredView(source, R.id.mRecyclerView, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.mRecyclerView, "field 'mRecyclerView'");
    }

    /**
     * Clears every field that bind set, in the same order, so the activity keeps no view
     * references after unbinding; a new field needs a line in both methods.
     */
    @Override
    public void unbind(T target) {
        target.mBackImageButton = null;
        target.mTitleText = null;
        target.mLoadDataLayout = null;
        target.mRightImageButton = null;
        target.tvEmpty = null;
        target.tvName = null;
        target.rlTop = null;
        target.tvContent = null;
        target.tvPrice = null;
        target.tvInfo = null;
        target.tvAuth = null;
        target.ivHead = null;
        target.ivAuth = null;
        target.rlPhone = null;
        target.llWork = null;
        target.mRecyclerView = null;
    }
}
