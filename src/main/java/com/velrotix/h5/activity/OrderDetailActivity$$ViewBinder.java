/*
 * Connects the order detail screen's views to the matching fields of an OrderDetailActivity, and
 * later releases them. bind looks up each layout id in the given source, casts the view it finds
 * to the field's declared type, and stores it straight into the field. unbind sets the same fields
 * back to null. bind must run after the layout is set and before the activity uses any of these
 * fields; unbind undoes it so the activity no longer holds the views.
 */
package com.velrotix.h5.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velrotix.h5.R;

/**
 * Typed on T so that any OrderDetailActivity can be bound. The fields can be written directly only
 * because they are package-private and this class is in the same package.
 */
public class OrderDetailActivity$$ViewBinder<T extends OrderDetailActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Fills the 36 fields in turn. Every lookup uses findRequiredView, so if source lacks any of
     * these ids, binding stops with an exception whose message carries the quoted field
     * description. castView uses the same description when the view found is of another class than
     * the field expects.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One scratch variable serves every lookup. Each value is used by the cast on the next
        // line before the following lookup overwrites it.
        View view;
        // source is whatever was passed to bind; the activity passes itself through
        // ButterKnife.bind(this). The finder decides how ids are resolved against it.
        view = finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'");
        target.mBackImageButton = (ImageButton) finder.castView(view, R.id.mBackImageButton, "field 'mBackImageButton'");
        view = finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'");
        target.mTitleText = (TextView) finder.castView(view, R.id.mTitleText, "field 'mTitleText'");
        view = finder.findRequiredView(source, R.id.mBackText, "field 'mBackText'");
        target.mBackText = (TextView) finder.castView(view, R.id.mBackText, "field 'mBackText'");
        view = finder.findRequiredView(source, R.id.mRightImageButton, "field 'mRightImageButton'");
        target.mRightImageButton = (ImageButton) finder.castView(view, R.id.mRightImageButton, "field 'mRightImageButton'");
        view = finder.findRequiredView(source, R.id.mRightTextView, "field 'mRightTextView'");
        target.mRightTextView = (TextView) finder.castView(view, R.id.mRightTextView, "field 'mRightTextView'");
        view = finder.findRequiredView(source, R.id.tvTopBar, "field 'tvTopBar'");
        target.tvTopBar = (RelativeLayout) finder.castView(view, R.id.tvTopBar, "field 'tvTopBar'");
        view = finder.findRequiredView(source, R.id.tvOrderStatus, "field 'tvOrderStatus'");
        target.tvOrderStatus = (TextView) finder.castView(view, R.id.tvOrderStatus, "field 'tvOrderStatus'");
        view = finder.findRequiredView(source, R.id.mRecyclerView, "field 'mRecyclerView'");
        target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.mRecyclerView, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.tvDes, "field 'tvDes'");
        target.tvDes = (TextView) finder.castView(view, R.id.tvDes, "field 'tvDes'");
        view = finder.findRequiredView(source, R.id.tvOrderDel, "field 'tvOrderDel'");
        target.tvOrderDel = (TextView) finder.castView(view, R.id.tvOrderDel, "field 'tvOrderDel'");
        view = finder.findRequiredView(source, R.id.tvOrderCode, "field 'tvOrderCode'");
        target.tvOrderCode = (TextView) finder.castView(view, R.id.tvOrderCode, "field 'tvOrderCode'");
        view = finder.findRequiredView(source, R.id.tvNum, "field 'tvNum'");
        target.tvNum = (TextView) finder.castView(view, R.id.tvNum, "field 'tvNum'");
        view = finder.findRequiredView(source, R.id.tvOperation, "field 'tvOperation'");
        target.tvOperation = (TextView) finder.castView(view, R.id.tvOperation, "field 'tvOperation'");
        // tvBtn1 and tvBtn2 are TextViews used as the two bottom buttons. The activity picks their
        // action from the text it last gave them.
        view = finder.findRequiredView(source, R.id.tvBtn1, "field 'tvBtn1'");
        target.tvBtn1 = (TextView) finder.castView(view, R.id.tvBtn1, "field 'tvBtn1'");
        view = finder.findRequiredView(source, R.id.tvBtn2, "field 'tvBtn2'");
        target.tvBtn2 = (TextView) finder.castView(view, R.id.tvBtn2, "field 'tvBtn2'");
        view = finder.findRequiredView(source, R.id.tvTotalAmount, "field 'tvTotalAmount'");
        target.tvTotalAmount = (TextView) finder.castView(view, R.id.tvTotalAmount, "field 'tvTotalAmount'");
        view = finder.findRequiredView(source, R.id.tvPayAmount, "field 'tvPayAmount'");
        target.tvPayAmount = (TextView) finder.castView(view, R.id.tvPayAmount, "field 'tvPayAmount'");
        view = finder.findRequiredView(source, R.id.tvShouldPayAmount, "field 'tvShouldPayAmount'");
        target.tvShouldPayAmount = (TextView) finder.castView(view, R.id.tvShouldPayAmount, "field 'tvShouldPayAmount'");
        view = finder.findRequiredView(source, R.id.tvPrice, "field 'tvPrice'");
        target.tvPrice = (TextView) finder.castView(view, R.id.tvPrice, "field 'tvPrice'");
        view = finder.findRequiredView(source, R.id.tvReceiverName, "field 'tvReceiverName'");
        target.tvReceiverName = (TextView) finder.castView(view, R.id.tvReceiverName, "field 'tvReceiverName'");
        view = finder.findRequiredView(source, R.id.tvReceiverAddr, "field 'tvReceiverAddr'");
        target.tvReceiverAddr = (TextView) finder.castView(view, R.id.tvReceiverAddr, "field 'tvReceiverAddr'");
        view = finder.findRequiredView(source, R.id.llReceiverMsg, "field 'llReceiverMsg'");
        target.llReceiverMsg = (LinearLayout) finder.castView(view, R.id.llReceiverMsg, "field 'llReceiverMsg'");
        // viewMsg is declared as a plain View, so the view found is assigned without a cast.
        view = finder.findRequiredView(source, R.id.viewMsg, "field 'viewMsg'");
        target.viewMsg = view;
        view = finder.findRequiredView(source, R.id.tvPayTime, "field 'tvPayTime'");
        target.tvPayTime = (TextView) finder.castView(view, R.id.tvPayTime, "field 'tvPayTime'");
        view = finder.findRequiredView(source, R.id.rlPayTime, "field 'rlPayTime'");
        target.rlPayTime = (RelativeLayout) finder.castView(view, R.id.rlPayTime, "field 'rlPayTime'");
        view = finder.findRequiredView(source, R.id.rlPay, "field 'rlPay'");
        target.rlPay = (RelativeLayout) finder.castView(view, R.id.rlPay, "field 'rlPay'");
        view = finder.findRequiredView(source, R.id.rlShouldPay, "field 'rlShouldPay'");
        target.rlShouldPay = (RelativeLayout) finder.castView(view, R.id.rlShouldPay, "field 'rlShouldPay'");
        view = finder.findRequiredView(source, R.id.rlBottomBtn, "field 'rlBottomBtn'");
        target.rlBottomBtn = (RelativeLayout) finder.castView(view, R.id.rlBottomBtn, "field 'rlBottomBtn'");
        view = finder.findRequiredView(source, R.id.llInfoMsg, "field 'llInfoMsg'");
        target.llInfoMsg = (LinearLayout) finder.castView(view, R.id.llInfoMsg, "field 'llInfoMsg'");
        view = finder.findRequiredView(source, R.id.llTrans, "field 'llTrans'");
        target.llTrans = (LinearLayout) finder.castView(view, R.id.llTrans, "field 'llTrans'");
        view = finder.findRequiredView(source, R.id.llOrder, "field 'llOrder'");
        target.llOrder = (LinearLayout) finder.castView(view, R.id.llOrder, "field 'llOrder'");
        view = finder.findRequiredView(source, R.id.etTransNo, "field 'etTransNo'");
        target.etTransNo = (EditText) finder.castView(view, R.id.etTransNo, "field 'etTransNo'");
        // Like viewMsg, lineTrans needs no cast. The activity toggles its visibility by order
        // state and role.
        view = finder.findRequiredView(source, R.id.lineTrans, "field 'lineTrans'");
        target.lineTrans = view;
        // The three receiver inputs are bound last. The activity reads and trims them when the
        // buyer confirms payment.
        view = finder.findRequiredView(source, R.id.etAddress, "field 'etAddress'");
        target.etAddress = (EditText) finder.castView(view, R.id.etAddress, "field 'etAddress'");
        view = finder.findRequiredView(source, R.id.etMobile, "field 'etMobile'");
        target.etMobile = (EditText) finder.castView(view, R.id.etMobile, "field 'etMobile'");
        view = finder.findRequiredView(source, R.id.etName, "field 'etName'");
        target.etName = (EditText) finder.castView(view, R.id.etName, "field 'etName'");
    }

    /**
     * Clears every field set in bind, one line each and in the same order, so the activity stops
     * referencing the bound views. Any use of these fields after this returns null.
     */
    @Override
    public void unbind(T target) {
        // Starts with the title bar views, matching the first lookups in bind.
        target.mBackImageButton = null;
        target.mTitleText = null;
        target.mBackText = null;
        target.mRightImageButton = null;
        target.mRightTextView = null;
        target.tvTopBar = null;
        target.tvOrderStatus = null;
        target.mRecyclerView = null;
        target.tvDes = null;
        target.tvOrderDel = null;
        target.tvOrderCode = null;
        target.tvNum = null;
        target.tvOperation = null;
        target.tvBtn1 = null;
        target.tvBtn2 = null;
        target.tvTotalAmount = null;
        target.tvPayAmount = null;
        target.tvShouldPayAmount = null;
        target.tvPrice = null;
        target.tvReceiverName = null;
        target.tvReceiverAddr = null;
        target.llReceiverMsg = null;
        target.viewMsg = null;
        target.tvPayTime = null;
        target.rlPayTime = null;
        target.rlPay = null;
        target.rlShouldPay = null;
        target.rlBottomBtn = null;
        target.llInfoMsg = null;
        target.llTrans = null;
        target.llOrder = null;
        target.etTransNo = null;
        target.lineTrans = null;
        target.etAddress = null;
        target.etMobile = null;
        target.etName = null;
    }
}
