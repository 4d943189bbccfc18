/*
 * PrivateChatListener creates this request callback. It asks the API to start a chat between the
 * stored user and the goods owner, then acts on the reply code inside the GoodsActivity that the
 * listener holds.
 */
package com.velrotix.h5.activity;

import android.os.Handler;
import android.view.Gravity;

import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.model.BackView;
import com.velrotix.h5.utils.ToastUtils;

import rx.Observable;

/**
 * Handles the start-chat reply for the goods owner. 200 opens the comment popup, 201 shows the
 * server message and 202 shows the contact dialog. Other codes do nothing; errors show a toast.
 */
class ChatRequestCallback implements RequestCallback<BackView> {
    final PrivateChatListener listener;
    final String userId;

    ChatRequestCallback(PrivateChatListener listener, String userId) {
        this.listener = listener;
        this.userId = userId;
    }

    @Override
    public Observable<BackView> createObservable() {
        // The first argument is the caller's own id and the second is the goods owner's id.
        return ApiClient.getInstance().getService(listener.activity)
                .startInfoChat(userId, listener.bean.user.id);
    }

    @Override
    public void onNext(BackView backView) {
        if (backView.code == 200) {
            listener.activity.commentPopup.showAtLocation(listener.activity.parent, Gravity.BOTTOM, 0, 0);
            // The keyboard toggle is posted to the current thread's looper with no delay, so
            // PopupDelayRunnable runs after this callback returns rather than inside it.
            new Handler().postDelayed(new PopupDelayRunnable(this), 0);
        } else if (backView.code == 201) {
            ToastUtils.showShort(listener.activity, backView.msg);
        } else if (backView.code == 202) {
            listener.activity.showContactDialog(listener.bean.user.id, "",
                    1, backView);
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
