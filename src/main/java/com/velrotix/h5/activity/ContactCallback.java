/*
 * Asks the server whether the current user may open a chat with the loaded work's author, then
 * branches on the reply code. WorksChatUserInfoCallback reads both fields, so the follow-up
 * request reuses the same activity and user.
 */
package com.velrotix.h5.activity;

import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.model.BackView;

import rx.Observable;

/**
 * First step of the contact flow. Code 200 chains WorksChatUserInfoCallback and code 202 shows the
 * contact dialog. Other codes do nothing; errors show a toast.
 */
class ContactCallback implements RequestCallback<BackView> {

    final WorksDetailActivity activity;
    final String userId;

    ContactCallback(WorksDetailActivity activity, String userId) {
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public Observable<BackView> createObservable() {
        // Needs activity.detailInfo loaded with a non-null user; onViewClick checks the user
        // before it builds this callback.
        return ApiClient.getInstance().getService(activity).openChatDialog(userId, activity.detailInfo.data.user.id);
    }

    @Override
    public void onError(Throwable e) {
        activity.showErrorToast(activity, e);
    }

    @Override
    public void onNext(BackView response) {
        int code = response.code;
        if (code == 200) {
            activity.requestManager.addSubscription(activity.requestManager.subscribe(new WorksChatUserInfoCallback(this)));
        } else if (code == 202) {
            // Code 0 with an empty id and phone puts showContactDialog in the mode that shows the
            // response message and opens MemberActivity on confirm.
            activity.showContactDialog("", "", 0, response);
        }
    }

    @Override
    public void onCompleted() {

    }
}
