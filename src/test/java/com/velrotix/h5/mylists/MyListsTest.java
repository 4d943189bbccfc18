/*
 * Robolectric tests for the Me tab screens. Each test runs against a stub backend that the @Before
 * method starts fresh. A test seeds the server's store, cards and posts, and logs in through
 * TestBackend. It makes other users act by sending real form POSTs to the server as them. It then
 * opens screens from the intents the app starts and lays out their RecyclerViews at a fixed size
 * to read row texts. Finally it clicks rows found by their text and asserts on the screen text and
 * on the next started intent.
 */
package com.velrotix.h5.mylists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.activity.BrowseHistoryActivity;
import com.velrotix.h5.activity.CollectShopActivity;
import com.velrotix.h5.activity.GoodsActivity;
import com.velrotix.h5.activity.MainActivity;
import com.velrotix.h5.activity.MemberActivity;
import com.velrotix.h5.activity.MyCollcetActivity;
import com.velrotix.h5.activity.PersonPageActivity;
import com.velrotix.h5.activity.SettingActivity;
import com.velrotix.h5.activity.UserLikeActivity;
import com.velrotix.h5.activity.VisitorRecordActivity;
import com.velrotix.h5.server.PostApi;
import com.velrotix.h5.server.Store;
import com.velrotix.h5.server.StubServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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
 * The Me tab's lists of what others did with my card: who visited it (members only), who follows
 * it and whom I follow; my product preferences from the settings; the posts I collected and opened; bumping my posts.
 */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest {

    /**
     * Reassigned before every test, so helpers always talk to that test's own backend.
     */
    private StubServer server;

    /**
     * Runs before each test, giving every test a newly started backend from TestBackend.start.
     */
    @Before
    public void backend() {
        server = TestBackend.start();
    }

    /** Another user, with a live token, who acts through the server's endpoints. */
    private Store.Token someone(String mobile, String name) {
        // Holds the store's monitor so that the lookup, create, rename and token issue run as one
        // step against other code that locks the same store. A mobile already in the store is
        // reused: calling twice with one number renames that user and issues a further token.
        Store store = server.store();
        synchronized (store) {
            Store.User u = store.userByMobile(mobile);
            if (u == null) u = store.createUser(mobile);
            u.name = name;
            return store.issueToken(u);
        }
    }

    /**
     * Sends an authenticated form POST and returns the response body as UTF-8 text. The token goes
     * in a header, and the body always starts with the caller's uid. For example, post(ann,
     * "card/Info", "uid2=7") sends "uid=<ann's uid>&uid2=7". HttpURLConnection throws from
     * getInputStream on an error status, so a failed call fails the test instead of returning a
     * body.
     */
    private String post(Store.Token as, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        // Enabling output makes HttpURLConnection send the request as a POST rather than a GET.
        c.setDoOutput(true);
        c.setRequestProperty("token", as.value);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("uid=" + as.uid + "&" + form).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); ByteArrayOutputStream b = new ByteArrayOutputStream()) {
            in.transferTo(b);
            return b.toString("UTF-8");
        }
    }

    /**
     * Builds MainActivity opened on the Me tab; setup() takes it through create, start and resume
     * so its views are ready to click.
     */
    private static MainActivity meTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("position", MainActivity.TAB_MYSELF);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Pops started intents off the shadow queue of the given activity, skipping those with no
     * component, until it reaches an explicit one. It checks that this intent targets the expected
     * class and launches that screen with it. If the queue runs out, intent is null and the
     * getComponent call throws, which also fails the test. Popped intents are consumed, so later
     * calls on the same activity see only newer starts.
     */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts of the given view id in the list's rows, top to bottom. */
    private static List<String> texts(RecyclerView list, int id) {
        // A RecyclerView creates and binds rows only after measure and layout. This forces a 1080
        // by 4000 pixel pass, so only rows that fit in that height become children and are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            // Only visible TextViews count, so rows whose view is hidden are left out. A CheckBox
            // is a TextView, which lets the same helper read R.id.cbLike.
            if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    /**
     * Lays the list out through texts and returns the first child row whose view text equals the
     * given text, otherwise it throws AssertionError. Unlike texts it does not check visibility.
     */
    private static View rowWith(RecyclerView list, int id, String text) {
        texts(list, id);
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Ann views my card twice and Bob once. A non-member first sees only the members-only message
     * and a button to the member page. After buying membership and coming back, the list must show
     * each visitor once, with Bob, the later visitor, above Ann.
     */
    @Test
    public void visitorsOfMyCardAreForMembersThenListedByDayAndOpenTheVisitorsPage() throws Exception {
        String me = TestBackend.logIn("13980030001");
        server.shops.putCard(me, "王五", "五金厂", "生产厂家", "拉链", "上海", 31.2, 121.4);
        Store.Token ann = someone("13980030002", "安");
        Store.Token bob = someone("13980030003", "博");
        post(ann, "card/Info", "uid2=" + me);
        // A second view by the same user must not add a second row, so the list below still
        // expects two names.
        post(ann, "card/Info", "uid2=" + me);
        post(bob, "card/Info", "uid2=" + me);

        MainActivity main = meTab();
        TestBackend.click(main, R.id.tvCaller_num);
        VisitorRecordActivity visitors = open(main, VisitorRecordActivity.class);
        // Waits until the detail button shows and the empty text has moved past "暂无数据", that is,
        // until the non-member message has replaced the loading placeholder.
        TestBackend.waitFor(() -> visitors.findViewById(R.id.tvLookDetail).getVisibility() == View.VISIBLE
                && !"暂无数据".equals(((TextView) visitors.findViewById(R.id.tvEmpty)).getText().toString()));
        assertEquals("开通会员后可查看谁看过你的名片", ((TextView) visitors.findViewById(R.id.tvEmpty)).getText().toString());
        TestBackend.click(visitors, R.id.tvLookDetail);
        Intent member = shadowOf(visitors).getNextStartedActivity();
        assertEquals(MemberActivity.class.getName(), member.getComponent().getClassName());
        assertEquals("1", member.getStringExtra("aid"));

        TestBackend.buyMembership();
        // Delivering RESULT_OK for the member intent stands in for returning from the member page,
        // and the screen reloads its list on that result.
        shadowOf(visitors).receiveResult(member, Activity.RESULT_OK, null); // back from the member page: reload
        RecyclerView list = (RecyclerView) visitors.findViewById(R.id.mXRecyclerView);
        TestBackend.waitFor(() -> texts(list, R.id.tvName).size() == 2);
        assertEquals(List.of("博", "安"), texts(list, R.id.tvName));
        rowWith(list, R.id.tvName, "安").performClick();
        Intent page = shadowOf(visitors).getNextStartedActivity();
        assertEquals(PersonPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(ann.uid, page.getStringExtra("uid"));
    }

    @Test
    public void followedShopsListTheCardsIFollowAndFansAreForMembers() throws Exception {
        String me = TestBackend.logIn("13980030011");
        String myCard = server.shops.putCard(me, "赵六", "纽扣行", "贸易公司", "纽扣", "广州", 23.1, 113.3);
        Store.Token carl = someone("13980030012", "卡尔");
        String carlsCard = server.shops.putCard(carl.uid, "卡尔", "织带厂", "生产厂家", "织带", "杭州", 30.3, 120.2);
        post(carl, "card/Collect", "id=" + myCard);
        // Issues a fresh token for me so this POST is sent as myself, following Carl's card.
        post(tokenOf(me), "card/Collect", "id=" + carlsCard);

        MainActivity main = meTab();
        TestBackend.click(main, R.id.tvFans_num);
        CollectShopActivity follows = open(main, CollectShopActivity.class);
        RecyclerView list = (RecyclerView) follows.findViewById(R.id.mFollewedRecyclerView);
        TestBackend.waitFor(() -> texts(list, R.id.tvName).contains("织带厂"));
        assertEquals(List.of("卡尔"), texts(list, R.id.tvCompanyName));
        rowWith(list, R.id.tvName, "织带厂").performClick();
        Intent page = shadowOf(follows).getNextStartedActivity();
        assertEquals(PersonPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(carl.uid, page.getStringExtra("uid"));

        ((com.velrotix.h5.widget.tablayout.XTabLayout) follows.findViewById(R.id.mTabLayout)).getTabAt(1).select();
        TestBackend.waitFor(() -> "开通会员后可查看关注我的商家".equals(
                ((TextView) follows.findViewById(R.id.tvEmpty)).getText().toString()));
        assertEquals(View.VISIBLE, follows.findViewById(R.id.tvLookDetail).getVisibility());
    }

    /**
     * Issues a new token for a user who already exists, looked up by uid under the store's lock.
     */
    private Store.Token tokenOf(String uid) {
        Store store = server.store();
        synchronized (store) {
            return store.issueToken(store.user(uid));
        }
    }

    /**
     * My card's product field "拉链,线,魔术贴" is split on commas. Products that are among the preset
     * choices show as checked boxes, 拉链 and 线. The rest, 魔术贴, goes to the second list, which ends
     * with an "添加" entry. The preset list is expected to hold at least eight choices.
     */
    @Test
    public void preferencesFromTheSettingsShowMyCardsProducts() {
        String me = TestBackend.logIn("13980030021");
        server.shops.putCard(me, "孙七", "辅料行", "批发商", "拉链,线,魔术贴", "深圳", 22.5, 114.0);
        MainActivity main = meTab();
        TestBackend.click(main, R.id.tvSetting);
        SettingActivity settings = open(main, SettingActivity.class);
        TestBackend.click(settings, R.id.tvLike);
        UserLikeActivity likes = open(settings, UserLikeActivity.class);

        RecyclerView want = (RecyclerView) likes.findViewById(R.id.mWantRecyclerView);
        RecyclerView other = (RecyclerView) likes.findViewById(R.id.mOtherRecyclerView);
        TestBackend.waitFor(() -> want.getAdapter().getItemCount() > 0);
        List<String> checked = new ArrayList<>();
        // Called only for its layout pass, so the want list's rows exist as children before their
        // check boxes are read.
        texts(want, R.id.cbLike);
        for (int i = 0; i < want.getChildCount(); i++) {
            CheckBox box = (CheckBox) want.getChildAt(i).findViewById(R.id.cbLike);
            if (box.isChecked()) checked.add(box.getText().toString());
        }
        assertEquals(List.of("拉链", "线"), checked);
        assertEquals(List.of("魔术贴", "添加"), texts(other, R.id.tvTitle));
        assertTrue(want.getAdapter().getItemCount() >= 8);
    }

    /** Opens a post's detail the way a feed row does and waits for its text. */
    private static GoodsActivity openPost(String id, String content) {
        // Builds the post detail screen with the post id as the "id" extra, the way a feed row
        // starts it. windowFocusChanged(true) also delivers window focus, which setup() alone does
        // not. The helper then waits until a content row contains the given text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsActivity.class).putExtra("id", id);
        GoodsActivity goods = Robolectric.buildActivity(GoodsActivity.class, intent).setup().windowFocusChanged(true).get();
        RecyclerView detail = (RecyclerView) goods.findViewById(R.id.mRecyclerView);
        TestBackend.waitFor(() -> texts(detail, R.id.tvContent).stream().anyMatch(t -> t.contains(content)));
        return goods;
    }

    @Test
    public void followedGoodsListWhatICollectedAndBrowseHistoryWhatIOpened() {
        TestBackend.logIn("13988900001");
        Store.Token seller = someone("13988900002", "织带厂老板");
        PostApi.Post tape = server.posts().addPost(seller.uid, 1, 0, "现货松紧带，量大从优");
        PostApi.Post zips = server.posts().addPost(seller.uid, 2, 0, "求购尼龙拉链五千条");

        GoodsActivity goods = openPost(tape.id, "现货松紧带");
        ((RecyclerView) goods.findViewById(R.id.mRecyclerView)).findViewById(R.id.llCollect).performClick();
        // Waits until the server records the collect for the logged-in uid, read from the app's
        // preferences, so the collected list below is not loaded too early.
        TestBackend.waitFor(() -> server.posts().collected(
                TestBackend.prefs().getString("userId", ""), tape.id));
        // Opening the second post only adds it to browse history; it is never collected.
        openPost(zips.id, "求购尼龙拉链");

        MainActivity main = meTab();
        TestBackend.click(main, R.id.tvMyCollect);
        MyCollcetActivity followed = open(main, MyCollcetActivity.class);
        RecyclerView list = (RecyclerView) followed.findViewById(R.id.mXRecyclerView);
        TestBackend.waitFor(() -> texts(list, R.id.tvContent).contains("现货松紧带，量大从优"));
        assertEquals(List.of("1人收藏"), texts(list, R.id.tvCollectCount));
        // The click goes to the row's content_view child, not the row itself, since that child is
        // what the test expects to open the post.
        rowWith(list, R.id.tvContent, "现货松紧带，量大从优").findViewById(R.id.content_view).performClick();
        Intent opened = shadowOf(followed).getNextStartedActivity();
        assertEquals(GoodsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(tape.id, opened.getStringExtra("id"));

        // The collected list's intents went to that screen's own queue, so main's queue now holds
        // only the history start.
        TestBackend.click(main, R.id.tvBrowseHistory);
        BrowseHistoryActivity history = open(main, BrowseHistoryActivity.class);
        RecyclerView seen = (RecyclerView) history.findViewById(R.id.mRecyclerView);
        TestBackend.waitFor(() -> texts(seen, R.id.tvContent).size() == 2);
        assertEquals(List.of("【需求】求购尼龙拉链五千条", "【供应】现货松紧带，量大从优"), texts(seen, R.id.tvContent));
        rowWith(seen, R.id.tvContent, "【供应】现货松紧带，量大从优").performClick();
        opened = shadowOf(history).getNextStartedActivity();
        assertEquals(GoodsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(tape.id, opened.getStringExtra("id"));
    }

    /**
     * Two of my posts, the newer published after the older. Refreshing the older one lifts its
     * publish time above the newer one's. A second refresh on the same day, as a non-member, shows
     * an offer dialog instead. Its confirm button opens the member page with aid "1".
     */
    @Test
    public void refreshingMyPostPutsItBackOnTopOnceADayThenOffersMembership() {
        String me = TestBackend.logIn("13988900011");
        PostApi.Post older = server.posts().addPost(me, 1, 0, "库存罗纹布清仓");
        PostApi.Post newer = server.posts().addPost(me, 1, 0, "新到提花织带");
        // Moves the stub server's clock forward by 1 so that the refresh gets a later time than
        // both posts' publish times.
        server.advanceClock(1);

        MainActivity main = meTab();
        TestBackend.click(main, R.id.tvMyRelease);
        MyCollcetActivity mine = open(main, MyCollcetActivity.class);
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.mXRecyclerView);
        // Before the refresh the list is newest first: the newer post on top.
        TestBackend.waitFor(() -> texts(list, R.id.tvContent).equals(List.of("新到提花织带", "库存罗纹布清仓")));
        rowWith(list, R.id.tvContent, "库存罗纹布清仓").findViewById(R.id.tvManage).performClick();
        // The latest dialog is the manage sheet that tvManage just opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvRefresh).performClick();
        TestBackend.waitFor(() -> "刷新成功".equals(TestBackend.toast()));
        assertTrue(older.pubSec > newer.pubSec); // newest first again in the feeds

        rowWith(list, R.id.tvContent, "新到提花织带").findViewById(R.id.tvManage).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.tvRefresh).performClick();
        // The sheet stays the latest dialog until the refusal arrives, so waiting for a different
        // latest dialog waits for the membership offer.
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != sheet);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("非会员每天可刷新1次，开通会员不限次数", ((TextView) offer.findViewById(R.id.tvContent)).getText().toString());
        offer.findViewById(R.id.tvSure).performClick();
        Intent member = shadowOf(mine).getNextStartedActivity();
        assertEquals(MemberActivity.class.getName(), member.getComponent().getClassName());
        assertEquals("1", member.getStringExtra("aid"));
    }
}
