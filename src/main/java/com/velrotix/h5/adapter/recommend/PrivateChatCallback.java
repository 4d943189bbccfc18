/*
 * Final step of the chat chain: ChatClickListener, then ChatCheckCallback on code 200, then this
 * callback. It fetches the author's chat profile and stores the display name and avatar in
 * ConversationManager. It then opens a RongIM private chat with the author. Ids and context are
 * reached through the ChatCheckCallback reference.
 */
package com.velrotix.h5.adapter.recommend;

import android.net.Uri;
import android.text.TextUtils;

import com.velrotix.h5.R;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.im.manager.ConversationManager;
import com.velrotix.h5.model.RYUserInfo;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.utils.ToastUtils;

import io.rong.imkit.RongIM;
import rx.Observable;

class PrivateChatCallback implements RequestCallback<RYUserInfo> {
    final ChatCheckCallback chatCheck;

    PrivateChatCallback(ChatCheckCallback chatCheck) {
        this.chatCheck = chatCheck;
    }

    @Override
    public Observable<RYUserInfo> createObservable() {
        // Uses the same requester id that ChatCheckCallback was created with.
        return ApiClient.getInstance().getService(chatCheck.listener.adapter.mContext).getChatUserInfo(chatCheck.userId, chatCheck.listener.item.user.id);
    }

    @Override
    public void onNext(RYUserInfo ryUserInfo) {
        // The alias wins when non-empty, otherwise the name is used; a null portrait stays null
        // instead of being parsed.
        ConversationManager.getInstance().refreshUserInfo(ryUserInfo.data.id, TextUtils.isEmpty(ryUserInfo.data.alias) ? ryUserInfo.data.name : ryUserInfo.data.alias, ryUserInfo.data.portraitUri == null ? null : Uri.parse(ryUserInfo.data.portraitUri));
        // The fixed "infobean" string is passed as the chat title argument, the same key
        // ChatClickListener stored the item snapshot under.
        RongIM.getInstance().startPrivateChat(chatCheck.listener.adapter.mContext, chatCheck.listener.item.user.id, "infobean");
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable throwable) {
        ToastUtils.showShort(chatCheck.listener.adapter.mContext, R.string.network_error);
    }
}
