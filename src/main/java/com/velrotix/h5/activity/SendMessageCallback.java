/*
 * Second step of the message flow: asks the API to open a chat dialog between the sender and the
 * goods owner. On 200 it chains PrivateChatCallback through the same presenter, on 202 it shows
 * the contact dialog, and any other code is dropped.
 */
package com.velrotix.h5.activity;

import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.model.BackView;

import rx.Observable;

class SendMessageCallback implements RequestCallback<BackView> {
    final ChatMessageClickListener listener;
    final String userId;

    SendMessageCallback(ChatMessageClickListener listener, String userId) {
        this.listener = listener;
        this.userId = userId;
    }

    @Override
    public Observable<BackView> createObservable() {
        return ApiClient.getInstance().getService(listener.activity).
                openChatDialog(userId, listener.bean.user.id);
    }

    @Override
    public void onNext(BackView backView) {
        if (backView.code == 200) {
            listener.activity.requestPresenter.addSubscription(listener.activity.requestPresenter.subscribe(new
                    PrivateChatCallback(this)));
        } else if (backView.code == 202) {
            // Unlike the 202 branch in ChatRequestCallback, no owner id is passed here and the
            // mode argument is 0.
            listener.activity.showContactDialog("", "", 0, backView);
        }
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        listener.activity.showErrorToast(listener.activity, e);
    }
}
