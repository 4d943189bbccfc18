/*
 * Robolectric tests of keyword search, search history and search by picture, run against one
 * StubServer started once for the class, with TestBackend.newApp before each test. Data is put in
 * place through the store or through the app's own ApiService calls made as the logged-in user,
 * then the screens are built by hand and their lists laid out with laidOut so rows exist as
 * children for row and count to search. Picture tests publish PNGs made by picture and search with
 * a photo of the same colours at another size. Started activities are read with nextStarted.
 */
package com.velrotix.h5.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.api.ApiService;
import com.velrotix.h5.server.PostApi;
import com.velrotix.h5.server.StubServer;
import com.velrotix.h5.server.Store;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Keyword search with its history, and search by picture. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Granted to the shadow application before the picture-search tests, and passed as the
     * permission result in the camera test.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Shared by every test in the class; users with fixed mobiles are reused through user().
     */
    private static StubServer server;

    @BeforeClass
    public static void backend() {
        server = TestBackend.start();
    }

    @Before
    public void freshApp() {
        // Runs before each test, while the server and its store stay from backend().
        TestBackend.newApp();
    }

    /**
     * Creates the user only when the mobile is unknown and sets the name only then; an existing
     * user keeps its name and is returned by uid.
     */
    private static String user(String mobile, String name) {
        synchronized (server.store()) {
            Store.User u = server.store().userByMobile(mobile);
            if (u == null) {
                u = server.store().createUser(mobile);
                u.name = name;
            }
            return u.uid;
        }
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // With no item animator, added or changed rows stand at their place at once instead of
        // being held in animation.
        list.setItemAnimator(null);
        // An exact 480 by 8000 size, so enough rows fit to be bound as children; rows outside it
        // would not be seen.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        return list;
    }

    /** The first bound row whose view with the id shows the text, or null. */
    private static View row(RecyclerView list, int id, String text) {
        // Laid out on every call, so a polling waitFor sees rows that arrived since the last poll.
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            // Hidden views are skipped, and the text only has to contain the string: "Organic
            // ramie yarn" finds the row showing "Organic ramie yarn, 2 tons".
            if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Skips started intents that have no component and returns the first one with a component, or
     * null once none are left.
     */
    private static Intent nextStarted(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    private static void search(SearchActivity screen, String keyword) {
        ((EditText) screen.findViewById(R.id.etKey)).setText(keyword);
        TestBackend.click(screen, R.id.tvSearch);
    }

    @Test
    public void keywordSearchListsByTypeOpensAResultAndKeepsTheHistoryUntilCleared() {
        String seller = user("13960000031", "Ramie King");
        // The post whose id the opened goods screen must receive.
        PostApi.Post post = server.posts().addPost(seller, 1, 0, "Organic ramie yarn, 2 tons");
        // The seller, a member, makes a card as the card editor sends it.
        TestBackend.logIn("13960000031");
        // Sent as the seller, who is logged in just before; toBlocking().first() waits for the
        // reply, so the card exists before the search. Its company "Ramie Mills" is what the shop
        // tab must find.
        api().addCard(seller, 1, "", "Ramie King", "", "Ramie Mills", "", "", "", "").toBlocking().first();
        synchronized (server.store()) {
            // Membership for 86400 seconds from the store's clock, so the seller is a member
            // during the search.
            server.store().user(seller).vipExpireSec = server.store().nowSec() + 86400;
        }
        // The search runs as another user than the seller.
        TestBackend.logIn("13960000030");

        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Both are visible in the layout; the empty history's answer hides the clear button.
        TestBackend.waitFor(() -> screen.findViewById(R.id.llClearHistory).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvHistoryEmpty).getVisibility());
        search(screen, "ramie");
        RecyclerView results = (RecyclerView) screen.findViewById(R.id.mRecyclerView);
        TestBackend.waitFor(() -> row(results, R.id.tvContent, "Organic ramie yarn") != null);
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.searchTabLayout);
        // Each tab shows its label, a line break and its count, here 1 in every tab.
        assertEquals("供应\n1", String.valueOf(tabs.getTabAt(0).getText()));
        assertEquals("会员\n1", String.valueOf(tabs.getTabAt(1).getText()));
        assertEquals("商家\n1", String.valueOf(tabs.getTabAt(2).getText()));
        assertEquals("昵称\n1", String.valueOf(tabs.getTabAt(3).getText()));

        // The tap goes to the llInfo view inside the row, which must open GoodsActivity with the
        // post's id.
        row(results, R.id.tvContent, "Organic ramie yarn").findViewById(R.id.llInfo).performClick();
        Intent opened = nextStarted(screen);
        assertEquals(GoodsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(post.id, opened.getStringExtra("id"));

        tabs.getTabAt(2).select();
        // A tab tapped while the shop search runs gives way to the shop tab.
        tabs.getTabAt(3).select();
        // Tab 3 was selected while the shop search ran, yet tab 2 stays selected.
        assertEquals(2, tabs.getSelectedTabPosition());
        TestBackend.waitFor(() -> row(results, R.id.tvCompanyName, "Ramie Mills") != null);
        // Selected again once the shop results are in, this time the nickname tab takes and lists
        // the seller's name.
        tabs.getTabAt(3).select();
        TestBackend.waitFor(() -> row(results, R.id.tvName, "Ramie King") != null);

        // The next visit shows the keyword in the history; clearing it empties the history.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // A new SearchActivity, whose history must now hold at least the keyword searched above.
        RecyclerView history = (RecyclerView) again.findViewById(R.id.mHistoryRecyclerView);
        TestBackend.waitFor(() -> laidOut(history).getAdapter().getItemCount() >= 1);
        assertEquals(View.VISIBLE, again.findViewById(R.id.llClearHistory).getVisibility());
        TestBackend.click(again, R.id.llClearHistory);
        // The clear button asks for confirmation; tvSure in that dialog confirms, and the
        // empty-history text must show again.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSure).performClick();
        TestBackend.waitFor(() -> again.findViewById(R.id.tvHistoryEmpty).getVisibility() == View.VISIBLE);
    }

    /** The app's requests, sent as the logged-in user. */
    private static ApiService api() {
        // The service is taken from the app's own ApiClient with the application context, so
        // requests go out as whoever is logged in.
        return ApiClient.getInstance().getService(RuntimeEnvironment.getApplication());
    }

    /** The user publishes a supply post with the picture as the editor sends it: the upload, then the post. */
    private static void publish(String mobile, String content, byte[] picture) {
        String uid = TestBackend.logIn(mobile);
        // The part key carries the name myimage followed by a filename p.png; the reply's data.pic
        // is passed to addInfo as the post's picture.
        String pic = api().uploadInfoFile(uid, Map.of("myimage\"; filename=\"p.png",
                RequestBody.create(MediaType.parse("multipart/form-data"), picture))).toBlocking().first().data.pic;
        // Waits for the reply, so the post exists before the caller goes on.
        api().addInfo(uid, content, 1, 0, "", "", pic, "", "", "", 0).toBlocking().first();
    }

    /** A w x h picture: a left-to-right gradient from one colour to another, with a square. */
    private static byte[] picture(int w, int h, Color from, Color to) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) {
            // t runs from 0 at x = 0 to 1 at x = w - 1: for w = 64 and red to orange, green goes
            // from 0 at x = 0 to 200 at x = 63. A width of 1 would make t NaN.
            float t = x / (float) (w - 1);
            Color c = new Color(Math.round(from.getRed() + t * (to.getRed() - from.getRed())),
                    Math.round(from.getGreen() + t * (to.getGreen() - from.getGreen())),
                    Math.round(from.getBlue() + t * (to.getBlue() - from.getBlue())));
            // The white square covers rows strictly between h/3 and 2h/3 and columns strictly
            // between w/3 and w/2: for 64 by 48 that is y 17 to 31 and x 22 to 31.
            for (int y = 0; y < h; y++) img.setRGB(x, y, (y > h / 3 && y < 2 * h / 3 && x > w / 3 && x < w / 2) ? 0xffffff : c.getRGB());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    @Test
    public void pictureSearchFromThePlusMenuListsTheLookAlikePictures() throws IOException {
        String seller = user("13960000032", "Red Tiles Co");
        user("13960000033", "Blue Sea Ltd");
        // Two sellers with pictures of different colours; only the red one should be found below.
        publish("13960000032", "Red roof tiles", picture(64, 48, Color.RED, Color.ORANGE));
        publish("13960000033", "Sea blue paint", picture(64, 48, Color.BLUE, Color.CYAN));
        TestBackend.logIn("13960000034");
        // The user's photo: the red picture again, taken at another size.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // The searched photo, the red-to-orange picture again at 120 by 90.
        Files.write(photo.toPath(), picture(120, 90, Color.RED, Color.ORANGE));

        TestBackend.prefs().edit().putBoolean("isFirstTimeUse", false).commit();
        // With the permissions granted, the photo item can start the picker directly; the camera
        // test shows no picker starts without them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.click(main, R.id.rlSearch);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.tvPhoto).performClick();
        Intent picker = nextStarted(main);
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getAbsolutePath());
        // The result gives back the photo path under "select_result", which must lead MainActivity
        // to start SearchActivity.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));

        Intent searchIntent = nextStarted(main);
        assertEquals(SearchActivity.class.getName(), searchIntent.getComponent().getClassName());
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, searchIntent).setup().get();
        // rlLoading hides once the picture search is done; the results are read only after that.
        TestBackend.waitFor(() -> screen.findViewById(R.id.rlLoading).getVisibility() == View.GONE);
        // One result: the red tiles' picture (the blue one looks different); its button opens the poster.
        RecyclerView found = laidOut((RecyclerView) screen.findViewById(R.id.mImgResultRecyclerView));
        View result = null;
        int results = 0;
        // Counts rows that carry the tvLookStore button, keeping the last one found to tap.
        for (int i = 0; i < found.getChildCount(); i++) {
            View button = found.getChildAt(i).findViewById(R.id.tvLookStore);
            if (button != null) {
                result = button;
                results++;
            }
        }
        // Exactly one match: the blue picture must not be returned.
        assertEquals(1, results);
        result.performClick();
        Intent person = nextStarted(screen);
        assertEquals(PersonPageActivity.class.getName(), person.getComponent().getClassName());
        // The button opens the red picture's seller's page.
        assertEquals(seller, person.getStringExtra("uid"));
    }

    @Test
    public void theCameraInSearchOpensThePickerOnceThePermissionIsGranted() {
        TestBackend.logIn("13960000035");
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        TestBackend.click(screen, R.id.ivCamera);
        // Without the permissions the camera tap starts nothing.
        assertTrue(nextStarted(screen) == null);
        // The user allows the camera in the system dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        // The result is delivered by hand with all three permissions granted, which must start the
        // picker.
        screen.onRequestPermissionsResult(50, CAMERA, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent picker = nextStarted(screen);
        assertNotNull(picker);
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
    }

    @Test
    public void anUnansweredCallPermissionRequestPlacesNoCall() {
        TestBackend.logIn("13960000091");
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The system dialog was dismissed without an answer: both arrays come back empty.
        screen.onRequestPermissionsResult(SearchActivity.PERMISSION_REQUEST_CALL, new String[0], new int[0]);
        // No activity is started, and the toast asks the user to allow dialling.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        assertEquals("请允许拨号权限后再试", TestBackend.toast());
    }

    @Test
    public void pictureSearchInAShopListsOnlyThatShopsPictures() throws IOException {
        String shop = user("13960000036", "Green Farm");
        user("13960000037", "Green Field");
        publish("13960000036", "Fresh greens", picture(60, 40, Color.GREEN, Color.YELLOW));
        // Both shops publish pictures of the same colours, so only the "uid" restriction can keep
        // the second shop's picture out.
        publish("13960000037", "Greens too", picture(80, 60, Color.GREEN, Color.YELLOW));
        TestBackend.logIn("13960000038");
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "greens.png");
        Files.write(photo.toPath(), picture(100, 70, Color.GREEN, Color.YELLOW));

        // Opened as the shop's page opens it with the picked photo.
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getAbsolutePath());
        // The photo paths go under "img" and the shop's uid under "uid", which limits the search
        // to that shop.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchImgActivity.class)
                .putExtra("img", picked).putExtra("uid", shop);
        SearchImgActivity screen = Robolectric.buildActivity(SearchImgActivity.class, intent).setup().get();
        RecyclerView found = (RecyclerView) screen.findViewById(R.id.mImgResultRecyclerView);
        TestBackend.waitFor(() -> count(laidOut(found), R.id.tvLookStore) > 0);
        // Exactly one result, the searched shop's own picture.
        assertEquals(1, count(found, R.id.tvLookStore));
        // Laid out again so the buttons clicked below are the bound rows.
        laidOut(found);
        for (int i = 0; i < found.getChildCount(); i++) {
            View button = found.getChildAt(i).findViewById(R.id.tvLookStore);
            if (button != null) button.performClick();
        }
        // The opened page is the searched shop's.
        assertEquals(shop, nextStarted(screen).getStringExtra("uid"));
    }

    /**
     * Counts the laid-out children that contain a view with the id; the caller lays the list out
     * first.
     */
    private static int count(RecyclerView list, int id) {
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(id) != null) n++;
        }
        return n;
    }
}
