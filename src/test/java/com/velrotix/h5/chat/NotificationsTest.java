/*
 * Drives the app's message tab and push handling under Robolectric against the stub backend that
 * TestBackend starts, reusing ChatFlowTest's helpers for opening screens and reading rows. The
 * first test seeds a system message and opens its list from the message tab. It then broadcasts
 * four push clicks through clicked and checks which activity each one starts. The second test has
 * another user send a friend request over HTTP while no screen is shown, waits for the
 * notification and fires its content intent. The third opens the customer-service chat from the
 * self tab and checks that a sent text lands in the IM client's local store.
 */
package com.velrotix.h5.chat;

import static com.velrotix.h5.chat.ChatFlowTest.laidOut;
import static com.velrotix.h5.chat.ChatFlowTest.otherUser;
import static com.velrotix.h5.chat.ChatFlowTest.post;
import static com.velrotix.h5.chat.ChatFlowTest.started;
import static com.velrotix.h5.chat.ChatFlowTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.activity.ConversationActivity;
import com.velrotix.h5.activity.MainActivity;
import com.velrotix.h5.activity.SubscribeMessageListActivity;
import com.velrotix.h5.rongyun.activity.NewFriendListActivity;
import com.velrotix.h5.rongyun.activity.SystemMessageListActivity;
import com.velrotix.h5.server.StubServer;

import io.rong.imlib.model.Conversation;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * System messages from the message tab; a message in the background raises a notification, and a
 * clicked push notification opens the screen for its kind.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Test
    public void systemMessagesShowAndClickedPushesOpenTheirScreens() {
        // The returned server is kept so the test can put a system message into its chat store
        // directly, without going through the app.
        StubServer server = TestBackend.start();
        // logIn returns the new user's id, which becomes the recipient of the seeded system
        // message.
        String me = TestBackend.logIn("13990000601");
        server.chat.addSystemMessage(me, "您的实名认证已通过", 0, "", "");

        // The id passed to openMain is the message tab's button, so MainActivity opens on that
        // tab.
        MainActivity main = ChatFlowTest.openMain(R.id.tvMessage);
        TestBackend.click(main, R.id.tvSystemMessage);
        // started returns the intent MainActivity launched. The list is then built from that same
        // intent, so it receives whatever extras the click put on it.
        Intent intent = started(main);
        assertEquals(SystemMessageListActivity.class.getName(), intent.getComponent().getClassName());
        SystemMessageListActivity list = Robolectric.buildActivity(SystemMessageListActivity.class, intent).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.mRecyclerView);
        // The list loads over HTTP after setup. The test polls until at least one row is laid out
        // and the first row's texts contain the seeded message.
        TestBackend.waitFor(() -> laidOut(rows) >= 1 && texts(rows.getChildAt(0)).contains("您的实名认证已通过"));

        // Three of the four cases differ only in conversation type, object name or target id. The
        // expected activity shows how the receiver routes each combination.
        assertEquals(SystemMessageListActivity.class.getName(), clicked(Conversation.ConversationType.SYSTEM, "system", "1"));
        assertEquals(NewFriendListActivity.class.getName(), clicked(Conversation.ConversationType.SYSTEM, "friendAdd", "1"));
        // This line and the next share the type and object name and differ only in target id, so
        // for private pushes the target id alone picks the subscribe list or the chat.
        assertEquals(SubscribeMessageListActivity.class.getName(), clicked(Conversation.ConversationType.PRIVATE, "RC:TxtMsg", "102"));
        assertEquals(ConversationActivity.class.getName(), clicked(Conversation.ConversationType.PRIVATE, "RC:TxtMsg", "10001"));
    }

    @Test
    public void aFriendRequestInTheBackgroundRaisesANotificationWhoseTapOpensNewFriends() throws Exception {
        // Nothing in the app is on screen, so the incoming friend request reaches a backgrounded
        // app and has to surface as a system notification.
        String me = TestBackend.logIn("13990000621"); // the login screen is closed: no screen of the app is shown
        String asker = otherUser("13990000622");
        // The asker's request goes straight to the server with the logged-in user as uid2, so the
        // server has a request to push to that user.
        post(asker, "chat/friendAdd", "uid2=" + me);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls the shadow NotificationManager until exactly one notification is posted. A second
        // or duplicate notification would keep the wait from succeeding.
        TestBackend.waitFor(() -> shadowOf(manager).size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // Only the ending of the content text is asserted, so the part before it is free to vary.
        assertTrue(shadowOf(notification).getContentText().toString().endsWith("为好友"));

        // send fires the notification's PendingIntent. Idling the main looper afterwards lets the
        // resulting activity start run before TestBackend.started is read.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NewFriendListActivity.class.getName(), TestBackend.started().getComponent().getClassName());
    }

    @Test
    public void theServiceButtonOpensTheServiceAccountChat() {
        TestBackend.logIn("13990000611");
        MainActivity main = ChatFlowTest.openMain(R.id.tvMySelf);
        main.findViewById(R.id.ivCustomerService).performClick();
        Intent intent = started(main);
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        // The conversation intent carries its target as a query parameter of its data URI, not as
        // an extra.
        assertEquals("1055", intent.getData().getQueryParameter("targetId"));
        // The title comes from a server reply, so the test polls until it reads the expected
        // service name.
        TestBackend.waitFor(() -> "客服1".equals(String.valueOf(chat.getTitle())));
        ((android.widget.EditText) chat.findViewById(R.id.rc_edit_text)).setText("你好");
        chat.findViewById(R.id.rc_send_toggle).performClick();
        // Counts the locally stored private messages with target 1055, owned by the user id kept
        // in preferences. Exactly one means the typed text was sent once.
        assertEquals(1, io.rong.imlib.LocalStore.messages("1055", Conversation.ConversationType.PRIVATE,
                TestBackend.prefs().getString("userId", "")).size());
    }

    /** Sends the push click the way RongCloud's push service does; returns the screen that opened. */
    private static String clicked(Conversation.ConversationType type, String objectName, String targetId) {
        // Works on the application rather than an activity because the push receiver starts its
        // screen from the application context.
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits delivery to the app's own receivers. The PushNotificationMessage under
        // the "message" extra carries the type, object name and target id the receiver routes on.
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE_CLICKED).setPackage(app.getPackageName())
                .putExtra("message", new PushNotificationMessage(type, objectName, targetId, "")));
        // Broadcasts are delivered on the main looper, so it must idle before the receiver has
        // started anything.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the next activity started through the application, which is where the receiver's
        // start is recorded.
        Intent opened = shadowOf(app).getNextStartedActivity();
        // An implicit intent, such as one addressed by a URI, has no component. The package
        // manager then resolves it to the activity that would handle it, and that activity's name
        // is returned in the same form as an explicit start.
        return opened.getComponent() != null ? opened.getComponent().getClassName()
                : app.getPackageManager().resolveActivity(opened, 0).activityInfo.name;
    }
}
