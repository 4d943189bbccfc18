package com.velrotix.h5.member;

import static com.velrotix.h5.chat.ChatFlowTest.openMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.stx.xhb.xbanner.XBanner;
import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.activity.ConversationActivity;
import com.velrotix.h5.activity.GoodsActivity;
import com.velrotix.h5.activity.MainActivity;
import com.velrotix.h5.activity.ReleaseActivity;
import com.velrotix.h5.activity.SubscribeActivity;
import com.velrotix.h5.activity.SubscribeMessageListActivity;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.fragment.MySelfFragment;

import io.rong.imlib.model.Conversation;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Subscribing to demand categories and reading the posts that then arrive. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {

    private static void tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the newest toast (ToastUtils shows it in a view of its own). */
    private static String toast() {
        if (ShadowToast.getLatestToast() == null) return "";
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast)).getText().toString();
    }

    /** Whether a visible text view under root shows the text. */
    private static boolean shows(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) return true;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Publishes a demand post of the category through the editor, as the logged-in user. */
    private static void publishDemand(String category, String content) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReleaseActivity.class).putExtra("type", 2);
        ReleaseActivity editor = Robolectric.buildActivity(ReleaseActivity.class, intent).setup().get();
        RecyclerView types = (RecyclerView) editor.findViewById(R.id.mTypesList);
        TestBackend.waitFor(() -> types.getAdapter().getItemCount() > 0);
        for (int i = 0; i < types.getAdapter().getItemCount(); i++) { // each cell is as wide as the list
            types.scrollToPosition(i);
            types.measure(0, 0);
            types.layout(0, 0, 1080, 200);
            CheckBox box = (CheckBox) types.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.cbSecondType);
            if (box.getText().toString().equals(category)) box.performClick();
        }
        ((EditText) editor.findViewById(R.id.etContent)).setText(content);
        TestBackend.click(editor, R.id.tvRelease);
        TestBackend.waitFor(editor::isFinishing);
    }

    @Test
    public void aMeTabBannerSubscribesAndNewDemandPostsReachTheMessageListAndTheSubscriptionChat() {
        TestBackend.logIn("13911000003");
        TestBackend.start().posts().addBanner("2", "http://127.0.0.1/subscribe.png", 10, "");

        // The Me tab's banners are shared by all tests: this one, the newest, is the last page.
        MainActivity main = openMain(R.id.tvMySelf);
        Fragment me = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MySelfFragment).findFirst().get();
        ViewPager pages = (ViewPager) ((XBanner) me.getView().findViewById(R.id.mXBanner)).getChildAt(0);
        TestBackend.waitFor(() -> pages.getAdapter().getCount() > 0);
        ((View) pages.getAdapter().instantiateItem(pages, pages.getAdapter().getCount() - 1)).performClick();
        SubscribeActivity choose = Robolectric.buildActivity(SubscribeActivity.class, TestBackend.started()).setup().get();
        RecyclerView grid = (RecyclerView) choose.findViewById(R.id.mRecyclerView);
        TestBackend.waitFor(() -> grid.getChildCount() >= 8);
        for (int i = 0; i < 4; i++) tap(grid, i);
        // Four categories are more than a non-member may subscribe to.
        TestBackend.click(choose, R.id.tvSure);
        TestBackend.waitFor(() -> toast().startsWith("普通用户最多订阅3个分类"));
        assertFalse(choose.isFinishing());
        tap(grid, 0);
        TestBackend.click(choose, R.id.tvSure);
        TestBackend.waitFor(choose::isFinishing);

        // Another user publishes two demand posts in the editor: one of a subscribed category, one not.
        TestBackend.logIn("13911000023");
        publishDemand("拉链", "求购树脂拉链5000条");
        publishDemand("面料", "求购全棉面料");
        TestBackend.logIn("13911000003");

        SubscribeMessageListActivity list = Robolectric.buildActivity(SubscribeMessageListActivity.class).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.mRecyclerView);
        TestBackend.waitFor(() -> rows.getAdapter().getItemCount() == 2); // one message and the footer
        TextView name = (TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvName);
        assertEquals("求购树脂拉链5000条", name.getText().toString());
        tap(rows, 0);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(GoodsActivity.class.getName(), opened.getComponent().getClassName());
        GoodsActivity post = Robolectric.buildActivity(GoodsActivity.class, opened).setup().get();
        TestBackend.waitFor(() -> shows(post.findViewById(R.id.mRecyclerView), "求购树脂拉链5000条"));

        // They come from the subscription account 102: its row on the message tab and the chat a
        // tap on its push opens bear its name.
        main = openMain(R.id.tvMessage);
        View conversations = main.findViewById(R.id.mConversationFrameLayout);
        TestBackend.waitFor(() -> shows(conversations, "订阅需求通知"));
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE_CLICKED).setPackage(app.getPackageName())
                .putExtra("message", new PushNotificationMessage(Conversation.ConversationType.PRIVATE, "demand", "102", "")));
        shadowOf(Looper.getMainLooper()).idle();
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TestBackend.waitFor(() -> ((TextView) chat.findViewById(R.id.tvTitle)).getText().toString().equals("订阅需求通知"));
    }

    @Test
    public void confirmIsOffWhenTheCategoriesFailToLoad() {
        TestBackend.start();
        // A dead address: the category request fails, and a confirm would send no ids, clearing
        // every subscription.
        ApiClient.getInstance().getService(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/");
        try {
            SubscribeActivity choose = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
            View sure = choose.findViewById(R.id.tvSure);
            TestBackend.waitFor(() -> !sure.isEnabled());
        } finally {
            TestBackend.newApp();
        }
    }
}
