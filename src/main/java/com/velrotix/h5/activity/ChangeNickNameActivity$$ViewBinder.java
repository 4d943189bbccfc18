/*
 * Looks up four required views by resource id in the given source, casts each to its widget type
 * and assigns it to the matching field of a ChangeNickNameActivity; unbind sets the same four
 * fields back to null, so bind must run before those fields are read.
 */
package com.velrotix.h5.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velrotix.h5.R;

public class ChangeNickNameActivity$$ViewBinder<T extends ChangeNickNameActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each description string is what the finder reports if that view is missing or has the wrong
   * type.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'");
    target.mBackImageButton = (ImageButton) finder.castView(view, R.id.mBackImageButton, "field 'mBackImageButton'");
    view = finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'");
    target.mTitleText = (TextView) finder.castView(view, R.id.mTitleText, "field 'mTitleText'");
    view = finder.findRequiredView(source, R.id.tvSure, "field 'tvSure'");
    target.tvSure = (TextView) finder.castView(view, R.id.tvSure, "field 'tvSure'");
    view = finder.findRequiredView(source, R.id.etNickName, "field 'etNickName'");
    target.etNickName = (EditText) finder.castView(view, R.id.etNickName, "field 'etNickName'");
  }

  /**
   * Clearing the fields drops the activity's references to the bound views.
   */
  @Override public void unbind(T target) {
    target.mBackImageButton = null;
    target.mTitleText = null;
    target.tvSure = null;
    target.etNickName = null;
  }
}
