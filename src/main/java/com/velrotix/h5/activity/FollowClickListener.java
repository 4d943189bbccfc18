package com.velrotix.h5.activity;

import android.view.View;

import com.velrotix.h5.model.ShopInfo;
import com.velrotix.h5.utils.SpUtils;

/**
 * Starts a getCardCollectStatus request for one row's shop. userId is read at click time, with "1" as the
 * fallback.
 */
class FollowClickListener implements android.view.View.OnClickListener {
    final ShopAdapter adapter;
    final ShopInfo info;

    FollowClickListener(ShopAdapter shopAdapter, ShopInfo shopInfo) {
        adapter = shopAdapter;
        info = shopInfo;
    }

    @Override
    public void onClick(View view) {
        String userId = SpUtils.getInstance(adapter.activity, "stone").getString("userId", "1");
        adapter.activity.requestHelper.addSubscription(adapter.activity.requestHelper.subscribe(new FollowCallback(this, userId)));
    }
}
