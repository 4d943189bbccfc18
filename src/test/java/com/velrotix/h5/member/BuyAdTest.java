/*
 * Drives a whole text-ad purchase through the screens against the stub server, then checks where
 * the ad shows. Another user's demand post is opened, and its buy-ad entry starts the buy screen.
 * Two categories and the first package are tapped and the order is placed. The test then marks the
 * order paid on the server and sends the pay-result broadcast, so the reopened post shows the ad.
 * Server-side showAds checks close it: the ad appears under both chosen categories and not under
 * an unchosen one.
 */
package com.velrotix.h5.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.activity.BuyAdActivity;
import com.velrotix.h5.activity.GoodsActivity;
import com.velrotix.h5.server.MemberApi;
import com.velrotix.h5.server.PostApi;
import com.velrotix.h5.server.StubServer;
import com.velrotix.h5.wxapi.WXPayEntryActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Buying a text ad from a demand post: categories, package, text, payment, placement on the posts. */
/** A tall screen, so both grids of the placeholder layout get room. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class BuyAdTest {

    /**
     * Clicks the row at position, then runs the main looper's queued tasks so the click's effects
     * are in place before the next assertion; the row must already be laid out, as
     * findViewHolderForAdapterPosition gives null otherwise.
     */
    private static void tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPaidAdShowsOnDemandPostsOfTheChosenCategories() {
        StubServer server = TestBackend.start();
        String uid = TestBackend.logIn("13911000002");

        String poster;
        // Holds the store's monitor while adding the poster, keeping this direct change from
        // interleaving with other code that locks the same store.
        synchronized (server.store()) {
            poster = server.store().createUser("13911000022").uid;
        }
        PostApi.Post post = server.posts().addPost(poster, 2, 4, "求购5号树脂拉链");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GoodsActivity.class).putExtra("id", post.id);
        GoodsActivity detail = Robolectric.buildActivity(GoodsActivity.class, open).setup().get();
        // Both start visible inside the ad block, which the reply shows for a demand post; the
        // reply hides the strip, as no ad is bought yet.
        TestBackend.waitFor(() -> detail.findViewById(R.id.mAdRecyclerView).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tvBuyAd).getVisibility());
        TestBackend.click(detail, R.id.tvBuyAd);
        Intent buy = TestBackend.started();
        assertEquals(BuyAdActivity.class.getName(), buy.getComponent().getClassName());

        BuyAdActivity screen = Robolectric.buildActivity(BuyAdActivity.class, buy).setup().get();
        RecyclerView cats = (RecyclerView) screen.findViewById(R.id.mTypeRecycleView);
        RecyclerView nums = (RecyclerView) screen.findViewById(R.id.mNumRecycleView);
        // Waits until more than three category cells and all three package cells are laid out, so
        // the positions tapped below have view holders.
        TestBackend.waitFor(() -> cats.getChildCount() > 3 && nums.getChildCount() == 3);
        tap(cats, 1); // 辅料 (2)
        tap(cats, 3); // 拉链 (4)
        tap(nums, 0); // 50条
        // The price follows from the taps alone, before any ad text is entered.
        assertEquals("¥ 10.00", ((TextView) screen.findViewById(R.id.tvPrice)).getText().toString());
        ((EditText) screen.findViewById(R.id.etContent)).setText("专业生产树脂拉链");
        TestBackend.click(screen, R.id.tvPay);
        TestBackend.waitFor(() -> server.member.lastPayment(uid) != null);

        MemberApi.Payment order = server.member.lastPayment(uid);
        assertEquals("10.00", order.amount);
        // The order alone places nothing: category 4 still has no ad before the order is paid.
        assertTrue(server.member.showAds(4, 5).isEmpty());
        // The server side is marked paid before the broadcast, so whatever the screen does on the
        // success result sees a paid order.
        server.member.markPaid(order.id);
        screen.sendBroadcast(new Intent("com.velrotix.h5.wxapi.WX_PAY_ACTION").putExtra(WXPayEntryActivity.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK));
        TestBackend.waitFor(screen::isFinishing);

        // The demand post of category 4 now shows the ad.
        GoodsActivity again = Robolectric.buildActivity(GoodsActivity.class, open).setup().get();
        RecyclerView ads = (RecyclerView) again.findViewById(R.id.mAdRecyclerView);
        // Measures and lays the list out by hand on each check, as the ad data may arrive after
        // the first pass and the row read below needs a laid-out view holder.
        TestBackend.waitFor(() -> {
            ads.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            ads.layout(0, 0, 1080, 1920);
            return ads.getVisibility() == View.VISIBLE && ads.getAdapter().getItemCount() == 1;
        });
        TextView info = (TextView) ads.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvInfo);
        assertEquals("专业生产树脂拉链", info.getText().toString());

        List<Map<String, Object>> shown = server.member.showAds(4, 5);
        assertEquals(1, shown.size());
        assertEquals("专业生产树脂拉链", shown.get(0).get("info"));
        assertEquals(uid, shown.get(0).get("uid"));
        // Category 2 was chosen too, so it shows the ad; category 1 was not.
        assertFalse(server.member.showAds(2, 5).isEmpty());
        assertTrue(server.member.showAds(1, 5).isEmpty());
    }
}
