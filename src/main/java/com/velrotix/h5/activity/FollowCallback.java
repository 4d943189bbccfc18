/*
 * Does the same work as ConcernCallback for the ivFollow icon: the request pairs the click-time
 * userId with the row's shop id, a 200 reply updates is_collect and redraws all rows, and any
 * reply's msg is toasted.
 */
package com.velrotix.h5.activity;

import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.model.IsCollcetInfo;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.utils.ToastUtils;

import rx.Observable;

/**
 * Handles the getCardCollectStatus reply for a FollowClickListener and writes the returned state back into
 * the same ShopInfo the row shows.
 */
class FollowCallback implements RequestCallback<IsCollcetInfo> {

    final FollowClickListener listener;
    final String userId;

    @Override
    public Observable<IsCollcetInfo> createObservable() {
        return ApiClient.getInstance().getService(listener.adapter.activity)
                .getCardCollectStatus(userId, listener.info.id);
    }

    FollowCallback(FollowClickListener followClickListener, String userId) {
        this.listener = followClickListener;
        this.userId = userId;
    }

    @Override
    public void onNext(IsCollcetInfo isCollcetInfo) {
        if (isCollcetInfo.code == 200) {
            // Both follow icons in a row read is_collect during convert, so this write changes
            // both once notifyDataSetChanged redraws.
            listener.info.is_collect = isCollcetInfo.data.is_collect;
            listener.adapter.activity.shopAdapter.notifyDataSetChanged();
        }
        ToastUtils.showShort(listener.adapter.activity, isCollcetInfo.msg);
    }

    @Override
    public void onError(Throwable th) {
        // A failure changes nothing in the row and only shows an error.
        listener.adapter.activity.showErrorToast(listener.adapter.activity, th);
    }

    @Override
    public void onCompleted() {
    }
}
