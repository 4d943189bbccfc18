/*
 * Copies the views of an inflated layout into the 29 view fields of a PaymentOrderDetailActivity,
 * then clears them again. bind looks up each id through the ButterKnife Finder and casts it to the
 * field's declared type. unbind sets the same 29 fields back to null. The two methods must list
 * the same fields, so a view field added to the activity needs a line in both.
 */
package com.velrotix.h5.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.velrotix.h5.R;

/**
 * The bound type parameter lets one binder fill the fields of PaymentOrderDetailActivity or of any
 * subclass of it, since the fields are package-private members of that class.
 */
public class PaymentOrderDetailActivity$$ViewBinder<T extends PaymentOrderDetailActivity> implements ButterKnife.ViewBinder<T> {

	/**
	 * source is the object searched for the ids; when an activity is bound to itself, it is both
	 * target and source. findRequiredView throws instead of returning null when an id is absent
	 * from the layout, and the quoted text names the field in that error. castView throws when the
	 * found view is not of the field's type.
	 */
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		// The assignments run in order, so a failure on one id leaves the fields before it bound
		// and every field after it unset.
		target.mBackImageButton = finder.castView((View) finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'"), R.id.mBackImageButton, "field 'mBackImageButton'");
		target.mTitleText = finder.castView((View) finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'"), R.id.mTitleText, "field 'mTitleText'");
		target.mBackText = finder.castView((View) finder.findRequiredView(source, R.id.mBackText, "field 'mBackText'"), R.id.mBackText, "field 'mBackText'");
		target.mRightImageButton = finder.castView((View) finder.findRequiredView(source, R.id.mRightImageButton, "field 'mRightImageButton'"), R.id.mRightImageButton, "field 'mRightImageButton'");
		target.mRightTextView = finder.castView((View) finder.findRequiredView(source, R.id.mRightTextView, "field 'mRightTextView'"), R.id.mRightTextView, "field 'mRightTextView'");
		target.tvTopBar = finder.castView((View) finder.findRequiredView(source, R.id.tvTopBar, "field 'tvTopBar'"), R.id.tvTopBar, "field 'tvTopBar'");
		target.tvOrderStatus = finder.castView((View) finder.findRequiredView(source, R.id.tvOrderStatus, "field 'tvOrderStatus'"), R.id.tvOrderStatus, "field 'tvOrderStatus'");
		target.mRecyclerView = finder.castView((View) finder.findRequiredView(source, R.id.mRecyclerView, "field 'mRecyclerView'"), R.id.mRecyclerView, "field 'mRecyclerView'");
		target.mSellerRecyclerView = finder.castView((View) finder.findRequiredView(source, R.id.mSellerRecyclerView, "field 'mSellerRecyclerView'"), R.id.mSellerRecyclerView, "field 'mSellerRecyclerView'");
		target.mSendRecyclerView = finder.castView((View) finder.findRequiredView(source, R.id.mSendRecyclerView, "field 'mSendRecyclerView'"), R.id.mSendRecyclerView, "field 'mSendRecyclerView'");
		target.tvRemark = finder.castView((View) finder.findRequiredView(source, R.id.tvRemark, "field 'tvRemark'"), R.id.tvRemark, "field 'tvRemark'");
		target.tvOrderCode = finder.castView((View) finder.findRequiredView(source, R.id.tvOrderCode, "field 'tvOrderCode'"), R.id.tvOrderCode, "field 'tvOrderCode'");
		target.tvSendRemark = finder.castView((View) finder.findRequiredView(source, R.id.tvSendRemark, "field 'tvSendRemark'"), R.id.tvSendRemark, "field 'tvSendRemark'");
		target.tvSellerRemark = finder.castView((View) finder.findRequiredView(source, R.id.tvSellerRemark, "field 'tvSellerRemark'"), R.id.tvSellerRemark, "field 'tvSellerRemark'");
		target.tvOrderDel = finder.castView((View) finder.findRequiredView(source, R.id.tvOrderDel, "field 'tvOrderDel'"), R.id.tvOrderDel, "field 'tvOrderDel'");
		target.tvPayTime = finder.castView((View) finder.findRequiredView(source, R.id.tvPayTime, "field 'tvPayTime'"), R.id.tvPayTime, "field 'tvPayTime'");
		target.tvSendTime = finder.castView((View) finder.findRequiredView(source, R.id.tvSendTime, "field 'tvSendTime'"), R.id.tvSendTime, "field 'tvSendTime'");
		target.llSeller = finder.castView((View) finder.findRequiredView(source, R.id.llSeller, "field 'llSeller'"), R.id.llSeller, "field 'llSeller'");
		target.llSend = finder.castView((View) finder.findRequiredView(source, R.id.llSend, "field 'llSend'"), R.id.llSend, "field 'llSend'");
		target.tvShouldPayAmount = finder.castView((View) finder.findRequiredView(source, R.id.tvShouldPayAmount, "field 'tvShouldPayAmount'"), R.id.tvShouldPayAmount, "field 'tvShouldPayAmount'");
		target.tvOperation = finder.castView((View) finder.findRequiredView(source, R.id.tvOperation, "field 'tvOperation'"), R.id.tvOperation, "field 'tvOperation'");
		target.etSendRemark = finder.castView((View) finder.findRequiredView(source, R.id.etSendRemark, "field 'etSendRemark'"), R.id.etSendRemark, "field 'etSendRemark'");
		target.tvBtn1 = finder.castView((View) finder.findRequiredView(source, R.id.tvBtn1, "field 'tvBtn1'"), R.id.tvBtn1, "field 'tvBtn1'");
		target.tvBtn2 = finder.castView((View) finder.findRequiredView(source, R.id.tvBtn2, "field 'tvBtn2'"), R.id.tvBtn2, "field 'tvBtn2'");
		target.tvInputCount = finder.castView((View) finder.findRequiredView(source, R.id.tvInputCount, "field 'tvInputCount'"), R.id.tvInputCount, "field 'tvInputCount'");
		target.tvBuyer = finder.castView((View) finder.findRequiredView(source, R.id.tvBuyer, "field 'tvBuyer'"), R.id.tvBuyer, "field 'tvBuyer'");
		target.tvSeller = finder.castView((View) finder.findRequiredView(source, R.id.tvSeller, "field 'tvSeller'"), R.id.tvSeller, "field 'tvSeller'");
		target.tvReceiverTime = finder.castView((View) finder.findRequiredView(source, R.id.tvReceiverTime, "field 'tvReceiverTime'"), R.id.tvReceiverTime, "field 'tvReceiverTime'");
		target.rlBottomBtn = finder.castView((View) finder.findRequiredView(source, R.id.rlBottomBtn, "field 'rlBottomBtn'"), R.id.rlBottomBtn, "field 'rlBottomBtn'");
	}

	/**
	 * Nulls every field that bind filled, so the target no longer holds references to its views. A
	 * field missing here would keep its view after unbinding.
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
		target.mRecyclerView = null;
		target.mSellerRecyclerView = null;
		target.mSendRecyclerView = null;
		target.tvRemark = null;
		target.tvOrderCode = null;
		target.tvSendRemark = null;
		target.tvSellerRemark = null;
		target.tvOrderDel = null;
		target.tvPayTime = null;
		target.tvSendTime = null;
		target.llSeller = null;
		target.llSend = null;
		target.tvShouldPayAmount = null;
		target.tvOperation = null;
		target.etSendRemark = null;
		target.tvBtn1 = null;
		target.tvBtn2 = null;
		target.tvInputCount = null;
		target.tvBuyer = null;
		target.tvSeller = null;
		target.tvReceiverTime = null;
		target.rlBottomBtn = null;
	}
}
