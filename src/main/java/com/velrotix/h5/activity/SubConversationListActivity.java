/*
 * Hosts the chat SDK's sub-conversation list fragment, with ConversationListAdapter drawing its
 * rows. The screen is titled by the conversation type found in the launching intent's data URI.
 * The fragment is added on every create, while the back button and title are set up only when a
 * type is given.
 */
package com.velrotix.h5.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.adapter.common.ConversationListAdapter;

import io.rong.imkit.RongContext;
import io.rong.imkit.fragment.SubConversationListFragment;

/**
 * 会话列表的集合
 */
public class SubConversationListActivity extends BaseActivity {

    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rong;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // The fragment is added before the intent is checked, so the list shows even when no type
        // is given.
        SubConversationListFragment fragment = new SubConversationListFragment();
        fragment.setAdapter(new ConversationListAdapter(RongContext.getInstance()));

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.rong_content, fragment);
        transaction.commit();

        Intent intent = getIntent();
        // Without a data URI or a "type" query parameter the method ends here: the back button
        // gets no click listener and the title is not set.
        if (intent.getData() == null) {
            return;
        }
        String type = intent.getData().getQueryParameter("type");
        if (type == null) {
            return;
        }
        setClickListeners(mBackImageButton);
        // "group", "private", "discussion" and "system" each pick their own title string. Any
        // other value uses the default one.
        if (type.equals("group")) {
            mTitleText.setText(R.string.de_actionbar_sub_group);
        } else if (type.equals("private")) {
            mTitleText.setText(R.string.de_actionbar_sub_private);
        } else if (type.equals("discussion")) {
            mTitleText.setText(R.string.de_actionbar_sub_discussion);
        } else if (type.equals("system")) {
            mTitleText.setText(R.string.de_actionbar_sub_system);
        } else {
            mTitleText.setText(R.string.de_actionbar_sub_defult);
        }
    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.mBackImageButton:
                finish();
                break;
        }
    }
}
