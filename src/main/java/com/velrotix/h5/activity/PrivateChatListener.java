/*
 * Click handler that sends the start-chat request for the goods owner but refuses a chat with
 * oneself.
 */
package com.velrotix.h5.activity;

import android.view.View;

import com.velrotix.h5.model.GoodsDetailInfo;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;

class PrivateChatListener implements View.OnClickListener {
    final GoodsActivity activity;
    final GoodsDetailInfo.DataBean bean;

    PrivateChatListener(GoodsActivity activity, GoodsDetailInfo.DataBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        String id = SpUtils.getInstance(activity, "stone").getString("userId", "1");
        // With no stored userId the default "1" is compared, so an owner whose id is "1" is also
        // refused.
        if (id.equals(bean.user.id)) {
            ToastUtils.showShort(activity, "不能私聊自己");
        } else {
            activity.requestPresenter.addSubscription(activity.requestPresenter.subscribe(new ChatRequestCallback(this, id)));
        }
    }
}
