/*
 * Shows the messages of one conversation that match the keyword. Each message becomes a row
 * labelled with the conversation's title and portrait. init must run before search, because it
 * creates the adapter and sets the conversation to search.
 */
package com.velrotix.h5.im.fragment;

import com.velrotix.h5.R;
import com.velrotix.h5.im.listener.ChattingRecordListener;
import com.velrotix.h5.rongyun.model.SearchResultItem;
import com.velrotix.h5.rongyun.viewmodel.MessageItemViewModel;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * The matching messages of one conversation, newest first, shown under its name and portrait.
 */
public class MessageSearchFragment extends SearchContentFragment {

    /**
     * The conversation to search, set only by init.
     */
    private String targetId;
    private Conversation.ConversationType conversationType;
    /**
     * Given to each row, since every message here belongs to the same conversation.
     */
    private String title;
    private String portraitUrl;

    public void init(ChattingRecordListener chattingRecordListener, String targetId,
                     Conversation.ConversationType conversationType, String title, String portraitUrl) {
        setListeners(null, null, null, null, chattingRecordListener);
        this.targetId = targetId;
        this.conversationType = conversationType;
        this.title = title;
        this.portraitUrl = portraitUrl;
    }

    @Override
    protected void find(String keyword) {
        RongIMClient.getInstance().searchMessages(conversationType, targetId, keyword, 0, 0,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        List<SearchResultItem> items = new ArrayList<>();
                        // One row per returned message, in the kit's order; an empty result shows
                        // an empty list.
                        for (Message message : messages) {
                            items.add(new SearchResultItem(R.layout.search_fragment_recycler_chatting_records_list,
                                    new MessageItemViewModel(message, title, portraitUrl)));
                        }
                        adapter.setItems(items);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        // On error the list is emptied rather than left with an earlier keyword's
                        // messages.
                        clear();
                    }
                });
    }
}
