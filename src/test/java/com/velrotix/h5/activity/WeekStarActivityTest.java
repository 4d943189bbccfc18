/*
 * Checks the weekly boards against a stub server. The test creates shop cards, records a visit
 * through one shop's page, reaches the popularity board by tapping its strip in the recommended
 * feed, and opens the activity board directly with an empty type. Lists are measured and laid out
 * by hand before their children are read, and board rows are matched by the owner's name. Because
 * other tests add shops to the same server, the checks compare relative order instead of absolute
 * positions.
 */
package com.velrotix.h5.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.fragment.HomeListFragment;
import com.velrotix.h5.fragment.ShopFragmentTest;
import com.velrotix.h5.server.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The weekly boards: popularity (visits and follows a shop got) and activity (what its owner
 * did), as the feed's star entry opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class WeekStarActivityTest {

    private static WeekStarActivity open(String type) {
        // The type extra selects the board; the test below opens the activity board with an empty
        // type.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeekStarActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(WeekStarActivity.class, intent).setup().get();
    }

    /** Taps the strip with the title in the recommended feed of the main screen; returns what it starts. */
    private static Intent fromFeed(String title) {
        // Marks first use as done before the main screen is built.
        TestBackend.prefs().edit().putBoolean("isFirstTimeUse", false).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = null;
        // Finds the list of the feed's fragment; the strip is looked for among that list's rows.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeListFragment) feed = f.getView().findViewById(R.id.mXRecyclerView);
        }
        RecyclerView list = feed;
        // A one-slot array lets the lambda hand out the view it finds, since locals a lambda
        // captures must be effectively final.
        View[] strip = new View[1];
        TestBackend.waitFor(() -> {
            // Every retry measures the feed at 480×6000 and lays it out, so rows that arrived
            // since the last try become children.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 6000);
            for (int i = 0; i < list.getChildCount(); i++) {
                View week = list.getChildAt(i).findViewById(R.id.tvPopularityWeek);
                // A row counts only when its week view is shown and its shop title matches; a
                // later match replaces an earlier one.
                if (week != null && week.isShown() && ((TextView) list.getChildAt(i).findViewById(R.id.tvStarStore))
                        .getText().toString().equals(title)) strip[0] = week;
            }
            return strip[0] != null;
        });
        TestBackend.click(strip[0]);
        return TestBackend.started();
    }

    /**
     * The board's rows (by name), top to bottom. The list is laid out at its full height, so every
     * row is a child however many shops the server holds (other tests add theirs).
     */
    private static List<View> rows(View root) {
        ShopFragmentTest.layOut(root);
        RecyclerView list = root.findViewById(R.id.mXRecyclerView);
        // The width is fixed at 480, and the height from this measure pass is then used for the
        // layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children without a name view are left out, so the indexes count board rows only.
            if (list.getChildAt(i).findViewById(R.id.tvName) != null) rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static int indexOf(View root, String name) {
        List<View> rows = rows(root);
        for (int i = 0; i < rows.size(); i++) {
            if (((TextView) rows.get(i).findViewById(R.id.tvName)).getText().toString().equals(name)) return i;
        }
        // -1 when the name isn't on the board, which the waits test with >= 0.
        return -1;
    }

    private static String score(View root) {
        ShopFragmentTest.layOut(root);
        return ((TextView) root.findViewById(R.id.tvScore)).getText().toString();
    }

    @Test
    public void boardsRankThisWeeksVisitsAndOpenAShop() {
        StubServer server = TestBackend.start();
        String visited, quiet;
        // Both users are created under the store's lock, and their uids are kept for the cards and
        // the page intent.
        synchronized (server.store()) {
            visited = server.store().createUser("13974000001").uid;
            quiet = server.store().createUser("13974000002").uid;
        }
        server.shops.putCard(visited, "星光张", "星光拉链", "生产厂家", "拉链", "福建省厦门市思明区厦禾路210号", 24.4720, 118.0960);
        server.shops.putCard(quiet, "月光刘", "月光纽扣", "批发商", "纽扣", "福建省厦门市思明区莲前西路45号", 24.4810, 118.1180);
        // logIn returns the uid of the user now logged in, which owns the third card.
        String me = TestBackend.logIn("13974000009");
        server.shops.putCard(me, "我", "我的辅料店", "个体商户", "线", "福建省厦门市思明区中山路88号", 24.4565, 118.0812);

        // A visit to one shop's page this week.
        Intent page = new Intent(RuntimeEnvironment.getApplication(), PersonPageActivity.class).putExtra("uid", visited);
        PersonPageActivity person = Robolectric.buildActivity(PersonPageActivity.class, page).setup().get();
        // The page is awaited until its company name shows, so its load has reached the server
        // before the board is read.
        TestBackend.waitFor(() -> ((TextView) person.findViewById(R.id.tvCompany)).getText().toString().equals("星光拉链"));

        // The popularity board as the user reaches it: the recommended feed's strip of last week's popular shops.
        WeekStarActivity popular = Robolectric.buildActivity(WeekStarActivity.class, fromFeed("上周人气商家")).setup().get();
        View root = popular.getWindow().getDecorView();
        TestBackend.waitFor(() -> indexOf(root, "星光张") >= 0 && indexOf(root, "月光刘") >= 0);
        // Only the two shops' relative order is checked, not their positions on the shared board.
        assertTrue(indexOf(root, "星光张") < indexOf(root, "月光刘"));
        assertEquals("本周人气", ((TextView) popular.findViewById(R.id.mTitleText)).getText().toString());
        assertEquals("0", score(root));

        // Tapping a row opens that owner's page, with the owner's uid as the extra.
        TestBackend.click(rows(root).get(indexOf(root, "星光张")));
        Intent shop = shadowOf(popular).getNextStartedActivity();
        assertEquals(PersonPageActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(visited, shop.getStringExtra("uid"));
        // Sharing the popularity board sends the user to publish a card share from the main screen.
        TestBackend.click(ShopFragmentTest.find(root, "分享名片"));
        // Sharing starts the main screen at the release tab; -1 would mean no position was sent.
        assertEquals(MainActivity.TAB_RELEASE, shadowOf(popular).getNextStartedActivity().getIntExtra("position", -1));

        WeekStarActivity active = open("");
        View activeRoot = active.getWindow().getDecorView();
        // The activity board's score comes from the server, so it is awaited, and the description
        // then starts with the same value.
        TestBackend.waitFor(() -> score(activeRoot).equals("1"));
        assertTrue(((TextView) activeRoot.findViewById(R.id.tvDes)).getText().toString().startsWith("本周活跃值1"));
    }
}
