/*
 * Binds the fourteen view fields of AddOrderActivity to views found by id in a source object, and
 * clears them again. bind must run before the activity uses any of these fields. unbind sets every
 * one of them back to null, so they cannot be used again until bind runs once more.
 */
package com.velrotix.h5.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.widget.tablayout.XTabLayout;

/**
 * The type parameter lets one binder serve AddOrderActivity or any subclass of it, because every
 * assignment goes through target.
 */
public class AddOrderActivity$$ViewBinder<T extends AddOrderActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * For each field, bind asks the finder for a required view with that id and then casts it. The
     * quoted text names the field, so a missing view or a view of the wrong class fails with a
     * message that points at that field.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.mBackImageButton = (ImageButton) finder.castView((View) finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'"), R.id.mBackImageButton, "field 'mBackImageButton'");
        target.mTitleText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'"), R.id.mTitleText, "field 'mTitleText'");
        target.mBackText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.mBackText, "field 'mBackText'"), R.id.mBackText, "field 'mBackText'");
        target.etContent = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.etContent, "field 'etContent'"), R.id.etContent, "field 'etContent'");
        // XTabLayout here, and RecyclerView on the lines below, must match the classes the layout
        // really inflates, or castView fails for that field.
        target.mTabLayout = (XTabLayout) finder.castView((View) finder.findRequiredView(source, R.id.mTabLayout, "field 'mTabLayout'"), R.id.mTabLayout, "field 'mTabLayout'");
        target.mRecyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.mRecyclerView, "field 'mRecyclerView'"), R.id.mRecyclerView, "field 'mRecyclerView'");
        target.mPhotoRecyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.mPhotoRecyclerView, "field 'mPhotoRecyclerView'"), R.id.mPhotoRecyclerView, "field 'mPhotoRecyclerView'");
        target.etProductNum = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.etProductNum, "field 'etProductNum'"), R.id.etProductNum, "field 'etProductNum'");
        target.etPricingUnit = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.etPricingUnit, "field 'etPricingUnit'"), R.id.etPricingUnit, "field 'etPricingUnit'");
        target.etPrice = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.etPrice, "field 'etPrice'"), R.id.etPrice, "field 'etPrice'");
        target.tvTotalPrice = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvTotalPrice, "field 'tvTotalPrice'"), R.id.tvTotalPrice, "field 'tvTotalPrice'");
        target.etPayAmount = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.etPayAmount, "field 'etPayAmount'"), R.id.etPayAmount, "field 'etPayAmount'");
        target.tvSave = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvSave, "field 'tvSave'"), R.id.tvSave, "field 'tvSave'");
        target.tvLookAll = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvLookAll, "field 'tvLookAll'"), R.id.tvLookAll, "field 'tvLookAll'");
    }

    /**
     * unbind drops every reference that bind set, so the target no longer holds those views once
     * the layout is gone.
     */
    @Override
    public void unbind(T target) {
        target.mBackImageButton = null;
        target.mTitleText = null;
        target.mBackText = null;
        target.etContent = null;
        target.mTabLayout = null;
        target.mRecyclerView = null;
        target.mPhotoRecyclerView = null;
        target.etProductNum = null;
        target.etPricingUnit = null;
        target.etPrice = null;
        target.tvTotalPrice = null;
        target.etPayAmount = null;
        target.tvSave = null;
        target.tvLookAll = null;
    }
}
