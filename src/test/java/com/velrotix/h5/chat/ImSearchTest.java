/*
 * Tests SealSearchActivity over data the app loads into RongDbHelper after login. A friend is
 * found by part of a phone number, a group by part of its name, and a chat message by its text.
 * Each test polls the helper's searchFriends and searchGroups until that load is done. It then
 * types into the search box and waits for the results frame to show the expected section or name.
 * The second test checks that searching still finds groups after a more-groups list is opened and
 * left with back.
 */
package com.velrotix.h5.chat;

import static com.velrotix.h5.chat.ChatFlowTest.laidOut;
import static com.velrotix.h5.chat.ChatFlowTest.otherUser;
import static com.velrotix.h5.chat.ChatFlowTest.post;
import static com.velrotix.h5.chat.ChatFlowTest.started;
import static com.velrotix.h5.chat.ChatFlowTest.texts;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.activity.MainActivity;
import com.velrotix.h5.rongyun.activity.SealSearchActivity;
import com.velrotix.h5.rongyun.db.RongDbHelper;
import com.velrotix.h5.server.StubServer;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** IM search from the message tab: friends, groups and chat records. */
@RunWith(RobolectricTestRunner.class)
public class ImSearchTest {

    @Test
    public void searchFindsFriendsGroupsAndChatRecords() {
        StubServer server = TestBackend.start();
        String me = otherUser("13990000701"); // known to the server before this phone logs in
        String friend = otherUser("13990000702");
        post(friend, "chat/friendAdd", "uid2=" + me);
        post(me, "chat/applyState", "uid2=" + friend + "&type=1");
        server.groups.addMember(server.groups.addGroup(friend, "挖机交流群", ""), me);
        TestBackend.logIn("13990000701"); // the app loads friends and groups for the search
        RongDbHelper loaded = RongDbHelper.getInstance(RuntimeEnvironment.getApplication());
        // Search needs the friend and the group in the helper first, so the test waits on the
        // helper's own queries rather than on a fixed delay.
        TestBackend.waitFor(() -> !loaded.searchFriends("0702").isEmpty() && !loaded.searchGroups("挖机").isEmpty());
        // The message is injected only after the load, giving the chat-record search its target
        // for 挖掘机.
        RongIMClient.injectMessage(friend, Conversation.ConversationType.PRIVATE, me, TextMessage.obtain("挖掘机多少钱"));

        MainActivity main = ChatFlowTest.openMain(R.id.tvMessage);
        // The home tab has a tvSearch of its own: the message tab's is beside its list.
        ((View) main.findViewById(R.id.mConversationFrameLayout).getParent()).findViewById(R.id.tvSearch).performClick();
        Intent intent = started(main);
        assertEquals(SealSearchActivity.class.getName(), intent.getComponent().getClassName());
        SealSearchActivity search = Robolectric.buildActivity(SealSearchActivity.class, intent).setup().get();
        View results = search.findViewById(R.id.fl_content_fragment);

        // 0702 matches the tail of the friend's number, so the results must show the 联系人 section
        // and the masked number 139****0702.
        type(search, "0702");
        TestBackend.waitFor(() -> laidOut(results) > 0 && texts(results).contains("联系人")
                && texts(results).contains("139****0702"));
        // The group is found by 挖机. The injected 挖掘机多少钱 does not contain 挖机, and 挖掘机 in turn does
        // not match the group's name, so each query finds only its own target.
        type(search, "挖机");
        TestBackend.waitFor(() -> laidOut(results) > 0 && texts(results).contains("挖机交流群"));
        type(search, "挖掘机");
        TestBackend.waitFor(() -> laidOut(results) > 0 && texts(results).contains("聊天记录"));
    }

    @Test
    public void backFromAMoreListLeavesTheSearchBoxSearchingTheFirstList() {
        StubServer server = TestBackend.start();
        String me = otherUser("13990000711");
        server.groups.addMember(server.groups.addGroup(otherUser("13990000712"), "配件交流群", ""), me);
        TestBackend.logIn("13990000711");
        RongDbHelper loaded = RongDbHelper.getInstance(RuntimeEnvironment.getApplication());
        TestBackend.waitFor(() -> !loaded.searchGroups("配件").isEmpty());

        SealSearchActivity search = Robolectric.buildActivity(SealSearchActivity.class).setup().get();
        View results = search.findViewById(R.id.fl_content_fragment);
        // showSearchCategory is called with the more-groups string id and then back is pressed.
        // The typed text must afterwards still find the group in the first results list.
        search.showSearchCategory(R.string.seal_search_more_group); // "more groups", then back
        TestBackend.waitFor(() -> true);
        search.onBackPressed();
        type(search, "配件");
        TestBackend.waitFor(() -> laidOut(results) > 0 && texts(results).contains("配件交流群"));
    }

    /**
     * The search box is found as the first child of the results frame's parent, not by id. Setting
     * its text is all the tests do to start a search.
     */
    private static void type(SealSearchActivity search, String text) {
        ((EditText) ((ViewGroup) search.findViewById(R.id.fl_content_fragment).getParent()).getChildAt(0)).setText(text);
    }
}
