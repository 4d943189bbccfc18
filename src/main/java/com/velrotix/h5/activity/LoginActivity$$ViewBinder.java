/*
 * Binds the login screen's views into the fields of a LoginActivity and clears them again. bind
 * looks up each view by resource id inside source through the Finder and casts it to the field's
 * declared type, while unbind sets the same eleven fields back to null.
 */
package com.velrotix.h5.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.velrotix.h5.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView throws an exception naming the field when an id is absent from source, so a
     * layout lacking any of these ids stops binding at that view. castView then checks that the
     * view can be assigned to the field's type.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.etPhone, "field 'etPhone'");
        target.etPhone = finder.castView(view, R.id.etPhone, "field 'etPhone'");
        view = finder.findRequiredView(source, R.id.etCode, "field 'etCode'");
        target.etCode = finder.castView(view, R.id.etCode, "field 'etCode'");
        view = finder.findRequiredView(source, R.id.tvGetCode, "field 'tvGetCode'");
        target.tvGetCode = finder.castView(view, R.id.tvGetCode, "field 'tvGetCode'");
        view = finder.findRequiredView(source, R.id.tvLogin, "field 'tvLogin'");
        target.tvLogin = finder.castView(view, R.id.tvLogin, "field 'tvLogin'");
        view = finder.findRequiredView(source, R.id.cbCheck, "field 'cbCheck'");
        target.cbCheck = finder.castView(view, R.id.cbCheck, "field 'cbCheck'");
        view = finder.findRequiredView(source, R.id.tvAgree, "field 'tvAgree'");
        target.tvAgree = finder.castView(view, R.id.tvAgree, "field 'tvAgree'");
        view = finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'");
        target.mBackImageButton = finder.castView(view, R.id.mBackImageButton, "field 'mBackImageButton'");
        view = finder.findRequiredView(source, R.id.tvTopBar, "field 'tvTopBar'");
        target.tvTopBar = finder.castView(view, R.id.tvTopBar, "field 'tvTopBar'");
        view = finder.findRequiredView(source, R.id.lin_root, "field 'lin_root'");
        target.lin_root = finder.castView(view, R.id.lin_root, "field 'lin_root'");
        view = finder.findRequiredView(source, R.id.llTop, "field 'llTop'");
        target.llTop = finder.castView(view, R.id.llTop, "field 'llTop'");
        view = finder.findRequiredView(source, R.id.mScrollView, "field 'mScrollView'");
        target.mScrollView = finder.castView(view, R.id.mScrollView, "field 'mScrollView'");
    }

    /**
     * Nulling every bound field drops the activity's references to its view tree. The fields
     * cleared here must stay in step with those assigned in bind, or a stale view reference is
     * left behind.
     */
    @Override
    public void unbind(T target) {
        target.etPhone = null;
        target.etCode = null;
        target.tvGetCode = null;
        target.tvLogin = null;
        target.cbCheck = null;
        target.tvAgree = null;
        target.mBackImageButton = null;
        target.tvTopBar = null;
        target.lin_root = null;
        target.llTop = null;
        target.mScrollView = null;
    }
}
