/*
 * Robolectric tests for the collection order. The seller fills the order form, with its picture
 * picked by handing a result straight to the screen. The buyer then opens the order, gives an
 * address and starts WeChat pay. The test marks the order paid on the stub server and broadcasts
 * the WeChat result, after which buyer and seller each see the paid state. Switching sides is done
 * by logging in again before each detail screen is built. The static helpers here are shared with
 * the other order tests.
 */
package com.velrotix.h5.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.activity.AddOrderActivity;
import com.velrotix.h5.activity.OrderDetailActivity;
import com.velrotix.h5.server.OrderApi;
import com.velrotix.h5.server.StubServer;
import com.velrotix.h5.wxapi.WXPayEntryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The seller makes a collection order in a chat, the buyer opens it, pays through WeChat
 * (completed by the test, as WeChat would) and both sides see the paid state.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionOrderTest {

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * setText fires the field's text watchers at once, so totals computed from these fields can be
     * asserted right after.
     */
    static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /** A picture file as the album picker hands it back. */
    static String picture(String name) throws IOException {
        // Writes a small fixed file into the app's cache dir and returns its absolute path, as a
        // picker would hand it back. The same name overwrites the earlier file.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9});
        }
        return f.getAbsolutePath();
    }

    /** Hands a picker's result back to the screen that asked for it. */
    static void result(Activity a, int requestCode, Intent data) {
        try {
            // onActivityResult is protected, so it is reached through reflection. Invoking the
            // Method taken from Activity still runs the subclass's override. It always passes
            // RESULT_OK, and any failure, including an exception thrown by the screen's own
            // handler, surfaces wrapped in IllegalStateException.
            java.lang.reflect.Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            m.setAccessible(true);
            m.invoke(a, requestCode, Activity.RESULT_OK, data);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The "identity" extra, "buyer" or "seller", picks which side's view and buttons the detail
     * screen shows.
     */
    static OrderDetailActivity openDetail(String orderId, String identity) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("orderId", orderId).putExtra("identity", identity);
        return Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
    }

    @Test
    public void sellerCollectsAndBuyerPaysThroughWechat() throws IOException {
        StubServer server = TestBackend.start();
        OrderApi orders = server.orders;
        String buyer = TestBackend.logIn("13910000102");
        // Logging in as the seller second leaves the seller as the app's current user when the
        // form is built.
        String seller = TestBackend.logIn("13910000101");
        synchronized (server.store()) {
            // Set under the store's lock. The order form is only accepted from a seller with this
            // verified state.
            server.store().user(seller).isReal = 2; // verified sellers may collect
        }

        // The collection plugin opens the form with the chat partner and the server's limit.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddOrderActivity.class)
                .putExtra("targetId", buyer).putExtra("maxMoney", OrderApi.MAX_PRICE).putExtra("max_msg", "单笔金额过大");
        AddOrderActivity add = Robolectric.buildActivity(AddOrderActivity.class, intent).setup().get();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture("cloth.jpg"));
        result(add, AddOrderActivity.REQUEST_CODE_ALBUM, new Intent().putStringArrayListExtra("select_result", picked));
        type(add, R.id.etContent, "纯棉面料 红色");
        type(add, R.id.etProductNum, "3");
        type(add, R.id.etPricingUnit, "米");
        type(add, R.id.etPrice, "12.50");
        // The total is count times price with two decimals: 3 × 12.50 = 37.50.
        assertEquals("37.50", text(add, R.id.tvTotalPrice));
        type(add, R.id.etPayAmount, "37.50");
        TestBackend.click(add, R.id.tvSave);
        // The save button turns off as soon as it is tapped, before the server answers, so a
        // second tap cannot send a second order.
        assertFalse(add.findViewById(R.id.tvSave).isEnabled());
        TestBackend.waitFor(add::isFinishing);

        // The one order whose seller is this seller is the one just saved.
        OrderApi.Order order = orders.orders.values().stream().filter(o -> o.sellerUid.equals(seller)).findFirst().get();
        assertEquals(buyer, order.buyUid);
        assertEquals("37.50", order.payPrice);
        assertEquals(1, order.pic.size());

        // The buyer opens the card, gives the address and pays: WeChat pay stays open until paid.
        TestBackend.logIn("13910000102");
        OrderDetailActivity detail = openDetail(order.id, "buyer");
        TestBackend.waitFor(() -> text(detail, R.id.tvOrderStatus).equals("待付款"));
        assertEquals("纯棉面料 红色", text(detail, R.id.tvDes));
        assertEquals("确认并付款", text(detail, R.id.tvOperation));
        type(detail, R.id.etName, "王五");
        type(detail, R.id.etMobile, "13910000102");
        type(detail, R.id.etAddress, "杭州市西湖区1号");
        TestBackend.click(detail, R.id.tvOperation);
        // The server stores the buyer's phone number when the pay request arrives; the order is
        // still unpaid, state 1.
        TestBackend.waitFor(() -> "13910000102".equals(order.payTel));
        assertEquals(1, order.state);

        // Marking the order paid on the server comes before the broadcast because the screen
        // reloads the order on the WeChat result and must then find it paid.
        assertTrue(orders.markPaid(order.id));
        detail.sendBroadcast(new Intent("com.velrotix.h5.wxapi.WX_PAY_ACTION").putExtra(WXPayEntryActivity.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK));
        TestBackend.waitFor(() -> text(detail, R.id.tvOrderStatus).equals("待发货"));
        assertEquals("联系卖家", text(detail, R.id.tvOperation));

        TestBackend.logIn("13910000101");
        OrderDetailActivity sellerView = openDetail(order.id, "seller");
        TestBackend.waitFor(() -> text(sellerView, R.id.tvOrderStatus).equals("待发货"));
        assertEquals("确认发货", text(sellerView, R.id.tvBtn2));
        assertTrue(text(sellerView, R.id.tvReceiverName).startsWith("王五"));
    }

    /**
     * A lone "." in price or amount must not break the total. With price "." and count 4 the total
     * stays empty. With price ".5" it becomes 4 × 0.5 = 2.00.
     */
    @Test
    public void aPriceOrAmountStartedWithAPointKeepsTheFormOpen() {
        TestBackend.start();
        TestBackend.logIn("13910000103");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddOrderActivity.class)
                .putExtra("maxMoney", OrderApi.MAX_PRICE).putExtra("max_msg", "单笔金额过大");
        AddOrderActivity add = Robolectric.buildActivity(AddOrderActivity.class, intent).setup().get();
        type(add, R.id.etProductNum, "3");
        type(add, R.id.etPrice, ".");
        type(add, R.id.etPayAmount, ".");
        type(add, R.id.etProductNum, "4");
        assertEquals("", text(add, R.id.tvTotalPrice));
        type(add, R.id.etPrice, ".5");
        assertEquals("2.00", text(add, R.id.tvTotalPrice));
    }
}
