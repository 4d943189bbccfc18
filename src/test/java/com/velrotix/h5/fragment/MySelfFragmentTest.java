/*
 * Robolectric tests open MainActivity on the Me tab against one stub server started for the whole
 * class, and check what the tab shows logged out and logged in. They also check the step ladder
 * that gates the add-order button: card, verification, membership, VIP days. Tests seed users,
 * orders, cards and posts on the server first, and change the shared store only inside its monitor
 * so no reply is built mid-change. Profile replies arrive asynchronously, so each test waits for a
 * value only the reply sets before asserting the rest.
 */
package com.velrotix.h5.fragment;

import static com.velrotix.h5.TestBackend.click;
import static com.velrotix.h5.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.activity.AddOrderActivity;
import com.velrotix.h5.activity.CardSettingActivity;
import com.velrotix.h5.activity.LoginActivity;
import com.velrotix.h5.activity.MainActivity;
import com.velrotix.h5.activity.OrderListActivity;
import com.velrotix.h5.activity.SettingActivity;
import com.velrotix.h5.order.OrderListsTest;
import com.velrotix.h5.server.OrderApi;
import com.velrotix.h5.server.Store;
import com.velrotix.h5.server.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Me tab: logged out it offers the login; logged in it shows the profile from the server. */
@RunWith(RobolectricTestRunner.class)
public class MySelfFragmentTest {

    /**
     * Shared by every test and never reset, so each test logs in with its own phone number to keep
     * its users and orders apart.
     */
    private static StubServer server;

    @BeforeClass
    public static void backend() {
        server = TestBackend.start();
    }

