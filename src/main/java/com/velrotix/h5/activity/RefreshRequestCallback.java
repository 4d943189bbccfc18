/*
 * Request callback for refreshing one published post. It builds the refresh call from the clicked
 * row's post id and the user id, then turns a 202 reply into the activity's reply-mode confirm
 * dialog and any other reply into a toast of its message.
 */
package com.velrotix.h5.activity;

import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.model.BackView;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.utils.ToastUtils;

import rx.Observable;

class RefreshRequestCallback implements RequestCallback<BackView> {
    final RefreshClickListener listener;
    final String userId;

    RefreshRequestCallback(RefreshClickListener listener, String userId) {
        this.listener = listener;
        this.userId = userId;
    }

    @Override
    public Observable<BackView> createObservable() {
        // The post id comes from the bean held by the listener; the third argument is always an
        // empty string.
        return ApiClient.getInstance().getService(listener.activity).refreshUser(userId, listener.bean.info.id, "");
    }

    @Override
    public void onError(Throwable e) {
        listener.activity.showErrorToast(listener.activity, e);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onNext(BackView data) {
        // Only code 202 opens the confirm dialog, which offers to open MemberActivity with the
        // reply's aid.
        if (data.code == 202) {
            listener.activity.showConfirmDialog(listener.bean, data);
        } else {
            ToastUtils.showShort(listener.activity, data.msg);
        }

    }
}
