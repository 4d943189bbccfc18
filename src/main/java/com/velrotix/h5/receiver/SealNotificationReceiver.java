/*
 * Handles push notifications from the RongCloud push library. Arrivals return false, so they are
 * not claimed as handled. Taps are routed by the message's object name to one of three list
 * screens. Each routed tap starts its screen with FLAG_ACTIVITY_NEW_TASK, which Android requires
 * when the context is not an activity, and returns true to mark the click as handled. It also
 * records one Huawei push state result in a static flag.
 */
package com.velrotix.h5.receiver;

import android.content.Context;
import android.content.Intent;

import com.velrotix.h5.activity.SubscribeMessageListActivity;
import com.velrotix.h5.rongyun.activity.NewFriendListActivity;
import com.velrotix.h5.rongyun.activity.SystemMessageListActivity;

import io.rong.push.PushType;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class SealNotificationReceiver extends PushMessageReceiver {

    /**
     * Static, so one value is shared process-wide; this class only ever sets it to true and never
     * clears it.
     */
    public static boolean needUpdate = false;

    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        return false;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {

        if (pushNotificationMessage.getObjectName().equals("RC:TxtMsg")) {

            // A text message opens the subscription list only for target id "102"; any other text
            // message returns false and is not handled here.
            if (pushNotificationMessage.getTargetId().equals("102")) {
                Intent intent = new Intent(context, SubscribeMessageListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            } else {
                return false;
            }
        } else if (pushNotificationMessage.getObjectName().equals("system")) {
            Intent intent = new Intent(context, SystemMessageListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } else if (pushNotificationMessage.getObjectName().equals("friendAdd")) {
            Intent intent = new Intent(context, NewFriendListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } else {

            return false;
        }
    }

    @Override
    public void onThirdPartyPushState(PushType pushType, String action, long resultCode) {
        super.onThirdPartyPushState(pushType, action, resultCode);
        // Only Huawei results are inspected; every other push type returns right after the super
        // call.
        if (!pushType.equals(PushType.HUAWEI)) {
            return;
        } else {
            // Any other Huawei result code leaves the flag unchanged.
            if (resultCode == 907135003L) {
                needUpdate = true;
            }
        }

    }
}