    private static MainActivity meTab() {
        // The position extra picks the tab MainActivity opens on, and setup drives the activity to
        // resumed so the tab starts its profile request.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("position", MainActivity.TAB_MYSELF);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The class of the next activity started. */
    private static String started() {
        return TestBackend.started().getComponent().getClassName();
    }

    /** The text of a view in the newest dialog (they all use the dialog_follow layout). */
    private static String dialogText(int id) {
        // Only the newest dialog is read, so this must follow the click that opened the dialog in
        // question.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return ((TextView) dialog.getWindow().findViewById(id)).getText().toString();
    }

    @Test
    public void loggedOutItOffersTheLogin() {
        MainActivity main = meTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvUnLogin).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tvName).getVisibility());
        assertEquals("0\n发布", text(main, R.id.tvMyRelease));

        click(main, R.id.tvSetting);
        assertEquals("您还未登录", dialogText(R.id.tvContent));
        // The dialog's confirm button leads to the login screen, as the next assertion checks.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.tvSure).performClick();
        assertEquals(LoginActivity.class.getName(), started());

        click(main, R.id.tvUnLogin);
        assertEquals(LoginActivity.class.getName(), started());
    }

    @Test
    public void loggedInItShowsTheProfileAndTheStepsInOrder() {
        String uid = TestBackend.logIn("13950000021");
        synchronized (server.store()) {
            Store.User user = server.store().user(uid);
            // The ticket string comes back as shown, so tvIntegral reads 12.50 over its label.
            user.ticket = "12.50";
        }
        MainActivity main = meTab();
        // tvPhone is filled only by the profile reply, so once it matches, the other fields have
        // settled too.
        waitFor(() -> text(main, R.id.tvPhone).equals("139****0021"));

        // Eleven characters: cut to ten.
        assertEquals("139****002...", text(main, R.id.tvName));
        // The masked phone keeps the first three and last four digits around four asterisks.
        assertEquals("139****0021", text(main, R.id.tvPhone));
        assertEquals("12.50\n辅料券", text(main, R.id.tvIntegral));
        assertEquals("0\n粉丝", text(main, R.id.tvFans_num));
        assertEquals(View.GONE, main.findViewById(R.id.tvUnLogin).getVisibility());
        // Zero-count order badges are hidden rather than showing 0.
        assertEquals(View.GONE, main.findViewById(R.id.tvSellerDFKCount).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tvBuyerDFHCount).getVisibility());
        // No card yet: the first step of the ladder.
        assertEquals("创建店铺", text(main, R.id.tvStatus));
        click(main, R.id.tvStatus);
        assertEquals(CardSettingActivity.class.getName(), started());
        click(main, R.id.tvAddOrder);
        // Without a card, add-order shows a prompt dialog instead of starting an activity.
        assertEquals("请先做设置名片", dialogText(R.id.tvContent));

        click(main, R.id.tvSetting);
        Intent setting = TestBackend.started();
        assertEquals(SettingActivity.class.getName(), setting.getComponent().getClassName());
        // The settings screen receives the logged-in uid as an extra.
        assertEquals(uid, setting.getStringExtra("uid"));
    }

    @Test
    public void afterTheCardTheStepsFollowTheServerAndTheBadgesCountTheOrders() {
        String uid = TestBackend.logIn("13950990031");
        String other;
        synchronized (server.store()) {
            other = server.store().createUser("13950990032").uid;
        }
        OrderApi orders = server.orders;
        // Going by the badges asserted below, uid sells these two unpaid orders and buys the paid
        // one that follows.
        orders.addShopOrder(uid, other, "拉链", "2.00", 100, "条", "");
        orders.addShopOrder(uid, other, "纽扣", "1.00", 50, "颗", "");
        orders.addPaidShopOrder(other, uid, "织带", "3.00", 10, "卷", "张三", "13950990032", "广州");
        // With a card stored, the ladder moves past 创建店铺 to 免费认证.
        server.shops.putCard(uid, "张三", "三号辅料", "生产厂家", "拉链", "广州", 23.1, 113.3);
        // One post by uid makes the release count read 1.
        server.posts().addPost(uid, 1, 101, "现货拉链");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("position", MainActivity.TAB_MYSELF);
        // The controller is kept so the test can later pause and resume the activity to make the
        // tab fetch the profile again.
        ActivityController<MainActivity> tab = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = tab.get();
        // Wait for what only the profile reply sets.
        waitFor(() -> text(main, R.id.tvPhone).equals("139****0031"));
        assertEquals("免费认证", text(main, R.id.tvStatus));
        assertEquals("1\n发布", text(main, R.id.tvMyRelease));
        assertEquals("2", text(main, R.id.tvSellerDFKCount));
        // 卖家待付款 opens the tab that lists the two unpaid sales its badge counts.
        click(main, R.id.rlSellerDFK);
        // Robolectric records the started intent without launching it, so the test builds the
        // order list from that intent itself.
        OrderListActivity unpaid = Robolectric.buildActivity(OrderListActivity.class, TestBackend.started()).setup().get();
        ViewPager pager = (ViewPager) unpaid.findViewById(R.id.mViewPager);
        assertEquals("待付款", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        waitFor(() -> OrderListsTest.rows(OrderListsTest.shownList(unpaid)) == 2);
        assertEquals(View.GONE, main.findViewById(R.id.tvSellerDFHCount).getVisibility());
        assertEquals("1", text(main, R.id.tvBuyerDFHCount));
        assertEquals(View.GONE, main.findViewById(R.id.tvBuyerYWCLCount).getVisibility());
        click(main, R.id.tvAddOrder);
        assertEquals("请先做个人认证", dialogText(R.id.tvContent));

        synchronized (server.store()) {
            // Setting isReal to 2 moves the ladder past verification to the membership step.
            server.store().user(uid).isReal = 2;
        }
        // Resuming triggers a new profile request; the wait below is for its reply, not for the
        // old text.
        tab.pause().resume();
        waitFor(() -> text(main, R.id.tvStatus).equals("开通会员"));
        click(main, R.id.tvAddOrder);
        assertEquals("制单功能，仅对会员开放", dialogText(R.id.tvContent));

        // The purchase gives the 30 VIP days that the status text shows after the next resume.
        TestBackend.buyMembership();
        tab.pause().resume();
        waitFor(() -> text(main, R.id.tvStatus).equals("VIP天数：30"));
        click(main, R.id.tvAddOrder);
        assertEquals(AddOrderActivity.class.getName(), started());
    }

    @Test
    public void tapsBeforeTheProfileArrivesDoNothing() {
        TestBackend.logIn("13950000022");
        // The server answers nothing while the test holds its store: the profile is still on its way.
        synchronized (server.store()) {
            MainActivity main = meTab();
            // There are no assertions: the test fails only if a tap throws while the profile
            // fields are still unset.
            click(main, R.id.tvStatus);
            click(main, R.id.tvAddOrder);
        }
    }
}
