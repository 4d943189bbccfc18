/*
 * Robolectric tests for the escrow payment between buyer and seller. The buyer fills the payment
 * form with a picture and pays from the coupon balance. The seller then ships from its detail
 * screen with a note and photo, and the buyer confirms receipt through a confirm dialog. Each side
 * is reached by logging in again and building its own detail screen from the order id and
 * identity. The form and detail state are checked against the stub server's order and user
 * records.
 */
package com.velrotix.h5.order;

import static com.velrotix.h5.order.CollectionOrderTest.picture;
import static com.velrotix.h5.order.CollectionOrderTest.result;
import static com.velrotix.h5.order.CollectionOrderTest.text;
import static com.velrotix.h5.order.CollectionOrderTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;

import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.activity.PaymentActivity;
import com.velrotix.h5.activity.PaymentOrderDetailActivity;
import com.velrotix.h5.server.OrderApi;
import com.velrotix.h5.server.StubServer;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The buyer pays into escrow from a chat with the coupon balance; the seller ships with a
 * note and photos, the buyer confirms receipt and the seller's balance grows.
 */
@RunWith(RobolectricTestRunner.class)
public class EscrowPaymentTest {

    /**
     * Builds the escrow detail screen for one order; "identity" selects the buyer's or the
     * seller's view.
     */
    static PaymentOrderDetailActivity openDetail(String orderId, String identity) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentOrderDetailActivity.class)
                .putExtra("orderId", orderId).putExtra("identity", identity);
        return Robolectric.buildActivity(PaymentOrderDetailActivity.class, intent).setup().get();
    }

    /** Presses "确定" on the confirm dialog the screen just showed. */
    static void confirmDialog() {
        // The dialog's buttons are found through its window, since the helper holds only the
        // dialog itself.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View sure = dialog.getWindow().findViewById(R.id.tvSure);
        sure.performClick();
    }

    /**
     * An order id the server does not know makes the screen toast "订单不存在". Long-pressing the
     * remark is still handled (returns true), and the latest toast stays "订单不存在", with no copy
     * message replacing it.
     */
    @Test
    public void longPressingTheRemarkOfAnOrderThatDidNotLoadCopiesNothing() {
        TestBackend.logIn("13910000291");
        PaymentOrderDetailActivity view = openDetail("999999", "buyer");
        TestBackend.waitFor(() -> "订单不存在".equals(TestBackend.toast()));
        assertTrue(view.findViewById(R.id.tvRemark).performLongClick());
        assertEquals("订单不存在", TestBackend.toast());
    }

    /**
     * The buyer has 100.00 in coupons and pays 60.00 into escrow. The order starts in state 2,
     * waiting for shipment, and 40.00 is left. The seller ships with a note and one photo, moving
     * it to 待收货. The buyer confirms receipt through the dialog and the order is 已完成. After that
     * the buyer may review the seller, and the seller's view offers a withdrawal.
     */
    @Test
    public void buyerPaysWithCouponsSellerShipsBuyerConfirms() throws Exception {
        StubServer server = TestBackend.start();
        OrderApi orders = server.orders;
        String seller = TestBackend.logIn("13910000202");
        String buyer = TestBackend.logIn("13910000201");
        synchronized (server.store()) {
            server.store().user(buyer).ticket = "100.00";
        }

        // The payment plugin opens the form with the chat partner, the limit and the coupon balance.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class)
                .putExtra("targetId", seller).putExtra("maxMoney", OrderApi.MAX_PRICE)
                .putExtra("max_msg", "单笔金额过大").putExtra("ticket", "100.00");
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture("sample.jpg"));
        result(pay, PaymentActivity.REQUEST_SELECT_IMAGE, new Intent().putStringArrayListExtra("select_result", picked));
        type(pay, R.id.etPayAmount, "60.00");
        type(pay, R.id.etContent, "定金 纽扣200个");
        ((RadioGroup) pay.findViewById(R.id.mRadioGroup)).check(R.id.rb2);
        TestBackend.click(pay, R.id.tvSave);
        // The save button turns off on the tap itself, before the server answers.
        assertFalse(pay.findViewById(R.id.tvSave).isEnabled());
        TestBackend.waitFor(pay::isFinishing);

        OrderApi.Order order = orders.orders.values().stream().filter(o -> o.buyUid.equals(buyer)).findFirst().get();
        assertEquals(seller, order.sellerUid);
        assertEquals(2, order.state);
        // 100.00 minus the 60.00 paid leaves 40.00 in the buyer's coupon balance.
        assertEquals("40.00", server.store().user(buyer).ticket);

        TestBackend.logIn("13910000202");
        PaymentOrderDetailActivity sellerView = openDetail(order.id, "seller");
        TestBackend.waitFor(() -> text(sellerView, R.id.tvOrderStatus).equals("待发货"));
        assertEquals("定金 纽扣200个", text(sellerView, R.id.tvRemark));
        ArrayList<String> photos = new ArrayList<>();
        photos.add(picture("parcel.jpg"));
        // The shipping photo reaches the seller's screen as a picker result under that screen's
        // own request code.
        result(sellerView, PaymentOrderDetailActivity.REQUEST_CODE_PICK_IMAGE, new Intent().putStringArrayListExtra("select_result", photos));
        type(sellerView, R.id.etSendRemark, "中通快递 75348917987144");
        TestBackend.click(sellerView, R.id.tvBtn2);
        TestBackend.waitFor(() -> text(sellerView, R.id.tvOrderStatus).equals("待收货"));
        assertEquals(1, order.sendPic.size());

        TestBackend.logIn("13910000201");
        PaymentOrderDetailActivity buyerView = openDetail(order.id, "buyer");
        TestBackend.waitFor(() -> text(buyerView, R.id.tvOrderStatus).equals("待收货"));
        assertEquals("确认收货", text(buyerView, R.id.tvOperation));
        TestBackend.click(buyerView, R.id.tvOperation);
        // Confirming receipt needs the dialog's "确定" as well; the button tap alone only shows the
        // dialog.
        confirmDialog();
        TestBackend.waitFor(() -> text(buyerView, R.id.tvOrderStatus).equals("已完成"));
        // The finished deal lets the buyer review the seller.
        assertTrue(ReturnLogisticsTest.post(server, "review/State", "uid", buyer, "uid2", seller).contains("\"code\":200"));

        TestBackend.logIn("13910000202");
        PaymentOrderDetailActivity done = openDetail(order.id, "seller");
        TestBackend.waitFor(() -> text(done, R.id.tvOrderStatus).equals("已完成"));
        // Once the order is finished, the seller's main button offers withdrawal of the grown
        // balance.
        assertEquals("去提现", text(done, R.id.tvOperation));
    }
}
