/*
 * The message tab. It hides the back button, titles the page "消息" and wires the search, system
 * message and new friend entries to their screens. It hosts the kit's conversation list as a child
 * fragment, whose URI asks for private and group conversations. onResume and onPause report the
 * page to the analytics library.
 */
package com.velrotix.h5.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.velrotix.h5.R;
import com.velrotix.h5.rongyun.activity.NewFriendListActivity;
import com.velrotix.h5.rongyun.activity.SealSearchActivity;
import com.velrotix.h5.rongyun.activity.SystemMessageListActivity;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.fragment.ConversationListFragment;

/**
 * 消息：私聊和群聊的会话列表（融云 ConversationListFragment），加上搜索、系统消息和新朋友入口。
 */
public class MessageFragment extends BaseFragment {

    /**
     * Tag under which the child list is added and looked up again after the fragment is recreated.
     */
    private static final String TAG_CONVERSATION_LIST = "ConversationListFragment";

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.mBackImageButton).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.mTitleText)).setText("消息");
        setClickListeners(view.findViewById(R.id.tvSearch), view.findViewById(R.id.tvSystemMessage),
                view.findViewById(R.id.tvNewFriend));

        // The list is a child fragment, so it is restored with this one and added only once.
        if (getChildFragmentManager().findFragmentByTag(TAG_CONVERSATION_LIST) == null) {
            ConversationListFragment listFragment = new ConversationListFragment();
            // "false": each conversation is its own row, not folded by type.
            listFragment.setUri(Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                    .appendPath("conversationlist")
                    .appendQueryParameter("private", "false")
                    .appendQueryParameter("group", "false")
                    .build());
            // The tag added here is what the check above looks for, so a restored fragment does
            // not get a second list.
            getChildFragmentManager().beginTransaction()
                    .add(R.id.mConversationFrameLayout, listFragment, TAG_CONVERSATION_LIST)
                    .commit();
        }
    }

    @Override
    protected void onViewClick(View view) {
        // Each entry opens its own activity; ids not listed here do nothing.
        switch (view.getId()) {
            case R.id.tvSearch:
                startActivity(new Intent(getActivity(), SealSearchActivity.class));
                break;
            case R.id.tvSystemMessage:
                startActivity(new Intent(getActivity(), SystemMessageListActivity.class));
                break;
            case R.id.tvNewFriend:
                startActivity(new Intent(getActivity(), NewFriendListActivity.class));
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page's timing under the class's simple name, the same name onResume starts it
        // with.
        MobclickAgent.onPageEnd(MessageFragment.class.getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the page timing each time the tab comes back to the front; onPause ends it.
        MobclickAgent.onPageStart(MessageFragment.class.getSimpleName());
    }
}
