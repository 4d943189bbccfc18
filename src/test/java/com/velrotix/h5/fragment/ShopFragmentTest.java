package com.velrotix.h5.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.activity.MainActivity;
import com.velrotix.h5.activity.MapActivity;
import com.velrotix.h5.activity.PersonPageActivity;
import com.velrotix.h5.server.Store;
import com.velrotix.h5.server.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The merchants tab: nearby shops from the stored location, the filters, the VIP strip and the
 * "my shop" header.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopFragmentTest {

    /** A place of its own, so the shops seeded here are the nearest ones whatever else is stored. */
    static final String HERE = "31.2300,121.4700";

    private StubServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        System.setProperty("h5.location", HERE);
        System.setProperty("h5.address", "上海市黄浦区");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        System.clearProperty("h5.location");
        System.clearProperty("h5.address");
    }

    /** The company names of the shop rows the list shows, top to bottom. */
    public static List<String> rows(View root) {
        layOut(root);
        RecyclerView list = root.findViewById(R.id.mRecyclerView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.tvNear) != null) {
                names.add(((TextView) row.findViewById(R.id.tvName)).getText().toString());
            }
        }
        return names;
    }

    /** Runs the layout pass a frame would run, so lists show what their adapters hold. */
    public static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 2000);
    }

    /** Clicks the row of a popup list (or a box of a popup) that shows the text. */
    public static void pick(String text) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The popup's rows come with the types the server sends: waited for, laid out.
        View[] hit = new View[1];
        TestBackend.waitFor(() -> {
            layOut(popup.getContentView());
            return (hit[0] = find(popup.getContentView(), text)) != null;
        });
        hit[0].performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View find(View v, String text) {
        return find(v, text, false);
    }

    /** The first view under v showing the text, or described by it (map markers). */
    static View find(View v, String text, boolean described) {
        if (described ? text.contentEquals(v.getContentDescription() == null ? "" : v.getContentDescription())
                : v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text, described);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** Two shops near HERE: a verified zipper factory and a VIP button trader. Returns their uids. */
    private String[] seedShops() {
        String[] uids = new String[2];
        synchronized (server.store()) {
            Store.User zipper = server.store().userByMobile("13971000001");
            if (zipper == null) zipper = server.store().createUser("13971000001");
            zipper.isReal = 1;
            Store.User buttons = server.store().userByMobile("13971000002");
            if (buttons == null) buttons = server.store().createUser("13971000002");
            buttons.vipExpireSec = server.store().nowSec() + 30 * 86400;
            uids[0] = zipper.uid;
            uids[1] = buttons.uid;
        }
        server.shops.putCard(uids[0], "王工", "浦江拉链厂", "生产厂家", "拉链", "上海市黄浦区中山东一路1号", 31.2310, 121.4710);
        server.shops.putCard(uids[1], "李经理", "申城纽扣行", "贸易公司", "纽扣", "上海市黄浦区南京东路200号", 31.2400, 121.4800);
        return uids;
    }

    /** Logs in and opens the merchants tab as the tab bar does. */
    private MainActivity openMerchantsTab() {
        TestBackend.logIn("13970000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("position", MainActivity.TAB_SHOP);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void listsNearbyShopsAndFiltersThem() {
        seedShops();
        MainActivity main = openMerchantsTab();
        View root = main.getWindow().getDecorView();
        // The first load goes out before the location fix; the fix reloads the list nearest first.
        TestBackend.waitFor(() -> rows(root).size() >= 2 && rows(root).get(0).equals("浦江拉链厂"));
        assertEquals("申城纽扣行", rows(root).get(1));
        assertEquals("上海市黄浦区", ((TextView) root.findViewById(R.id.tvAddress)).getText().toString());
        // No card of my own yet: the header offers to create one. The VIP strip shows the VIP shop.
        assertEquals(View.VISIBLE, root.findViewById(R.id.ivCreatCar).getVisibility());
        RecyclerView strip = root.findViewById(R.id.mPopularityRecyclerView);
        layOut(strip);
        assertTrue(find(strip, "李经理") != null);

        TestBackend.click(main, R.id.tvCompanyStyle);
        pick("贸易公司");
        TestBackend.waitFor(() -> !rows(root).contains("浦江拉链厂"));
        assertEquals("申城纽扣行", rows(root).get(0));
        assertEquals("贸易公司", ((TextView) root.findViewById(R.id.tvCompanyStyle)).getText().toString());

        TestBackend.click(main, R.id.tvCompanyStyle);
        pick("全部");
        TestBackend.click(main, R.id.rlScreen);
        pick("认证店铺");
        assertEquals("认证商家", ((TextView) root.findViewById(R.id.tvScreen)).getText().toString());
        TestBackend.waitFor(() -> !rows(root).contains("申城纽扣行") && rows(root).contains("浦江拉链厂"));

        TestBackend.click(main, R.id.tvMainProducts);
        pick("纽扣");
        // An empty first page hides the list and shows the empty text.
        TestBackend.waitFor(() -> root.findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, root.findViewById(R.id.mRecyclerView).getVisibility());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aLocationGrantedAfterTheSettingsLoadsTheShopsNearbyAndHidesTheBar() {
        seedShops();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = openMerchantsTab();
        View root = main.getWindow().getDecorView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.llLocation).getVisibility());
        TestBackend.click(main, R.id.tvStartSetting);
        // Back from the settings without the permission: the merchants tab asks for it.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        TestBackend.waitFor(() -> root.findViewById(R.id.llLocation).getVisibility() == View.GONE);
        TestBackend.waitFor(() -> rows(root).size() >= 2 && rows(root).get(0).equals("浦江拉链厂"));
    }

    @Test
    public void mapShowsNearbyShopsAndOpensOne() {
        String[] uids = seedShops();
        MainActivity main = openMerchantsTab();
        View root = main.getWindow().getDecorView();
        TestBackend.waitFor(() -> TextUtils.equals("上海市黄浦区", ((TextView) root.findViewById(R.id.tvAddress)).getText()));
        ShopBaseFragment base = (ShopBaseFragment) main.getSupportFragmentManager().findFragmentByTag("ShopBaseFragment");
        TestBackend.click(base.getView().findViewById(R.id.llMap));

        View mapTab = base.getChildFragmentManager().findFragmentByTag(ShopBaseFragment.TAG_SHOP_MAP_FRAGMENT).getView();
        View map = mapTab.findViewById(R.id.map);
        TestBackend.waitFor(() -> find(map, "王工", true) != null && find(map, "李经理", true) != null);
        PopupWindow info = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(((TextView) info.getContentView().findViewById(R.id.tvMapInfo)).getText().toString().matches("附近\\d+家商家"));

        TestBackend.click(find(map, "王工", true));
        PopupWindow card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("浦江拉链厂", ((TextView) card.getContentView().findViewById(R.id.tvName)).getText().toString());
        assertEquals("企业认证", ((TextView) card.getContentView().findViewById(R.id.tvAuth)).getText().toString());
        TestBackend.click(card.getContentView().findViewById(R.id.tvLookDetail));
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(uids[0], page.getStringExtra("uid"));

        // Zooming in reloads the shops around the centre: the markers come back. The old ones stay
        // until the reply replaces them, so wait for a new marker.
        View before = find(map, "李经理", true);
        TestBackend.click(mapTab.findViewById(R.id.ivAdd));
        TestBackend.waitFor(() -> find(map, "李经理", true) != null && find(map, "李经理", true) != before);

        // One shop's place: MapActivity as the shop page opens it; no navigation app is installed.
        Intent place = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)
                .putExtra("from", 0).putExtra("locationLat", 31.2310).putExtra("locationLng", 121.4710);
        MapActivity mapActivity = Robolectric.buildActivity(MapActivity.class, place).setup().get();
        TestBackend.click(mapActivity, R.id.ivNavigation);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.tvTencent).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tvGaode).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tvBaidu).getVisibility());
    }

    @Test
    public void theMaterialMapNavigatesToTheStoredLocation() {
        TestBackend.prefs().edit().putFloat("locationLat", 31.25f).putFloat("locationLng", 121.5f).apply();
        PackageInfo tencentMap = new PackageInfo();
        tencentMap.packageName = "com.tencent.map";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(tencentMap);
        // The shop tab's map button opens it with from 1.
        MapActivity map = Robolectric.buildActivity(MapActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MapActivity.class).putExtra("from", 1)).setup().get();
        TestBackend.click(map, R.id.ivNavigation);
        TestBackend.click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tvTencent));
        assertTrue(shadowOf(map).getNextStartedActivity().getDataString().contains("&tocoord=31.25,121.5&"));
    }
}
