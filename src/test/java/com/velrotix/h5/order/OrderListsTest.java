/*
 * Runs the order flow end to end against the stub server that TestBackend starts. Two paid shop
 * orders are made. The seller's list opens at a given tab, and a row leads into the seller's
 * screen, where one order is shipped. Logged in again as the buyer, the test confirms one order,
 * cancels the other, and deletes the cancelled one from the buyer's list. Logged in as the seller,
 * it reads the balance. Each screen is built by Robolectric from the intent the app would start,
 * and each step waits on view text or server state, because the screens fill asynchronously.
 * ReturnLogisticsTest also imports the field helper.
 */
package com.velrotix.h5.order;

import static com.velrotix.h5.order.CollectionOrderTest.picture;
import static com.velrotix.h5.order.CollectionOrderTest.result;
import static com.velrotix.h5.order.CollectionOrderTest.text;
import static com.velrotix.h5.order.CollectionOrderTest.type;
import static com.velrotix.h5.order.EscrowPaymentTest.confirmDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.activity.BuyerOrderDetailActivity;
import com.velrotix.h5.activity.OrderListActivity;
import com.velrotix.h5.activity.SellerOrderDetailActivity;
import com.velrotix.h5.activity.TransactionOrderActivity;
import com.velrotix.h5.server.OrderApi;
import com.velrotix.h5.server.StubServer;
import com.velrotix.h5.widget.wheelview.WheelPickerPopup;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The order lists per role and state (opened at the tab the Me tab asks for), the shop
 * order screens reached from them, cancelling and deleting an order, the seller's balance.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListsTest {

    /**
     * setup() takes the activity through create, start and resume. "type" selects the role's lists
     * and "current_position" selects the tab the pager starts on. The test passes "1" with 2 for
     * the seller's to-ship tab and "" with 0 for the buyer's all-orders tab.
     */
    static OrderListActivity openList(String type, int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class)
                .putExtra("type", type).putExtra("current_position", position);
        return Robolectric.buildActivity(OrderListActivity.class, intent).setup().get();
    }

    /** The list of the tab the pager shows. */
    public static RecyclerView shownList(OrderListActivity list) {
        // FragmentStatePagerAdapter.instantiateItem returns the fragment it already holds for a
        // position, so this page is the one on screen rather than a new one.
        ViewPager pager = (ViewPager) list.findViewById(R.id.mViewPager);
        Fragment page = (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, pager.getCurrentItem());
        return (RecyclerView) page.getView().findViewById(R.id.mRecyclerView);
    }

    /**
     * Counts the adapter's data instead of laid-out children, so it works before the list is
     * measured. It needs a BaseQuickAdapter; any other adapter gives a ClassCastException.
     */
    public static int rows(RecyclerView rv) {
        return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size();
    }

    /**
     * getDeclaredField looks only at the object's own class, not its superclasses, so an inherited
     * field is not found. Every reflective failure is rethrown as an IllegalStateException that
     * fails the test.
     */
    static <T> T field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            @SuppressWarnings("unchecked") T t = (T) f.get(o);
            return t;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void sellerShipsFromTheToShipTabBuyerConfirmsCancelsAndDeletes() throws Exception {
        StubServer server = TestBackend.start();
        OrderApi orders = server.orders;
        String buyer = TestBackend.logIn("13910000302");
        String seller = TestBackend.logIn("13910000301");
        // addPaidShopOrder returns the order id that the test later uses as the key into
        // orders.orders.
        String shipped = orders.addPaidShopOrder(seller, buyer, "拉链 500条", "0.80", 500, "条", "赵六", "13910000302", "广州市1号");
        String dropped = orders.addPaidShopOrder(seller, buyer, "织带 20卷", "15.00", 20, "卷", "赵六", "13910000302", "广州市1号");

        // Me tab, "我卖的 / 待发货": both paid orders; a row opens the seller's shop order screen.
        OrderListActivity sold = openList("1", 2);
        assertEquals(2, ((ViewPager) sold.findViewById(R.id.mViewPager)).getCurrentItem());
        TestBackend.waitFor(() -> rows(shownList(sold)) == 2);
        RecyclerView rv = shownList(sold);
        // RecyclerView makes no view holders until it is laid out. A 1080 by 4000 layout binds
        // both rows, so findViewHolderForAdapterPosition does not return null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        // The orderId assertion below pins the row at position 1 to the order saved as shipped.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(sold).getNextStartedActivity();
        assertEquals(SellerOrderDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(shipped, opened.getStringExtra("orderId"));

        SellerOrderDetailActivity ship = Robolectric.buildActivity(SellerOrderDetailActivity.class, opened).setup().get();
        TestBackend.waitFor(() -> text(ship, R.id.tvOrderStatus).equals("待发货"));
        ArrayList<String> photos = new ArrayList<>();
        photos.add(picture("box1.jpg"));
        photos.add(picture("box2.jpg"));
        // Delivers two picture paths as the picker's result under select_result, as the image
        // selector would.
        result(ship, SellerOrderDetailActivity.REQUEST_PICK_IMAGE, new Intent().putStringArrayListExtra("select_result", photos));
        // The courier wheel fills asynchronously. Waiting until 顺丰速运 is selected makes the confirm
        // click pick that company, which the sendCompany assertion then checks.
        WheelPickerPopup wheel = field(ship, "transPopup");
        TestBackend.waitFor(() -> "顺丰速运".equals(wheel.getWheelView().getSelectedItem()));
        TestBackend.click(ship, R.id.tvChooseTrans);
        wheel.getConfirmView().performClick();
        type(ship, R.id.etTransNo, "SF1234567890");
        TestBackend.click(ship, R.id.tvSubmit);
        // The status moves to 待收货 only after the submit request returns. The server record then
        // holds the chosen company and both pictures.
        TestBackend.waitFor(() -> text(ship, R.id.tvOrderStatus).equals("待收货"));
        assertEquals("顺丰速运", orders.orders.get(shipped).sendCompany);
        assertEquals(2, orders.orders.get(shipped).sendPic.size());

        // The buyer confirms one order and cancels the other.
        TestBackend.logIn("13910000302");
        BuyerOrderDetailActivity got = Robolectric.buildActivity(BuyerOrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BuyerOrderDetailActivity.class).putExtra("orderId", shipped)).setup().get();
        TestBackend.waitFor(() -> text(got, R.id.tvOrderStatus).equals("待收货"));
        TestBackend.click(got, R.id.tvSure);
        confirmDialog();
        TestBackend.waitFor(() -> text(got, R.id.tvOrderStatus).equals("已完成"));
        BuyerOrderDetailActivity cancel = Robolectric.buildActivity(BuyerOrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BuyerOrderDetailActivity.class).putExtra("orderId", dropped)).setup().get();
        TestBackend.waitFor(() -> text(cancel, R.id.tvOrderStatus).equals("待发货"));
        TestBackend.click(cancel, R.id.tvCancelOrder);
        confirmDialog();
        TestBackend.waitFor(() -> text(cancel, R.id.tvOrderStatus).equals("已取消"));

        // "我买的 / 全部": the cancelled order has the delete icon; deleting removes it for the buyer only.
        OrderListActivity bought = openList("", 0);
        TestBackend.waitFor(() -> rows(shownList(bought)) == 2);
        RecyclerView list = shownList(bought);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        // The cancelled order's row sits at position 0. Its status text is checked first, so the
        // delete icon is clicked on the right row.
        View cancelledRow = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("已取消", ((android.widget.TextView) cancelledRow.findViewById(R.id.tvOrderStatus)).getText().toString());
        cancelledRow.findViewById(R.id.ivDel).performClick();
        confirmDialog();
        TestBackend.waitFor(() -> rows(shownList(bought)) == 1);
        // The order stays in the server map. Deleting only adds the buyer to deletedBy, and that
        // alone shrinks the buyer's list from 2 rows to 1.
        assertTrue(orders.orders.get(dropped).deletedBy.contains(buyer));

        // The seller's balance holds the finished order's amount.
        TestBackend.logIn("13910000301");
        TransactionOrderActivity money = Robolectric.buildActivity(TransactionOrderActivity.class).setup().get();
        // 500 items at 0.80 give 400.00 for the finished order. The cancelled order of 20 at
        // 15.00, which would be 300.00, adds nothing to the balance.
        TestBackend.waitFor(() -> text(money, R.id.tvMoney).equals("400.00"));
    }
}
