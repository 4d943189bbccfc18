/*
 * Follows a return from both sides. The seller's shipment is made straight through a form POST,
 * which puts the buyer at the 待收货 step. The buyer's screen then opens the logistics view and the
 * return form, fills the form and submits it. The seller's screen takes the goods back and
 * refunds, and the logistics screen's two track lists are read by reflection and checked. The post
 * helper sends the token stored in TestBackend's preferences, so the seller is logged in last
 * before the Delivery call. A second test checks that the picture grid still offers an add slot
 * after two pictures.
 */
package com.velrotix.h5.order;

import static com.velrotix.h5.order.CollectionOrderTest.picture;
import static com.velrotix.h5.order.CollectionOrderTest.result;
import static com.velrotix.h5.order.CollectionOrderTest.text;
import static com.velrotix.h5.order.CollectionOrderTest.type;
import static com.velrotix.h5.order.EscrowPaymentTest.confirmDialog;
import static com.velrotix.h5.order.OrderListsTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.activity.ApplyReturnActivity;
import com.velrotix.h5.activity.BuyerOrderDetailActivity;
import com.velrotix.h5.activity.LogisticsActivity;
import com.velrotix.h5.activity.MultiImageSelectorActivity;
import com.velrotix.h5.activity.SellerOrderDetailActivity;
import com.velrotix.h5.fragment.ShopFragmentTest;
import com.velrotix.h5.model.LogisticsQueryInfo;
import com.velrotix.h5.server.OrderApi;
import com.velrotix.h5.server.StubServer;
import com.velrotix.h5.widget.wheelview.WheelPickerPopup;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The buyer sends a shipped shop order back (reason, pictures, courier, tracking number),
 * the seller takes it back and refunds; the order's "查看物流" shows its shipment's and return's tracks.
 */
@RunWith(RobolectricTestRunner.class)
public class ReturnLogisticsTest {

