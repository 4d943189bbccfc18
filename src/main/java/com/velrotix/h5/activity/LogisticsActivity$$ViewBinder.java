/*
 * Fills the view fields of a LogisticsActivity from its view tree and clears them again, following
 * ButterKnife's ViewBinder contract. bind looks up each of the eight ids in source, requires the
 * view to exist, casts it to the field's declared type and stores it on target. unbind sets the
 * same eight fields back to null, so the two lists must stay in step with the activity's @Bind
 * fields.
 */
package com.velrotix.h5.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.velrotix.h5.R;

public class LogisticsActivity$$ViewBinder<T extends LogisticsActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        // findRequiredView throws with the quoted description when an id is absent from source. A
        // layout that lacks any of these views therefore fails at bind time instead of leaving a
        // null field behind.
        View view;
        view = finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'");
        target.mBackImageButton = finder.castView(view, R.id.mBackImageButton, "field 'mBackImageButton'");
        view = finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'");
        target.mTitleText = finder.castView(view, R.id.mTitleText, "field 'mTitleText'");
        view = finder.findRequiredView(source, R.id.tvSendTransNo, "field 'tvSendTransNo'");
        target.tvSendTransNo = finder.castView(view, R.id.tvSendTransNo, "field 'tvSendTransNo'");
        view = finder.findRequiredView(source, R.id.tvSendTransCompany, "field 'tvSendTransCompany'");
        target.tvSendTransCompany = finder.castView(view, R.id.tvSendTransCompany, "field 'tvSendTransCompany'");
        view = finder.findRequiredView(source, R.id.mSendRecyclerView, "field 'mSendRecyclerView'");
        target.mSendRecyclerView = finder.castView(view, R.id.mSendRecyclerView, "field 'mSendRecyclerView'");
        view = finder.findRequiredView(source, R.id.tvBackTransNo, "field 'tvBackTransNo'");
        target.tvBackTransNo = finder.castView(view, R.id.tvBackTransNo, "field 'tvBackTransNo'");
        view = finder.findRequiredView(source, R.id.tvBackCompany, "field 'tvBackCompany'");
        target.tvBackCompany = finder.castView(view, R.id.tvBackCompany, "field 'tvBackCompany'");
        view = finder.findRequiredView(source, R.id.mBackRecycleView, "field 'mBackRecycleView'");
        target.mBackRecycleView = finder.castView(view, R.id.mBackRecycleView, "field 'mBackRecycleView'");
    }

    @Override
    public void unbind(T target) {
        // Dropping every reference lets the released view tree be collected; a field left out here
        // would keep its view alive after the screen is gone.
        target.mBackImageButton = null;
        target.mTitleText = null;
        target.tvSendTransNo = null;
        target.tvSendTransCompany = null;
        target.mSendRecyclerView = null;
        target.tvBackTransNo = null;
        target.tvBackCompany = null;
        target.mBackRecycleView = null;
    }
}
