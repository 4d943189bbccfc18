package com.velrotix.h5.chat;

import static com.velrotix.h5.chat.ChatFlowTest.laidOut;
import static com.velrotix.h5.chat.ChatFlowTest.otherUser;
import static com.velrotix.h5.chat.ChatFlowTest.post;
import static com.velrotix.h5.chat.ChatFlowTest.row;
import static com.velrotix.h5.chat.ChatFlowTest.started;
import static com.velrotix.h5.chat.ChatFlowTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.activity.MainActivity;
import com.velrotix.h5.activity.PhoneAddFriendActivity;
import com.velrotix.h5.rongyun.activity.GroupMemberDetailActivity;
import com.velrotix.h5.rongyun.activity.NewFriendListActivity;
import com.velrotix.h5.server.StubServer;

import java.util.List;

import io.rong.imlib.LocalStore;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Friends: adding one by phone, a request arriving in the chat, accepting it. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    @Test
    public void addByPhoneSendsARequestAndAnAcceptedRequestMakesFriends() {
        StubServer server = TestBackend.start();
        String me = TestBackend.logIn("13990000201");
        String asker = otherUser("13990000202");
        String wanted = otherUser("13990000203");
        // The asker's request is made before any screen opens, so it is already waiting when the
        // message tab and the new-friends list load. The 200 code shows the server took it.
        assertTrue(post(asker, "chat/friendAdd", "uid2=" + me).contains("\"code\":200"));

        // Add by phone (opened from the home tab's "+" menu).
        PhoneAddFriendActivity phone = Robolectric.buildActivity(PhoneAddFriendActivity.class).setup().get();
        ((EditText) phone.findViewById(R.id.etKey)).setText("13990000203");
        // With the number typed in, clicking rlResult leads to the user's detail page. The
        // launched intent is caught in a one-element array because a lambda cannot assign a local
        // variable.
        TestBackend.click(phone, R.id.rlResult);
        Intent[] found = new Intent[1];
        TestBackend.waitFor(() -> (found[0] = started(phone)) != null);
        assertEquals(wanted, found[0].getStringExtra("target_id"));
        GroupMemberDetailActivity detail = Robolectric.buildActivity(GroupMemberDetailActivity.class, found[0]).setup().get();
        TextView add = (TextView) detail.findViewById(R.id.tvAdd);
        // The tvAdd label is awaited as 添加好友 before clicking, so the click acts on the page after
        // it has loaded the user.
        TestBackend.waitFor(() -> add.getText().toString().equals("添加好友"));
        TestBackend.click(detail, R.id.tvAdd);
        // The request is confirmed from the wanted user's side: page 1 of their chat/applyList
        // must contain my id.
        TestBackend.waitFor(() -> post(wanted, "chat/applyList", "page=1").contains("\"id\":\"" + me + "\""));

        // The request to me, on the message tab as the server's friendAdd message, accepted from "new friends".
        MainActivity main = ChatFlowTest.openMain(R.id.tvMessage);
        // The conversation list has no id of its own here; it is taken as the first child of
        // mConversationFrameLayout.
        ListView conversations = (ListView) ((ViewGroup) main.findViewById(R.id.mConversationFrameLayout)).getChildAt(0);
        // The expected text is built from the stub store's user names as <asker name>请求添加<my
        // name>为好友. It must appear in row 1 of the two conversation rows.
        String request = server.store().user(asker).name + "请求添加" + server.store().user(me).name + "为好友";
        TestBackend.waitFor(() -> conversations.getAdapter().getCount() == 2);
        assertTrue(texts(row(conversations, 1)).toString(), texts(row(conversations, 1)).contains(request));
        main.findViewById(R.id.tvNewFriend).performClick();
        Intent intent = started(main);
        assertEquals(NewFriendListActivity.class.getName(), intent.getComponent().getClassName());
        NewFriendListActivity list = Robolectric.buildActivity(NewFriendListActivity.class, intent).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.mRecyclerView);
        TestBackend.waitFor(() -> laidOut(rows) >= 1); // the request, and the load-more footer
        // Only the first row is used, the asker's request. Pressing tvAgree must make us friends
        // on the server, and that row must then show tvResult reading 已同意.
        rows.getChildAt(0).findViewById(R.id.tvAgree).performClick();
        TestBackend.waitFor(() -> server.chat.areFriends(me, asker));
        TestBackend.waitFor(() -> laidOut(rows) >= 1
                && rows.getChildAt(0).findViewById(R.id.tvResult).getVisibility() == View.VISIBLE);
        assertEquals("已同意", ((TextView) rows.getChildAt(0).findViewById(R.id.tvResult)).getText().toString());
        List<Message> greeting = LocalStore.messages(asker, Conversation.ConversationType.PRIVATE, me);
        assertTrue(((TextMessage) greeting.get(greeting.size() - 1).getContent()).getContent().startsWith("我通过了你的好友验证请求"));
    }
}
