/*
 * Makes a sales order through AddOrderActivity built with no intent. It then reopens the same form
 * from the seller's order screen and lowers the pay amount. Finally it checks that the server's
 * one record changed and that no second order was added.
 */
package com.velrotix.h5.order;

import static com.velrotix.h5.order.CollectionOrderTest.picture;
import static com.velrotix.h5.order.CollectionOrderTest.result;
import static com.velrotix.h5.order.CollectionOrderTest.text;
import static com.velrotix.h5.order.CollectionOrderTest.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.activity.AddOrderActivity;
import com.velrotix.h5.activity.SellerOrderDetailActivity;
import com.velrotix.h5.server.OrderApi;
import com.velrotix.h5.server.StubServer;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The order form opened without a limit (the Me tab's "make an order", the seller's "change
 * order"): a sales order is made, then changed from the seller's order screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SalesOrderEditTest {

    @Test
    public void salesOrderMadeFromTheMeTabIsChangedFromItsScreen() throws Exception {
        StubServer server = TestBackend.start();
        OrderApi orders = server.orders;
        String seller = TestBackend.logIn("13910000701");
        // The user record is changed under the store's lock, the same lock the tests hold when
        // they read data the server thread writes.
        synchronized (server.store()) {
            server.store().user(seller).isReal = 2;
        }

        // Built without an intent, so no order id reaches the form and saving creates a new order.
        AddOrderActivity make = Robolectric.buildActivity(AddOrderActivity.class).setup().get();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture("lace.jpg"));
        result(make, AddOrderActivity.REQUEST_CODE_ALBUM, new Intent().putStringArrayListExtra("select_result", picked));
        type(make, R.id.etContent, "蕾丝花边");
        type(make, R.id.etProductNum, "10");
        type(make, R.id.etPrice, "3.00");
        // The pay amount matches 10 items at 3.00 each.
        type(make, R.id.etPayAmount, "30.00");
        TestBackend.click(make, R.id.tvSave);
        TestBackend.waitFor(make::isFinishing);
        // The only order with this seller is the one just saved. findFirst().get() throws
        // NoSuchElementException if the save did not reach the server.
        OrderApi.Order order = orders.orders.values().stream().filter(o -> o.sellerUid.equals(seller)).findFirst().get();
        assertEquals(2, order.kind);

        SellerOrderDetailActivity detail = Robolectric.buildActivity(SellerOrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SellerOrderDetailActivity.class).putExtra("orderId", order.id)).setup().get();
        TestBackend.waitFor(() -> text(detail, R.id.tvOrderStatus).equals("待付款"));
        TestBackend.click(detail, R.id.tvChangeOrder);
        // Changing the order starts AddOrderActivity with a plain startActivity, not for a result.
        Intent asked = shadowOf(detail).getNextStartedActivity();
        AddOrderActivity change = Robolectric.buildActivity(AddOrderActivity.class, asked).setup().get();
        // The form loads the existing order asynchronously, so the test waits for its content
        // before editing the pay amount.
        TestBackend.waitFor(() -> text(change, R.id.etContent).equals("蕾丝花边"));
        type(change, R.id.etPayAmount, "28.00");
        TestBackend.click(change, R.id.tvSave);
        TestBackend.waitFor(change::isFinishing);
        // order is the object held in the server map, so the edit is visible through it. No new
        // picture was picked, so the count stays 1, and this seller still has one order, showing
        // the save edited rather than added.
        assertEquals("28.00", order.payPrice);
        assertEquals(1, order.pic.size());
        assertEquals(1, orders.orders.values().stream().filter(o -> o.sellerUid.equals(seller)).count());
    }
}
