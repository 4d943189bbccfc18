/*
 * Looks up ten required views of PublishActivity by id, casts each into its matching field, and
 * nulls all ten on unbind. Each lookup passes a field description that ButterKnife puts in its
 * error message when the view is missing or has the wrong type. ButterKnife.bind(this) in
 * PublishActivity.onCreate drives this binder, so the fields can be used only after that call.
 */
package com.velrotix.h5.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velrotix.h5.R;

public class PublishActivity$$ViewBinder<T extends PublishActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * Each field is assigned on its own. The first missing or mistyped view throws, which stops
   * binding and leaves the later fields unassigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'");
    target.mBackImageButton = (ImageButton) finder.castView(view, R.id.mBackImageButton, "field 'mBackImageButton'");
    view = finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'");
    target.mTitleText = (TextView) finder.castView(view, R.id.mTitleText, "field 'mTitleText'");
    view = finder.findRequiredView(source, R.id.tvTopBar, "field 'tvTopBar'");
    target.tvTopBar = (RelativeLayout) finder.castView(view, R.id.tvTopBar, "field 'tvTopBar'");
    view = finder.findRequiredView(source, R.id.tvKnow, "field 'tvKnow'");
    target.tvKnow = (TextView) finder.castView(view, R.id.tvKnow, "field 'tvKnow'");
    view = finder.findRequiredView(source, R.id.tvLinkCustomer, "field 'tvLinkCustomer'");
    target.tvLinkCustomer = (TextView) finder.castView(view, R.id.tvLinkCustomer, "field 'tvLinkCustomer'");
    view = finder.findRequiredView(source, R.id.llExplain, "field 'llExplain'");
    target.llExplain = (RelativeLayout) finder.castView(view, R.id.llExplain, "field 'llExplain'");
    view = finder.findRequiredView(source, R.id.llSupply, "field 'llSupply'");
    target.llSupply = (LinearLayout) finder.castView(view, R.id.llSupply, "field 'llSupply'");
    view = finder.findRequiredView(source, R.id.llDemand, "field 'llDemand'");
    target.llDemand = (LinearLayout) finder.castView(view, R.id.llDemand, "field 'llDemand'");
    view = finder.findRequiredView(source, R.id.llWork, "field 'llWork'");
    target.llWork = (LinearLayout) finder.castView(view, R.id.llWork, "field 'llWork'");
    view = finder.findRequiredView(source, R.id.ivQuestion, "field 'ivQuestion'");
    target.ivQuestion = (ImageView) finder.castView(view, R.id.ivQuestion, "field 'ivQuestion'");
  }

  /**
   * Clears every field that bind assigns, so the activity no longer holds its views. Keep this
   * list in step with bind when views are added or removed.
   */
  @Override public void unbind(T target) {
    target.mBackImageButton = null;
    target.mTitleText = null;
    target.tvTopBar = null;
    target.tvKnow = null;
    target.tvLinkCustomer = null;
    target.llExplain = null;
    target.llSupply = null;
    target.llDemand = null;
    target.llWork = null;
    target.ivQuestion = null;
  }
}
