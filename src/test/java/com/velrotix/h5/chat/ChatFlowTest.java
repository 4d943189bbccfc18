/*
 * Runs private-chat scenarios starting from the app's launch. A logged-in user receives a text
 * injected through RongIMClient from a second server user, sees it on the message tab with an
 * unread count, opens the chat and answers. The second test uses the long-press menu to recall,
 * forward and delete. The static helpers are shared with ChatSettingsTest and ComplaintTest:
 * otherUser and post act for the second user on the server, openMain walks from splash to a chosen
 * main tab, started reads the next real activity start, and texts, laidOut, content and row pull
 * text and views out of rendered rows.
 */
package com.velrotix.h5.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.activity.ConversationActivity;
import com.velrotix.h5.activity.MainActivity;
import com.velrotix.h5.activity.SplashActivity;
import com.velrotix.h5.rongyun.activity.ForwardActivity;
import com.velrotix.h5.server.StubServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.LocalStore;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The chat jobs from the app's start: the message tab, private chat, with a second user whose
 * messages arrive through the RongCloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatFlowTest {

    /**
     * Holds the uid from logIn for the running test; injected messages are addressed to it.
     */
    private String me;


    /** A second user of the server, made in-process (their own phone isn't here). */
    static String otherUser(String mobile) {
        // User creation runs inside a lock on the store object, as token issuing does in post().
        StubServer server = TestBackend.start();
        synchronized (server.store()) {
            return server.store().createUser(mobile).uid;
        }
    }

    /** A request of another user to the server, with a token of theirs; returns the reply's body. */
    static String post(String uid, String path, String form) {
        StubServer server = TestBackend.start();
        String token;
        synchronized (server.store()) {
            // Each call issues a fresh token for the other user, so the request authenticates as
            // them without a login.
            token = server.store().issueToken(server.store().user(uid)).value;
        }
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.url() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            // The token travels in a header named token. The form argument is appended after
            // uid=<uid>&, so uid always comes first in the body.
            c.setRequestProperty("token", token);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(("uid=" + uid + "&" + form).getBytes(java.nio.charset.StandardCharsets.UTF_8));
            // The raw body is returned without checking the reply code. An IOException, including
            // one for an HTTP error status, is rethrown wrapped in IllegalStateException.
            return new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Splash → main (no guide: used before), then the given tab's button. */
    public static MainActivity openMain(int tabButton) {
        // With isFirstTimeUse set to false, no guide is shown and the splash moves on to the main
        // screen.
        TestBackend.prefs().edit().putBoolean("isFirstTimeUse", false).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Advances the main looper 6100 ms so that work the splash posted within that time runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6100));
        // The permission requests the splash may fire are skipped, leaving the MainActivity
        // intent.
        Intent next = started(splash);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The home feed's rows have a tvMessage of their own: the tab is the one in the bottom bar.
        TestBackend.click(((View) main.findViewById(R.id.tvHome).getParent()).findViewById(tabButton));
        return main;
    }

    /** The next activity the screen started, skipping requests without a class (permissions). */
    static Intent started(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null && intent.getData() == null);
        return intent;
    }

    /**
     * Collects every TextView's text under view, depth-first in child order; EditText counts as a
     * TextView. Any other non-group view adds nothing.
     */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Lays a list out at a phone's size, so its rows exist as children. */
    static int laidOut(View view) {
        // Measures exactly 1080 by 1920 pixels and lays the view out at the origin. A list creates
        // its row children only during layout. A non-group view returns 0.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() : 0;
    }

    /** A message row's content view: the last view of the column beside the portrait. */
    static View content(View item) {
        // Depends on the row layout. The row's last child is the line holding the portrait and the
        // content. The column is the line's first child when that is a ViewGroup, otherwise its
        // second. The column's last child is the view that takes the long press.
        ViewGroup outer = (ViewGroup) item;
        ViewGroup line = (ViewGroup) outer.getChildAt(outer.getChildCount() - 1);
        ViewGroup column = (ViewGroup) (line.getChildAt(0) instanceof ViewGroup ? line.getChildAt(0) : line.getChildAt(1));
        return column.getChildAt(column.getChildCount() - 1);
    }

    static View row(ListView list, int position) {
        // Builds the row from the adapter with no recycled view, so this works even when the list
        // has no laid-out children.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void aReceivedMessageShowsOnTheMessageTabAndIsAnsweredInThePrivateChat() {
        me = TestBackend.logIn("13990000101");
        String other = otherUser("13990000102");
        // Injecting before the main screen opens gives one conversation with one unread message.
        RongIMClient.injectMessage(other, Conversation.ConversationType.PRIVATE, me, TextMessage.obtain("在吗？"));

        MainActivity main = openMain(R.id.tvMessage);
        ListView list = (ListView) ((ViewGroup) main.findViewById(R.id.mConversationFrameLayout)).getChildAt(0);
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 1);
        List<String> shown = texts(row(list, 0));
        assertTrue(shown.toString(), shown.contains("在吗？"));
        // The row must show the text and the count 1 for the single unread message.
        assertTrue(shown.toString(), shown.contains("1"));

        // The click must start a conversation intent, which is then built into a
        // ConversationActivity.
        list.performItemClick(row(list, 0), 0, 0);
        Intent open = started(main);
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
        ListView messages = (ListView) chat.findViewById(R.id.rc_list);
        TestBackend.waitFor(() -> messages.getAdapter().getCount() == 1);
        assertTrue(texts(row(messages, 0)).contains("在吗？"));

        ((EditText) chat.findViewById(R.id.rc_edit_text)).setText("在的");
        chat.findViewById(R.id.rc_send_toggle).performClick();
        // Runs the send posted to the main looper before the stores are read.
        shadowOf(Looper.getMainLooper()).idle();

        // The other user's copy must end with the reply, the list must show both messages, and my
        // unread count must be back to 0 once the chat has been opened.
        List<Message> theirs = LocalStore.messages(other, Conversation.ConversationType.PRIVATE, me);
        assertEquals("在的", ((TextMessage) theirs.get(theirs.size() - 1).getContent()).getContent());
        assertEquals(2, messages.getAdapter().getCount());
        assertEquals(0, LocalStore.conversation(me, Conversation.ConversationType.PRIVATE, other).getUnreadMessageCount());
    }

    @Test
    public void theLongPressMenuRecallsMyMessageForwardsAndDeletesTheirs() {
        me = TestBackend.logIn("13990000104");
        String other = otherUser("13990000103");
        RongIMClient.injectMessage(other, Conversation.ConversationType.PRIVATE, me, TextMessage.obtain("这台挖掘机8万"));
        Intent open = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("rong://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/conversation/private?targetId=" + other));
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
        ((EditText) chat.findViewById(R.id.rc_edit_text)).setText("能便宜吗");
        chat.findViewById(R.id.rc_send_toggle).performClick();
        ListView messages = (ListView) chat.findViewById(R.id.rc_list);
        // Row 0 is their message and row 1 is my reply.
        TestBackend.waitFor(() -> messages.getAdapter().getCount() == 2);

        // On my own message the menu hides delete. Recalling the message must turn the other
        // side's copy at index 1 into a recall notice.
        content(row(messages, 1)).performLongClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.GONE, menu.findViewById(R.id.tvDelete).getVisibility());
        menu.findViewById(R.id.tvReback).performClick();
        List<Message> theirs = LocalStore.messages(other, Conversation.ConversationType.PRIVATE, me);
        assertTrue(theirs.get(1).getContent() instanceof RecallNotificationMessage);

        // On their message the menu hides recall. Forward starts ForwardActivity with the message
        // as a parcelable extra.
        content(row(messages, 0)).performLongClick();
        menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.GONE, menu.findViewById(R.id.tvReback).getVisibility());
        menu.findViewById(R.id.tvForward).performClick();
        Intent forward = started(chat);
        assertEquals(ForwardActivity.class.getName(), forward.getComponent().getClassName());
        assertEquals("这台挖掘机8万", ((TextMessage) ((Message) forward.getParcelableExtra("message")).getContent()).getContent());

        content(row(messages, 0)).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvDelete).performClick();
        // Deleting their message removes it only on my side: the other user's store still holds
        // both messages.
        TestBackend.waitFor(() -> messages.getAdapter().getCount() == 1);
        assertEquals(2, LocalStore.messages(other, Conversation.ConversationType.PRIVATE, me).size());
    }
}
