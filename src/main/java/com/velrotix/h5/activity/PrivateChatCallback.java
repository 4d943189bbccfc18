/*
 * Last step of the message flow started by ChatMessageClickListener. After SendMessageCallback
 * gets 200, this fetches the goods owner's chat profile, refreshes the cached user info with it,
 * and opens a private chat with that owner.
 */
package com.velrotix.h5.activity;

import android.net.Uri;
import android.text.TextUtils;

import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.im.manager.ConversationManager;
import com.velrotix.h5.model.RYUserInfo;

import io.rong.imkit.RongIM;

import rx.Observable;

class PrivateChatCallback implements RequestCallback<RYUserInfo> {
    final SendMessageCallback callback;

    PrivateChatCallback(SendMessageCallback callback) {
        this.callback = callback;
    }

    @Override
    public Observable<RYUserInfo> createObservable() {
        return ApiClient.getInstance().getService(callback.listener.activity)
                .getChatUserInfo(callback.userId, callback.listener.bean.user.id);
    }

    @Override
    public void onNext(RYUserInfo ryUserInfo) {
        String name;
        // The alias wins when present. An empty or null alias falls back to the plain name.
        if (TextUtils.isEmpty(ryUserInfo.data.alias)) {
            name = ryUserInfo.data.name;
        } else {
            name = ryUserInfo.data.alias;
        }
        ConversationManager.getInstance().refreshUserInfo(ryUserInfo.data.id, name,
                Uri.parse(ryUserInfo.data.portraitUri));
        // The third argument is the fixed string "infobean", the same key ChatMessageClickListener
        // used when storing the goods JSON.
        RongIM.getInstance().startPrivateChat(callback.listener.activity,
                callback.listener.bean.user.id,
                "infobean");
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        callback.listener.activity.showErrorToast(callback.listener.activity, e);
    }
}
