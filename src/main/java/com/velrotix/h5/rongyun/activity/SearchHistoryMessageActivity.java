/*
 * Runs a message search inside one conversation, given by the intent extras target_id, chat_name,
 * chat_portrait and conversation_type, and opens the chat for a picked message. onCreate must run
 * before search, because search forwards the keyword to the fragment that onCreate creates.
 */
package com.velrotix.h5.rongyun.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.velrotix.h5.R;
import com.velrotix.h5.im.fragment.MessageSearchFragment;
import com.velrotix.h5.im.listener.ChattingRecordListener;
import com.velrotix.h5.rongyun.viewmodel.MessageItemViewModel;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class SearchHistoryMessageActivity extends SealSearchMessageBaseActivity implements ChattingRecordListener {
    private MessageSearchFragment messageFragment;

    @Override
    public void openMessage(MessageItemViewModel item) {
        Message message = item.getMessage();
        RongIM.getInstance().startConversation(this, message.getConversationType(), message.getTargetId(), item.getTitle(),message.getSentTime());

    }
    @Override
    public void search(String keyword) {
        messageFragment.search(keyword);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String targetId = getIntent().getStringExtra("target_id");
        String chatName = getIntent().getStringExtra("chat_name");
        String chatPortrait = getIntent().getStringExtra("chat_portrait");
        // The conversation type arrives as a Serializable extra and is cast back; a missing extra
        // yields null.
        Conversation.ConversationType conversationType = (Conversation.ConversationType) getIntent().getSerializableExtra("conversation_type");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        messageFragment = new MessageSearchFragment();
        messageFragment.init(this, targetId, conversationType, chatName, chatPortrait);
        // The pane is not added to the back stack, so back closes the activity rather than leaving
        // an empty container.
        transaction.replace(R.id.fl_content_fragment, messageFragment);
        transaction.commit();
    }
}
