/*
 * Handles the reply to a private-message tap from PrivateMessageClickListener. It asks the server
 * to start an info chat between the stored user and the item's author. Code 200 opens
 * GoodsActivity for the item with type 1, 201 shows the server message, and 202 opens the
 * adapter's contact dialog in its follow-first form. Other codes are ignored.
 */
package com.velrotix.h5.adapter.recommend;

import android.content.Intent;

import com.velrotix.h5.R;
import com.velrotix.h5.activity.GoodsActivity;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.model.BackView;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.utils.ToastUtils;
import rx.Observable;

class GoodsOpenCallback implements RequestCallback<BackView> {
    final PrivateMessageClickListener listener;
    final String userId;

    GoodsOpenCallback(PrivateMessageClickListener listener, String userId) {
        this.listener = listener;
        this.userId = userId;
    }

    @Override
    public Observable<BackView> createObservable() {
        // The requester is the stored id checked by the listener; the target is the item author's
        // id.
        return ApiClient.getInstance().getService(listener.adapter.mContext).startInfoChat(userId, listener.item.user.id);
    }

    @Override
    public void onNext(BackView backView) {
        if (backView.code == 200) {
            Intent intent = new Intent(listener.adapter.mContext, GoodsActivity.class);
            intent.putExtra("id", listener.item.id);
            // Type 1 where the feed's own detail links pass 0.
            intent.putExtra("type", 1);
            listener.adapter.mContext.startActivity(intent);
        } else if (backView.code == 201) {
            ToastUtils.showShort(listener.adapter.mContext, backView.msg);
        } else if (backView.code == 202) {
            // Passing the author id as uid chooses the follow-first branch of showContactDialog,
            // whose sure button opens that author's page.
            listener.adapter.showContactDialog(listener.item.user.id, "", 1, backView);
        }
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable throwable) {
        ToastUtils.showShort(listener.adapter.mContext, R.string.network_error);
    }
}
