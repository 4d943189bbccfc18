/*
 * Drives the business-card flow end to end against the test backend, with each screen built by the
 * test itself. The merchants tab of MainActivity starts CardSettingActivity for a result, and that
 * screen starts LocationMapActivity for a result. Each captured intent is built into the next
 * activity, and each result is handed back by hand with receiveResult under the intent that
 * started it. The system properties h5.location and h5.address are set before the picker opens,
 * and tearDown clears them. The saved card is then checked in the server's shop store, read back
 * on PersonPageActivity and handed to a second card editor.
 */
package com.velrotix.h5.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.fragment.ShopFragmentTest;
import com.velrotix.h5.server.ShopApi;
import com.velrotix.h5.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Making one's business card from the merchants tab: typed fields, the address picked on the map
 * among the places the geocoder finds nearby, then shown in the tab's header and on the shop page.
 */
@RunWith(RobolectricTestRunner.class)
public class CardSettingActivityTest {

    /**
     * Clears both properties after every test, so a later test in the same JVM starts without a
     * position or address set; the keyword test below never sets them.
     */
    @After
    public void tearDown() {
        System.clearProperty("h5.location");
        System.clearProperty("h5.address");
    }

    /**
     * setText fires the field's TextWatchers as typing would, but sends no key events.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Takes a root view rather than an activity, so it reads labels from the tab's and the
     * picker's decor views alike.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void createsTheCardWithAnAddressPickedOnTheMap() {
        // The server is started before any user or card is put into its store.
        StubServer server = TestBackend.start();
        System.setProperty("h5.location", "23.1291,113.2644");
        System.setProperty("h5.address", "广东省广州市越秀区");
        // Fine location is granted up front so the nearby lookup can run from the position set
        // above.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        String neighbour;
        // The store is locked while the test writes to it, since requests are being served while
        // the test runs.
        synchronized (server.store()) {
            neighbour = server.store().createUser("13975000001").uid;
        }
        // The neighbour's card lies at 23.1295,113.2650, a few hundredths of a degree from the
        // position set above, so it is among the nearby places the picker lists by company name.
        server.shops.putCard(neighbour, "黄生", "羊城花边", "批发商", "花边", "广东省广州市越秀区北京路100号", 23.1295, 113.2650);
        // The uid returned here owns the card made below and is used to look it up on the server
        // and on the shop page.
        String me = TestBackend.logIn("13975000009");

        Intent tab = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("position", MainActivity.TAB_SHOP);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tab).setup().get();
        View mainRoot = main.getWindow().getDecorView();
        // No card yet: the server's answer hides the shop row (both it and the create button are
        // visible in the layout) and leaves the create button.
        TestBackend.waitFor(() -> {
            // layOut measures and lays out the tree so views and their visibility reflect the
            // latest answer; waitFor repeats the check until the server has replied.
            ShopFragmentTest.layOut(mainRoot);
            return mainRoot.findViewById(R.id.rlShop) != null
                    && mainRoot.findViewById(R.id.rlShop).getVisibility() == View.GONE;
        });
        assertEquals(View.VISIBLE, mainRoot.findViewById(R.id.ivCreatCar).getVisibility());
        TestBackend.click(mainRoot.findViewById(R.id.ivCreatCar));
        // Captures the intent and request code; toCard.intent is used later to route the card
        // screen's result back to the tab.
        ShadowActivity.IntentForResult toCard = shadowOf(main).getNextStartedActivityForResult();

        // Built from the captured intent, so any extras the tab put in reach the card screen.
        CardSettingActivity card = Robolectric.buildActivity(CardSettingActivity.class, toCard.intent).setup().get();
        type(card, R.id.etName, "赵敏");
        type(card, R.id.etPost, "经理");
        type(card, R.id.etCompanyName, "穗丰辅料");
        type(card, R.id.etCompanyProfile, "专营花边织带");
        // No address picked yet: the card is refused.
        TestBackend.click(card, R.id.tvSure);
        assertEquals("请输入您的公司地址", TestBackend.toast());
        TestBackend.click(card, R.id.tvAddress);
        // Tapping the address label starts the picker for a result.
        ShadowActivity.IntentForResult toMap = shadowOf(card).getNextStartedActivityForResult();

        // The picker lists the places the geocoder finds around the current position.
        LocationMapActivity picker = Robolectric.buildActivity(LocationMapActivity.class, toMap.intent).setup().get();
        View pickerRoot = picker.getWindow().getDecorView();
        TestBackend.waitFor(() -> {
            ShopFragmentTest.layOut(pickerRoot);
            return ShopFragmentTest.find(pickerRoot.findViewById(R.id.mRecyclerView), "羊城花边") != null;
        });
        // find returns the text holding the name; its parent is clicked as the list row.
        TestBackend.click((View) ShopFragmentTest.find(pickerRoot.findViewById(R.id.mRecyclerView), "羊城花边").getParent());
        assertTrue(picker.isFinishing());
        Intent picked = shadowOf(picker).getResultIntent();
        // Position travels as one "lat,lng" string; 113.2650 printed as a double loses its
        // trailing zero, giving "23.1295,113.265".
        assertEquals("23.1295,113.265", picked.getStringExtra("latitude"));
        // The picker's result goes back under the intent that started it, which fills the address
        // label with the picked place's name.
        shadowOf(card).receiveResult(toMap.intent, Activity.RESULT_OK, picked);
        assertEquals("羊城花边", text(card.getWindow().getDecorView(), R.id.tvAddress));

        // Same button as before, now with an address picked.
        TestBackend.click(card, R.id.tvSure);
        // Not verified yet: the card is made and the next step, verification, is offered.
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog next = ShadowDialog.getLatestDialog();
        assertEquals("创建卡片成功", ((TextView) next.findViewById(R.id.tvTitle)).getText().toString());
        // Cancel declines verification, after which the card screen finishes.
        next.findViewById(R.id.tvCancel).performClick();
        assertTrue(card.isFinishing());
        ShopApi.Card saved = server.shops.cardOf(me);
        assertEquals("穗丰辅料", saved.company);
        assertEquals("经理", saved.position);
        // Latitude is a double, so it is compared within 1e-9.
        assertEquals(23.1295, saved.lat, 1e-9);

        // Back on the tab the header shows the card.
        shadowOf(main).receiveResult(toCard.intent, shadowOf(card).getResultCode(), null);
        TestBackend.waitFor(() -> {
            ShopFragmentTest.layOut(mainRoot);
            return text(mainRoot, R.id.mtext).equals("赵敏");
        });
        assertEquals(View.VISIBLE, mainRoot.findViewById(R.id.rlShop).getVisibility());
        // The reverse of the start: the shop row now shows and the create button is hidden.
        assertEquals(View.GONE, mainRoot.findViewById(R.id.ivCreatCar).getVisibility());

        Intent own = new Intent(RuntimeEnvironment.getApplication(), PersonPageActivity.class).putExtra("uid", me);
        PersonPageActivity page = Robolectric.buildActivity(PersonPageActivity.class, own).setup().get();
        TestBackend.waitFor(() -> text(page.getWindow().getDecorView(), R.id.tvCompany).equals("穗丰辅料"));
        assertEquals("赵敏", text(page.getWindow().getDecorView(), R.id.tvName));
        // The owner's action on the own page: editing the card, handed the saved fields.
        TestBackend.click(page, R.id.ivFolloww);
        // The edit screen is started without waiting for a result.
        Intent edit = shadowOf(page).getNextStartedActivity();
        assertEquals(CardSettingActivity.class.getName(), edit.getComponent().getClassName());
        CardSettingActivity editor = Robolectric.buildActivity(CardSettingActivity.class, edit).setup().get();
        assertEquals("穗丰辅料", ((EditText) editor.findViewById(R.id.etCompanyName)).getText().toString());
        // The editor shows the picked place's name, not the street address stored with the
        // neighbour's card.
        assertEquals("羊城花边", text(editor.getWindow().getDecorView(), R.id.tvAddress));
    }

    @Test
    public void keywordSuggestionsPickAPlaceAnywhere() {
        StubServer server = TestBackend.start();
        String shop;
        synchronized (server.store()) {
            shop = server.store().createUser("13967000021").uid;
        }
        // This card is far from any position set in the other test and no position is set here, so
        // only a keyword search can find it.
        server.shops.putCard(shop, "吴总", "甬城拉链总汇", "批发商", "拉链", "浙江省宁波市海曙区中山西路8号", 29.8700, 121.5400);
        TestBackend.logIn("13967000029");

        // As the card screen opens it; the keyword box turns on search and lists the suggestions.
        LocationMapActivity picker = Robolectric.buildActivity(LocationMapActivity.class).setup().get();
        View root = picker.getWindow().getDecorView();
        // Tapping the keyword box swaps the lists: the suggestion list shows and the nearby list
        // is hidden.
        TestBackend.click(picker, R.id.et_keyword);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.recyclerView).getVisibility());
        assertEquals(View.GONE, picker.findViewById(R.id.mRecyclerView).getVisibility());
        type(picker, R.id.et_keyword, "拉链总汇");
        // A one-element array lets the lambda hand back the found row, since captured locals must
        // be effectively final.
        View[] row = new View[1];
        TestBackend.waitFor(() -> {
            ShopFragmentTest.layOut(root);
            return (row[0] = ShopFragmentTest.find(picker.findViewById(R.id.recyclerView), "甬城拉链总汇")) != null;
        });
        // A suggestion row carries both the company name and its street address.
        assertNotNull(ShopFragmentTest.find(picker.findViewById(R.id.recyclerView), "浙江省宁波市海曙区中山西路8号"));
        TestBackend.click((View) row[0].getParent());
        assertTrue(picker.isFinishing());
        assertEquals("甬城拉链总汇", shadowOf(picker).getResultIntent().getStringExtra("address"));
        // 29.8700 and 121.5400 print as 29.87 and 121.54 once joined into the string.
        assertEquals("29.87,121.54", shadowOf(picker).getResultIntent().getStringExtra("latitude"));
    }
}
