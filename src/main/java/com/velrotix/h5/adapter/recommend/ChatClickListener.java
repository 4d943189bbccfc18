/*
 * Click handler for a feed item's phone area, used to start a private chat. It requires a login
 * token, then saves a JSON snapshot of the item under "infobean" in the "stone" preferences. It
 * then subscribes a ChatCheckCallback through the adapter's presenter, which leads to
 * PrivateChatCallback on success.
 */
package com.velrotix.h5.adapter.recommend;

import android.text.TextUtils;
import android.view.View;

import com.velrotix.h5.activity.BaseActivity;
import com.velrotix.h5.model.DynamicInfo;
import com.velrotix.h5.model.GoodsMessageInfo;
import com.velrotix.h5.utils.SpUtils;
import com.google.gson.Gson;

class ChatClickListener implements View.OnClickListener {
    final DynamicListAdapter adapter;
    final DynamicInfo.DataBean.ListBean item;

    ChatClickListener(DynamicListAdapter adapter, DynamicInfo.DataBean.ListBean item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // mContext is cast to BaseActivity, so the adapter must run inside one; an empty token
        // shows the login dialog and stops the click here.
        if (TextUtils.isEmpty(((BaseActivity) adapter.mContext).token)) {
            ((BaseActivity) adapter.mContext).showLoginDialog();
            return;
        }
        final GoodsMessageInfo messageInfo = new GoodsMessageInfo();
        messageInfo.content = item.content;
        messageInfo.img = item.img;
        messageInfo.infoID = item.id;
        // Integer.valueOf throws NumberFormatException if cat.typeid is not a numeric string.
        messageInfo.typeID = Integer.valueOf(item.cat.typeid);
        messageInfo.isMedia = (item.types);
        // Saved before the request starts, so the snapshot is already stored when
        // PrivateChatCallback opens the chat.
        SpUtils.getInstance(adapter.mContext, "stone").putString("infobean", new Gson().toJson(messageInfo));
        // Falls back to "1" when no user id has been stored.
        final String userId = SpUtils.getInstance(adapter.mContext, "stone").getString("userId", "1");
        adapter.presenter.addSubscription(adapter.presenter.subscribe(new ChatCheckCallback(this, userId)));
    }
}
