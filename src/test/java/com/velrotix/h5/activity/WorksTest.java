/*
 * Follows one paid work from buyer to author. The stub server holds the work; the buyer opens its
 * detail and taps the price; the test then plays WeChat's part by marking the server's order paid
 * and sending the pay broadcast. After that the detail shows every picture, the bought list holds
 * the work, and, logged in as the author, the income screen shows the price. Screens are laid out
 * with ShopFragmentTest.layOut before their lists are counted or searched.
 */
package com.velrotix.h5.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.fragment.ShopFragmentTest;
import com.velrotix.h5.server.StubServer;
import com.velrotix.h5.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A paid work: its detail with a preview, buying it through WeChat pay, the buyer's bought
 * works and the author's income.
 */
@RunWith(RobolectricTestRunner.class)
public class WorksTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Rows of the screen's list after a layout pass. */
    private static int rows(View root) {
        ShopFragmentTest.layOut(root);
        // Counts the list's children after a layout pass, so only rows the layout created are
        // counted.
        return ((RecyclerView) root.findViewById(R.id.mRecyclerView)).getChildCount();
    }

    @Test
    public void buyingAWorkShowsItAllAndPaysTheAuthor() {
        StubServer server = TestBackend.start();
        String author;
        synchronized (server.store()) {
            author = server.store().createUser("13973000001").uid;
        }
        // Three picture URLs: before payment the detail's list shows one row, and after payment
        // all three.
        String workId = server.works.addWork(author, "春季新款织带设计图", "9.9", "购买后可查看全部3张设计图",
                "http://127.0.0.1/w1.jpg", "http://127.0.0.1/w2.jpg", "http://127.0.0.1/w3.jpg");
        String buyer = TestBackend.logIn("13973000009");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorksDetailActivity.class)
                .putExtra(WorksDetailActivity.EXTRA_ID, workId);
        WorksDetailActivity detail = Robolectric.buildActivity(WorksDetailActivity.class, intent).setup().get();
        View root = detail.getWindow().getDecorView();
        TestBackend.waitFor(() -> text(root, R.id.tvContent).equals("春季新款织带设计图"));
        // The price 9.9 shows with two decimals, as 9.90.
        assertEquals("¥9.90   付费查看", text(root, R.id.tvPrice));
        assertEquals(View.VISIBLE, root.findViewById(R.id.tvPrice).getVisibility());
        assertEquals(1, rows(root));

        TestBackend.click(detail, R.id.tvPrice);
        // Tapping the price asks the server for a WeChat order for the buyer, whose prepay id is
        // awaited.
        TestBackend.waitFor(() -> server.works.lastPrepayId(buyer) != null);
        // WeChat's part: the order is paid and WeChat's entry screen announces the result.
        assertTrue(server.works.markPaid(server.works.lastPrepayId(buyer)));
        // The broadcast carries ERR_OK as its error code, which the detail screen answers by
        // reloading as bought.
        detail.sendBroadcast(new Intent("com.velrotix.h5.wxapi.WX_PAY_ACTION")
                .putExtra(WXPayEntryActivity.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK));
        TestBackend.waitFor(() -> root.findViewById(R.id.tvPrice).getVisibility() == View.GONE);
        assertEquals(3, rows(root));

        BuyWorksActivity bought = Robolectric.buildActivity(BuyWorksActivity.class).setup().get();
        View boughtRoot = bought.getWindow().getDecorView();
        TestBackend.waitFor(() -> {
            ShopFragmentTest.layOut(boughtRoot);
            return ShopFragmentTest.find(boughtRoot.findViewById(R.id.mRecyclerView), "春季新款织带设计图") != null;
        });

        // Switches the session to the author, whose income screen is read next.
        TestBackend.logIn("13973000001");
        WorksIncomeActivity income = Robolectric.buildActivity(WorksIncomeActivity.class).setup().get();
        View incomeRoot = income.getWindow().getDecorView();
        TestBackend.waitFor(() -> text(incomeRoot, R.id.tvTotalMoney).equals("9.90"));
        assertEquals("9.90", text(incomeRoot, R.id.tvMoney));
        ShopFragmentTest.layOut(incomeRoot);
        assertNotNull(ShopFragmentTest.find(incomeRoot.findViewById(R.id.mRecyclerView), "购买了作品：春季新款织带设计图"));
    }
}
