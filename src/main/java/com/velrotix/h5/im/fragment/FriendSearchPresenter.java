/*
 * Builds the first page of the global search in one list. Friends and groups come from the local
 * database at once. The conversation section is added when the kit's conversation search answers,
 * and only then is the list handed to the adapter. init must run first, since it creates the
 * adapter with all five listeners.
 */
package com.velrotix.h5.im.fragment;

import com.velrotix.h5.R;
import com.velrotix.h5.im.listener.ChattingRecordListener;
import com.velrotix.h5.im.listener.ConversationListener;
import com.velrotix.h5.im.listener.FriendListener;
import com.velrotix.h5.im.listener.GroupListener;
import com.velrotix.h5.im.listener.SearchCategoryListener;
import com.velrotix.h5.rongyun.model.ConversationSearchItem;
import com.velrotix.h5.rongyun.model.SearchResultItem;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;

/**
 * The first page of the global search: matching friends, then the first groups and the first
 * conversations with matching messages, each of the last two with "show more" when there are more.
 */
public class FriendSearchPresenter extends SearchContentFragment {

    /**
     * Groups and chat records show at most this many rows. With 5 matching groups the section
     * shows 3 rows and "show more"; with exactly 3 it shows no "show more".
     */
    private static final int SECTION_MAX = 3;

    public void init(FriendListener friendListener, GroupListener groupListener, ConversationListener conversationListener,
                     SearchCategoryListener searchCategoryListener, ChattingRecordListener chattingRecordListener) {
        setListeners(conversationListener, groupListener, searchCategoryListener, friendListener, chattingRecordListener);
    }

    @Override
    protected void find(String keyword) {
        // Final so the async callback can add the conversation section to the same list later.
        final List<SearchResultItem> items = new ArrayList<>();
        // Friends are listed in full, with no cap and no "show more".
        addSection(items, "联系人", R.layout.serach_fragment_recycler_friend_item, db().searchFriends(keyword),
                Integer.MAX_VALUE, 0);
        addSection(items, "群组", R.layout.serach_fragment_recycler_group_item, db().searchGroups(keyword),
                SECTION_MAX, R.string.seal_search_more_group);
        // The adapter is only updated in this callback, so friends and groups appear together with
        // the chat section, not before it.
        searchConversations(keyword, new RongIMClient.ResultCallback<List<ConversationSearchItem>>() {
            @Override
            public void onSuccess(List<ConversationSearchItem> conversations) {
                addSection(items, "聊天记录", R.layout.serach_fragment_recycler_conversation_item, conversations,
                        SECTION_MAX, R.string.seal_search_more_chatting_records);
                adapter.setItems(items);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                // On error the friends and groups already found are still shown, only without the
                // chat section.
                adapter.setItems(items);
            }
        });
    }
}
