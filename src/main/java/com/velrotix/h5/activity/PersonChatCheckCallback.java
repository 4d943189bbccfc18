package com.velrotix.h5.activity;

import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.model.BackView;

import rx.Observable;

/**
 * First step of the chat button, which asks the server whether a chat may open. Code 200 chains
 * ChatUserInfoCallback and 202 shows the member dialog. Other codes do nothing; an error is
 * toasted.
 */
class PersonChatCheckCallback implements RequestCallback<BackView> {
    /**
     * Holds the id given by the caller. The activity passes the stored current user id.
     */
    final String targetId;
    final PersonPageActivity activity;

    PersonChatCheckCallback(PersonPageActivity activity, String targetId) {
        this.activity = activity;
        this.targetId = targetId;
    }

    @Override
    public Observable<BackView> createObservable() {
        return ApiClient.getInstance().getService(activity).openChatDialog(targetId, activity.targetUid);
    }

    @Override
    public void onNext(BackView data) {
        final int codePrivate = data.code;
        if (codePrivate == 200) {
            activity.presenter27.addSubscription(activity.presenter27.subscribe(new ChatUserInfoCallback(this)));
        } else if (codePrivate == 202) {
            activity.showActionDialog("", "", 0, data);
        }
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        activity.showErrorToast(activity, e);
    }
}
