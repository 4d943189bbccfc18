/*
 * Copies view references from an inflated layout into the fields of a BuyerOrderDetailActivity,
 * and clears them again. bind resolves each resource id through the ButterKnife Finder against the
 * source object, checks the view's type and stores it in the matching field. unbind sets the same
 * fields to null. The two methods must stay in step: a field added to one and not the other is
 * either never filled or keeps its view after unbind. bind has to run before any activity code
 * reads these fields, which the activity ensures by calling ButterKnife.bind(this) at the start of
 * onCreate.
 */
package com.velrotix.h5.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velrotix.h5.R;

/**
 * The type parameter lets one binder serve BuyerOrderDetailActivity and any subclass of it. It
 * assigns straight to the target's fields, which have default access, so this class only compiles
 * while it shares the activity's package.
 */
public class BuyerOrderDetailActivity$$ViewBinder<T extends BuyerOrderDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Lookups run in field declaration order and each one is required. If an id is absent from the
   * source, findRequiredView fails with an error that names the field through its "field '...'"
   * string. castView fails the same way when the view is not the field's type, so binding stops at
   * the first bad id.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Every line follows one pattern: find the view by id, cast it to the field's declared type
    // through castView, then store it. castView gets the same id and description so its error text
    // matches. For example, R.id.mBackImageButton must be an ImageButton or this line throws.
    target.mBackImageButton = (ImageButton) finder.castView((View) finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'"), R.id.mBackImageButton, "field 'mBackImageButton'");
    target.mTitleText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'"), R.id.mTitleText, "field 'mTitleText'");
    target.mBackText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.mBackText, "field 'mBackText'"), R.id.mBackText, "field 'mBackText'");
    target.mRightImageButton = (ImageButton) finder.castView((View) finder.findRequiredView(source, R.id.mRightImageButton, "field 'mRightImageButton'"), R.id.mRightImageButton, "field 'mRightImageButton'");
    target.mRightTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.mRightTextView, "field 'mRightTextView'"), R.id.mRightTextView, "field 'mRightTextView'");
    target.tvTopBar = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.tvTopBar, "field 'tvTopBar'"), R.id.tvTopBar, "field 'tvTopBar'");
    target.tvOrderStatus = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvOrderStatus, "field 'tvOrderStatus'"), R.id.tvOrderStatus, "field 'tvOrderStatus'");
    target.tvName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvName, "field 'tvName'"), R.id.tvName, "field 'tvName'");
    // RecyclerViews are bound like the text views; their layout managers and adapters are set
    // later by the activity's initData, not here.
    target.mRecyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.mRecyclerView, "field 'mRecyclerView'"), R.id.mRecyclerView, "field 'mRecyclerView'");
    target.tvDes = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvDes, "field 'tvDes'"), R.id.tvDes, "field 'tvDes'");
    target.tvOrderCode = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvOrderCode, "field 'tvOrderCode'"), R.id.tvOrderCode, "field 'tvOrderCode'");
    target.tvNum = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvNum, "field 'tvNum'"), R.id.tvNum, "field 'tvNum'");
    target.tvUnit = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvUnit, "field 'tvUnit'"), R.id.tvUnit, "field 'tvUnit'");
    target.tvPrice = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvPrice, "field 'tvPrice'"), R.id.tvPrice, "field 'tvPrice'");
    target.tvTotalAmount = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvTotalAmount, "field 'tvTotalAmount'"), R.id.tvTotalAmount, "field 'tvTotalAmount'");
    target.tvPayAmount = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvPayAmount, "field 'tvPayAmount'"), R.id.tvPayAmount, "field 'tvPayAmount'");
    target.tvLookTrans = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvLookTrans, "field 'tvLookTrans'"), R.id.tvLookTrans, "field 'tvLookTrans'");
    target.tvReceiverName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvReceiverName, "field 'tvReceiverName'"), R.id.tvReceiverName, "field 'tvReceiverName'");
    target.tvReceiverAddr = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvReceiverAddr, "field 'tvReceiverAddr'"), R.id.tvReceiverAddr, "field 'tvReceiverAddr'");
    target.llReceiverMsg = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llReceiverMsg, "field 'llReceiverMsg'"), R.id.llReceiverMsg, "field 'llReceiverMsg'");
    // viewMsg is declared as a plain View, so the found view is stored without castView and any
    // view type is accepted for this id.
    target.viewMsg = (View) finder.findRequiredView(source, R.id.viewMsg, "field 'viewMsg'");
    target.tvPayTime = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvPayTime, "field 'tvPayTime'"), R.id.tvPayTime, "field 'tvPayTime'");
    target.tvCancelOrder = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvCancelOrder, "field 'tvCancelOrder'"), R.id.tvCancelOrder, "field 'tvCancelOrder'");
    target.mReceiverRecyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.mReceiverRecyclerView, "field 'mReceiverRecyclerView'"), R.id.mReceiverRecyclerView, "field 'mReceiverRecyclerView'");
    target.tvTransCompany = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvTransCompany, "field 'tvTransCompany'"), R.id.tvTransCompany, "field 'tvTransCompany'");
    target.tvTransNo = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvTransNo, "field 'tvTransNo'"), R.id.tvTransNo, "field 'tvTransNo'");
    target.tvApplyBack = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvApplyBack, "field 'tvApplyBack'"), R.id.tvApplyBack, "field 'tvApplyBack'");
    target.tvSure = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvSure, "field 'tvSure'"), R.id.tvSure, "field 'tvSure'");
    target.llSend = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llSend, "field 'llSend'"), R.id.llSend, "field 'llSend'");
    target.mReturnRecyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.mReturnRecyclerView, "field 'mReturnRecyclerView'"), R.id.mReturnRecyclerView, "field 'mReturnRecyclerView'");
    target.tvReturnTransCompany = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvReturnTransCompany, "field 'tvReturnTransCompany'"), R.id.tvReturnTransCompany, "field 'tvReturnTransCompany'");
    target.tvReturnTransNo = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvReturnTransNo, "field 'tvReturnTransNo'"), R.id.tvReturnTransNo, "field 'tvReturnTransNo'");
    target.tvBackReason = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvBackReason, "field 'tvBackReason'"), R.id.tvBackReason, "field 'tvBackReason'");
    target.llReturn = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llReturn, "field 'llReturn'"), R.id.llReturn, "field 'llReturn'");
    target.llCancelOrder = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llCancelOrder, "field 'llCancelOrder'"), R.id.llCancelOrder, "field 'llCancelOrder'");
    // This is the last of the 36 bindings; that count and the count of nulls in unbind must both
    // match the activity's @Bind fields.
    target.rlReceiver = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rlReceiver, "field 'rlReceiver'"), R.id.rlReceiver, "field 'rlReceiver'");
  }

  /**
   * Releases every view reference bind stored, in the same order, so the activity no longer holds
   * the layout's views. It looks nothing up, so it also runs on a target whose fields are already
   * null.
   */
  @Override
  public void unbind(T target) {
    target.mBackImageButton = null;
    target.mTitleText = null;
    target.mBackText = null;
    target.mRightImageButton = null;
    target.mRightTextView = null;
    target.tvTopBar = null;
    target.tvOrderStatus = null;
    target.tvName = null;
    target.mRecyclerView = null;
    target.tvDes = null;
    target.tvOrderCode = null;
    target.tvNum = null;
    target.tvUnit = null;
    target.tvPrice = null;
    target.tvTotalAmount = null;
    target.tvPayAmount = null;
    target.tvLookTrans = null;
    target.tvReceiverName = null;
    target.tvReceiverAddr = null;
    target.llReceiverMsg = null;
    target.viewMsg = null;
    target.tvPayTime = null;
    target.tvCancelOrder = null;
    target.mReceiverRecyclerView = null;
    target.tvTransCompany = null;
    target.tvTransNo = null;
    target.tvApplyBack = null;
    target.tvSure = null;
    target.llSend = null;
    target.mReturnRecyclerView = null;
    target.tvReturnTransCompany = null;
    target.tvReturnTransNo = null;
    target.tvBackReason = null;
    target.llReturn = null;
    target.llCancelOrder = null;
    // After this line every bound field is null, and code that reads one of them afterwards gets a
    // NullPointerException.
    target.rlReceiver = null;
  }
}
