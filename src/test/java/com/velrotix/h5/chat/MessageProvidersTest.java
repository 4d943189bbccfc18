/*
 * Checks that each custom message type is drawn by its own provider and that its card sends clicks
 * to the right page. privateChatWith turns a table of {type, JSON} pairs into messages from
 * another user, with ME and OTHER replaced by the two user ids. It opens the private chat once
 * every message has a row. The tests then read each row's texts or click its content or order
 * button, and check the intent the chat recorded: its activity and its orderId, identity or uid
 * extra. The last test also opens a group created with "20" and clicks the server's join notice.
 */
package com.velrotix.h5.chat;

import static com.velrotix.h5.chat.ChatFlowTest.content;
import static com.velrotix.h5.chat.ChatFlowTest.otherUser;
import static com.velrotix.h5.chat.ChatFlowTest.row;
import static com.velrotix.h5.chat.ChatFlowTest.started;
import static com.velrotix.h5.chat.ChatFlowTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.activity.ConversationActivity;
import com.velrotix.h5.activity.GoodsActivity;
import com.velrotix.h5.activity.OrderDetailActivity;
import com.velrotix.h5.activity.PaymentOrderDetailActivity;
import com.velrotix.h5.activity.PersonPageActivity;
import com.velrotix.h5.rongyun.activity.GroupMemberDetailActivity;
import com.velrotix.h5.server.StubServer;

