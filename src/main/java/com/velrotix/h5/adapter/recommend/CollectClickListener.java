/*
 * Click handler for a feed item's collect area. It reads the stored user id, falling back to "1",
 * and subscribes a CollectCallback through the adapter's presenter, which sends the request and
 * updates the item. No login check is made here.
 */
package com.velrotix.h5.adapter.recommend;

import android.view.View;

import com.velrotix.h5.model.DynamicInfo;
import com.velrotix.h5.utils.SpUtils;

class CollectClickListener implements View.OnClickListener {
    final DynamicListAdapter adapter;
    final DynamicInfo.DataBean.ListBean item;

    CollectClickListener(DynamicListAdapter adapter, DynamicInfo.DataBean.ListBean item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        final String userId = SpUtils.getInstance(adapter.mContext, "stone").getString("userId", "1");
        adapter.presenter.addSubscription(adapter.presenter.subscribe(new CollectCallback(this, userId)));
    }
}
