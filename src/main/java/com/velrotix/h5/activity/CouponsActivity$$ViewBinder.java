/*
 * Connects the coupon screen's view fields to the views in its layout and releases them again.
 * bind finds each required view by id in the given source, casts it to the field's type and
 * assigns it to the target. unbind sets the same seven fields back to null. bind has to run before
 * the activity uses any of these fields.
 */
package com.velrotix.h5.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CouponsActivity$$ViewBinder<T extends CouponsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field takes two steps: find the view by id, then cast it to the declared type. The
    // quoted text names the field in the error raised when a view is missing or has the wrong
    // type.
    view = finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'");
    target.mBackImageButton = (ImageButton) finder.castView(view, R.id.mBackImageButton, "field 'mBackImageButton'");
    view = finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'");
    target.mTitleText = (TextView) finder.castView(view, R.id.mTitleText, "field 'mTitleText'");
    view = finder.findRequiredView(source, R.id.tvTicket, "field 'tvTicket'");
    target.tvTicket = (TextView) finder.castView(view, R.id.tvTicket, "field 'tvTicket'");
    view = finder.findRequiredView(source, R.id.llLinkCustomer, "field 'llLinkCustomer'");
    target.llLinkCustomer = (LinearLayout) finder.castView(view, R.id.llLinkCustomer, "field 'llLinkCustomer'");
    view = finder.findRequiredView(source, R.id.llRule, "field 'llRule'");
    target.llRule = (LinearLayout) finder.castView(view, R.id.llRule, "field 'llRule'");
    view = finder.findRequiredView(source, R.id.mRecyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.mRecyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.mSmartRefreshLayout, "field 'mSmartRefreshLayout'");
    target.mSmartRefreshLayout = (SmartRefreshLayout) finder.castView(view, R.id.mSmartRefreshLayout, "field 'mSmartRefreshLayout'");
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the fields that bind assigned, so the target holds no views after unbinding.
    target.mBackImageButton = null;
    target.mTitleText = null;
    target.tvTicket = null;
    target.llLinkCustomer = null;
    target.llRule = null;
    target.mRecyclerView = null;
    target.mSmartRefreshLayout = null;
  }
}
