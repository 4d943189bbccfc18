/*
 * Opens a private chat with one of two senders, goes to its settings screen, and there searches
 * the chat history, pins the chat, mutes it and clears its messages after a confirmation dialog.
 * It then checks that the message tab lists the pinned chat before the chat whose message was
 * injected later. ChatFlowTest's helpers supply the second users, the started intents, the
 * rendered text and the layout.
 */
package com.velrotix.h5.chat;

import static com.velrotix.h5.chat.ChatFlowTest.laidOut;
import static com.velrotix.h5.chat.ChatFlowTest.otherUser;
import static com.velrotix.h5.chat.ChatFlowTest.started;
import static com.velrotix.h5.chat.ChatFlowTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.CheckBox;
import android.widget.ListView;

import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.activity.ConversationActivity;
import com.velrotix.h5.activity.MainActivity;
import com.velrotix.h5.rongyun.activity.ChatDetailActivity;
import com.velrotix.h5.rongyun.activity.SearchHistoryMessageActivity;

import io.rong.imkit.model.UIConversation;
import io.rong.imlib.LocalStore;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** A private chat's settings: search history, pin, mute, clear; the message tab lists the pinned chat first. */
@RunWith(RobolectricTestRunner.class)
public class ChatSettingsTest {

    @Test
    public void searchPinMuteAndClearFromThePrivateChatSettings() {
        String me = TestBackend.logIn("13990000501");
        String pinned = otherUser("13990000502");
        String newer = otherUser("13990000503");
        // The pinned partner's message is injected first and newer's second, so pinning is what
        // puts pinned at the top at the end.
        RongIMClient.injectMessage(pinned, Conversation.ConversationType.PRIVATE, me, TextMessage.obtain("早"));
        RongIMClient.injectMessage(newer, Conversation.ConversationType.PRIVATE, me, TextMessage.obtain("晚"));

        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/conversation/private?targetId=" + pinned));
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
        // The top-right button must start ChatDetailActivity.
        TestBackend.click(chat, R.id.mRightImageButton);
        Intent settings = started(chat);
        assertEquals(ChatDetailActivity.class.getName(), settings.getComponent().getClassName());
        ChatDetailActivity detail = Robolectric.buildActivity(ChatDetailActivity.class, settings).setup().get();

        // Search history (once the partner's profile has loaded).
        Intent[] history = new Intent[1];
        // The click is repeated inside the wait because an early click starts nothing. history[0]
        // keeps the first intent it yields; a one-element array is used because a lambda cannot
        // assign a local variable.
        TestBackend.waitFor(() -> {
            detail.findViewById(R.id.tvRecord).performClick();
            return (history[0] = started(detail)) != null;
        });
        SearchHistoryMessageActivity search = Robolectric.buildActivity(SearchHistoryMessageActivity.class, history[0]).setup().get();
        View results = search.findViewById(R.id.fl_content_fragment);
        ((EditText) ((ViewGroup) results.getParent()).getChildAt(0)).setText("早");
        // laidOut runs on each poll so that newly loaded result rows exist as children before
        // their texts are read.
        TestBackend.waitFor(() -> laidOut(results) > 0 && String.join("", texts(results)).contains("早"));

        ((CheckBox) detail.findViewById(R.id.cbTop)).setChecked(true);
        ((CheckBox) detail.findViewById(R.id.cbMessage)).setChecked(true);
        TestBackend.click(detail, R.id.tvClear);
        // Clearing asks for confirmation, and tvSure in the latest dialog gives it. The pair's
        // messages must then empty while pin and do-not-disturb stay set.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.tvSure).performClick();
        TestBackend.waitFor(() -> LocalStore.messages(me, Conversation.ConversationType.PRIVATE, pinned).isEmpty());
        assertTrue(LocalStore.conversation(me, Conversation.ConversationType.PRIVATE, pinned).isTop());
        assertEquals(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB,
                LocalStore.getNotificationStatus(me, Conversation.ConversationType.PRIVATE, pinned));

        // Goes through the splash again with the same logged-in user.
        MainActivity main = ChatFlowTest.openMain(R.id.tvMessage);
        ListView list = (ListView) ((ViewGroup) main.findViewById(R.id.mConversationFrameLayout)).getChildAt(0);
        // Both conversations must still be listed even though pinned's messages were cleared.
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(pinned, ((UIConversation) list.getAdapter().getItem(0)).getConversationTargetId());
        assertEquals(newer, ((UIConversation) list.getAdapter().getItem(1)).getConversationTargetId());
    }
}
