/*
 * Robolectric tests drive PersonPageActivity against a StubServer from TestBackend, for a shop
 * owner made in setUp with a card put on the server. Each test opens the page with the owner's uid
 * and first waits until tvCompany shows the card's company, because the card arrives
 * asynchronously. The first test then checks the card texts, following, chat, the review button's
 * tip, the review list and the merchants tab's follow filter. The second test checks dialling up
 * to the server's daily free count, the membership offer after it, and the share sheet. Store
 * reads and changes are made inside blocks synchronized on the store object.
 */
package com.velrotix.h5.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.fragment.ShopFragmentTest;
import com.velrotix.h5.server.Store;
import com.velrotix.h5.server.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A shop's page as the merchants list opens it: the card, following it, and its reviews.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonPageActivityTest {

    /**
     * Set by each setUp; the tests reach the store, shops, reviews and posts through it.
     */
    private StubServer server;
    /**
     * Uid of the shop owner whose card both tests open; it is passed as the "uid" extra and
     * expected in the chat data.
     */
    private String owner;

    @Before
    public void setUp() {
        server = TestBackend.start();
        synchronized (server.store()) {
            // Looked up before createUser, so a setUp run again with the same mobile reuses the
            // one user instead of creating a duplicate.
            Store.User u = server.store().userByMobile("13972000001");
            if (u == null) u = server.store().createUser("13972000001");
            // Set before the card is read; the first test expects tvAuth to show 个人认证 for this
            // owner.
            u.isReal = 2;
            owner = u.uid;
        }
        // Its name and company are what the tests wait for and assert; the owner's mobile, not
        // part of the card, is the number the second test expects to dial.
        server.shops.putCard(owner, "陈老板", "鹭岛织带厂", "生产厂家", "织带", "福建省厦门市湖里区东渡路9号", 24.4980, 118.0800);
    }

    /**
     * Fails with a cast or null error if the id is missing or is not a TextView, which fails the
     * test at that point.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCardFollowsItAndListsItsReviews() {
        String buyer;
        synchronized (server.store()) {
            buyer = server.store().createUser("13972000002").uid;
        }
        // Two reviews by one buyer; the count label and the review list below both depend on there
        // being exactly these two.
        server.reviews.addReview(buyer, owner, 1, "发货快，质量好");
        server.reviews.addReview(buyer, owner, 2, "织带有色差");
        // The visitor's uid, used to check on the server that the follow was recorded for this
        // user.
        String me = TestBackend.logIn("13972000009");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonPageActivity.class).putExtra("uid", owner);
        PersonPageActivity page = Robolectric.buildActivity(PersonPageActivity.class, intent).setup().get();
        // Once the company shows, the other card fields are assumed filled too, so they are
        // asserted without waiting.
        TestBackend.waitFor(() -> text(page.getWindow().getDecorView(), R.id.tvCompany).equals("鹭岛织带厂"));
        View root = page.getWindow().getDecorView();
        assertEquals("陈老板", text(root, R.id.tvName));
        assertEquals("个人认证", text(root, R.id.tvAuth));
        assertEquals("评价2", text(root, R.id.tvEvaluateCount));
        // This visit is the first one counted.
        assertEquals("访客: 1", text(root, R.id.tvVisitor));

        // The follow is checked on the server, not in the view, by polling until follows(me,
        // owner) turns true.
        TestBackend.click(page, R.id.ivFolloww);
        TestBackend.waitFor(() -> server.shops.follows(me, owner));

        // Chat: the server lets the chat open, then the IM opens the private conversation.
        TestBackend.click(page, R.id.tvChat);
        // One-slot array so the lambda can hand out the intent it finds while polling for the chat
        // screen.
        Intent[] chat = new Intent[1];
        TestBackend.waitFor(() -> (chat[0] = shadowOf(page).getNextStartedActivity()) != null);
        assertTrue(chat[0].getDataString().contains(owner));

        // No finished deal with the shop: the review button explains why it can't be used.
        TestBackend.click(page, R.id.tvEvaluate);
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("完成交易后才可评价", ((TextView) tip.findViewById(R.id.tvContent)).getText().toString());
        tip.dismiss();

        // The started intent is read without waiting, so this click must start the review list at
        // once.
        TestBackend.click(page, R.id.tvEvaluateCount);
        Intent reviews = shadowOf(page).getNextStartedActivity();
        // Robolectric does not launch started activities, so the list is built by hand from the
        // intent the page sent.
        ReviewListActivity list = Robolectric.buildActivity(ReviewListActivity.class, reviews).setup().get();
        View listRoot = list.getWindow().getDecorView();
        TestBackend.waitFor(() -> contents(listRoot).size() == 2);
        // The expected order is the reverse of the order the reviews were added.
        assertEquals(List.of("织带有色差", "发货快，质量好"), contents(listRoot));

        // The merchants tab's "my follows" lists the shop now.
        Intent tab = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("position", MainActivity.TAB_SHOP);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tab).setup().get();
        View mainRoot = main.getWindow().getDecorView();
        // Waits for the shop in the full list first, so the filter below is tried only once the
        // data is there; after tvMyFollow the list must hold exactly this one shop.
        TestBackend.waitFor(() -> ShopFragmentTest.rows(mainRoot).contains("鹭岛织带厂"));
        TestBackend.click(main, R.id.tvMyFollow);
        TestBackend.waitFor(() -> ShopFragmentTest.rows(mainRoot).equals(List.of("鹭岛织带厂")));
        assertFalse(page.isFinishing());
    }

    @Test
    public void callsTheShopAndSharesItsCard() {
        TestBackend.logIn("13967000011");
        // Granted up front so the phone button can start the call without asking for the
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonPageActivity.class).putExtra("uid", owner);
        PersonPageActivity page = Robolectric.buildActivity(PersonPageActivity.class, intent).setup().get();
        TestBackend.waitFor(() -> text(page.getWindow().getDecorView(), R.id.tvCompany).equals("鹭岛织带厂"));

        // Call: the server reveals the number (a non-member has 3 a day) and the app dials it.
        for (int i = 0; i < server.posts().freeTelPerDay; i++) {
            // Each of the free reveals must start an ACTION_CALL to the owner's mobile; with
            // freeTelPerDay at 3 the loop clicks three times.
            TestBackend.click(page, R.id.ivPhone);
            Intent[] call = new Intent[1];
            TestBackend.waitFor(() -> (call[0] = shadowOf(page).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_CALL, call[0].getAction());
            assertEquals("tel:13972000001", call[0].getDataString());
        }
        // The next one offers membership instead.
        TestBackend.click(page, R.id.ivPhone);
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("今日免费查看次数已用完，开通会员无限查看", ((TextView) offer.findViewById(R.id.tvContent)).getText().toString());
        // Confirming the offer must start MemberActivity at once, read without waiting.
        offer.findViewById(R.id.tvSure).performClick();
        assertEquals(MemberActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // Share: the sheet opens; WeWork isn't on the device, so it says so and sends nothing.
        TestBackend.click(page, R.id.mRightImageButton);
        // Read straight after the click, so the sheet must show at once.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.tvCompanyShare).performClick();
        assertFalse(sheet.isShowing());
        assertEquals("暂未安装该应用", TestBackend.toast());
    }

    /** The review texts the list shows, top to bottom. */
    private static List<String> contents(View root) {
        // Lays the tree out so the RecyclerView has bound children to read.
        ShopFragmentTest.layOut(root);
        RecyclerView rv = root.findViewById(R.id.mRecyclerView);
        List<String> out = new ArrayList<>();
        // A missing list gives an empty result rather than an error, so the waitFor above simply
        // keeps polling.
        for (int i = 0; rv != null && i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.tvContent);
            // Rows without tvContent are skipped.
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }
}
