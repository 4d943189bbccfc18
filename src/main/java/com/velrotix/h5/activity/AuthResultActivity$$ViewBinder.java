/*
 * Fills the seven view fields of AuthResultActivity from a layout source and clears them again.
 * bind resolves each id through the finder, which fails with the quoted field name when a view is
 * missing, then casts the view to the field's type. unbind nulls the same fields so the activity
 * no longer holds the views.
 */
package com.velrotix.h5.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velrotix.h5.R;

public class AuthResultActivity$$ViewBinder<T extends AuthResultActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Lookups run in field order and stop at the first missing view, so that view is the one
     * reported.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'");
        target.mBackImageButton = finder.castView(view, R.id.mBackImageButton, "field 'mBackImageButton'");
        view = finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'");
        target.mTitleText = finder.castView(view, R.id.mTitleText, "field 'mTitleText'");
        view = finder.findRequiredView(source, R.id.ivAuthResult, "field 'ivAuthResult'");
        // The cast to ImageView takes effect on assignment, so a layout view of another class
        // fails here during bind rather than at first use.
        target.ivAuthResult = finder.castView(view, R.id.ivAuthResult, "field 'ivAuthResult'");
        view = finder.findRequiredView(source, R.id.tvResult, "field 'tvResult'");
        target.tvResult = finder.castView(view, R.id.tvResult, "field 'tvResult'");
        view = finder.findRequiredView(source, R.id.tvReason, "field 'tvReason'");
        target.tvReason = finder.castView(view, R.id.tvReason, "field 'tvReason'");
        view = finder.findRequiredView(source, R.id.tvAuthResult, "field 'tvAuthResult'");
        target.tvAuthResult = finder.castView(view, R.id.tvAuthResult, "field 'tvAuthResult'");
        view = finder.findRequiredView(source, R.id.tvBackHome, "field 'tvBackHome'");
        target.tvBackHome = finder.castView(view, R.id.tvBackHome, "field 'tvBackHome'");
    }

    @Override
    public void unbind(T target) {
        target.mBackImageButton = null;
        target.mTitleText = null;
        target.ivAuthResult = null;
        target.tvResult = null;
        target.tvReason = null;
        target.tvAuthResult = null;
        target.tvBackHome = null;
    }
}
