package com.velrotix.h5.rongyun.model;

/**
 * One row of an IM search list: the row's layout, which also picks its holder, and what it shows
 * (a title String, a FriendShipInfo, GroupEntity, ConversationSearchItem or MessageItemViewModel,
 * the string resource of a "show more" row, nothing for a divider).
 */
public class SearchResultItem {

    private final int layoutId;
    private final Object data;

    public SearchResultItem(int layoutId, Object data) {
        this.layoutId = layoutId;
        this.data = data;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public Object getData() {
        return data;
    }
}
