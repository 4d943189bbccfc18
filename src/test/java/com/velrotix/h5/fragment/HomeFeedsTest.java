/*
 * Exercises the Home tab's feeds and their row actions under Robolectric. One stub server is
 * started for the whole class, and each test gets a fresh app. Because posts, banners and popups
 * pile up on that shared server, tests use their own mobile numbers and wait for their own rows
 * rather than for counts. laidOut gives a list a fixed large size so its rows get bound, and row,
 * contents and countNamed read only the laid-out children. openMain, fragment and showTab open and
 * switch tabs, nextStarted skips starts without a component, and user and serverPost reach the
 * server directly.
 */
package com.velrotix.h5.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.stx.xhb.xbanner.XBanner;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.activity.GoodsActivity;
import com.velrotix.h5.activity.MainActivity;
import com.velrotix.h5.activity.PersonPageActivity;
import com.velrotix.h5.activity.PhoneAddFriendActivity;
import com.velrotix.h5.activity.WorksDetailActivity;
import com.velrotix.h5.adapter.recommend.HomeRecommendAdapter;
import com.velrotix.h5.server.PostApi;
import com.velrotix.h5.server.StubServer;
import com.velrotix.h5.widget.AnimLayout;
import com.velrotix.h5.widget.tablayout.XTabLayout;
import com.velrotix.h5.wxapi.WXPayEntryActivity;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The Home tab, its feeds and the actions of a feed row, against posts put into the stub server. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedsTest {

    /**
     * Static because it is started once in backend and shared by every test of the class, so data
     * from earlier tests stays on it.
     */
    private static StubServer server;

    @BeforeClass
    public static void backend() {
        // Started once, so every test sees every post, banner and popup that the earlier tests
        // added.
        server = TestBackend.start();
    }

    @Before
    public void freshApp() {
        // Each test starts from a new app, with new preferences and no login, while the server and
        // its data carry over.
        TestBackend.newApp();
    }

    /** A user who never opens the app here: made in the server directly. */
    private static String user(String mobile) {
        synchronized (server.store()) {
            // Reuses a user already made under this mobile, so a repeated call in the same run
            // returns the same uid instead of failing or creating a second user.
            com.velrotix.h5.server.Store.User u = server.store().userByMobile(mobile);
            return (u != null ? u : server.store().createUser(mobile)).uid;
        }
    }

    private static MainActivity openMain() {
        // commit writes synchronously, so MainActivity sees the flag as false when it is created
        // on the next line.
        TestBackend.prefs().edit().putBoolean("isFirstTimeUse", false).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        // Returns the first top-level fragment of the requested type, or null when none is
        // attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    private static void showTab(MainActivity main, int index) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.mViewPager);
        // Switching without smooth scrolling followed by an idle gives the chosen page's fragment
        // a chance to be created and to send its request before the test continues.
        pager.setCurrentItem(index, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Lays the list out three screens tall, so the newest rows get bound; short of a page's end,
     * whose footer would ask for the next page (the shared server holds many pages).
     */
    private static RecyclerView laidOut(RecyclerView list) {
        // Without an item animator the rows sit at their final positions as soon as layout runs.
        list.setItemAnimator(null);
        // 480 by 2400 pixels, about three screens tall. This binds the newest rows but does not
        // reach a page's end, whose footer would request the next page.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2400);
        return list;
    }

    /** The row of the list whose content shows the text, or null. */
    private static View row(RecyclerView list, String text) {
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Both ids are checked because work rows show their text in tvWorksContent and other
            // rows use tvContent.
            for (int id : new int[]{R.id.tvContent, R.id.tvWorksContent}) {
                TextView content = list.getChildAt(i).findViewById(id);
                // isShown skips text views that are hidden in a row, and the match is a substring.
                // "Silk thread" therefore finds the row "Silk thread, chat me".
                if (content != null && content.isShown() && content.getText().toString().contains(text)) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    /** The contents of the rows, in order, joined with "|". */
    private static String contents(RecyclerView list) {
        laidOut(list);
        // Each row with a tvContent adds its text followed by "|". Two rows give "Blue tiles just
        // in|Red bricks for sale|", which indexOf comparisons then order.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = list.getChildAt(i).findViewById(R.id.tvContent);
            // Only tvContent is read here, so work rows and rows without that view add nothing.
            if (content != null) sb.append(content.getText()).append('|');
        }
        return sb.toString();
    }

    private static void sleep(long ms) {
        try {
            // Blocks the test thread in wall-clock time, unlike idling the looper, which only
            // advances Robolectric's clock.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Intent nextStarted(Activity activity) {
        Intent intent;
        do {
            // Skips started intents that have no component, such as implicit ones, and returns
            // null once the queue is empty.
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    @Test
    public void homeTabShowsTheBarrageThePopupOnceAndThePlusMenu() {
        user("13960000002");
        String uid = TestBackend.logIn("13960000001");
        // The popup is tied to this post's id, and clicking it must open that post.
        PostApi.Post post = server.posts().addPost(uid, 1, 0, "Popup target post");
        // The server hands out this popup to the user at most once, which the second start below
        // relies on.
        server.posts().addPopup("http://127.0.0.1/ad.png", 1, post.id);

        MainActivity main = openMain();
        View home = fragment(main, HomeFragment.class).getView();
        // The layout shows the strip (and a placeholder time) at first: wait for the barrage's text.
        TestBackend.waitFor(() -> ((TextView) home.findViewById(R.id.tvTime)).getText().toString().startsWith("近7天"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.llLayout).getVisibility());

        // The popup ad is shown as a Dialog after its own reply, so the test waits for any dialog
        // to appear.
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog ad = ShadowDialog.getLatestDialog();
        ad.findViewById(R.id.ivAd).performClick();
        // Clicking the ad starts GoodsActivity carrying the post's id.
        Intent opened = nextStarted(main);
        assertEquals(GoodsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(post.id, opened.getStringExtra("id"));

        // The server hands each user a popup once: the next start shows none.
        int shown = ShadowDialog.getShownDialogs().size();
        MainActivity again = openMain();
        // The popup is asked for together with the barrage: wait until the barrage has answered.
        View againHome = fragment(again, HomeFragment.class).getView();
        TestBackend.waitFor(() -> ((TextView) againHome.findViewById(R.id.tvTime)).getText().toString().startsWith("近7天"));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // Clicked without running the looper afterwards: with the menu showing it never idles.
        sleep(510);
        main.findViewById(R.id.rlSearch).performClick();
        // The plus menu is a PopupWindow shown from the search area.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.tvPhone).performClick();
        // The phone entry of the menu opens the add-by-phone screen.
        assertEquals(PhoneAddFriendActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void theBarrageKeepsItsPaceWhenTheStripIsLaidOutAgain() {
        user("13960000091");
        // The throwaway user has no other use; the barrage needs no login.
        View home = fragment(openMain(), HomeFragment.class).getView();
        TestBackend.waitFor(() -> ((TextView) home.findViewById(R.id.tvTime)).getText().toString().startsWith("近7天"));
        ViewGroup strip = home.findViewById(R.id.mAnimLayout);
        // The first 100 ms lets the strip start its animation before the first item's position is
        // sampled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View first = strip.getChildAt(0);
        int top = first.getTop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // alone is how far the first item rose in 200 ms of undisturbed frames. A top of 40 then
        // 30 gives 10.
        int alone = top - first.getTop();
        // A layout from outside between two frames (an avatar that arrives, say) moves the items one
        // step more; the pace stays.
        strip.requestLayout();
        top = first.getTop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // After an outside layout, the same 200 ms may move the item at most 4 pixels more than
        // alone. With alone at 10, up to 14 passes.
        assertTrue(top - first.getTop() <= alone + 4);
        // A new adapter, here none, takes the old items off the strip.
        ((AnimLayout) strip).setAdapter(null);
        // Setting a new adapter, even null, must remove the old item views from the strip.
        assertEquals(0, strip.getChildCount());
    }

    @Test
    public void followFeedAsksGuestsToLogInAndListsTheFollowedPosts() {
        // Opened before any login, so the follow tab shows its login prompt.
        MainActivity guest = openMain();
        showTab(guest, 0);
        // Tab 0 is the follow feed, shown only through its login block for guests.
        assertEquals(View.VISIBLE, fragment(guest, FollowFragment.class).getView().findViewById(R.id.llLogin).getVisibility());

        String other = user("13960000004");
        String stranger = user("13960000005");
        String uid = TestBackend.logIn("13960000003");
        server.posts().addPost(other, 1, 0, "Followed poster's post");
        server.posts().addPost(stranger, 1, 0, "Stranger's post");
        // Followed as the user does it: the follow button on the poster's shop page.
        server.shops.putCard(other, "Followed", "Followed Co", "", "", "", 0, 0);
        PersonPageActivity page = Robolectric.buildActivity(PersonPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonPageActivity.class).putExtra("uid", other)).setup().get();
        // Waiting for the company name ensures the page has loaded before the follow button is
        // pressed.
        TestBackend.waitFor(() -> ((TextView) page.findViewById(R.id.tvCompany)).getText().toString().equals("Followed Co"));
        TestBackend.click(page, R.id.ivFolloww);
        // Polls the server until it records the follow, since the click only sends a request.
        TestBackend.waitFor(() -> server.shops.follows(uid, other));
        // A new MainActivity is opened so the follow feed is requested after the follow exists.
        MainActivity main = openMain();
        showTab(main, 0);
        FollowFragment follow = fragment(main, FollowFragment.class);
        assertEquals(View.GONE, follow.getView().findViewById(R.id.llLogin).getVisibility());
        RecyclerView list = follow.getView().findViewById(R.id.mRecyclerView);
        TestBackend.waitFor(() -> row(list, "Followed poster's post") != null);
        // The stranger's post must not appear, which shows the feed is limited to followed
        // posters.
        assertFalse(contents(list).contains("Stranger's post"));
    }

    @Test
    public void recommendFeedShowsBannerNoticeAndPostsNewestFirst() {
        String uid = TestBackend.logIn("13960000006");
        // Added before the blue-tiles post, so newest first puts "Blue tiles" ahead of "Red
        // bricks".
        PostApi.Post target = server.posts().addPost(uid, 1, 0, "Red bricks for sale");
        server.posts().addPost(uid, 1, 0, "Blue tiles just in");
        // The returned map holds the banner's id, which the server uses to count clicks.
        Map<String, Object> banner = server.posts().addBanner("", "http://127.0.0.1/b.png", 1, target.id);
        server.posts().addNotice("Brick fair on Monday", "#FF0000", 1, target.id);

        MainActivity main = openMain();
        HomeListFragment recommend = fragment(main, HomeListFragment.class);
        RecyclerView list = recommend.getView().findViewById(R.id.mXRecyclerView);
        TestBackend.waitFor(() -> row(list, "Blue tiles just in") != null);
        String shown = contents(list);
        // The shown string serves as the failure message, so a wrong order prints the actual rows.
        assertTrue(shown, shown.indexOf("Blue tiles") < shown.indexOf("Red bricks"));

        // The banners and notices come in a reply of their own. Home banners are shared by all
        // tests: this one, the newest, is the last page (made as the pager makes it).
        XBanner xbanner = recommend.banner;
        ViewPager pages = (ViewPager) xbanner.getChildAt(0);
        TestBackend.waitFor(() -> pages.getAdapter().getCount() > 0);
        ((View) pages.getAdapter().instantiateItem(pages, pages.getAdapter().getCount() - 1)).performClick();
        Intent opened = nextStarted(main);
        assertEquals(GoodsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(target.id, opened.getStringExtra("id"));
        // The banner click is also reported to the server, which must count exactly one click for
        // this banner.
        TestBackend.waitFor(() -> server.posts().clicksOf((String) banner.get("id")) == 1);

        ViewGroup notices = recommend.bulletinView;
        View notice = null;
        // Scans the bulletin's children for the seeded title. If several match, the last one is
        // kept.
        for (int i = 0; i < notices.getChildCount(); i++) {
            if (String.valueOf(((TextView) notices.getChildAt(i).findViewById(R.id.tvTitle)).getText())
                    .contains("Brick fair")) notice = notices.getChildAt(i);
        }
        assertNotNull(notice);
        notice.performClick();
        // The notice opens the same target post as the banner.
        assertEquals(target.id, nextStarted(main).getStringExtra("id"));
    }

    @Test
    public void supplyChipsFilterAndDemandOpensAfterMembershipIsPaid() {
        String uid = TestBackend.logIn("13960000007");
        // The third argument splits the supply posts: the chip clicked below keeps the 102 posts
        // and drops the 101 one.
        server.posts().addPost(uid, 1, 101, "Raw cotton bales");
        server.posts().addPost(uid, 1, 102, "Finished shirts");
        // Type 2 makes this a demand post, which shows only on the demand tab after membership.
        server.posts().addPost(uid, 2, 0, "Need 500 shirts");
        PostApi.Post near = server.posts().addPost(uid, 1, 102, "Shirts next door");
        // About 0.03 degrees from the stored location of 31.2, 121.5, while the far post sits near
        // 39.9, 116.4. Sorting by distance must therefore put "next door" first.
        near.lat = 31.23;
        near.lng = 121.47;
        PostApi.Post far = server.posts().addPost(uid, 1, 102, "Shirts far away");
        far.lat = 39.90;
        far.lng = 116.40;
        // The app reads the viewer's location from these preference floats when sorting by
        // distance.
        TestBackend.prefs().edit().putFloat("locationLat", 31.2f).putFloat("locationLng", 121.5f).commit();

        MainActivity main = openMain();
        showTab(main, 2);
        View supply = fragment(main, HomeSupplyFragment.class).getView();
        RecyclerView list = supply.findViewById(R.id.mXRecyclerView);
        // Rows of both categories must be present before filtering, so their disappearance later
        // proves the filter.
        TestBackend.waitFor(() -> row(list, "Finished shirts") != null && row(list, "Raw cotton bales") != null);
        // Each chip is bound as the row shows it (the row is wider than any laid-out screen).
        RecyclerView chips = supply.findViewById(R.id.mTypesList);
        RecyclerView.Adapter chipAdapter = chips.getAdapter();
        View chip = null;
        for (int i = 0; i < chipAdapter.getItemCount(); i++) {
            // Each chip is created and bound directly through the adapter because the chip row is
            // wider than the laid-out screen, so not every chip has a view.
            RecyclerView.ViewHolder holder = chipAdapter.createViewHolder(chips, chipAdapter.getItemViewType(i));
            chipAdapter.bindViewHolder(holder, i);
            CheckBox c = holder.itemView.findViewById(R.id.cbSecondType);
            if (c.getText().toString().equals("成品")) chip = c;
        }
        chip.performClick();
        TestBackend.waitFor(() -> row(list, "Raw cotton bales") == null);
        assertNotNull(row(list, "Finished shirts"));
        // Newest first, until sorted by distance from the stored location.
        String newest = contents(list);
        // The far post was added after the near one, so newest first puts it ahead. Comparing
        // indexOf values checks that order.
        assertTrue(newest, newest.indexOf("Shirts far away") < newest.indexOf("Shirts next door"));
        sleep(510);
        supply.findViewById(R.id.tvNear).performClick();
        // The wait also requires the far post to be present, so a list still loading, where
        // indexOf returns -1, cannot pass as sorted.
        TestBackend.waitFor(() -> {
            String sorted = contents(list);
            return sorted.contains("Shirts far away") && sorted.indexOf("Shirts next door") < sorted.indexOf("Shirts far away");
        });

        showTab(main, 3);
        View demand = fragment(main, HomeDemandFragment.class).getView();
        TextView action = demand.findViewById(R.id.tvLogin);
        // For a non-member the demand tab's action reads this text and the login block stays
        // visible.
        TestBackend.waitFor(() -> action.getText().toString().equals("去开通"));
        assertEquals(View.VISIBLE, demand.findViewById(R.id.llLogin).getVisibility());

        // The user buys the membership; WeChat's entry screen passes the result on as the broadcast.
        TestBackend.buyMembership();
        main.sendBroadcast(new Intent("com.velrotix.h5.wxapi.WX_PAY_ACTION").putExtra(WXPayEntryActivity.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK));
        RecyclerView demands = demand.findViewById(R.id.mXRecyclerView);
        // The type 2 post appears only after payment, and the login block goes away.
        TestBackend.waitFor(() -> row(demands, "Need 500 shirts") != null);
        assertEquals(View.GONE, demand.findViewById(R.id.llLogin).getVisibility());
    }

    @Test
    public void rowActionsCollectAndShield() {
        String poster = user("13960000009");
        String uid = TestBackend.logIn("13960000008");
        PostApi.Post post = server.posts().addPost(poster, 1, 0, "Steel pipes wholesale");

        MainActivity main = openMain();
        RecyclerView list = fragment(main, HomeListFragment.class).getView().findViewById(R.id.mXRecyclerView);
        TestBackend.waitFor(() -> row(list, "Steel pipes wholesale") != null);

        // The text opens the post, the header the poster's page.
        row(list, "Steel pipes wholesale").findViewById(R.id.tvContent).performClick();
        Intent opened = nextStarted(main);
        assertEquals(GoodsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(post.id, opened.getStringExtra("id"));
        row(list, "Steel pipes wholesale").findViewById(R.id.rlTop).performClick();
        Intent page = nextStarted(main);
        assertEquals(PersonPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(poster, page.getStringExtra("uid"));

        // The row is looked up again for each action because the list may rebind its views between
        // clicks.
        row(list, "Steel pipes wholesale").findViewById(R.id.tvMore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCollect).performClick();
        // Collecting is checked on the server, not on the screen.
        TestBackend.waitFor(() -> server.posts().collected(uid, post.id));

        // Call: the server reveals the poster's number (free reveals a day), the app dials it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        row(list, "Steel pipes wholesale").findViewById(R.id.tvMore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCallPhone).performClick();
        // Peeks without consuming the queue, then the assert below takes the same intent.
        TestBackend.waitFor(() -> {
            Intent call = shadowOf(main).peekNextStartedActivity();
            return call != null && Intent.ACTION_CALL.equals(call.getAction());
        });
        // The dialed number is the poster's mobile, the one that user was created with.
        assertEquals("tel:13960000009", shadowOf(main).getNextStartedActivity().getDataString());

        row(list, "Steel pipes wholesale").findViewById(R.id.tvMore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvShield).performClick();
        // After shielding, the poster's row leaves the current list.
        TestBackend.waitFor(() -> row(list, "Steel pipes wholesale") == null);
        // The server keeps the shield: a fresh feed leaves the poster out too. A post of the
        // viewer's own tells when the fresh feed has come, whatever else the server holds.
        server.posts().addPost(uid, 1, 0, "Steel beams wanted");
        MainActivity again = openMain();
        RecyclerView fresh = fragment(again, HomeListFragment.class).getView().findViewById(R.id.mXRecyclerView);
        TestBackend.waitFor(() -> row(fresh, "Steel beams wanted") != null);
        assertFalse(contents(fresh).contains("Steel pipes wholesale"));
    }

    @Test
    public void worksFeedShowsItsBannerAndOpensForMembersOnly() {
        String uid = TestBackend.logIn("13960000010");
        // addWork returns the work's id, which the row's click must pass on.
        String work = server.works.addWork(uid, "Logo design portfolio", "9.9", "", "http://127.0.0.1/w.png");
        // A banner for the works feed, whose pages the wait below looks for.
        server.posts().addBanner("8", "http://127.0.0.1/works.png", 12, "");

        MainActivity main = openMain();
        showTab(main, 4);
        View works = fragment(main, HomeWorksFragment.class).getView();
        TextView action = works.findViewById(R.id.tvLogin);
        // Non-members see the prompt text before the list, as on the demand tab.
        TestBackend.waitFor(() -> action.getText().toString().equals("去开通"));
        // The layout shows the banner block at first: wait for the banner's pages.
        ViewPager banner = (ViewPager) ((XBanner) works.findViewById(R.id.mXBanner)).getChildAt(0);
        TestBackend.waitFor(() -> banner.getAdapter().getCount() > 0);
        assertEquals(View.VISIBLE, works.findViewById(R.id.rlBanner).getVisibility());

        TestBackend.buyMembership();
        // The same pay broadcast as the demand tab; it makes the works list load.
        main.sendBroadcast(new Intent("com.velrotix.h5.wxapi.WX_PAY_ACTION").putExtra(WXPayEntryActivity.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK));
        RecyclerView list = works.findViewById(R.id.mXRecyclerView);
        TestBackend.waitFor(() -> row(list, "Logo design portfolio") != null);

        // The row opens the work by the post's id.
        row(list, "Logo design portfolio").findViewById(R.id.ivCover).performClick();
        Intent opened = nextStarted(main);
        // The works row passes the work's id under "id".
        assertEquals(work, opened.getStringExtra("id"));
        WorksDetailActivity detail = Robolectric.buildActivity(WorksDetailActivity.class, opened).setup().get();
        // The detail screen loads the work by that id and shows its text once the reply comes.
        TestBackend.waitFor(() -> ((TextView) detail.findViewById(R.id.tvContent)).getText().toString().equals("Logo design portfolio"));
    }

    @Test
    public void newProductsTabListsTheNewProducts() {
        TestBackend.logIn("13960000011");
        String poster = user("13960000012");
        synchronized (server.store()) {
            server.store().user(poster).name = "Spring Co";
        }
        // The type 13 post with a picture must be listed, and the type 1 post added next must not
        // be.
        server.posts().addPost(poster, 13, 0, "Spring arrivals", "http://127.0.0.1/n.png");
        server.posts().addPost(poster, 1, 0, "Old stock clearance");

        MainActivity main = openMain();
        showTab(main, 5);
        // Checks the tab at index 5 by its title text.
        assertEquals("新品", String.valueOf(((XTabLayout) main.findViewById(R.id.mTabLayout)).getTabAt(5).getText()));
        HomeNewProductsFragment products = fragment(main, HomeNewProductsFragment.class);
        RecyclerView list = products.getView().findViewById(R.id.mXRecyclerView);
        // New-product rows show the pictures and the poster, not the text.
        TestBackend.waitFor(() -> countNamed(list, "Spring Co") == 1);
        assertFalse(contents(list).contains("Old stock clearance"));
    }

    @Test
    public void leavingTheHomeTabBeforeItsListsComeKeepsTheAppAlive() {
        TestBackend.logIn("13960000013");
        TestBackend.prefs().edit().putBoolean("isFirstTimeUse", false).commit();
        // Building and tearing down MainActivity while replies are held must record no crashes.
        assertEquals(List.of(), TestBackend.crashesWithRepliesHeld(() ->
                Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy()));
    }

    private static int countNamed(RecyclerView list, String name) {
        // Counts only shown tvName views whose text equals the name exactly in the laid-out rows.
        laidOut(list);
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView v = list.getChildAt(i).findViewById(R.id.tvName);
            if (v != null && v.isShown() && v.getText().toString().equals(name)) n++;
        }
        return n;
    }

    @Test
    public void rowChatOpensThePrivateChatUntilTheFreeChatsAreUsedUp() {
        // The viewer has already opened four free chats today (of ChatApi.FREE_CHATS_PER_DAY = 5).
        String viewer = user("13960000052");
        String token;
        synchronized (server.store()) {
            // A token for the viewer lets the test open dialogs as that user before the app logs
            // in.
            token = server.store().issueToken(server.store().user(viewer)).value;
        }
        for (int i = 0; i < 4; i++) {
            // Four dialogs with four different targets, whose mobiles end in 0 to 3. Each reply
            // must contain "code":200.
            assertTrue(serverPost(token, "chat/Dialog", "uid=" + viewer + "&uid2=" + user("1396000006" + i)).contains("\"code\":200"));
        }
        String first = user("13960000053");
        String second = user("13960000054");
        server.posts().addPost(first, 1, 0, "Cotton yarn, chat me");
        server.posts().addPost(second, 1, 0, "Silk thread, chat me");
        // The login comes after the four chats, so the app's user is the viewer who has already
        // used them.
        TestBackend.logIn("13960000052");

        MainActivity main = openMain();
        RecyclerView list = fragment(main, HomeListFragment.class).getView().findViewById(R.id.mXRecyclerView);
        TestBackend.waitFor(() -> row(list, "Silk thread") != null && row(list, "Cotton yarn") != null);

        // The fifth chat is free: 200 opens the private chat with the poster.
        row(list, "Cotton yarn").findViewById(R.id.rlPhone).performClick();
        // A conversation start is recognised by its data URI, since other starts may lack one.
        TestBackend.waitFor(() -> {
            Intent chat = shadowOf(main).peekNextStartedActivity();
            return chat != null && chat.getData() != null;
        });
        Intent chat = shadowOf(main).getNextStartedActivity();
        // The data string is the failure message, so a wrong URI prints itself.
        assertTrue(chat.getDataString(), chat.getDataString().contains("/conversation/private"));
        // The chat's target is the post's poster.
        assertEquals(first, chat.getData().getQueryParameter("targetId"));

        // The sixth: 202, the membership prompt, whose "查看" opens MemberActivity with the aid.
        row(list, "Silk thread").findViewById(R.id.rlPhone).performClick();
        // (the home popup of an earlier test may be showing too: the prompt is the dialog with a text)
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvContent) != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) prompt.findViewById(R.id.tvContent)).getText().toString().contains("开通会员"));
        // The confirm button of the prompt opens the membership screen.
        prompt.findViewById(R.id.tvSure).performClick();
        Intent member = nextStarted(main);
        assertEquals(com.velrotix.h5.activity.MemberActivity.class.getName(), member.getComponent().getClassName());
        // The membership screen is opened with "1" under "aid".
        assertEquals("1", member.getStringExtra("aid"));
    }

        @Test
    public void aVideoRowPlaysInPlaceAndGoesFullScreenOverTheHomeTab() {
        TestBackend.logIn("13966900021");
        PostApi.Post post = server.posts().addPost(user("13966900022"), 1, 0, "Loom running, see the video", "http://127.0.0.1/loom.mp4");
        // Setting types to 1 on the stored post makes the row show the video block instead of the
        // image list.
        post.types = 1;

        MainActivity main = openMain();
        RecyclerView list = fragment(main, HomeListFragment.class).getView().findViewById(R.id.mXRecyclerView);
        TestBackend.waitFor(() -> row(list, "Loom running") != null);
        View row = row(list, "Loom running");
        assertEquals(View.VISIBLE, row.findViewById(R.id.llVideo).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.mImageRecycleView).getVisibility());

        // The player has no screen of its own: its start button plays in the row, as the list's player.
        StandardGSYVideoPlayer player = row.findViewById(R.id.videoplayer1);
        // Clicks every image child whose drawable came from ic_media_play, which is the start
        // button over the cover.
        for (int i = 0; i < player.getChildCount(); i++) { // the start button over the cover
            View v = player.getChildAt(i);
            if (v instanceof android.widget.ImageView && ((android.widget.ImageView) v).getDrawable() != null
                    && shadowOf(((android.widget.ImageView) v).getDrawable()).getCreatedFromResId() == android.R.drawable.ic_media_play) {
                v.performClick();
            }
        }
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());
        // The play tag and position tie the playback to this list and this row, as GSYVideoManager
        // tracks them.
        assertEquals(HomeRecommendAdapter.TAG, GSYVideoManager.instance().getPlayTag());
        assertEquals(list.getChildAdapterPosition(row), GSYVideoManager.instance().getPlayPosition());

        // Full screen: a window over the activity's content, no new activity.
        player.getFullscreenButton().performClick();
        assertTrue(GSYVideoManager.isFullState(main));
        // Full screen moves the current player into the activity's content view, so no activity is
        // started.
        assertEquals(main.findViewById(android.R.id.content), player.getCurrentPlayer().getParent());
        assertEquals(null, nextStarted(main));
    }

    /** A request to the server under the given token; returns the reply's body. */
    private static String serverPost(String token, String path, String form) {
        try {
            // Unlike the post helper of ContactFragmentTest, no uid is added here; the caller's
            // form must hold it.
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.url() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("token", token);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            // Returns the whole body as UTF-8. HttpURLConnection throws IOException for error
            // statuses, which is rethrown unchecked here.
            return new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
