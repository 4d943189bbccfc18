package com.velrotix.h5.activity;

import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.model.RYUserInfo;

import io.rong.imkit.RongIM;

import rx.Observable;

/**
 * Second step of the contact flow, run after ContactCallback gets code 200. It fetches chat info
 * for the work's author and opens a RongIM private chat. An error is shown as a toast, and no chat
 * opens.
 */
class WorksChatUserInfoCallback implements RequestCallback<RYUserInfo> {
    final ContactCallback contactCallback;

    WorksChatUserInfoCallback(ContactCallback contactCallback) {
        this.contactCallback = contactCallback;
    }

    @Override
    public Observable<RYUserInfo> createObservable() {
        return ApiClient.getInstance().getService(contactCallback.activity).getChatUserInfo(contactCallback.userId,
                contactCallback.activity.detailInfo.data.user.id);
    }

    @Override
    public void onError(Throwable e) {
        contactCallback.activity.showErrorToast(contactCallback.activity, e);
    }

    @Override
    public void onNext(RYUserInfo response) {
        RongIM.getInstance().startPrivateChat(contactCallback.activity,
                contactCallback.activity.detailInfo.data.user.id, response.data.name);
    }

    @Override
    public void onCompleted() {

    }
}
