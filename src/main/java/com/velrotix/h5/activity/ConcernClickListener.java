/*
 * On each click, reads userId from the "stone" preferences with "1" as fallback, then subscribes a
 * ConcernCallback for this row's ShopInfo through the activity's RequestPresenter and hands the
 * subscription to addSubscription.
 */
package com.velrotix.h5.activity;

import android.view.View;

import com.velrotix.h5.model.ShopInfo;
import com.velrotix.h5.utils.SpUtils;

class ConcernClickListener implements android.view.View.OnClickListener {
    final ShopInfo info;
    final ShopAdapter adapter;


    ConcernClickListener(ShopAdapter shopAdapter, ShopInfo shopInfo) {
        adapter = shopAdapter;
        info = shopInfo;
    }

    @Override
    public void onClick(View view) {
        String userId = SpUtils.getInstance(adapter.activity, "stone").getString("userId", "1");
        adapter.activity.requestHelper.addSubscription(adapter.activity.requestHelper.subscribe(new ConcernCallback(this, userId)));
    }
}
