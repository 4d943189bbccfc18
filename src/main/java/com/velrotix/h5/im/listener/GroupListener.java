package com.velrotix.h5.im.listener;

import com.velrotix.h5.rongyun.db.model.GroupEntity;

/**
 * A group in the search results was tapped.
 */
public interface GroupListener {
    void openGroupChat(GroupEntity info);
}
