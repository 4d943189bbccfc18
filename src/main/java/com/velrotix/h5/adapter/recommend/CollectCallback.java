/*
 * Toggles the collect state of one feed item on the server and copies the result back into that
 * item. CollectClickListener creates it with the stored user id. On code 200 the returned flag and
 * total overwrite the item's fields, and the whole list is redrawn so convert shows the new icon
 * and count.
 */
package com.velrotix.h5.adapter.recommend;

import com.velrotix.h5.R;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.model.IsCollcetInfo;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.utils.ToastUtils;
import rx.Observable;

class CollectCallback implements RequestCallback<IsCollcetInfo> {
    final CollectClickListener listener;
    final String userId;

    CollectCallback(CollectClickListener listener, String userId) {
        this.listener = listener;
        this.userId = userId;
    }

    @Override
    public Observable<IsCollcetInfo> createObservable() {
        return ApiClient.getInstance().getService(listener.adapter.mContext).collectInfo(userId, listener.item.id);
    }

    @Override
    public void onNext(IsCollcetInfo info) {
        // Any other code leaves the item unchanged and shows nothing.
        if (info.code == 200) {
            // Both values come from the server reply rather than being flipped locally, so the row
            // matches the server even after repeated taps.
            listener.item.is_collect = info.data.is_collect;
            listener.item.collect = info.data.total;
            // Rebinds every visible row, not just the changed one.
            listener.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable throwable) {
        ToastUtils.showShort(listener.adapter.mContext, R.string.network_error);
    }
}
