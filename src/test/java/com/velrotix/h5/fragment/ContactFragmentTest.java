/*
 * Tests the contacts list under the shop tab of MainActivity against the stub server. Friendships
 * are made over plain HTTP as each user would make them. post issues a token for the acting user
 * under the store's lock and sends a form with that user's uid in front. befriend calls post in
 * both directions, and the second request accepts the first. The first test checks the letter
 * headers, the keyword filter and the clicks on a friend and on group chat. The second destroys
 * the screen while server replies are held and expects no crash.
 */
package com.velrotix.h5.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.activity.MainActivity;
import com.velrotix.h5.server.Store;
import com.velrotix.h5.server.StubServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Contacts under the merchants tab: friends grouped by letter, the keyword filter, the group-chat
 * entry and opening a friend.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactFragmentTest {

    /** A form POST to the server as the given user's app would send it. */
    private static void post(StubServer server, Store.User as, String path, String form) throws IOException {
        // The store is also used by the server's request threads, so the token is issued while
        // holding its lock.
        String token;
        synchronized (server.store()) {
            token = server.store().issueToken(as).value;
        }
        // Builds the URL by appending the path to the server's base URL, so path must not begin
        // with a base of its own.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("token", token);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            // The acting user's uid always goes first, so callers pass only the remaining fields.
            // For example, form "uid2=7" for uid 3 becomes "uid=3&uid2=7".
            out.write(("uid=" + as.uid + "&" + form).getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails the test at this point. Closing the reply stream
        // afterwards ends the exchange.
        assertEquals(HttpURLConnection.HTTP_OK, c.getResponseCode());
        c.getInputStream().close();
    }

    /** Both ask: the second request accepts the first. */
    private static void befriend(StubServer server, Store.User a, Store.User b) throws IOException {
        // The order matters: a asks first and b's request then accepts, so both users end up as
        // friends.
        post(server, a, "chat/friendAdd", "uid2=" + b.uid);
        post(server, b, "chat/friendAdd", "uid2=" + a.uid);
    }

    private static Store.User user(StubServer server, String mobile, String name) {
        // Creation and naming happen under the same lock, so the server never sees the user
        // without a name.
        synchronized (server.store()) {
            Store.User u = server.store().createUser(mobile);
            u.name = name;
            return u;
        }
    }

    @Test
    public void friendsByLetterFilteredAndOpened() throws IOException {
        StubServer server = TestBackend.start();
        Store.User amy = user(server, "13976000001", "Amy");
        Store.User bob = user(server, "13976000002", "Bob");
        String me = TestBackend.logIn("13976000009");
        Store.User self;
        // Looks up the logged-in user's store record by the id logIn returned, so befriend can
        // post as that user.
        synchronized (server.store()) {
            self = server.store().user(me);
        }
        befriend(server, amy, self);
        befriend(server, bob, self);

        // The position extra makes MainActivity open on the shop tab.
        Intent tab = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("position", MainActivity.TAB_SHOP);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tab).setup().get();
        ShopBaseFragment base = (ShopBaseFragment) main.getSupportFragmentManager().findFragmentByTag("ShopBaseFragment");
        // Clicking the contacts entry adds ContactFragment as a child of ShopBaseFragment under
        // its tag, which the next line looks up.
        TestBackend.click(base.getView().findViewById(R.id.llContact));
        View contacts = base.getChildFragmentManager().findFragmentByTag("ContactFragment").getView();
        // Friends arrive from a server reply, so each poll lays the view out again before
        // searching for the names.
        TestBackend.waitFor(() -> {
            ShopFragmentTest.layOut(contacts);
            return ShopFragmentTest.find(contacts, "Amy") != null && ShopFragmentTest.find(contacts, "Bob") != null;
        });
        // The group letters are found as texts of their own, apart from the friends' names.
        assertNotNull(ShopFragmentTest.find(contacts, "A"));
        assertNotNull(ShopFragmentTest.find(contacts, "B"));

        ((EditText) contacts.findViewById(R.id.etKey)).setText("Bo");
        // Advances the looper clock by 600 ms so delayed work posted by the text change runs
        // before the list is laid out again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ShopFragmentTest.layOut(contacts);
        assertNull(ShopFragmentTest.find(contacts, "Amy"));
        assertNotNull(ShopFragmentTest.find(contacts, "Bob"));

        // The name's parent is clicked because the row, not the name text, handles the click.
        TestBackend.click((View) ShopFragmentTest.find(contacts, "Bob").getParent());
        Intent friend = shadowOf(main).getNextStartedActivity();
        assertEquals("com.velrotix.h5.rongyun.activity.UserDetailActivity", friend.getComponent().getClassName());
        // The friend's uid is passed under "target_id".
        assertEquals(bob.uid, friend.getStringExtra("target_id"));

        // The group-chat entry works without any groups; only the started activity's class is
        // checked.
        TestBackend.click(contacts.findViewById(R.id.tvGroupChat));
        assertEquals("com.velrotix.h5.activity.GroupChatActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingTheContactsBeforeTheyComeKeepsTheAppAlive() {
        TestBackend.logIn("13976000010");
        Intent tab = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("position", MainActivity.TAB_SHOP);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, tab).setup();
        ShopBaseFragment base = (ShopBaseFragment) main.get().getSupportFragmentManager().findFragmentByTag("ShopBaseFragment");
        // crashesWithRepliesHeld returns the crashes seen while server replies are held back. An
        // empty list means tearing the activity down before its contacts reply arrived crashed
        // nothing.
        assertEquals(List.of(), TestBackend.crashesWithRepliesHeld(() -> {
            TestBackend.click(base.getView().findViewById(R.id.llContact));
            main.pause().stop().destroy();
        }));
    }
}
