package com.velrotix.h5.adapter.common;

import android.content.Context;

/**
 * The app's conversation list adapter: rows drawn by the conversation providers the app
 * registers with the kit (GroupApplyConversationProvider for private conversations).
 */
public class ConversationListAdapter extends io.rong.imkit.widget.adapter.ConversationListAdapter {

    public ConversationListAdapter(Context context) {
        super(context);
    }
}
