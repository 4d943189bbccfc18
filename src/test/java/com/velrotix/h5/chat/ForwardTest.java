/*
 * Checks forwarding end to end against the test backend. A third user's text is injected into my
 * private chat. ForwardActivity is opened with that Message as its extra, the first contact in its
 * nested list is clicked and the confirmation dialog is accepted. The text must then be the last
 * message in the friend's local store for the conversation with me.
 */
package com.velrotix.h5.chat;

import static com.velrotix.h5.chat.ChatFlowTest.laidOut;
import static com.velrotix.h5.chat.ChatFlowTest.otherUser;
import static com.velrotix.h5.chat.ChatFlowTest.post;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.rongyun.activity.ForwardActivity;

import java.util.List;

import io.rong.imlib.LocalStore;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Forwarding a received message to a friend picked from the contacts. */
@RunWith(RobolectricTestRunner.class)
public class ForwardTest {

    @Test
    public void aMessageIsForwardedToAContact() {
        String me = otherUser("13990000901");
        String friend = otherUser("13990000902");
        String seller = otherUser("13990000903");
        post(friend, "chat/friendAdd", "uid2=" + me);
        post(me, "chat/applyState", "uid2=" + friend + "&type=1");
        TestBackend.logIn("13990000901");
        // The returned Message is kept because ForwardActivity is given that object itself under
        // the "message" extra, as the chat's long-press would pass it.
        Message received = RongIMClient.injectMessage(seller, Conversation.ConversationType.PRIVATE, me,
                TextMessage.obtain("这台挖掘机8万"));

        // As the chat's long-press "forward" opens it.
        ForwardActivity forward = Robolectric.buildActivity(ForwardActivity.class,
                new Intent().putExtra("message", received)).setup().get();
        // The id mContactRecyclerView appears twice: the outer list's rows each hold an inner list
        // with the same id, so the contact is looked up inside the first outer row.
        RecyclerView groups = (RecyclerView) forward.findViewById(R.id.mContactRecyclerView);
        TestBackend.waitFor(() -> laidOut(groups) >= 1);
        RecyclerView contacts = (RecyclerView) groups.getChildAt(0).findViewById(R.id.mContactRecyclerView);
        laidOut(contacts);
        contacts.getChildAt(0).performClick();
        // Nothing is forwarded until the dialog's tvSure is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.tvSure).performClick();

        // The friend's store is polled with waitFor instead of being read at once, so the test
        // does not rely on the send having finished when the click returns.
        TestBackend.waitFor(() -> !LocalStore.messages(friend, Conversation.ConversationType.PRIVATE, me).isEmpty());
        List<Message> theirs = LocalStore.messages(friend, Conversation.ConversationType.PRIVATE, me);
        assertEquals("这台挖掘机8万", ((TextMessage) theirs.get(theirs.size() - 1).getContent()).getContent());
    }
}
