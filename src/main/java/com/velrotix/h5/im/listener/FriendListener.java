package com.velrotix.h5.im.listener;

import com.velrotix.h5.rongyun.db.model.FriendShipInfo;

/**
 * A friend in the search results was tapped.
 */
public interface FriendListener {
    void startFriendChat(FriendShipInfo info);
}
