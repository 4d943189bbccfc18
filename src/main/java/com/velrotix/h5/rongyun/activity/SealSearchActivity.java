/*
 * Runs a search screen over friends, groups and chat records, showing one search pane at a time in
 * a single container and opening RongIM chats for the results a user picks. onCreate builds the
 * friend search presenter and two category panes. Every pane is shown through showFragment, which
 * makes it contentFragment, pushes it on the back stack and reruns the current keyword. search and
 * clear always go to contentFragment, so the back handler re-reads it after popping. The activity
 * is the listener that each pane calls back into.
 */
package com.velrotix.h5.rongyun.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.velrotix.h5.R;
import com.velrotix.h5.im.fragment.ChatRecordsFragment;
import com.velrotix.h5.im.fragment.FriendSearchPresenter;
import com.velrotix.h5.im.fragment.GroupSearchFragment;
import com.velrotix.h5.im.fragment.MessageSearchFragment;
import com.velrotix.h5.im.fragment.SearchContentFragment;
import com.velrotix.h5.im.listener.ChattingRecordListener;
import com.velrotix.h5.im.listener.ConversationListener;
import com.velrotix.h5.im.listener.FriendListener;
import com.velrotix.h5.im.listener.GroupListener;
import com.velrotix.h5.im.listener.SearchCategoryListener;
import com.velrotix.h5.rongyun.db.model.FriendShipInfo;
import com.velrotix.h5.rongyun.db.model.GroupEntity;
import com.velrotix.h5.rongyun.model.ConversationSearchItem;
import com.velrotix.h5.rongyun.viewmodel.MessageItemViewModel;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.SearchConversationResult;

import javax.annotation.Nullable;

public class SealSearchActivity extends SealSearchBaseActivity implements TextWatcher, FriendListener, GroupListener,
        ConversationListener, SearchCategoryListener,ChattingRecordListener {
    private static final String TAG = "SealSearchActivity";

    private FriendSearchPresenter searchPresenter;
    /**
     * The pane currently shown in R.id.fl_content_fragment; search and clear are forwarded here,
     * so it must follow whatever the container shows.
     */
    private SearchContentFragment contentFragment;
    private ChatRecordsFragment chatRecordsFragment;
    private GroupSearchFragment groupSearchFragment;
    private MessageSearchFragment messageSearchFragment;

    @Override
    public void startFriendChat(FriendShipInfo info) {
        // TextUtils.isEmpty is true for both null and "", so either case falls back to the user's
        // name as the chat title.
        String title = info.getDisplayName();
        if (TextUtils.isEmpty(title))
            title = info.getUser().getName();

        RongIM.getInstance().startPrivateChat(this, info.getUser().getId(), title);
    }
    @Override
    public void clear() {
        contentFragment.clear();
    }

    @Override
    public void search(String keyword) {
        contentFragment.search(keyword);
    }

    @Override
    public void onBackPressed() {
        //如果返回栈只剩一个Fragment时，直接finish，否则出栈
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else {
            super.onBackPressed();
            // After the pop the container holds the previous pane, and re-reading it keeps search
            // and clear aimed at the visible fragment.
            contentFragment = (SearchContentFragment) getSupportFragmentManager().findFragmentById(R.id.fl_content_fragment);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchPresenter = new FriendSearchPresenter();
        searchPresenter.init(this, this, this, this,null);
        chatRecordsFragment = new ChatRecordsFragment();
        chatRecordsFragment.init(this);
        groupSearchFragment = new GroupSearchFragment();
        groupSearchFragment.init(this);
            showFragment(searchPresenter);

    }

    @Override
    public void openSearchResult(ConversationSearchItem item) {
        SearchConversationResult result = item.getResult();
        // With exactly one matching message the conversation opens directly, passing the
        // conversation's sent time; with any other count a per-conversation message search pane is
        // built and shown to list the matches.
        if (result.getMatchCount() == 1) {
            RongIM.getInstance().startConversation(this, result.getConversation().getConversationType(), result.getConversation().getTargetId(), item.getTitle(),result.getConversation().getSentTime());

        } else {
            messageSearchFragment = new MessageSearchFragment();
            messageSearchFragment.init(this, item.getResult().getConversation().getTargetId(), item.getResult().getConversation().getConversationType(), item.getTitle(), item.getPortraitUrl());
            showFragment(messageSearchFragment);
        }
    }

    @Override
    public void openGroupChat(GroupEntity info) {
        RongIM.getInstance().startGroupChat(this, info.getId(), info.getName());

    }

    @Override
    public void showSearchCategory(int title) {
        // Dispatches on the string resource id of the category heading; any other id shows
        // nothing.
        switch (title) {
            case R.string.seal_search_more_chatting_records:
                showFragment(chatRecordsFragment);
                break;
            case R.string.seal_search_more_group:
                showFragment(groupSearchFragment);
                break;
        }
    }
    @Override
    public void openMessage(MessageItemViewModel item) {
        Message message = item.getMessage();
                RongIM.getInstance().startConversation(this, message.getConversationType(), message.getTargetId(), item.getTitle(),
                        message.getSentTime());

    }

    /**
     * contentFragment is set before the transaction so that the search call at the end goes to the
     * new pane.
     */
    private void showFragment(SearchContentFragment fragment) {
        contentFragment = fragment;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_content_fragment, contentFragment);
        transaction.addToBackStack(fragment.getClass().getSimpleName());
        transaction.commit();
        // Reruns the inherited keyword so a newly shown pane starts filtered by the text already
        // typed.
        search(keyword);
    }
}
