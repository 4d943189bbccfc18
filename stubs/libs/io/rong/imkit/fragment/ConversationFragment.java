// Stand-in for RongCloud IMKit (not served by the registry): the conversation screen, listing the store's messages of one conversation.
package io.rong.imkit.fragment;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.LocalStore;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * Set up by "rong://&lt;package&gt;/conversation/&lt;type&gt;?targetId=..". Layout rc_fr_conversation:
 * the list rc_list in rc_layout_msg_list, the quote bar rc_reference and the input
 * {@link RongExtension} rc_extension. While shown it follows the store, keeps the conversation
 * read and scrolls to the newest message (or, once, to the activity's "indexMessageTime").
 */
public class ConversationFragment extends UriFragment {

    private RongExtension extension;
    private ListView listView;
    private MessageListAdapter adapter;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private long indexMessageTime;
    private final Runnable observer = this::refresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(RongContext.resId(inflater.getContext(), "layout", "rc_fr_conversation"),
                container, false);
        extension = (RongExtension) findViewById(view, RongContext.resId(inflater.getContext(), "id", "rc_extension"));
        extension.setFragment(this);
        listView = (ListView) findViewById(view, RongContext.resId(inflater.getContext(), "id", "rc_list"));
        adapter = new MessageListAdapter(getActivity());
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    protected void initFragment(Uri uri) {
        targetId = uri.getQueryParameter("targetId");
        conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        indexMessageTime = getActivity().getIntent().getLongExtra("indexMessageTime", 0);
        extension.setConversation(conversationType, targetId);
        String me = RongIM.getInstance().getCurrentUserId();
        if (me != null) {
            LocalStore.clearUnread(me, conversationType, targetId);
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

    @Override
    public void onDestroyView() {
        extension.onDestroy();
        super.onDestroyView();
    }

    private void refresh() {
        String me = RongIM.getInstance().getCurrentUserId();
        if (me == null || conversationType == null) {
            adapter.setMessages(new ArrayList<Message>());
            return;
        }
        LocalStore.clearUnread(me, conversationType, targetId);
        List<Message> messages = LocalStore.messages(me, conversationType, targetId);
        adapter.setMessages(messages);
        int selection = messages.size() - 1;
        if (indexMessageTime > 0) {
            for (int i = messages.size() - 1; i >= 0 && messages.get(i).getSentTime() >= indexMessageTime; i--) {
                selection = i;
            }
            indexMessageTime = 0;
        }
        listView.setSelection(selection);
    }

    public String getTargetId() {
        return targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public MessageListAdapter getMessageAdapter() {
        return adapter;
    }

    /** The stand-in has no multi-select mode, so no message is ever checked. */
    public List<Message> getCheckedMessages() {
        return new ArrayList<>();
    }

    /** Whether a message's menu offers the multi-select "more" item. */
    public boolean showMoreClickItem() {
        return false;
    }

    /** The send button: the typed text goes out as a text message (or as the pending quote). */
    public void onSendToggleClick(View v, String text) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim()) || isSendReferenceMsg(text)) {
            return;
        }
        TextMessage message = TextMessage.obtain(text);
        MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
        if (mentionedInfo != null) {
            message.setMentionedInfo(mentionedInfo);
        }
        RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, message), null, null, null);
    }

    /** Called before the plugin board opens or closes. */
    public void onPluginToggleClick(View v, ViewGroup extensionBoard) {
    }

    /** Called before the emoticon board opens or closes; the stand-in has no emoticon board. */
    public void onEmoticonToggleClick(View v, ViewGroup extensionBoard) {
    }

    /** A message's read-receipt mark was tapped; the store keeps no read receipts. */
    public void onReadReceiptStateClick(Message message) {
    }

    /** The customer-service rating dialog; the store has no customer service. */
    public void onShowStarAndTabletDialog(String dialogId) {
    }

    /** A customer-service announcement; the store has no customer service. */
    public void onShowAnnounceView(String announceMsg, String announceUrl) {
    }

    /** Shows the warning; its OK closes the screen. */
    public void onWarningDialog(String msg) {
        new AlertDialog.Builder(getActivity()).setMessage(msg)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> getActivity().finish()).show();
    }

    /** Hides the quote bar. */
    protected void hideReferenceView() {
        View view = getView();
        if (view != null) {
            findViewById(view, RongContext.resId(view.getContext(), "id", "rc_reference")).setVisibility(View.GONE);
        }
    }

    /** Returns true when the text went out with a pending quote; there is none here. */
    protected boolean isSendReferenceMsg(String text) {
        return false;
    }

    protected View findViewById(View view, int id) {
        return view.findViewById(id);
    }
}
