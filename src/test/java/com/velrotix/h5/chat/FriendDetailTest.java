package com.velrotix.h5.chat;

import static com.velrotix.h5.chat.ChatFlowTest.otherUser;
import static com.velrotix.h5.chat.ChatFlowTest.post;
import static com.velrotix.h5.chat.ChatFlowTest.row;
import static com.velrotix.h5.chat.ChatFlowTest.started;
import static com.velrotix.h5.chat.ChatFlowTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.activity.ChangeNickNameActivity;
import com.velrotix.h5.activity.ConversationActivity;
import com.velrotix.h5.rongyun.activity.UserDetailActivity;
import com.velrotix.h5.rongyun.im.message.SendsShopsMessage;
import com.velrotix.h5.server.StubServer;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A friend's detail, opened from their portrait in the chat: remark, blacklist, delete; in the chat,
 * the shop card plugin, and sends refused once the friend blacklisted me.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendDetailTest {

    @Test
    public void portraitOpensTheDetailWhereTheFriendIsRemarkedBlacklistedAndDeleted() {
        StubServer server = TestBackend.start();
        String me = otherUser("13990000801");
        String friend = otherUser("13990000802");
        // Request from the friend, acceptance from me: afterwards the server reports us as friends
        // in both directions until the deletion step.
        post(friend, "chat/friendAdd", "uid2=" + me);
        post(me, "chat/applyState", "uid2=" + friend + "&type=1");
        TestBackend.logIn("13990000801");
        RongIMClient.injectMessage(friend, Conversation.ConversationType.PRIVATE, me, TextMessage.obtain("你好"));

        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/conversation/private?targetId=" + friend));
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
        ListView messages = (ListView) chat.findViewById(R.id.rc_list);
        TestBackend.waitFor(() -> messages.getAdapter().getCount() == 2); // the request, then "你好"
        // The card is registered on the stub server for me before the plugin is used, so the 名片
        // plugin has data to send.
        server.shops.putCard(me, "张伟", "伟业五金", "批发商", "五金", "浙江省永康市", 28.9, 120.0);
        chat.findViewById(R.id.rc_plugin_toggle).performClick();
        ViewGroup board = (ViewGroup) chat.findViewById(R.id.rc_plugin_board);
        // Plugins are found by their label, so every child of the board is cast to TextView; a
        // child of another type would make the cast fail.
        for (int i = 0; i < board.getChildCount(); i++) {
            if (((TextView) board.getChildAt(i)).getText().toString().equals("名片")) board.getChildAt(i).performClick();
        }
        TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.tvSure).performClick();
        // The card is looked for in the friend's store, as the last message of their conversation
        // with me, right after the dialog is confirmed.
        List<Message> theirs = LocalStore.messages(friend, Conversation.ConversationType.PRIVATE, me);
        assertTrue(theirs.get(theirs.size() - 1).getContent() instanceof SendsShopsMessage);
        // Row 1 is the friend's greeting, the row after the request. Its last child's first child
        // is taken as the portrait, and the click below relies on that layout.
        ViewGroup item = (ViewGroup) row(messages, 1);
        ((ViewGroup) item.getChildAt(item.getChildCount() - 1)).getChildAt(0).performClick(); // the portrait
        // Under Robolectric the portrait click only records the launch, so the test checks the
        // recorded intent and then builds UserDetailActivity itself from that same intent.
        Intent intent = started(chat);
        assertEquals(UserDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(friend, intent.getStringExtra("target_id"));

        UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
        TextView title = (TextView) detail.findViewById(R.id.mTitleText);
        // The title is awaited as the friend's number with its middle four digits masked,
        // 13990000802 showing as 139****0802.
        TestBackend.waitFor(() -> title.getText().toString().equals("139****0802"));
        TestBackend.click(detail, R.id.tvRemark);
        Intent remark = started(detail);
        ChangeNickNameActivity change = Robolectric.buildActivity(ChangeNickNameActivity.class, remark).setup().get();
        ((EditText) change.findViewById(R.id.etNickName)).setText("老张");
        TestBackend.click(change, R.id.tvSure);
        // The remark counts as saved once ChangeNickNameActivity is finishing. The server is then
        // asked directly whether my view of the friend carries it as alias.
        TestBackend.waitFor(change::isFinishing);
        assertTrue(post(me, "chat/userInfo", "uid2=" + friend).contains("\"alias\":\"老张\""));
        // The two activities were built separately, so the RESULT_OK for the remark intent is
        // handed to the detail page by hand. Its nickname line is then expected to read 备注:
        // followed by the remark.
        shadowOf(detail).receiveResult(remark, Activity.RESULT_OK, null);
        TextView nick = (TextView) detail.findViewById(R.id.profile_tv_group_nick_name);
        TestBackend.waitFor(() -> nick.getText().toString().equals("备注:老张"));

        TestBackend.click(detail, R.id.tvAddBlack);
        // Blacklisting goes through a confirmation dialog. Afterwards the same button's label is
        // expected to become 移除黑名单, and the server must report is_black as 1.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.tvSure).performClick();
        TextView black = (TextView) detail.findViewById(R.id.tvAddBlack);
        TestBackend.waitFor(() -> black.getText().toString().equals("移除黑名单"));
        assertTrue(post(me, "chat/userInfo", "uid2=" + friend).contains("\"is_black\":1"));

        TestBackend.click(detail, R.id.tvDelFriends);
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.tvSure).performClick();
        TestBackend.waitFor(() -> !server.chat.areFriends(me, friend));
        assertFalse(server.chat.areFriends(friend, me));

        // Now the friend blacklists me, so my next text must be refused: it stays in my store
        // marked FAILED, its row shows rc_send_failed, and the friend's store still holds only its
        // three earlier messages.
        post(friend, "chat/blackAdd", "uid2=" + me);
        ((EditText) chat.findViewById(R.id.rc_edit_text)).setText("还在吗");
        chat.findViewById(R.id.rc_send_toggle).performClick();
        List<Message> mine = LocalStore.messages(me, Conversation.ConversationType.PRIVATE, friend);
        assertEquals(Message.SentStatus.FAILED, mine.get(mine.size() - 1).getSentStatus());
        TestBackend.waitFor(() -> messages.getAdapter().getCount() == mine.size());
        // The failed row is read at index mine.size() - 1, which assumes the list shows exactly
        // one row per message in my store for this chat.
        assertTrue(texts(row(messages, mine.size() - 1)).contains(chat.getString(R.string.rc_send_failed)));
        assertEquals(3, LocalStore.messages(friend, Conversation.ConversationType.PRIVATE, me).size()); // the request, "你好", my card
    }
}
