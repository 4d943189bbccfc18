/*
 * Walks one logged-in, verified user through the article screens on a stub server. The help centre
 * list opens an article by id, an ordinary article hides the points bar, and article 22 shows the
 * user's points with a recharge button. Article 51 offers VIP membership: buying creates a payment
 * on the server, and a payment-success broadcast then returns the user to the Me tab. article()
 * opens ArticleDetailActivity for an id, and page() reads the HTML last loaded into its WebView,
 * which the test polls to know an article has arrived.
 */
package com.velrotix.h5.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.activity.ArticleDetailActivity;
import com.velrotix.h5.activity.HelpCenterActivity;
import com.velrotix.h5.activity.MainActivity;
import com.velrotix.h5.server.MemberApi;
import com.velrotix.h5.server.StubServer;
import com.velrotix.h5.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The help centre, an article's page, the points bar (22) and the VIP offer (51). */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    private static ArticleDetailActivity article(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class).putExtra("id", id);
        return Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
    }

    private static String page(ArticleDetailActivity a) {
        // This is null until the WebView has been given HTML data. page() then returns "", so
        // waits such as !page(x).isEmpty() keep polling.
        var data = shadowOf((WebView) a.findViewById(R.id.mWebView)).getLastLoadData();
        return data == null ? "" : data.data;
    }

    @Test
    public void helpArticlesPointsAndTheVipOffer() {
        StubServer server = TestBackend.start();
        // A verified user (the verification domain's part, done here in-process).
        server.store().createUser("13911000004").isReal = 2;
        // The returned uid is the key used later to look up this user's payment.
        String uid = TestBackend.logIn("13911000004");

        HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
        RecyclerView list = (RecyclerView) help.findViewById(R.id.mRecyclerView);
        TestBackend.waitFor(() -> list.getChildCount() >= 4); // the list's own header row, then 3 articles
        // Position 1 is the first article, because position 0 is the header row. Clicking it must
        // start ArticleDetailActivity with id "101".
        View first = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("如何发布供应信息", ((TextView) first.findViewById(R.id.tvUserName)).getText().toString());
        first.performClick();
        Intent opened = shadowOf(help).getNextStartedActivity();
        assertEquals("101", opened.getStringExtra("id"));

        // Robolectric records startActivity without launching anything, so the recorded intent is
        // built into an activity here.
        ArticleDetailActivity howTo = Robolectric.buildActivity(ArticleDetailActivity.class, opened).setup().get();
        TestBackend.waitFor(() -> page(howTo).startsWith("<p>点击底部“发布”"));
        // An ordinary article such as 101 keeps the points bar llScore hidden.
        assertEquals(View.GONE, howTo.findViewById(R.id.llScore).getVisibility());

        ArticleDetailActivity points = article("22");
        // A new user has 0 points, shown as "0分", and the recharge button must be visible.
        TestBackend.waitFor(() -> ((TextView) points.findViewById(R.id.tvMyScore)).getText().toString().equals("0分"));
        assertEquals(View.VISIBLE, points.findViewById(R.id.tvRecharge).getVisibility());

        ArticleDetailActivity offer = article("51");
        TextView buy = (TextView) offer.findViewById(R.id.tvBuyMember);
        // The test waits for the page HTML before checking the button, which must show the price
        // 30.00.
        TestBackend.waitFor(() -> !page(offer).isEmpty());
        assertEquals(View.VISIBLE, buy.getVisibility());
        assertEquals("开通VIP会员 30.00元", buy.getText().toString());
        TestBackend.click(offer, R.id.tvBuyMember);
        // Tapping buy must create a payment order for uid. The test polls until the order exists,
        // checks that its amount matches the button, and marks it paid on the server before the
        // app hears of success.
        TestBackend.waitFor(() -> server.member.lastPayment(uid) != null);
        MemberApi.Payment order = server.member.lastPayment(uid);
        assertEquals("30.00", order.amount);
        server.member.markPaid(order.id);
        // This is the broadcast the WeChat payment result sends, carrying ERR_OK, and the open
        // offer page receives it.
        offer.sendBroadcast(new Intent("com.velrotix.h5.wxapi.WX_PAY_ACTION").putExtra(WXPayEntryActivity.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK));
        // idle() runs the pending main-looper work, including the receiver, before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // A successful payment must open MainActivity on the Me tab and finish the offer page.
        Intent me = shadowOf(offer).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), me.getComponent().getClassName());
        assertEquals(MainActivity.TAB_MYSELF, me.getIntExtra("position", 0));
        assertTrue(offer.isFinishing());

        // Now a member: the offer no longer shows its button.
        ArticleDetailActivity again = article("51");
        TestBackend.waitFor(() -> !page(again).isEmpty());
        // Once the order is paid, a freshly opened article 51 must hide the buy button.
        assertEquals(View.GONE, again.findViewById(R.id.tvBuyMember).getVisibility());
    }
}
