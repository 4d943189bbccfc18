/*
 * Click handler for the bottom menu's refresh entry. It closes the menu and subscribes a
 * RefreshRequestCallback through the activity's presenter, reading the user id from the same
 * preference store the activity uses.
 */
package com.velrotix.h5.activity;

import android.app.AlertDialog;
import android.view.View;

import com.velrotix.h5.model.MyCollectInfo;
import com.velrotix.h5.utils.SpUtils;

class RefreshClickListener implements View.OnClickListener {
    final MyCollcetActivity activity;
    final AlertDialog dialog;
    final MyCollectInfo.DataBean.ListBean bean;

    RefreshClickListener(MyCollcetActivity activity, AlertDialog dialog, MyCollectInfo.DataBean.ListBean bean) {
        this.activity = activity;
        this.dialog = dialog;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        // The menu closes before the request is sent, so a failure shows only a toast.
        dialog.dismiss();
        final String userId = SpUtils.getInstance(activity, "stone").getString("userId", "1");
        activity.presenter.addSubscription(activity.presenter.subscribe(new RefreshRequestCallback(this,userId)));

    }
}
