/*
 * Exercises groups through their activities against the stub server, which each test seeds with an
 * owner and groups via server.groups. The first test joins a group from the square and sees its
 * message on the message tab and in the chat. It then quits from ChatGroupDetailActivity and
 * checks that later group messages no longer create a local conversation. The second goes from my
 * groups to the chat, its settings, the member list and a member's detail. The third checks that
 * opening one group leaves another group's cached name unchanged.
 */
package com.velrotix.h5.chat;

import static com.velrotix.h5.chat.ChatFlowTest.laidOut;
import static com.velrotix.h5.chat.ChatFlowTest.openMain;
import static com.velrotix.h5.chat.ChatFlowTest.otherUser;
import static com.velrotix.h5.chat.ChatFlowTest.row;
import static com.velrotix.h5.chat.ChatFlowTest.started;
import static com.velrotix.h5.chat.ChatFlowTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.activity.ConversationActivity;
import com.velrotix.h5.activity.GroupChatActivity;
import com.velrotix.h5.activity.GroupChatSquareActivity;
import com.velrotix.h5.activity.MainActivity;
import com.velrotix.h5.rongyun.activity.ChatGroupDetailActivity;
import com.velrotix.h5.rongyun.activity.GroupMemberActivity;
import com.velrotix.h5.rongyun.activity.GroupMemberDetailActivity;
import com.velrotix.h5.server.StubServer;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.LocalStore;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Groups: joining from the square, the group chat, quitting from its settings. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

    @Test
    public void aFreeGroupJoinedFromTheSquareChatsAndIsQuitFromItsSettings() {
        StubServer server = TestBackend.start();
        String me = TestBackend.logIn("13990000301");
        synchronized (server.store()) {
            server.store().user(me).isReal = 2; // verified: the square lets only verified users join
        }
        String owner = otherUser("13990000302");
        // addGroup returns the new group's id, which is used below both for membership checks and
        // as the target of injected group messages.
        String group = server.groups.addGroup(owner, "同行交流群", "");

        // The square (opened from the home tab's "+" menu).
        GroupChatSquareActivity square = Robolectric.buildActivity(GroupChatSquareActivity.class).setup().get();
        RecyclerView rows = (RecyclerView) square.findViewById(R.id.mRecyclerView);
        // The square lists every group on the server, other tests' too.
        View[] row = new View[1];
        TestBackend.waitFor(() -> laidOut(rows) >= 1 && (row[0] = rowShowing(rows, "同行交流群（1人）")) != null);
        assertTrue(texts(row[0]).contains("点击加入"));
        row[0].performClick();
        Intent[] open = new Intent[1];
        // The click joins the group and launches its chat. The launch intent is kept in open[0]
        // and reused further down, after the message tab has been checked.
        TestBackend.waitFor(() -> (open[0] = started(square)) != null);
        assertTrue(server.groups.isMember(group, me));

        // A member now: the group's messages show on the message tab before the group is opened.
        RongIMClient.injectMessage(owner, Conversation.ConversationType.GROUP, group, TextMessage.obtain("欢迎新朋友"));
        // The owner's message was injected before any chat screen was built, so the message tab
        // must list the group conversation on its own strength.
        MainActivity main = openMain(R.id.tvMessage);
        ListView list = (ListView) ((ViewGroup) main.findViewById(R.id.mConversationFrameLayout)).getChildAt(0);
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 1 && texts(row(list, 0)).contains("同行交流群"));
        assertTrue(texts(row(list, 0)).toString().contains("欢迎新朋友"));

        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, open[0]).setup().get();
        ListView messages = (ListView) chat.findViewById(R.id.rc_list);
        TestBackend.waitFor(() -> messages.getAdapter().getCount() == 2); // the group's notice that I joined, then the owner's
        assertTrue(texts(row(messages, 1)).contains("欢迎新朋友"));

        // Settings: quit and delete.
        TestBackend.click(chat, R.id.mRightImageButton);
        Intent settings = started(chat);
        assertEquals(ChatGroupDetailActivity.class.getName(), settings.getComponent().getClassName());
        ChatGroupDetailActivity detail = Robolectric.buildActivity(ChatGroupDetailActivity.class, settings).setup().get();
        TestBackend.click(detail, R.id.tvDel);
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.tvSure).performClick();
        // Quitting must finish the settings page with RESULT_OK, drop my membership on the server
        // and remove the local group conversation.
        TestBackend.waitFor(detail::isFinishing);
        assertFalse(server.groups.isMember(group, me));
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(detail).getResultCode());
        assertNull(LocalStore.conversation(me, Conversation.ConversationType.GROUP, group));
        // A later message from the owner must not bring the conversation back; the second
        // assertNull checks exactly that.
        RongIMClient.injectMessage(owner, Conversation.ConversationType.GROUP, group, TextMessage.obtain("人齐了吗"));
        assertNull(LocalStore.conversation(me, Conversation.ConversationType.GROUP, group));
    }

    @Test
    public void myGroupsOpenTheChatWhoseSettingsListTheMembers() {
        StubServer server = TestBackend.start();
        String me = TestBackend.logIn("13990000311");
        String owner = otherUser("13990000312");
        String group = server.groups.addGroup(owner, "设备租赁群", "");
        // Membership is added directly on the server, so this test needs neither the square's join
        // step nor the verified flag.
        server.groups.addMember(group, me);

        // My groups (opened from the contacts tab).
        GroupChatActivity mine = Robolectric.buildActivity(GroupChatActivity.class).setup().get();
        RecyclerView rows = (RecyclerView) mine.findViewById(R.id.mRecyclerView);
        TestBackend.waitFor(() -> laidOut(rows) >= 1 && texts(rows.getChildAt(0)).contains("设备租赁群"));
        rows.getChildAt(0).performClick();
        Intent open = started(mine);
        // The chat is launched by a conversation URI whose second path segment names the type:
        // group here, private in the private chats.
        assertEquals("group", open.getData().getPathSegments().get(1));
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
        TestBackend.click(chat, R.id.mRightImageButton);
        ChatGroupDetailActivity detail = Robolectric.buildActivity(ChatGroupDetailActivity.class, started(chat)).setup().get();
        TestBackend.click(detail, R.id.tvGroupMember);
        GroupMemberActivity members = Robolectric.buildActivity(GroupMemberActivity.class, started(detail)).setup().get();
        RecyclerView memberRows = (RecyclerView) members.findViewById(R.id.mRecyclerView);
        // Members are expected in order: the owner first as 139****0312, then me as 139****0311.
        // waitFor holds until the second row shows my masked number.
        TestBackend.waitFor(() -> laidOut(memberRows) >= 2 && texts(memberRows.getChildAt(1)).contains("139****0311"));
        assertTrue(texts(memberRows.getChildAt(0)).contains("139****0312"));
        memberRows.getChildAt(0).performClick();
        Intent member = started(members);
        assertEquals(GroupMemberDetailActivity.class.getName(), member.getComponent().getClassName());
        assertEquals(owner, member.getStringExtra("target_id"));
    }

    @Test
    public void aGroupOpenedFromMyGroupsLendsItsNameToNoOtherGroup() {
        StubServer server = TestBackend.start();
        String me = TestBackend.logIn("13990000321");
        String owner = otherUser("13990000322");
        String buttons = server.groups.addGroup(owner, "纽扣群", "");
        String zips = server.groups.addGroup(owner, "拉链群", "");
        server.groups.addMember(buttons, me);
        server.groups.addMember(zips, me);

        GroupChatActivity mine = Robolectric.buildActivity(GroupChatActivity.class).setup().get();
        RecyclerView rows = (RecyclerView) mine.findViewById(R.id.mRecyclerView);
        View[] row = new View[1];
        // rowShowing is used because the test does not fix the order in which the two groups are
        // listed.
        TestBackend.waitFor(() -> laidOut(rows) >= 2 && (row[0] = rowShowing(rows, "纽扣群")) != null);
        row[0].performClick();
        Group other = RongUserInfoManager.getInstance().getGroupInfo(zips);
        assertTrue(other == null || other.getName().equals("拉链群"));
    }

    /**
     * Scans only the children currently laid out and returns the first one whose texts contain
     * text as a whole entry. It returns null if none does, so a caller inside waitFor keeps
     * retrying until the row appears.
     */
    private static View rowShowing(RecyclerView rows, String text) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(text)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }
}
