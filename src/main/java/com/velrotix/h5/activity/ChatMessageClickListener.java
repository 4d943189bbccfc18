/*
 * Click handler for a goods entry. With no token it shows the login dialog. Otherwise it packs the
 * entry into a GoodsMessageInfo, stores it as JSON under "infobean" in the "stone" preferences,
 * and subscribes a SendMessageCallback through the activity's presenter.
 */
package com.velrotix.h5.activity;

import android.text.TextUtils;
import android.view.View;

import com.velrotix.h5.model.GoodsDetailInfo;
import com.velrotix.h5.model.GoodsMessageInfo;
import com.velrotix.h5.utils.SpUtils;
import com.google.gson.Gson;

class ChatMessageClickListener implements View.OnClickListener {
    final GoodsActivity activity;
    final GoodsDetailInfo.DataBean bean;

    ChatMessageClickListener(GoodsActivity activity, GoodsDetailInfo.DataBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(activity.token)) {
            activity.showLoginDialog();
        } else {
            GoodsMessageInfo infoBean = new GoodsMessageInfo();
            infoBean.content = bean.content;
            infoBean.img = bean.img;
            infoBean.infoID = bean.id;
            infoBean.typeID = Integer.valueOf(bean.type.typeid);
            infoBean.isMedia = bean.types;
            SpUtils.getInstance(activity, "stone").putString("infobean", new Gson().toJson(infoBean));
            // Falls back to "1" when no userId is stored, and that value is passed on to
            // SendMessageCallback as the sender.
            String userId = SpUtils.getInstance(activity, "stone").getString("userId", "1");
            activity.requestPresenter.addSubscription(activity.requestPresenter.subscribe(new SendMessageCallback(this, userId)));
        }
    }
}
