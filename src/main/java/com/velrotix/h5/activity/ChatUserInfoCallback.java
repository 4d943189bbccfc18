/*
 * Second step of the chat button, run after PersonChatCheckCallback gets code 200. It fetches chat
 * user info using the stored targetId and the activity's targetUid, then opens a RongIM private
 * chat with targetUid, titled with the returned name. An error shows a toast.
 */
package com.velrotix.h5.activity;

import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.api.ApiService;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.model.RYUserInfo;

import io.rong.imkit.RongIM;

import rx.Observable;

class ChatUserInfoCallback implements RequestCallback<RYUserInfo> {
    final PersonChatCheckCallback callback;

    /**
     * Keeps the check callback so its targetId and activity can be reused.
     */
    ChatUserInfoCallback(PersonChatCheckCallback privateChatCallback) {
        this.callback = privateChatCallback;
    }

    @Override
    public Observable<RYUserInfo> createObservable() {
        ApiService service = ApiClient.getInstance().getService(callback.activity);
        // targetId is the id PersonChatCheckCallback was created with.
        return service.getChatUserInfo(callback.targetId, callback.activity.targetUid);
    }

    @Override
    public void onNext(RYUserInfo data) {
        RongIM.getInstance().startPrivateChat(callback.activity, callback.activity.targetUid, data.data.name);
    }


    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        callback.activity.showErrorToast(callback.activity, e);
    }
}
