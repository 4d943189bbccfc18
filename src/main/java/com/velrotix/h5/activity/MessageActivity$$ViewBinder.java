/*
 * Looks up the seven views MessageActivity needs in its inflated layout and stores them in the
 * activity's package-visible fields, then clears those fields again on unbind.
 * ButterKnife.bind(this) in MessageActivity.onCreate drives bind, so the fields are usable only
 * after that call; unbind is the exact reverse and leaves the activity holding no view references.
 */
package com.velrotix.h5.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velrotix.h5.R;

public class MessageActivity$$ViewBinder<T extends MessageActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each findRequiredView throws, naming the field in the description string, when the id is
        // absent from the layout; castView then casts to the field's declared type, so the four
        // filter ids must be CheckBox views in activity_message.
        view = finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'");
        target.mBackImageButton = finder.castView(view, R.id.mBackImageButton, "field 'mBackImageButton'");
        view = finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'");
        target.mTitleText = finder.castView(view, R.id.mTitleText, "field 'mTitleText'");
        view = finder.findRequiredView(source, R.id.mRecyclerView, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.mRecyclerView, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.tvReceiverMsg, "field 'tvReceiverMsg'");
        target.tvReceiverMsg = finder.castView(view, R.id.tvReceiverMsg, "field 'tvReceiverMsg'");
        view = finder.findRequiredView(source, R.id.tvSendMsg, "field 'tvSendMsg'");
        target.tvSendMsg = finder.castView(view, R.id.tvSendMsg, "field 'tvSendMsg'");
        view = finder.findRequiredView(source, R.id.tvPostCol, "field 'tvPostCol'");
        target.tvPostCol = finder.castView(view, R.id.tvPostCol, "field 'tvPostCol'");
        view = finder.findRequiredView(source, R.id.tvCardCol, "field 'tvCardCol'");
        target.tvCardCol = finder.castView(view, R.id.tvCardCol, "field 'tvCardCol'");
    }

    @Override
    public void unbind(T target) {
        // Any code that reads these fields after unbind sees null.
        target.mBackImageButton = null;
        target.mTitleText = null;
        target.mRecyclerView = null;
        target.tvReceiverMsg = null;
        target.tvSendMsg = null;
        target.tvPostCol = null;
        target.tvCardCol = null;
    }
}
