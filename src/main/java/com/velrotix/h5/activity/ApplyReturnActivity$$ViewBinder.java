/*
 * Connects ApplyReturnActivity's view fields to the views in its layout by id. bind looks up each
 * required view in source through the Finder and casts it to the field's type. unbind sets the
 * same nine fields back to null, so the activity keeps no view references after unbinding. The two
 * methods must stay in step: a field added to one needs a matching line in the other.
 */
package com.velrotix.h5.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velrotix.h5.R;

public class ApplyReturnActivity$$ViewBinder<T extends ApplyReturnActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails when the id is absent from source. The quoted field name is used
        // in that error and in castView's message when the view has the wrong type.
        target.mBackImageButton = (ImageButton) finder.castView((View) finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'"), R.id.mBackImageButton, "field 'mBackImageButton'");
        target.mTitleText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'"), R.id.mTitleText, "field 'mTitleText'");
        target.etContent = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.etContent, "field 'etContent'"), R.id.etContent, "field 'etContent'");
        target.mImgRecyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.mImgRecyclerView, "field 'mImgRecyclerView'"), R.id.mImgRecyclerView, "field 'mImgRecyclerView'");
        target.tvChooseTrans = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvChooseTrans, "field 'tvChooseTrans'"), R.id.tvChooseTrans, "field 'tvChooseTrans'");
        target.etTransCompany = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.etTransCompany, "field 'etTransCompany'"), R.id.etTransCompany, "field 'etTransCompany'");
        target.rlTransCompany = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rlTransCompany, "field 'rlTransCompany'"), R.id.rlTransCompany, "field 'rlTransCompany'");
        target.etTransNo = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.etTransNo, "field 'etTransNo'"), R.id.etTransNo, "field 'etTransNo'");
        target.tvSubmitReturn = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvSubmitReturn, "field 'tvSubmitReturn'"), R.id.tvSubmitReturn, "field 'tvSubmitReturn'");
    }

    @Override
    public void unbind(T target) {
        // Clears exactly the fields that bind assigns. After this call, the activity must not
        // touch these views until bind runs again.
        target.mBackImageButton = null;
        target.mTitleText = null;
        target.etContent = null;
        target.mImgRecyclerView = null;
        target.tvChooseTrans = null;
        target.etTransCompany = null;
        target.rlTransCompany = null;
        target.etTransNo = null;
        target.tvSubmitReturn = null;
    }
}
