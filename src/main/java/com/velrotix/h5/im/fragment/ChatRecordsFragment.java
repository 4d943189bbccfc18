/*
 * Lists every private or group conversation holding messages that match the keyword. It runs the
 * shared conversation search and puts all results into one section. An error empties the list.
 */
package com.velrotix.h5.im.fragment;

import com.velrotix.h5.R;
import com.velrotix.h5.im.listener.ConversationListener;
import com.velrotix.h5.rongyun.model.ConversationSearchItem;
import com.velrotix.h5.rongyun.model.SearchResultItem;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;

/**
 * Every conversation with matching messages.
 */
public class ChatRecordsFragment extends SearchContentFragment {

    public void init(ConversationListener conversationListener) {
        // Only the conversation listener is given, since this list shows nothing but conversation
        // rows.
        setListeners(conversationListener, null, null, null, null);
    }

    @Override
    protected void find(String keyword) {
        searchConversations(keyword, new RongIMClient.ResultCallback<List<ConversationSearchItem>>() {
            @Override
            public void onSuccess(List<ConversationSearchItem> conversations) {
                List<SearchResultItem> items = new ArrayList<>();
                // A max of Integer.MAX_VALUE lists every conversation and never adds a "show more"
                // row, so the 0 title is never used.
                addSection(items, "聊天记录", R.layout.serach_fragment_recycler_conversation_item, conversations,
                        Integer.MAX_VALUE, 0);
                adapter.setItems(items);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                // On error the list is emptied, so results of an earlier keyword do not stay on
                // screen.
                clear();
            }
        });
    }
}
