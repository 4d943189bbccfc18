package com.velrotix.h5.im.listener;

import com.velrotix.h5.rongyun.model.ConversationSearchItem;

/**
 * A conversation with matching messages was tapped.
 */
public interface ConversationListener {
    void openSearchResult(ConversationSearchItem item);
}
