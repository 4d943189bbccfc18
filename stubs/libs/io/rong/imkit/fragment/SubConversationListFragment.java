// Stand-in for RongCloud IMKit (not served by the registry): the current user's conversations of one type.
package io.rong.imkit.fragment;

import android.net.Uri;

import java.util.Locale;

import io.rong.imlib.model.Conversation;

/** The type is the "type" query parameter of the activity's "rong://&lt;package&gt;/subconversationlist" address. */
public class SubConversationListFragment extends ConversationListFragment {

    @Override
    protected void initFragment(Uri uri) {
        Uri data = getActivity().getIntent().getData();
        String type = data == null ? null : data.getQueryParameter("type");
        if (type != null) {
            conversationTypes.add(Conversation.ConversationType.valueOf(type.toUpperCase(Locale.US)));
        }
    }
}
