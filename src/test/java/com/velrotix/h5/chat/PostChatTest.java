/*
 * Walks a private chat begun from a post's detail screen, against a stub server seeded with a
 * poster, a post and a chat-screen banner. The steps share one ConversationActivity and build on
 * each other. The local post card is sent first, then the banner above the input is closed. After
 * that a reply from the poster is injected, copied and quoted. Each wait checks a running message
 * count: 1 for the card, which becomes the sent goods message, 2 after the reply and 3 after the
 * quote. Reordering or removing a step shifts every later count and index.
 */
package com.velrotix.h5.chat;

import static com.velrotix.h5.chat.ChatFlowTest.content;
import static com.velrotix.h5.chat.ChatFlowTest.otherUser;
import static com.velrotix.h5.chat.ChatFlowTest.row;
import static com.velrotix.h5.chat.ChatFlowTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.activity.ConversationActivity;
import com.velrotix.h5.activity.GoodsActivity;
import com.velrotix.h5.rongyun.im.message.SendGoodsMessage;
import com.velrotix.h5.server.PostApi;
import com.velrotix.h5.server.StubServer;

import java.time.Duration;
import java.util.List;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.LocalStore;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ReferenceMessage;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A private chat started from a post: the "send this post?" card, the banner above the input,
 * and copy and quote in the long-press menu.
 */
@RunWith(RobolectricTestRunner.class)
public class PostChatTest {

    @Test
    public void aChatFromAPostSendsTheCardShowsTheBannerCopiesAndQuotes() {
        // The server handle is needed to add the post and the banner directly.
        StubServer server = TestBackend.start();
        String me = TestBackend.logIn("13990001101");
        String poster = otherUser("13990001102");
        // The returned post gives the id that the detail screen opens and that the sent card must
        // carry.
        PostApi.Post post = server.posts().addPost(poster, 1, 0, "九成新装载机出售", "http://127.0.0.1/loader.png");
        // This banner is what the chat screen's banner block later waits for; without it the pager
        // would stay empty.
        server.posts().addBanner("6", "http://127.0.0.1/chat-ad.png", 0, "");

        // The post's phone row starts the chat with the post.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsActivity.class).putExtra("id", post.id);
        // GoodsActivity loads the post by the "id" extra over HTTP, so its list is empty right
        // after setup.
        GoodsActivity goods = Robolectric.buildActivity(GoodsActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) goods.findViewById(R.id.mRecyclerView);
        // The header shows the row before the reply; the reply's text comes with the row's action.
        TestBackend.waitFor(() -> list.findViewById(R.id.tvContent) != null
                && ((TextView) list.findViewById(R.id.tvContent)).getText().toString().contains("九成新装载机出售"));
        // The phone row must be visible before it can be clicked to start the chat.
        assertEquals(View.VISIBLE, list.findViewById(R.id.rlPhone).getVisibility());
        list.findViewById(R.id.rlPhone).performClick();
        // A one-element array lets the lambda below store the intent it finds, since a lambda can
        // only capture effectively final locals.
        Intent[] open = new Intent[1];
        // started may return null until the click's reply arrives. The assignment inside the
        // condition keeps the first non-null intent.
        TestBackend.waitFor(() -> (open[0] = ChatFlowTest.started(goods)) != null);
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, open[0]).setup().get();

        // The local card, only on my side; its "send" sends the post to the poster.
        ListView messages = (ListView) chat.findViewById(R.id.rc_list);
        // Exactly one item: the local post card, which the chat shows before anything has been
        // sent.
        TestBackend.waitFor(() -> messages.getAdapter().getCount() == 1);
        assertTrue(texts(row(messages, 0)).toString(), texts(row(messages, 0)).contains("【供应】九成新装载机出售"));
        // The stored conversation between poster and viewer is still empty, which proves the card
        // exists only on the viewer's screen.
        assertTrue(LocalStore.messages(poster, Conversation.ConversationType.PRIVATE, me).isEmpty());
        row(messages, 0).findViewById(R.id.tvSend).performClick();
        // The count stays at 1 because the card is replaced by the sent SendGoodsMessage, not
        // added beside it. The wait therefore checks the item's content type as well as the count.
        TestBackend.waitFor(() -> messages.getAdapter().getCount() == 1
                && ((UIMessage) messages.getAdapter().getItem(0)).getContent() instanceof SendGoodsMessage);
        // Reads the conversation from storage rather than the screen, to check what was actually
        // sent to the poster.
        List<Message> theirs = LocalStore.messages(poster, Conversation.ConversationType.PRIVATE, me);
        // The first stored message is the goods message, and its info id must be the post's id.
        assertEquals(post.id, ((SendGoodsMessage) theirs.get(0).getContent()).getInfoID());

        // The banner above the input (shown by the layout before the reply: wait for the reply's
        // pictures); closing it keeps it closed.
        View banner = chat.findViewById(R.id.rlBanner);
        // XBanner keeps its ViewPager as its first child, and the pager's adapter count shows
        // whether the banner pictures have arrived.
        ViewPager pictures = (ViewPager) ((ViewGroup) banner.findViewById(R.id.mXBanner)).getChildAt(0);
        // The layout makes the banner visible before any pictures come, so visibility alone says
        // nothing until the pager has pages.
        TestBackend.waitFor(() -> pictures.getAdapter().getCount() > 0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        chat.findViewById(R.id.ivClose).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        // Closing the banner records true under "chat_private" in preferences. That stored flag is
        // what keeps the banner closed later.
        assertTrue(TestBackend.prefs().getBoolean("chat_private", false));

        // Copy and quote the poster's answer.
        RongIMClient.injectMessage(poster, Conversation.ConversationType.PRIVATE, me, TextMessage.obtain("最低18万"));
        // Two items: the sent goods message and the poster's reply, which sits at index 1.
        TestBackend.waitFor(() -> messages.getAdapter().getCount() == 2);
        // A long click on the reply's content view opens the popup menu that holds copy and quote.
        content(row(messages, 1)).performLongClick();
        // The menu is a PopupWindow, so it is reached through the application shadow's latest
        // popup rather than through the activity's views.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("最低18万", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The copy action also shows this toast; TestBackend.toast returns the latest toast text.
        assertEquals("已复制", TestBackend.toast());

        content(row(messages, 1)).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvQuote).performClick();
        // Advances the looper clock by the delay before the reference bar is shown. The wait then
        // confirms that the bar appeared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the screen shows the bar 200 ms later
        View reference = chat.findViewById(R.id.rc_reference);
        TestBackend.waitFor(() -> reference.getVisibility() == View.VISIBLE);
        ((EditText) chat.findViewById(R.id.rc_edit_text)).setText("17万行吗");
        chat.findViewById(R.id.rc_send_toggle).performClick();
        // The third stored message is the quote, after the goods message and the reply.
        TestBackend.waitFor(() -> LocalStore.messages(poster, Conversation.ConversationType.PRIVATE, me).size() == 3);
        theirs = LocalStore.messages(poster, Conversation.ConversationType.PRIVATE, me);
        // A quoted send is stored as a ReferenceMessage, not a TextMessage. It holds the typed
        // text and the quoted content separately.
        ReferenceMessage quote = (ReferenceMessage) theirs.get(2).getContent();
        assertEquals("17万行吗", quote.getEditSendText());
        assertEquals("最低18万", ((TextMessage) quote.getReferenceContent()).getContent());
        // The reference bar hides itself once the quote is sent.
        assertEquals(View.GONE, reference.getVisibility());
    }
}
