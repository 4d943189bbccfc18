/*
 * Pays through the app's screens, then feeds WeChat's answer in by starting WXPayEntryActivity
 * with a PayResp packed into the intent. The helper asserts that the entry activity finishes at
 * once, and toast() reads what the user was told. Between answers the test reads the server's
 * order state, and it calls OrderApi.markPaid before the success answer so the screens find the
 * order paid when they refresh. One test uses the escrow payment screen and the other a collection
 * order's detail screen.
 */
package com.velrotix.h5.order;

import static com.velrotix.h5.order.CollectionOrderTest.openDetail;
import static com.velrotix.h5.order.CollectionOrderTest.picture;
import static com.velrotix.h5.order.CollectionOrderTest.result;
import static com.velrotix.h5.order.CollectionOrderTest.text;
import static com.velrotix.h5.order.CollectionOrderTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.activity.OrderDetailActivity;
import com.velrotix.h5.activity.PaymentActivity;
import com.velrotix.h5.server.OrderApi;
import com.velrotix.h5.server.StubServer;
import com.velrotix.h5.wxapi.WXPayEntryActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * WeChat's pay result, delivered the way WeChat delivers it (an intent to
 * WXPayEntryActivity), reaches the paying screens: cancel and failure leave the order unpaid and
 * the screen open; success (after the test marks the payment paid) closes or refreshes them.
 */
@RunWith(RobolectricTestRunner.class)
public class WechatPayResultTest {

    /** What WeChat sends back to the app after a payment, with the SDK's own message checksum. */
    static void wechatReturns(int errCode) {
        // The SDK's toBundle flattens the response into extras. Only errCode is set, so each call
        // differs only in the result code.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle b = new Bundle();
        resp.toBundle(b);
        String content = "weixin://sendresp";
        // The content string, version number and package name go both into the extras and into the
        // checksum call, so any change to one must be made to both.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 0x27000D00)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0x27000D00, "com.tencent.mm"));
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
        TestBackend.waitFor(() -> true);
        // The entry activity finishes as soon as it has handled the result.
        assertTrue(entry.isFinishing());
    }

    /** The text of the newest toast (the app's toasts carry their own view). */
    static String toast() {
        // Looks up tvToast inside the toast's custom view. With no toast shown, or a toast without
        // that view, this throws NullPointerException.
        return ((android.widget.TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast)).getText().toString();
    }

    @Test
    public void escrowPaymentCancelledFailedThenPaid() throws Exception {
        StubServer server = TestBackend.start();
        OrderApi orders = server.orders;
        String seller = TestBackend.logIn("13910000602");
        String buyer = TestBackend.logIn("13910000601");

        // maxMoney and max_msg set the form's upper limit and its message, and ticket is passed as
        // 0.00.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class)
                .putExtra("targetId", seller).putExtra("maxMoney", OrderApi.MAX_PRICE)
                .putExtra("max_msg", "单笔金额过大").putExtra("ticket", "0.00");
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture("goods.jpg"));
        result(pay, PaymentActivity.REQUEST_SELECT_IMAGE, new Intent().putStringArrayListExtra("select_result", picked));
        type(pay, R.id.etPayAmount, "20.00");
        type(pay, R.id.etContent, "样品费");
        ((RadioGroup) pay.findViewById(R.id.mRadioGroup)).check(R.id.rb1);
        TestBackend.click(pay, R.id.tvSave);
        // Saving creates the order on the server asynchronously. The test polls until an order
        // with this buyer exists.
        TestBackend.waitFor(() -> {
            synchronized (server.store()) { // the server adds to the orders meanwhile
                return orders.orders.values().stream().anyMatch(o -> o.buyUid.equals(buyer));
            }
        });
        OrderApi.Order order = orders.orders.values().stream().filter(o -> o.buyUid.equals(buyer)).findFirst().get();

        // A cancel answer shows 支付已取消. A communication error leaves the screen open and the order
        // at state 1.
        wechatReturns(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("支付已取消", toast());
        wechatReturns(BaseResp.ErrCode.ERR_COMM);
        assertFalse(pay.isFinishing());
        assertEquals(1, order.state);

        // markPaid changes the server state to 2 before the success answer arrives, and it returns
        // true here. The success answer then closes the payment screen with 支付成功.
        assertTrue(orders.markPaid(order.id));
        wechatReturns(BaseResp.ErrCode.ERR_OK);
        assertTrue(pay.isFinishing());
        assertEquals("支付成功", toast());
        assertEquals(2, order.state);
    }

    @Test
    public void collectionOrderStaysUnpaidWhenCancelledAndRefreshesWhenPaid() throws Exception {
        StubServer server = TestBackend.start();
        OrderApi orders = server.orders;
        String buyer = TestBackend.logIn("13910000604");
        String seller = TestBackend.logIn("13910000603");
        // Changed under the store's lock because the server thread reads the same store.
        synchronized (server.store()) {
            server.store().user(seller).isReal = 2;
        }
        // The seller makes the collection order straight through assure/Add, as the last user
        // logged in. 2 items at 5.00 give the 10.00 pay_price sent.
        ReturnLogisticsTest.post(server, "assure/Add", "uid", seller, "uid2", buyer, "id", "-1", "pic", "http://127.0.0.1/a.jpg",
                "num", "2", "price", "5.00", "pay_price", "10.00", "content", "纽扣");
        String id = orders.orders.values().stream().filter(o -> o.sellerUid.equals(seller)).findFirst().get().id;

        TestBackend.logIn("13910000604");
        OrderDetailActivity detail = openDetail(id, "buyer");
        TestBackend.waitFor(() -> text(detail, R.id.tvOrderStatus).equals("待付款"));
        type(detail, R.id.etName, "孙八");
        type(detail, R.id.etMobile, "13910000604");
        type(detail, R.id.etAddress, "南京市1号");
        // tvOperation sends the buyer's name, mobile and address. payName turning 孙八 on the server
        // shows the request landed before any pay answer is sent.
        TestBackend.click(detail, R.id.tvOperation);
        TestBackend.waitFor(() -> "孙八".equals(orders.orders.get(id).payName));

        wechatReturns(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("支付已取消", toast());
        // After a cancel answer the screen keeps showing 待付款.
        assertEquals("待付款", text(detail, R.id.tvOrderStatus));

        orders.markPaid(id);
        wechatReturns(BaseResp.ErrCode.ERR_OK);
        // After the success answer the screen reloads the now-paid order. The status turns 待发货 and
        // the operation button becomes 联系卖家.
        TestBackend.waitFor(() -> text(detail, R.id.tvOrderStatus).equals("待发货"));
        assertEquals("联系卖家", text(detail, R.id.tvOperation));
    }
}
