/*
 * Connects the six view fields of PhoneAddFriendActivity to their views by resource id, and clears
 * them again later. bind finds each required view, casts it to the field's type and stores it on
 * the target. unbind nulls the same six fields.
 */
package com.velrotix.h5.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velrotix.h5.R;

public class PhoneAddFriendActivity$$ViewBinder<T extends PhoneAddFriendActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id or a view of the wrong type stops bind with an error naming the quoted field,
    // so no field is left null after a successful bind.
    view = finder.findRequiredView(source, R.id.etKey, "field 'etKey'");
    target.etKey = (EditText) finder.castView(view, R.id.etKey, "field 'etKey'");
    view = finder.findRequiredView(source, R.id.tvCancel, "field 'tvCancel'");
    target.tvCancel = (TextView) finder.castView(view, R.id.tvCancel, "field 'tvCancel'");
    view = finder.findRequiredView(source, R.id.rlResult, "field 'rlResult'");
    target.rlResult = (LinearLayout) finder.castView(view, R.id.rlResult, "field 'rlResult'");
    view = finder.findRequiredView(source, R.id.tvEmpty, "field 'tvEmpty'");
    target.tvEmpty = (TextView) finder.castView(view, R.id.tvEmpty, "field 'tvEmpty'");
    view = finder.findRequiredView(source, R.id.tvPhone, "field 'tvPhone'");
    target.tvPhone = (TextView) finder.castView(view, R.id.tvPhone, "field 'tvPhone'");
    view = finder.findRequiredView(source, R.id.ivIcon, "field 'ivIcon'");
    target.ivIcon = (ImageView) finder.castView(view, R.id.ivIcon, "field 'ivIcon'");
  }

  @Override
  public void unbind(T target) {
    // The fields cleared here match the fields set in bind one for one.
    target.etKey = null;
    target.tvCancel = null;
    target.rlResult = null;
    target.tvEmpty = null;
    target.tvPhone = null;
    target.ivIcon = null;
  }
}
