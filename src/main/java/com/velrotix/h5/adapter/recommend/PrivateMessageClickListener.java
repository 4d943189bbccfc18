/*
 * Click handler for a post's private-message button. It compares the stored user id with the
 * author's id to block messaging oneself, then subscribes a GoodsOpenCallback through the
 * adapter's presenter. Unlike ChatClickListener, no login check is made here.
 */
package com.velrotix.h5.adapter.recommend;

import android.view.View;

import com.velrotix.h5.model.DynamicInfo;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;

class PrivateMessageClickListener implements View.OnClickListener {
    final DynamicListAdapter adapter;
    final DynamicInfo.DataBean.ListBean item;

    PrivateMessageClickListener(DynamicListAdapter adapter, DynamicInfo.DataBean.ListBean item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Falls back to "1" when no user id is stored.
        final String userId = SpUtils.getInstance(adapter.mContext, "stone").getString("userId", "1");
        // The "can't message yourself" toast is shown and no request is sent.
        if (userId.equals(item.user.id)) {
            ToastUtils.showShort(adapter.mContext, "不能私聊自己");
            return;
        }
        adapter.presenter.addSubscription(adapter.presenter.subscribe(new GoodsOpenCallback(this, userId)));
    }
}
