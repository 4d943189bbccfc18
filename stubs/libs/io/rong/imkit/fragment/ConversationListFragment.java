// Stand-in for RongCloud IMKit (not served by the registry): the current user's conversations from the store.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.LocalStore;
import io.rong.imlib.model.Conversation;

/**
 * Set up by "rong://&lt;package&gt;/conversationlist?private=false&amp;group=false..": the types named
 * in the query are listed (every type when none is), conversation by conversation (the
 * stand-in folds no type into one row). A tap opens the conversation. Follows the store while
 * shown.
 */
public class ConversationListFragment extends UriFragment {

    protected final List<Conversation.ConversationType> conversationTypes = new ArrayList<>();
    private ConversationListAdapter adapter;
    private final Runnable observer = this::refresh;

    public void setAdapter(ConversationListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        if (adapter == null) {
            adapter = new ConversationListAdapter(inflater.getContext());
        }
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            UIConversation conversation = adapter.getItem(position);
            RongIM.getInstance().startConversation(getActivity(), conversation.getConversationType(),
                    conversation.getConversationTargetId(), conversation.getUIConversationTitle(), 0);
        });
        return list;
    }

    @Override
    protected void initFragment(Uri uri) {
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            if (uri != null && uri.getQueryParameter(type.getName()) != null) {
                conversationTypes.add(type);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalStore.addObserver(observer);
        refresh();
    }

    @Override
    public void onPause() {
        LocalStore.removeObserver(observer);
        super.onPause();
    }

    private void refresh() {
        List<UIConversation> rows = new ArrayList<>();
        String me = RongIM.getInstance().getCurrentUserId();
        if (me != null) {
            for (Conversation conversation : LocalStore.conversations(me,
                    conversationTypes.toArray(new Conversation.ConversationType[0]))) {
                rows.add(new UIConversation(conversation));
            }
        }
        adapter.setConversations(rows);
    }
}