import java.nio.charset.StandardCharsets;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.LocalStore;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's own message providers draw every custom type another user sends; cards open their
 * pages, order cards from the viewer's side of the order.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageProvidersTest {

    /**
     * Holds one message per custom type, and the array order is the row order the tests read:
     * index 0 is the goods card and index 1 the shop card, both clicked later. ME and OTHER are
     * replaced with user ids in privateChatWith.
     */
    private static final String[][] SENT = {
            {"sendGoods", "{\"content\":\"出售二手挖掘机\",\"infoID\":\"5\",\"img\":[],\"typeID\":1,\"isMedia\":0}"},
            {"sendsShops", "{\"content\":\"名片\",\"shopName\":\"老王机械\",\"position\":\"经理\",\"company\":\"王氏\","
                    + "\"shopAddress\":\"上海\",\"uid\":\"OTHER\",\"is_vip\":0,\"is_real\":0}"},
            {"collection", "{\"content\":\"收款\",\"order_id\":\"9\",\"seller_uid\":\"OTHER\",\"buy_uid\":\"ME\"}"},
            {"sendsCollection", "{\"order_id\":\"9\",\"pic\":\"\",\"price\":\"10.00\",\"num\":\"2\",\"pay_price\":\"20.00\","
                    + "\"content\":\"挖斗\",\"note\":\"\"}"},
            {"payment", "{\"content\":\"付款\",\"note\":\"\",\"pay_price\":\"20.00\",\"time\":\"3\",\"pic\":\"\",\"order_id\":\"9\"}"},
            {"orderOperate", "{\"content\":\"对方已发货\",\"order_id\":\"9\",\"state\":3,\"buyer_id\":\"ME\",\"seller_id\":\"OTHER\"}"},
            {"demand", "{\"id\":\"7\",\"title\":\"求购挖掘机\",\"content\":\"要二手的\",\"pic\":\"\"}"},
            {"privateChatWarm", "{\"content\":\"温馨提示\",\"text\":\"谨防诈骗\",\"type\":0,\"aid\":\"\",\"url\":\"\",\"appid\":\"\"}"},
            {"system", "{\"content\":\"系统通知\"}"},
            {"friendAdd", "{\"content\":\"我们已经是好友了\"}"},
            {"poke", "{\"content\":\"戳了你一下\"}"},
    };

    /**
     * The other user sends me the messages ({type, JSON with ME and OTHER}); returns my private
     * chat with them, opened as RongIM opens it, once it shows them all.
     */
    private static ConversationActivity privateChatWith(String me, String other, String[][] sent) {
        // Every uppercase ME and OTHER in the JSON is replaced, keys included, so no other field
        // may contain them. LocalStore.decode then builds the typed content from the type name and
        // the UTF-8 bytes.
        for (String[] m : sent) {
            byte[] json = m[1].replace("OTHER", other).replace("ME", me).getBytes(StandardCharsets.UTF_8);
            RongIMClient.injectMessage(other, Conversation.ConversationType.PRIVATE, me, LocalStore.decode(m[0], json));
        }
        Intent open = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("rong://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/conversation/private?targetId=" + other));
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
        ListView messages = (ListView) chat.findViewById(R.id.rc_list);
        // Waiting for exactly sent.length rows assumes the two users share no earlier messages,
        // such as the friend request other tests' chats show first.
        TestBackend.waitFor(() -> messages.getAdapter().getCount() == sent.length);
        return chat;
    }

    @Test
    public void everyCustomTypeIsDrawnByItsProviderAndCardsOpenTheirPages() {
        String me = TestBackend.logIn("13990000401");
        String other = otherUser("13990000402");
        ConversationActivity chat = privateChatWith(me, other, SENT);
        ListView messages = (ListView) chat.findViewById(R.id.rc_list);
        for (int i = 0; i < SENT.length; i++) {
            List<String> shown = texts(row(messages, i));
            // No row may show 当前版本暂不支持查看此消息. On failure, the assert message names the type and the
            // row's texts.
            assertFalse(SENT[i][0] + " " + shown, shown.contains("当前版本暂不支持查看此消息"));
        }
        assertTrue(texts(row(messages, 1)).toString(), texts(row(messages, 1)).contains("老王机械"));

        // The goods card must open GoodsActivity. The shop card must open PersonPageActivity with
        // the sender's id as uid, taken from the uid OTHER in the sendsShops JSON.
        content(row(messages, 0)).performClick();
        assertEquals(GoodsActivity.class.getName(), started(chat).getComponent().getClassName());
        content(row(messages, 1)).performClick();
        Intent shop = started(chat);
        assertEquals(PersonPageActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(other, shop.getStringExtra("uid"));
    }

    @Test
    public void theSellerIsToldTheBuyerReceivedTheGoods() {
        String me = TestBackend.logIn("13990001211");
        String buyer = otherUser("13990001212");
        // The same orderOperate type as in SENT, but with the roles swapped and state 4. With me
        // as seller, the row must include 买家已收货, a text that is not in the JSON.
        ConversationActivity chat = privateChatWith(me, buyer, new String[][]{{"orderOperate",
                "{\"content\":\"有1个订单更新\",\"order_id\":\"35\",\"state\":4,\"buyer_id\":\"OTHER\",\"seller_id\":\"ME\"}"}});
        List<String> shown = texts(row((ListView) chat.findViewById(R.id.rc_list), 0));
        assertTrue(shown.toString(), shown.contains("买家已收货"));
    }

    @Test
    public void orderCardsOpenTheOrderFromMySideAndAGroupNoticeOpensTheMember() {
        StubServer server = TestBackend.start();
        String me = TestBackend.logIn("13990001201");
        String other = otherUser("13990001202");
        // Order ids 31 to 34 are distinct, so each click's intent can be matched to its card
        // through the orderId extra.
        String[][] cards = {
                {"sendsCollection", "{\"order_id\":\"31\",\"pic\":\"\",\"price\":\"5.00\",\"num\":\"4\",\"pay_price\":\"20.00\",\"content\":\"滤芯\",\"note\":\"\"}"},
                {"payment", "{\"content\":\"付款\",\"note\":\"\",\"pay_price\":\"30.00\",\"time\":\"3\",\"pic\":\"\",\"order_id\":\"32\"}"},
                {"orderOperate", "{\"content\":\"有1个订单更新\",\"order_id\":\"33\",\"state\":3,\"buyer_id\":\"ME\",\"seller_id\":\"OTHER\"}"},
                {"collection", "{\"content\":\"你已支付了辅料订单\",\"order_id\":\"34\",\"seller_uid\":\"ME\",\"buy_uid\":\"OTHER\"}"},
        };
        ConversationActivity chat = privateChatWith(me, other, cards);
        ListView messages = (ListView) chat.findViewById(R.id.rc_list);

        // A collection order sent to me, a payment to me, a notice on an order I bought, my payment to them.
        String[][] opens = {
                {OrderDetailActivity.class.getName(), "31", "buyer"},
                {PaymentOrderDetailActivity.class.getName(), "32", "seller"},
                {PaymentOrderDetailActivity.class.getName(), "33", "buyer"},
                {OrderDetailActivity.class.getName(), "34", "seller"},
        };
        // Each card is paired with opens at the same index, giving the activity, orderId and
        // identity expected. Identity follows my role: card 34 has seller_uid ME, so it opens as
        // seller. A card's tvOrder is clicked when it has its own listener, otherwise the whole
        // card.
        for (int i = 0; i < cards.length; i++) {
            View card = content(row(messages, i));
            View button = card.findViewById(R.id.tvOrder); // "查看订单", where it has its own listener
            (button != null && button.hasOnClickListeners() ? button : card).performClick();
            Intent order = started(chat);
            assertEquals(opens[i][0], order.getComponent().getClassName());
            assertEquals(opens[i][1], order.getStringExtra("orderId"));
            assertEquals(opens[i][2], order.getStringExtra("identity"));
        }
        // The collection row must include 对方已支付了你的, which its JSON does not hold, so the row is
        // worded for me as the seller.
        assertTrue(texts(row(messages, 3)).toString(), texts(row(messages, 3)).contains("对方已支付了你的"));

        // The server's notice that a member (I, after paying the fee) joined a group.
        String group = server.groups.addGroup(other, "配件批发群", "20");
        server.groups.addMember(group, me);
        Intent openGroup = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("rong://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/conversation/group?targetId=" + group));
        ConversationActivity groupChat = Robolectric.buildActivity(ConversationActivity.class, openGroup).setup().get();
        ListView groupMessages = (ListView) groupChat.findViewById(R.id.rc_list);
        TestBackend.waitFor(() -> groupMessages.getAdapter().getCount() == 1);
        String name = server.store().user(me).name;
        // The notice is matched using my name from the stub store, as 欢迎 + name + 加入本群. Clicking
        // it must open GroupMemberDetailActivity with my id as target_id.
        assertTrue(texts(row(groupMessages, 0)).contains("欢迎 " + name + "加入本群"));
        content(row(groupMessages, 0)).performClick();
        Intent member = started(groupChat);
        assertEquals(GroupMemberDetailActivity.class.getName(), member.getComponent().getClassName());
        assertEquals(me, member.getStringExtra("target_id"));
    }
}