    /** A form POST to the stub server with the logged-in user's token, as the app sends it; returns the body. */
    static String post(StubServer server, String path, String... keysAndValues) throws Exception {
        // Pairs are read two at a time, so keysAndValues needs an even length; an odd count throws
        // ArrayIndexOutOfBoundsException. Keys go in unchanged and only values are URL-encoded.
        // For example, ("a","1","b","x y") gives a=1&b=x+y.
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The token header is read from the preferences key Token and falls back to an empty
        // string.
        c.setRequestProperty("token", TestBackend.prefs().getString("Token", ""));
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request. Any status other than 200 fails the test before the
        // body is read.
        assertEquals(HttpURLConnection.HTTP_OK, c.getResponseCode());
        try (java.io.InputStream in = c.getInputStream()) {
            // InputStream.readAllBytes needs Java 9 or later.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void buyerReturnsSellerRefundsTracksShown() throws Exception {
        StubServer server = TestBackend.start();
        OrderApi orders = server.orders;
        String buyer = TestBackend.logIn("13910000402");
        String seller = TestBackend.logIn("13910000401");
        String id = orders.addPaidShopOrder(seller, buyer, "松紧带 100米", "2.00", 100, "米", "钱七", "13910000402", "苏州市1号");
        // With type 1, order/Delivery moves the order to state 3, which the assertion below
        // checks. This skips the seller's shipping screen.
        post(server, "order/Delivery", "uid", seller, "id", id, "type", "1", "pic", "http://127.0.0.1/p.jpg",
                "sn", "ZT1391000040201", "name", "中通快递", "content", "");
        assertEquals(3, orders.orders.get(id).state);

        TestBackend.logIn("13910000402");
        BuyerOrderDetailActivity detail = Robolectric.buildActivity(BuyerOrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BuyerOrderDetailActivity.class).putExtra("orderId", id)).setup().get();
        TestBackend.waitFor(() -> text(detail, R.id.tvOrderStatus).equals("待收货"));
        assertEquals("ZT1391000040201", text(detail, R.id.tvTransNo));
        // The single row comes from the one pic URL sent with the delivery.
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.mReceiverRecyclerView)).getAdapter().getItemCount());
        TestBackend.click(detail, R.id.tvLookTrans);
        // The shipment's tracking number reaches the logistics screen through EXTRA_SEND_SN.
        assertEquals("ZT1391000040201", shadowOf(detail).getNextStartedActivity().getStringExtra(LogisticsActivity.EXTRA_SEND_SN));
        TestBackend.click(detail, R.id.tvApplyBack);
        // The return form is started for a result, so its intent comes from
        // getNextStartedActivityForResult and is reused to build the form.
        Intent asked = shadowOf(detail).getNextStartedActivityForResult().intent;
        ApplyReturnActivity back = Robolectric.buildActivity(ApplyReturnActivity.class, asked).setup().get();
        type(back, R.id.etContent, "颜色不符");
        ArrayList<String> photos = new ArrayList<>();
        photos.add(picture("wrong.jpg"));
        result(back, ApplyReturnActivity.REQUEST_CODE_IMAGES, new Intent().putStringArrayListExtra("select_result", photos));
        WheelPickerPopup wheel = field(back, "transPopup");
        TestBackend.waitFor(() -> "顺丰速运".equals(wheel.getWheelView().getSelectedItem()));
        TestBackend.click(back, R.id.tvChooseTrans);
        wheel.getConfirmView().performClick();
        type(back, R.id.etTransNo, "SF0000000001");
        TestBackend.click(back, R.id.tvSubmitReturn);
        // The submit button is checked disabled right after the click, while the request is still
        // outstanding and before the form finishes.
        assertFalse(back.findViewById(R.id.tvSubmitReturn).isEnabled());
        TestBackend.waitFor(back::isFinishing);
        // RESULT_OK goes back to the buyer's screen. On the server the order is now in state 6 and
        // holds the reason, the courier and the single picture.
        assertEquals(Activity.RESULT_OK, shadowOf(back).getResultCode());
        OrderApi.Order order = orders.orders.get(id);
        assertEquals(6, order.state);
        assertEquals("颜色不符", order.backReason);
        assertEquals("顺丰速运", order.backCompany);
        assertEquals(1, order.backPic.size());

        // The seller sees the return and takes the goods back.
        TestBackend.logIn("13910000401");
        SellerOrderDetailActivity sell = Robolectric.buildActivity(SellerOrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SellerOrderDetailActivity.class).putExtra("orderId", id)).setup().get();
        TestBackend.waitFor(() -> text(sell, R.id.tvOrderStatus).equals("退货中"));
        // The seller's screen shows both the original tracking number and the return's tracking
        // number.
        assertEquals("ZT1391000040201", text(sell, R.id.tvTransNo));
        assertEquals(1, ((RecyclerView) sell.findViewById(R.id.mReceiverRecyclerView)).getAdapter().getItemCount());
        assertEquals("颜色不符", text(sell, R.id.tvBackReason));
        assertEquals("SF0000000001", text(sell, R.id.tvReturnTransNo));
        // After the seller confirms, the status reads 已退款 once the server answers.
        TestBackend.click(sell, R.id.tvRecevierReturn);
        confirmDialog();
        TestBackend.waitFor(() -> text(sell, R.id.tvOrderStatus).equals("已退款"));

        // "查看物流" shows the tracks of this order's own shipment and return.
        TestBackend.click(sell, R.id.tvLookTrans);
        LogisticsActivity logistics = Robolectric.buildActivity(LogisticsActivity.class, shadowOf(sell).getNextStartedActivity()).setup().get();
        // sendData and backData fill asynchronously, so the test waits until the shipment has 1
        // entry and the return has 2.
        List<LogisticsQueryInfo.DataBean> sent = field(logistics, "sendData"), returned = field(logistics, "backData");
        TestBackend.waitFor(() -> sent.size() == 1 && returned.size() == 2);
        // In the return list the seller's receipt is at index 0 and the buyer's sending at index
        // 1, so the newer step comes first.
        assertTrue(sent.get(0).status.contains("中通快递 ZT1391000040201 卖家已发货"));
        assertTrue(returned.get(0).status.endsWith("卖家已签收退货"));
        assertTrue(returned.get(1).status.contains("顺丰速运 SF0000000001 买家已寄回商品"));
    }

    @Test
    public void aThirdPictureCanBeAddedAfterTwo() throws Exception {
        TestBackend.start();
        TestBackend.logIn("13910000403");
        // The camera and storage permissions are granted before the form is built, so the click on
        // the add slot runs with them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ApplyReturnActivity back = Robolectric.buildActivity(ApplyReturnActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ApplyReturnActivity.class).putExtra(ApplyReturnActivity.EXTRA_ID, "1")).setup().get();
        ArrayList<String> photos = new ArrayList<>();
        photos.add(picture("first.jpg"));
        photos.add(picture("second.jpg"));
        result(back, ApplyReturnActivity.REQUEST_CODE_IMAGES, new Intent().putStringArrayListExtra("select_result", photos));
        // Lays out the whole window so the picture grid creates its view holders.
        ShopFragmentTest.layOut(back.getWindow().getDecorView());
        RecyclerView grid = (RecyclerView) back.findViewById(R.id.mImgRecyclerView);
        // The two pictures fill positions 0 and 1, so position 2 is the add slot. Clicking it must
        // start MultiImageSelectorActivity for a result.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent picker = shadowOf(back).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
    }
}
