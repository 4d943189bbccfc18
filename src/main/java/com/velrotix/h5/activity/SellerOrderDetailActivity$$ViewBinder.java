/*
 * Binds every view field of SellerOrderDetailActivity to its view in the inflated layout and
 * clears those fields again. bind runs through the layout ids in a fixed order: it looks up each
 * view, casts it to the type of the matching field and stores it on the target. unbind sets the
 * same fields to null in the same order, so the activity stops holding views that are gone. The
 * activity calls ButterKnife.bind(this) in onCreate, and ButterKnife uses this class for that
 * call.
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

public class SellerOrderDetailActivity$$ViewBinder<T extends SellerOrderDetailActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * source is what the views are looked up in, and the finder decides how the lookup is done.
     * Each lookup is required: if a view id is missing from the layout, findRequiredView fails and
     * names the field in its message. So the activity's layout has to be in place before binding
     * starts, and every id listed here must exist in that layout. A cast to the wrong widget type
     * also fails through castView, using the same field description in its error.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The third argument is only the label used in error messages; the id is what drives the
        // lookup. Each pair of lines follows the same pattern: find the view, then cast it to the
        // field's declared type. For example, mBackImageButton is cast to ImageButton and
        // mRecyclerView to RecyclerView.
        view = finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'");
        target.mBackImageButton = finder.castView(view, R.id.mBackImageButton, "field 'mBackImageButton'");
        view = finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'");
        target.mTitleText = finder.castView(view, R.id.mTitleText, "field 'mTitleText'");
        view = finder.findRequiredView(source, R.id.mBackText, "field 'mBackText'");
        target.mBackText = finder.castView(view, R.id.mBackText, "field 'mBackText'");
        view = finder.findRequiredView(source, R.id.mRightImageButton, "field 'mRightImageButton'");
        target.mRightImageButton = finder.castView(view, R.id.mRightImageButton, "field 'mRightImageButton'");
        view = finder.findRequiredView(source, R.id.mRightTextView, "field 'mRightTextView'");
        target.mRightTextView = finder.castView(view, R.id.mRightTextView, "field 'mRightTextView'");
        view = finder.findRequiredView(source, R.id.tvTopBar, "field 'tvTopBar'");
        target.tvTopBar = finder.castView(view, R.id.tvTopBar, "field 'tvTopBar'");
        view = finder.findRequiredView(source, R.id.tvOrderStatus, "field 'tvOrderStatus'");
        target.tvOrderStatus = finder.castView(view, R.id.tvOrderStatus, "field 'tvOrderStatus'");
        view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
        target.tvName = finder.castView(view, R.id.tvName, "field 'tvName'");
        view = finder.findRequiredView(source, R.id.mRecyclerView, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.mRecyclerView, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.tvDes, "field 'tvDes'");
        target.tvDes = finder.castView(view, R.id.tvDes, "field 'tvDes'");
        view = finder.findRequiredView(source, R.id.tvOrderCode, "field 'tvOrderCode'");
        target.tvOrderCode = finder.castView(view, R.id.tvOrderCode, "field 'tvOrderCode'");
        view = finder.findRequiredView(source, R.id.tvNum, "field 'tvNum'");
        target.tvNum = finder.castView(view, R.id.tvNum, "field 'tvNum'");
        view = finder.findRequiredView(source, R.id.tvUnit, "field 'tvUnit'");
        target.tvUnit = finder.castView(view, R.id.tvUnit, "field 'tvUnit'");
        view = finder.findRequiredView(source, R.id.tvPrice, "field 'tvPrice'");
        target.tvPrice = finder.castView(view, R.id.tvPrice, "field 'tvPrice'");
        view = finder.findRequiredView(source, R.id.tvTotalAmount, "field 'tvTotalAmount'");
        target.tvTotalAmount = finder.castView(view, R.id.tvTotalAmount, "field 'tvTotalAmount'");
        view = finder.findRequiredView(source, R.id.tvPayAmount, "field 'tvPayAmount'");
        target.tvPayAmount = finder.castView(view, R.id.tvPayAmount, "field 'tvPayAmount'");
        view = finder.findRequiredView(source, R.id.tvDelOrder, "field 'tvDelOrder'");
        target.tvDelOrder = finder.castView(view, R.id.tvDelOrder, "field 'tvDelOrder'");
        view = finder.findRequiredView(source, R.id.tvChangeOrder, "field 'tvChangeOrder'");
        target.tvChangeOrder = finder.castView(view, R.id.tvChangeOrder, "field 'tvChangeOrder'");
        view = finder.findRequiredView(source, R.id.tvSentWeChat, "field 'tvSentWeChat'");
        target.tvSentWeChat = finder.castView(view, R.id.tvSentWeChat, "field 'tvSentWeChat'");
        view = finder.findRequiredView(source, R.id.tvLookTrans, "field 'tvLookTrans'");
        target.tvLookTrans = finder.castView(view, R.id.tvLookTrans, "field 'tvLookTrans'");
        view = finder.findRequiredView(source, R.id.llUnPayStatus, "field 'llUnPayStatus'");
        target.llUnPayStatus = finder.castView(view, R.id.llUnPayStatus, "field 'llUnPayStatus'");
        view = finder.findRequiredView(source, R.id.tvPayTime, "field 'tvPayTime'");
        target.tvPayTime = finder.castView(view, R.id.tvPayTime, "field 'tvPayTime'");
        view = finder.findRequiredView(source, R.id.rlPayTime, "field 'rlPayTime'");
        target.rlPayTime = finder.castView(view, R.id.rlPayTime, "field 'rlPayTime'");
        view = finder.findRequiredView(source, R.id.mImgRecyclerView, "field 'mImgRecyclerView'");
        target.mImgRecyclerView = finder.castView(view, R.id.mImgRecyclerView, "field 'mImgRecyclerView'");
        view = finder.findRequiredView(source, R.id.tvChooseTrans, "field 'tvChooseTrans'");
        target.tvChooseTrans = finder.castView(view, R.id.tvChooseTrans, "field 'tvChooseTrans'");
        view = finder.findRequiredView(source, R.id.etTransNo, "field 'etTransNo'");
        target.etTransNo = finder.castView(view, R.id.etTransNo, "field 'etTransNo'");
        view = finder.findRequiredView(source, R.id.tvSubmit, "field 'tvSubmit'");
        target.tvSubmit = finder.castView(view, R.id.tvSubmit, "field 'tvSubmit'");
        view = finder.findRequiredView(source, R.id.llUnSend, "field 'llUnSend'");
        target.llUnSend = finder.castView(view, R.id.llUnSend, "field 'llUnSend'");
        view = finder.findRequiredView(source, R.id.mReceiverRecyclerView, "field 'mReceiverRecyclerView'");
        target.mReceiverRecyclerView = finder.castView(view, R.id.mReceiverRecyclerView, "field 'mReceiverRecyclerView'");
        view = finder.findRequiredView(source, R.id.tvTransCompany, "field 'tvTransCompany'");
        target.tvTransCompany = finder.castView(view, R.id.tvTransCompany, "field 'tvTransCompany'");
        view = finder.findRequiredView(source, R.id.tvTransNo, "field 'tvTransNo'");
        target.tvTransNo = finder.castView(view, R.id.tvTransNo, "field 'tvTransNo'");
        view = finder.findRequiredView(source, R.id.tvBackReason, "field 'tvBackReason'");
        target.tvBackReason = finder.castView(view, R.id.tvBackReason, "field 'tvBackReason'");
        // viewEmpty is declared as a plain View, so the found view is assigned without a cast. The
        // cast would add nothing, because every view already is a View.
        view = finder.findRequiredView(source, R.id.viewEmpty, "field 'viewEmpty'");
        target.viewEmpty = view;
        view = finder.findRequiredView(source, R.id.llSend, "field 'llSend'");
        target.llSend = finder.castView(view, R.id.llSend, "field 'llSend'");
        view = finder.findRequiredView(source, R.id.mReturnRecyclerView, "field 'mReturnRecyclerView'");
        target.mReturnRecyclerView = finder.castView(view, R.id.mReturnRecyclerView, "field 'mReturnRecyclerView'");
        view = finder.findRequiredView(source, R.id.tvReturnTransCompany, "field 'tvReturnTransCompany'");
        target.tvReturnTransCompany = finder.castView(view, R.id.tvReturnTransCompany, "field 'tvReturnTransCompany'");
        view = finder.findRequiredView(source, R.id.tvReturnTransNo, "field 'tvReturnTransNo'");
        target.tvReturnTransNo = finder.castView(view, R.id.tvReturnTransNo, "field 'tvReturnTransNo'");
        view = finder.findRequiredView(source, R.id.tvRecevierReturn, "field 'tvRecevierReturn'");
        target.tvRecevierReturn = finder.castView(view, R.id.tvRecevierReturn, "field 'tvRecevierReturn'");
        view = finder.findRequiredView(source, R.id.llReturn, "field 'llReturn'");
        target.llReturn = finder.castView(view, R.id.llReturn, "field 'llReturn'");
        view = finder.findRequiredView(source, R.id.tvReceiverName, "field 'tvReceiverName'");
        target.tvReceiverName = finder.castView(view, R.id.tvReceiverName, "field 'tvReceiverName'");
        view = finder.findRequiredView(source, R.id.tvReceiverAddr, "field 'tvReceiverAddr'");
        target.tvReceiverAddr = finder.castView(view, R.id.tvReceiverAddr, "field 'tvReceiverAddr'");
        view = finder.findRequiredView(source, R.id.llReceiverMsg, "field 'llReceiverMsg'");
        target.llReceiverMsg = finder.castView(view, R.id.llReceiverMsg, "field 'llReceiverMsg'");
        view = finder.findRequiredView(source, R.id.rlTransCompany, "field 'rlTransCompany'");
        target.rlTransCompany = finder.castView(view, R.id.rlTransCompany, "field 'rlTransCompany'");
        view = finder.findRequiredView(source, R.id.etTransCompany, "field 'etTransCompany'");
        target.etTransCompany = finder.castView(view, R.id.etTransCompany, "field 'etTransCompany'");
        // viewMsg is bound the same way as viewEmpty: it is a plain View, so no cast is needed. It
        // is the last of the 45 lookups.
        view = finder.findRequiredView(source, R.id.viewMsg, "field 'viewMsg'");
        target.viewMsg = view;
    }

    /**
     * Nulls the same 45 fields that bind sets, in the same order. After this, any code that
     * touches one of these fields gets null until bind runs again. Keep this list in step with
     * bind, so that every bound view is released.
     */
    @Override public void unbind(T target) {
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
        target.tvDelOrder = null;
        target.tvChangeOrder = null;
        target.tvSentWeChat = null;
        target.tvLookTrans = null;
        target.llUnPayStatus = null;
        target.tvPayTime = null;
        target.rlPayTime = null;
        target.mImgRecyclerView = null;
        target.tvChooseTrans = null;
        target.etTransNo = null;
        target.tvSubmit = null;
        target.llUnSend = null;
        target.mReceiverRecyclerView = null;
        target.tvTransCompany = null;
        target.tvTransNo = null;
        target.tvBackReason = null;
        target.viewEmpty = null;
        target.llSend = null;
        target.mReturnRecyclerView = null;
        target.tvReturnTransCompany = null;
        target.tvReturnTransNo = null;
        target.tvRecevierReturn = null;
        target.llReturn = null;
        target.tvReceiverName = null;
        target.tvReceiverAddr = null;
        target.llReceiverMsg = null;
        target.rlTransCompany = null;
        target.etTransCompany = null;
        target.viewMsg = null;
    }
}
