/*
 * Connects each view field of PersonAuthActivity to its view in the inflated layout, and later
 * clears those fields. bind looks up every view by resource id through the ButterKnife finder,
 * casts it to the field's declared type and stores it on the target. unbind sets the same fourteen
 * fields back to null. The activity's click handling and upload callbacks reach the screen only
 * through these fields, so bind must run before them. PersonAuthActivity ensures this by calling
 * ButterKnife.bind first in onCreate.
 */
package com.velrotix.h5.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velrotix.h5.R;

/**
 * The bound T extends PersonAuthActivity lets the binder write the activity's package-private
 * fields directly, which works because both classes are in the same package.
 */
public class PersonAuthActivity$$ViewBinder<T extends PersonAuthActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup: each pair of calls finds a view and casts it before
    // the next lookup overwrites the local.
    View view;
    // findRequiredView fails with an error naming the quoted field if the layout has no view with
    // this id. castView fails the same way if the view is not of the field's type. A layout
    // mismatch therefore shows up here at bind time rather than as a null field later.
    view = finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'");
    target.mBackImageButton = (ImageButton) finder.castView(view, R.id.mBackImageButton, "field 'mBackImageButton'");
    view = finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'");
    target.mTitleText = (TextView) finder.castView(view, R.id.mTitleText, "field 'mTitleText'");
    view = finder.findRequiredView(source, R.id.tvNext, "field 'tvNext'");
    target.tvNext = (TextView) finder.castView(view, R.id.tvNext, "field 'tvNext'");
    view = finder.findRequiredView(source, R.id.tvStart, "field 'tvStart'");
    target.tvStart = (TextView) finder.castView(view, R.id.tvStart, "field 'tvStart'");
    view = finder.findRequiredView(source, R.id.tvErrorMsg, "field 'tvErrorMsg'");
    target.tvErrorMsg = (TextView) finder.castView(view, R.id.tvErrorMsg, "field 'tvErrorMsg'");
    view = finder.findRequiredView(source, R.id.ivFront, "field 'ivFront'");
    target.ivFront = (ImageView) finder.castView(view, R.id.ivFront, "field 'ivFront'");
    view = finder.findRequiredView(source, R.id.ivFrontDel, "field 'ivFrontDel'");
    target.ivFrontDel = (ImageView) finder.castView(view, R.id.ivFrontDel, "field 'ivFrontDel'");
    view = finder.findRequiredView(source, R.id.ivBackDel, "field 'ivBackDel'");
    target.ivBackDel = (ImageView) finder.castView(view, R.id.ivBackDel, "field 'ivBackDel'");
    view = finder.findRequiredView(source, R.id.ivBack, "field 'ivBack'");
    target.ivBack = (ImageView) finder.castView(view, R.id.ivBack, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.etCardNO, "field 'etCardNO'");
    target.etCardNO = (EditText) finder.castView(view, R.id.etCardNO, "field 'etCardNO'");
    view = finder.findRequiredView(source, R.id.etName, "field 'etName'");
    target.etName = (EditText) finder.castView(view, R.id.etName, "field 'etName'");
    view = finder.findRequiredView(source, R.id.llCardAuth, "field 'llCardAuth'");
    target.llCardAuth = (LinearLayout) finder.castView(view, R.id.llCardAuth, "field 'llCardAuth'");
    view = finder.findRequiredView(source, R.id.llFaceAuth, "field 'llFaceAuth'");
    target.llFaceAuth = (LinearLayout) finder.castView(view, R.id.llFaceAuth, "field 'llFaceAuth'");
    view = finder.findRequiredView(source, R.id.ivAuth_step, "field 'ivAuth_step'");
    target.ivAuth_step = (ImageView) finder.castView(view, R.id.ivAuth_step, "field 'ivAuth_step'");
  }

  @Override
  public void unbind(T target) {
    // Dropping the references lets the views be collected once the target is done with them. The
    // fields cleared here match the fields assigned in bind one for one.
    target.mBackImageButton = null;
    target.mTitleText = null;
    target.tvNext = null;
    target.tvStart = null;
    target.tvErrorMsg = null;
    target.ivFront = null;
    target.ivFrontDel = null;
    target.ivBackDel = null;
    target.ivBack = null;
    target.etCardNO = null;
    target.etName = null;
    target.llCardAuth = null;
    target.llFaceAuth = null;
    target.ivAuth_step = null;
  }
}
