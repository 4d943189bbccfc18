/*
 * Handles the server's reply to the chat check started by ChatClickListener. It asks whether the
 * stored user may open a chat with the item's author. On code 200 it chains a PrivateChatCallback
 * through the same presenter, and on code 202 it shows the adapter's message dialog. Context,
 * presenter and item are all reached through the listener reference, so the listener must outlive
 * the request.
 */
package com.velrotix.h5.adapter.recommend;

import com.velrotix.h5.R;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.model.BackView;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.utils.ToastUtils;
import rx.Observable;

class ChatCheckCallback implements RequestCallback<BackView> {
    /**
     * Source of the adapter (context, presenter, dialogs) and the item whose author is the chat
     * target.
     */
    final ChatClickListener listener;
    /**
     * Requester id read by ChatClickListener; PrivateChatCallback reads it again for its own
     * request.
     */
    final String userId;

    ChatCheckCallback(ChatClickListener listener, String userId) {
        this.listener = listener;
        this.userId = userId;
    }

    @Override
    public Observable<BackView> createObservable() {
        // The requester is the stored id and the target is the item author's user id.
        return ApiClient.getInstance().getService(listener.adapter.mContext).openChatDialog(userId, listener.item.user.id);
    }

    @Override
    public void onNext(BackView backView) {
        // Codes other than 200 and 202 are ignored without any message to the user.
        if (backView.code == 200) {
            listener.adapter.presenter.addSubscription(listener.adapter.presenter.subscribe(new PrivateChatCallback(this)));
        } else if (backView.code == 202) {
            listener.adapter.showContactDialog("", "", 0, backView);
        }
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable throwable) {
        // A failed request only shows the network error toast; no retry is made.
        ToastUtils.showShort(listener.adapter.mContext, R.string.network_error);
    }
}
