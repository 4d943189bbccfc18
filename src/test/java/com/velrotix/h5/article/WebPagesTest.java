/*
 * Checks the screens that route to or show web content. ActivityUtils.openBanner must start the
 * right activity for each banner type, with the banner's aid in that type's extra. WebActivity
 * must rewrite the uid and token in its URL from the stored preferences, show the page title in
 * its toolbar, and answer file inputs. CustomerServiceActivity's JavaScript interface named
 * "Android" must store and return data and close the screen. banner() builds the BannerBean that
 * each routing case passes to openBanner. Only the web page tests start the stub server
 * explicitly.
 */
package com.velrotix.h5.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.TextView;

import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.activity.ArticleDetailActivity;
import com.velrotix.h5.activity.CouponsActivity;
import com.velrotix.h5.activity.CustomerServiceActivity;
import com.velrotix.h5.activity.GoodsActivity;
import com.velrotix.h5.activity.HelpCenterActivity;
import com.velrotix.h5.activity.MemberActivity;
import com.velrotix.h5.activity.OrderDetailActivity;
import com.velrotix.h5.activity.PersonPageActivity;
import com.velrotix.h5.activity.SeniorMemberActivity;
import com.velrotix.h5.activity.SubscribeActivity;
import com.velrotix.h5.activity.SubscribeMessageListActivity;
import com.velrotix.h5.activity.WebActivity;
import com.velrotix.h5.activity.WebViewActivity;
import com.velrotix.h5.model.BannerBean;
import com.velrotix.h5.server.StubServer;
import com.velrotix.h5.utils.ActivityUtils;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Banner routing, the server-given web page (WebActivity) and the customer-service page's bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /**
     * Every banner gets id "7". The routing test passes aid "42" and a fixed url, then checks that
     * the aid arrives under the extra named for the type.
     */
    private static BannerBean banner(int type, String aid, String url) {
        BannerBean b = new BannerBean();
        b.id = "7";
        b.type = type;
        b.aid = aid;
        b.url = url;
        return b;
    }

    @Test
    public void eachBannerTypeOpensItsScreen() {
        // Banners open only for a logged-in user (a stored token).
        TestBackend.logIn("13911000090");
        // The help centre only serves as the activity that starts each banner's screen. Waiting
        // until its list holds more than one item lets its loading finish before any banner is
        // opened.
        Activity from = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) from.findViewById(R.id.mRecyclerView);
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() > 1);
        // Each row is {banner type, expected activity, extra that must carry the aid, or null}.
        // Types 6 to 8, 14 and 15 are not in the table.
        Object[][] routes = {
                {1, GoodsActivity.class, "id"}, {2, PersonPageActivity.class, "uid"}, {3, HelpCenterActivity.class, null},
                {4, ArticleDetailActivity.class, "id"}, {5, OrderDetailActivity.class, "orderId"},
                {9, SubscribeMessageListActivity.class, null}, {10, SubscribeActivity.class, null},
                {11, WebViewActivity.class, null}, {12, MemberActivity.class, null}, {13, WebActivity.class, null},
                {16, SeniorMemberActivity.class, null}, {17, CouponsActivity.class, null}};
        for (Object[] route : routes) {
            ActivityUtils.openBanner(from, banner((Integer) route[0], "42", "http://127.0.0.1/h5/a?uid=1"));
            // getNextStartedActivity() takes the oldest recorded start, so each iteration reads
            // the start caused by its own banner. Null means that type started nothing.
            Intent started = shadowOf(from).getNextStartedActivity();
            assertNotNull("type " + route[0], started);
            assertEquals("type " + route[0], ((Class<?>) route[1]).getName(), started.getComponent().getClassName());
            // For type 2 the aid must arrive under "uid", and for type 5 under "orderId".
            if (route[2] != null) assertEquals("42", started.getStringExtra((String) route[2]));
        }
        // Type 13 with an empty aid must pass the banner's url unchanged as the "url" extra.
        ActivityUtils.openBanner(from, banner(13, "", "http://127.0.0.1/h5/a?uid=1"));
        assertEquals("http://127.0.0.1/h5/a?uid=1", shadowOf(from).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void theWebPageGetsTheUsersIdTitleAndFiles() throws Exception {
        StubServer server = TestBackend.start();
        // Token tok9 and userId 10009 are written directly instead of logging in, so the loaded
        // URL can be compared with known values.
        TestBackend.prefs().edit().putString("Token", "tok9").putString("userId", "10009").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", server.url() + "h5/notice?uid=1&token=old");
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView web = (WebView) page.findViewById(R.id.mWebView);
        // The intent's uid=1 and token=old must both be replaced before loading, giving
        // uid=10009&token=tok9.
        assertEquals(server.url() + "h5/notice?uid=10009&token=tok9", shadowOf(web).getLastLoadedUrl());

        // Calling the chrome client directly simulates the page reporting its title, which must
        // appear in mTitleText.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "春季展会");
        assertEquals("春季展会", ((TextView) page.findViewById(R.id.mTitleText)).getText().toString());

        // A file input: without the media permission the page's callback is answered at once.
        AtomicReference<Object> answer = new AtomicReference<>("none");
        // Without READ_EXTERNAL_STORAGE, the callback must receive null immediately. answer starts
        // as "none", so a null shows the callback was actually called.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> answer.set(uris), null);
        assertNull(answer.get());
        // With it, the chooser opens; backing out of it answers the page with nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Reset so the next null can only come from the cancelled chooser.
        answer.set("none");
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> answer.set(uris), null);
        // The chooser is started for a result. receiveResult returns RESULT_CANCELED with no data,
        // and the page's callback must then get null.
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        assertNotNull(chooser);
        shadowOf(page).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertNull(answer.get());
        // Where the camera's empty file can't be made, the chooser opens all the same.
        File pictures = page.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The directory is emptied first because File.delete() fails on a non-empty directory. A
        // plain file then takes its place, so nothing can be created inside it.
        for (File f : pictures.listFiles()) f.delete();
        assertTrue(pictures.delete() && pictures.createNewFile());
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> answer.set(uris), null);
        // Even then, the started intent must be an ACTION_CHOOSER.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(page).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void aWebPageWithATokenButNoUidOpensWithTheUsersId() {
        StubServer server = TestBackend.start();
        TestBackend.prefs().edit().putString("Token", "tok9").putString("userId", "10009").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", server.url() + "h5/notice?token=old");
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // When the URL has a token but no uid, uid=10009 must be added ahead of the replaced
        // token, giving uid=10009&token=tok9.
        assertEquals(server.url() + "h5/notice?uid=10009&token=tok9",
                shadowOf((WebView) page.findViewById(R.id.mWebView)).getLastLoadedUrl());
    }

    @Test
    public void theServicePageKeepsDataAndClosesThroughItsBridge() throws Exception {
        TestBackend.start();
        CustomerServiceActivity service = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
        // The interface registered as "Android" is fetched, and its methods are called by
        // reflection, the way page script calls them by name.
        Object bridge = shadowOf((WebView) service.findViewById(R.id.mWebView)).getJavascriptInterface("Android");
        bridge.getClass().getMethod("writeData", String.class).invoke(bridge, "{\"order\":\"A1\"}");
        // writeData stores a string that giveInformation must return unchanged, here the order
        // JSON. giveInformation's argument is empty.
        assertEquals("{\"order\":\"A1\"}", bridge.getClass().getMethod("giveInformation", String.class).invoke(bridge, ""));
        // openAndroid with "1" must finish the activity.
        bridge.getClass().getMethod("openAndroid", String.class).invoke(bridge, "1");
        assertTrue(service.isFinishing());
    }
}
