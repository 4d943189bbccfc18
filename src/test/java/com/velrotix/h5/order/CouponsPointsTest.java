/*
 * One Robolectric test covering the coupon balance and points. It grants 50.00 in coupons and
 * posts an order paid with coupons straight to the server. It then checks the balance and records
 * screen, and reads a private record list by reflection. Next it buys the first points package:
 * WeChat's cancel and success results are replayed, with the order marked paid on the stub server
 * before success, and a freshly built points screen must then show more than zero.
 */
package com.velrotix.h5.order;

import static com.velrotix.h5.order.OrderListsTest.field;
import static com.velrotix.h5.order.WechatPayResultTest.toast;
import static com.velrotix.h5.order.WechatPayResultTest.wechatReturns;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.activity.CouponsActivity;
import com.velrotix.h5.activity.ScoreActivity;
import com.velrotix.h5.server.StubServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The coupon balance and its records (a grant and an order paid with coupons), and points
 * bought through WeChat pay, completed by the test as WeChat would.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponsPointsTest {

    @Test
    public void couponRecordsShowAnOrderPaidWithCouponsAndPointsAreBought() throws Exception {
        StubServer server = TestBackend.start();
        String seller = TestBackend.logIn("13910000802");
        String me = TestBackend.logIn("13910000801");
        server.member.ticketEntry(me, "平台", "新用户赠送", "50.00");
        // pay_type "1" pays the 20.00 order from the coupon balance, so the balance falls from
        // 50.00 to 30.00 and gains a second record.
        ReturnLogisticsTest.post(server, "assure/Add", "uid", me, "uid2", seller, "id", "-1", "pic", "http://127.0.0.1/a.jpg",
                "pay_price", "20.00", "content", "定金", "type", "1", "pay_type", "1");

        CouponsActivity coupons = Robolectric.buildActivity(CouponsActivity.class).setup().get();
        TextView balance = (TextView) coupons.findViewById(R.id.tvTicket);
        TestBackend.waitFor(() -> balance.getText().toString().equals("30.00"));
        // Reads the screen's private "tickets" list: one record for the grant and one for the
        // order.
        List<?> rows = field(coupons, "tickets");
        assertEquals(2, rows.size());

        ScoreActivity score = Robolectric.buildActivity(ScoreActivity.class).setup().get();
        TextView points = field(score, "tvScore");
        RecyclerView packages = (RecyclerView) score.findViewById(R.id.mRecyclerView);
        TestBackend.waitFor(() -> points.getText().toString().equals("0") && packages.getAdapter().getItemCount() > 0);
        // A measure spec of 0 is UNSPECIFIED with size 0; the following layout pass makes position
        // 0's view holder exist so its recharge button can be clicked.
        packages.measure(0, 0);
        packages.layout(0, 0, 1080, 2000);
        packages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvRecharge).performClick();
        // The click only starts the purchase; waiting for the server's payment record makes sure
        // it exists before any WeChat result is replayed.
        TestBackend.waitFor(() -> server.member.lastPayment(me) != null);
        wechatReturns(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("支付已取消", toast());

        // A cancelled result leaves the payment unpaid, so it is marked paid here before the
        // success result, as WeChat's server would.
        server.member.markPaid(server.member.lastPayment(me).id);
        wechatReturns(BaseResp.ErrCode.ERR_OK);
        assertEquals("支付成功", toast());
        // A new points screen loads the balance again; the first one was built before the
        // purchase.
        ScoreActivity again = Robolectric.buildActivity(ScoreActivity.class).setup().get();
        TextView nowPoints = field(again, "tvScore");
        TestBackend.waitFor(() -> !nowPoints.getText().toString().equals("0") && !nowPoints.getText().toString().isEmpty());
        assertTrue(Integer.parseInt(nowPoints.getText().toString()) > 0);
    }
}
