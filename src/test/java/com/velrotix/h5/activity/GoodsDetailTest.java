/*
 * Exercises the post detail screen and the picture viewer against one server started once per
 * class, so users and posts persist between tests while newApp runs before each one. Posts and
 * users are written straight into the server's store. Each screen is built from an intent shaped
 * as the app's own callers shape it. What the screens show is read through rows, which lays out a
 * RecyclerView and joins the texts of its bound rows. Effects are checked on the server where they
 * land: collections, picture views, follows and comments.
 */
package com.velrotix.h5.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.server.PostApi;
import com.velrotix.h5.server.StubServer;
import com.velrotix.h5.server.Store;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A post's detail page and its picture viewer. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {

    /**
     * Shared by every test in the class; its store keeps users and posts across tests.
     */
    private static StubServer server;

    @BeforeClass
    public static void backend() {
        server = TestBackend.start();
    }

    @Before
    public void freshApp() {
        TestBackend.newApp();
    }

    /**
     * Finds the poster by mobile or creates them once with a name, so every test gets the same
     * uid; done under the store's lock.
     */
    private static String poster() {
        synchronized (server.store()) {
            Store.User u = server.store().userByMobile("13960000021");
            if (u == null) {
                u = server.store().createUser("13960000021");
                u.name = "Brick Works Ltd";
            }
            return u.uid;
        }
    }

    /** Texts of the rows the list binds, joined with "|". */
    private static String rows(RecyclerView list, int id) {
        // With no item animator, changes show at once. A 480x8000 exact size makes the list bind
        // every row it holds, as a RecyclerView only creates children for its visible area. Rows
        // without the id, or where it isn't a TextView, are skipped. Each text is followed by '|',
        // so rows "a" and "b" give "a|b|" and an empty list gives "".
        list.setItemAnimator(null);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        }
        return sb.toString();
    }

    @Test
    public void detailShowsThePostTakesACommentAndCollects() {
        String uid = TestBackend.logIn("13960000020");
        PostApi.Post post = server.posts().addPost(poster(), 1, 0, "Fired clay bricks, 10k in stock");
        // Set on the returned post before the screen asks for it; the location row is expected to
        // show it.
        post.address = "Harbour Road 5";

        // Opened the way GoodsOpenCallback opens it: type 1 brings up the comment box at once.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsActivity.class)
                .putExtra("id", post.id).putExtra("type", 1);
        // Window focus is given as on a device once the screen shows.
        GoodsActivity goods = Robolectric.buildActivity(GoodsActivity.class, intent).setup().windowFocusChanged(true).get();
        RecyclerView list = (RecyclerView) goods.findViewById(R.id.mRecyclerView);
        TestBackend.waitFor(() -> rows(list, R.id.tvContent).contains("Fired clay bricks"));
        assertTrue(rows(list, R.id.tvName).contains("Brick Works Ltd"));
        assertTrue(rows(list, R.id.tvLocation).contains("Harbour Road 5"));

        // The latest popup is the comment box that type 1 opens.
        PopupWindow box = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(box.isShowing());
        ((EditText) box.getContentView().findViewById(R.id.etCommentContent)).setText("Price for 5k?");
        box.getContentView().findViewById(R.id.tvSend).performClick();
        TestBackend.waitFor(() -> rows(list, R.id.tvContent).contains("Price for 5k?"));

        // findViewById returns the first match, the collect button in the post's own row.
        View collect = list.findViewById(R.id.llCollect);
        collect.performClick();
        // The server must record the collection before the count on screen is checked.
        TestBackend.waitFor(() -> server.posts().collected(uid, post.id));
        TestBackend.waitFor(() -> ((TextView) list.findViewById(R.id.tvCollection)).getText().toString().equals("1"));
    }

    @Test
    public void pictureViewerSwipesCountsViewsAndClosesOnTap() {
        TestBackend.logIn("13960000022");
        PostApi.Post post = server.posts().addPost(poster(), 1, 0, "Two pictures", "http://127.0.0.1/p1.png", "http://127.0.0.1/p2.png");
        // As a feed row opens it for its second picture.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class)
                .putStringArrayListExtra("image_urls", new ArrayList<>(post.img))
                .putExtra("image_index", 0).putExtra("come_from", true).putExtra("id", post.id);
        ImagePagerActivity viewer = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
        // Opening the viewer at index 0 records one view of the first picture on the server.
        TestBackend.waitFor(() -> server.posts().picClicksOf("http://127.0.0.1/p1.png") == 1);

        ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        // Idling the main looper runs the page-change handling that updates the indicator and
        // records the second view.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) viewer.findViewById(R.id.indicator)).getText().toString().startsWith("2"));
        TestBackend.waitFor(() -> server.posts().picClicksOf("http://127.0.0.1/p2.png") == 1);

        View photo = null;
        // A ViewPager keeps neighbouring pages alive, so the photo is taken from the fragment that
        // is visible to the user.
        for (android.support.v4.app.Fragment f : viewer.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f.getView() != null) photo = f.getView().findViewById(R.id.image);
        }
        long down = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The press is held for 700 ms, past Android's default 500 ms long-press timeout, which
        // brings up the picture menu.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.tvTab1).getVisibility());
        // The UP event shares the press's down time so it ends that gesture before the menu is
        // cancelled.
        photo.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        menu.findViewById(R.id.tvCancel).performClick();

        long tap = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(tap, tap, MotionEvent.ACTION_DOWN, 20, 20, 0));
        // A 50 ms tap; idling 400 ms, beyond Android's default 300 ms double-tap timeout, lets
        // single-tap handling run and close the viewer.
        photo.dispatchTouchEvent(MotionEvent.obtain(tap, tap + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void contactAsksToFollowFirstThenOpensTheMessageBoxAndShareFindsNoWeWork() {
        String uid = TestBackend.logIn("13960000050");
        String owner;
        synchronized (server.store()) {
            owner = server.store().createUser("13960000051").uid;
        }
        // The owner has a card, which is what a viewer must follow before messaging.
        server.shops.putCard(owner, "Li Wei", "Clay Co", "", "", "Kiln Street 2", 31.2, 121.5);
        PostApi.Post post = server.posts().addPost(owner, 1, 0, "Bricks, ask me");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsActivity.class).putExtra("id", post.id);
        GoodsActivity goods = Robolectric.buildActivity(GoodsActivity.class, intent).setup().windowFocusChanged(true).get();
        RecyclerView list = (RecyclerView) goods.findViewById(R.id.mRecyclerView);
        TestBackend.waitFor(() -> rows(list, R.id.tvContent).contains("Bricks, ask me"));

        // Not following the poster's card: the server answers 202, the dialog links to their page.
        list.findViewById(R.id.tvPrivateLetter).performClick();
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog follow = ShadowDialog.getLatestDialog();
        assertEquals("请先关注对方,才可私信", ((TextView) follow.findViewById(R.id.tvContent)).getText().toString());
        follow.findViewById(R.id.tvSure).performClick();
        // Takes the next activity the app started, here the poster's page opened from the dialog.
        Intent page = TestBackend.started();
        assertEquals(PersonPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(owner, page.getStringExtra("uid"));

        // After following the card on that page the same tap opens the message box.
        PersonPageActivity person = Robolectric.buildActivity(PersonPageActivity.class, page).setup().get();
        TestBackend.waitFor(() -> ((TextView) person.findViewById(R.id.tvCompany)).getText().toString().equals("Clay Co"));
        // On someone else's page this button follows their card.
        TestBackend.click(person, R.id.ivFolloww);
        TestBackend.waitFor(() -> server.shops.follows(uid, owner));
        // The same row button, tapped after following, now gets a different server answer.
        list.findViewById(R.id.tvPrivateLetter).performClick();
        TestBackend.waitFor(() -> {
            PopupWindow box = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return box != null && box.isShowing();
        });

        // Share: WeWork isn't on the device, so the sheet says so and sends nothing.
        goods.findViewById(R.id.mRightImageButton).performClick();
        // Taps the company-share entry of the share sheet the right button opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCompanyShare).performClick();
        assertEquals("暂未安装该应用", TestBackend.toast());
    }

    /** The detail screen as a feed row's comment button opens it (type 1: the comment box at once). */
    private static GoodsActivity openToComment(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsActivity.class).putExtra("id", id).putExtra("type", 1);
        return Robolectric.buildActivity(GoodsActivity.class, intent).setup().windowFocusChanged(true).get();
    }

    /** Types the text into the comment box and sends it. */
    private static void send(String text) {
        PopupWindow box = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TestBackend.waitFor(box::isShowing);
        ((EditText) box.getContentView().findViewById(R.id.etCommentContent)).setText(text);
        box.getContentView().findViewById(R.id.tvSend).performClick();
    }

    /** The comment row whose text contains the given text. */
    private static View comment(RecyclerView list, String text) {
        rows(list, R.id.tvContent);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = list.getChildAt(i).findViewById(R.id.tvContent);
            if (list.getChildAt(i).findViewById(R.id.tvDel) != null && content.getText().toString().contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void thePosterAnswersOthersCommentsOnceAndDeletesOwnOnes() {
        String buyer = TestBackend.logIn("13966900001");
        String seller;
        synchronized (server.store()) {
            // Names are set in the store so comments show as "name:text".
            server.store().user(buyer).name = "小李";
            Store.User u = server.store().createUser("13966900002");
            u.name = "陈老板";
            seller = u.uid;
        }
        PostApi.Post post = server.posts().addPost(seller, 1, 0, "涤纶织带现货");
        GoodsActivity asBuyer = openToComment(post.id);
        RecyclerView buyersList = (RecyclerView) asBuyer.findViewById(R.id.mRecyclerView);
        TestBackend.waitFor(() -> rows(buyersList, R.id.tvContent).contains("涤纶织带现货"));
        send("多少钱一米？");
        TestBackend.waitFor(() -> comment(buyersList, "多少钱一米？") != null);

        // Logging in as the seller switches the user, and a new screen loads the post from the
        // seller's side.
        TestBackend.logIn("13966900002");
        GoodsActivity asSeller = openToComment(post.id);
        RecyclerView list = (RecyclerView) asSeller.findViewById(R.id.mRecyclerView);
        TestBackend.waitFor(() -> comment(list, "小李:多少钱一米？") != null);
        send("今天可发货");
        TestBackend.waitFor(() -> comment(list, "陈老板:今天可发货") != null);
        // On one's own comment the button reads as delete, on others' as reply.
        TextView own = comment(list, "今天可发货").findViewById(R.id.tvDel);
        assertEquals("删除", own.getText().toString());
        own.performClick();
        TestBackend.waitFor(() -> comment(list, "今天可发货") == null);

        TextView answer = comment(list, "多少钱一米？").findViewById(R.id.tvDel);
        assertEquals("回复", answer.getText().toString());
        // The reply tap opens the comment box that send then fills.
        answer.performClick();
        send("每米两元");
        // The reply reloads the detail from the server: the answer under the comment, no second
        // answer offered, and the deleted comment gone for good.
        TestBackend.waitFor(() -> ((TextView) comment(list, "多少钱一米？").findViewById(R.id.tvReplay)).getText().toString()
                .equals("陈老板回复小李:每米两元"));
        assertEquals(View.GONE, comment(list, "多少钱一米？").findViewById(R.id.tvDel).getVisibility());
        // The deleted comment must not come back after the reload.
        assertEquals(null, comment(list, "今天可发货"));
    }

    @Test
    public void weChatShareOfAPostWithoutPicturesFindsNoWeChatAndKeepsTheAppAlive() throws Exception {
        TestBackend.logIn("13966900011");
        PostApi.Post post = server.posts().addPost(poster(), 1, 0, "只有文字的供应");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsActivity.class).putExtra("id", post.id);
        GoodsActivity goods = Robolectric.buildActivity(GoodsActivity.class, intent).setup().windowFocusChanged(true).get();
        RecyclerView list = (RecyclerView) goods.findViewById(R.id.mRecyclerView);
        TestBackend.waitFor(() -> rows(list, R.id.tvContent).contains("只有文字的供应"));

        // Exceptions on worker threads don't fail the test, so they are caught by the default
        // handler and collected. The list is copy-on-write because other threads add to it.
        java.util.List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            // Both share targets are tried, each through a fresh sheet.
            for (int button : new int[]{R.id.tvWechat, R.id.tvFriendCircle}) {
                TestBackend.click(goods, R.id.mRightImageButton);
                Dialog sheet = ShadowDialog.getLatestDialog();
                sheet.findViewById(button).performClick();
                assertTrue(!sheet.isShowing());
                // The message is built on a worker thread; wait until no thread runs the screen's code.
                TestBackend.waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(frames ->
                        java.util.Arrays.stream(frames).anyMatch(f -> f.getClassName().startsWith(GoodsActivity.class.getName() + "$"))));
            }
        } finally {
            // The previous handler is restored even when an assertion fails.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(java.util.List.of(), crashes);
        // WeChat is not on the device: the SDK refuses the request and nothing opens.
        assertEquals(null, TestBackend.started());
    }
}
