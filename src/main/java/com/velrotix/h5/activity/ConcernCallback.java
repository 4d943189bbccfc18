/*
 * Sends getCardCollectStatus for the user id captured at click time and the clicked row's shop id,
 * reaching the activity through listener.adapter.activity. On code 200 it writes the returned
 * is_collect into that row's ShopInfo and redraws the whole list; the reply's msg is toasted for
 * every code, and failures go to the activity's showErrorToast.
 */
package com.velrotix.h5.activity;

import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.model.IsCollcetInfo;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.utils.ToastUtils;

import rx.Observable;

class ConcernCallback implements RequestCallback<IsCollcetInfo> {

    final ConcernClickListener listener;
    final String userId;

    @Override
    public Observable<IsCollcetInfo> createObservable() {
        return ApiClient.getInstance().getService(listener.adapter.activity)
                .getCardCollectStatus(userId, listener.info.id);
    }

    ConcernCallback(ConcernClickListener concernClickListener, String userId) {
        this.listener = concernClickListener;
        this.userId = userId;
    }

    @Override
    public void onNext(IsCollcetInfo isCollcetInfo) {
        if (isCollcetInfo.code == 200) {
            listener.info.is_collect = isCollcetInfo.data.is_collect;
            listener.adapter.activity.shopAdapter.notifyDataSetChanged();
        }
        ToastUtils.showShort(listener.adapter.activity, isCollcetInfo.msg);
    }

    @Override
    public void onError(Throwable th) {
        listener.adapter.activity.showErrorToast(listener.adapter.activity, th);
    }

    @Override
    public void onCompleted() {
    }
}
