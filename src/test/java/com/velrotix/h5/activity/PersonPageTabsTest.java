package com.velrotix.h5.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.fragment.PersonDynamicFragment;
import com.velrotix.h5.fragment.PersonPhotoFragment;
import com.velrotix.h5.fragment.ShopFragmentTest;
import com.velrotix.h5.server.Store;
import com.velrotix.h5.server.StubServer;
import com.velrotix.h5.widget.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A shop page's tabs: its album (with the picture types) and its posts, read from the posts store.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonPageTabsTest {

    @Test
    public void showsTheOwnersPicturesByTypeAndPosts() {
        StubServer server = TestBackend.start();
        Store.User u;
        synchronized (server.store()) {
            u = server.store().userByMobile("13970000701");
            if (u == null) u = server.store().createUser("13970000701");
            u.vipExpireSec = server.store().nowSec() + 30 * 24 * 3600;
        }
        try {
            seeTabs(server, u.uid);
        } finally {
            // The membership is this test's only: the merchants tab's VIP strip of later tests stays theirs.
            synchronized (server.store()) {
                u.vipExpireSec = 0;
            }
        }
    }

    private void seeTabs(StubServer server, String owner) {
        server.shops.putCard(owner, "林经理", "闽南花边厂", "生产厂家", "花边", "福建省泉州市丰泽区", 24.90, 118.60);
        server.posts().addPost(owner, 1, 0, "蕾丝花边现货", "http://pics.test/a.jpg", "http://pics.test/b.jpg");
        server.posts().addPost(owner, 13, 0, "新款水溶花边", "http://pics.test/c.jpg");
        server.posts().addPost(owner, 2, 0, "求购松紧带");
        server.posts().addPost(owner, 1, 0, "已下架的旧货", "http://pics.test/d.jpg").state = 3;
        TestBackend.logIn("13970000709");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonPageActivity.class).putExtra("uid", owner);
        PersonPageActivity page = Robolectric.buildActivity(PersonPageActivity.class, intent).setup().get();
        TestBackend.waitFor(() -> page.mViewPager.getAdapter() != null);
        assertEquals("相册(3)", page.mViewPager.getAdapter().getPageTitle(0).toString());
        assertEquals("动态(2)", page.mViewPager.getAdapter().getPageTitle(1).toString());

        View album = fragment(page, PersonPhotoFragment.class).getView();
        TestBackend.waitFor(() -> rows(album, R.id.mXRecyclerView, R.id.tvNum, 3));
        // The owner is a member, so the type list opens; the tap counts only once the types have
        // come (their request runs beside the pictures' and may answer later).
        TestBackend.waitFor(() -> ((RecyclerView) album.findViewById(R.id.mTypeRecycleView)).getAdapter().getItemCount() == 3);
        album.findViewById(R.id.ivShowTyep).performClick();
        TestBackend.waitFor(() -> rows(album, R.id.mTypeRecycleView, R.id.tvName, 3));
        assertEquals(List.of("全部", "供应", "新品"), texts(album, R.id.mTypeRecycleView, R.id.tvName));
        // Picking "新品" shows only its picture.
        row(album, R.id.mTypeRecycleView, R.id.tvName, "新品").performClick();
        TestBackend.waitFor(() -> rows(album, R.id.mXRecyclerView, R.id.tvNum, 1)
                && texts(album, R.id.mXRecyclerView, R.id.tvNum).equals(List.of("新款水溶花边")));

        // The posts tab leaves the new product out: it has its own list (card/NewList).
        page.mViewPager.setCurrentItem(1);
        View posts = fragment(page, PersonDynamicFragment.class).getView();
        TestBackend.waitFor(() -> rows(posts, R.id.mXRecyclerView, R.id.tvContent, 2));
        assertEquals(List.of("【需求】求购松紧带", "【供应】蕾丝花边现货"), texts(posts, R.id.mXRecyclerView, R.id.tvContent));
    }

    @Test
    public void aRefusedLaterPageFailsAndIsAskedAgainOnATap() {
        StubServer server = TestBackend.start();
        String owner;
        synchronized (server.store()) {
            owner = server.store().createUser("13970000711").uid;
        }
        server.shops.putCard(owner, "王经理", "石狮织带厂", "生产厂家", "织带", "福建省泉州市石狮市", 24.73, 118.65);
        for (int i = 1; i <= 11; i++) server.posts().addPost(owner, 1, 0, "织带现货" + i, "http://pics.test/w" + i + ".jpg");
        // A second visitor's session, put in place for the posts once the first one has ended.
        String second = TestBackend.logIn("13970000718");
        String secondToken = TestBackend.prefs().getString("Token", "");
        String visitor = TestBackend.logIn("13970000719");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonPageActivity.class).putExtra("uid", owner);
        PersonPageActivity page = Robolectric.buildActivity(PersonPageActivity.class, intent).setup().get();
        TestBackend.waitFor(() -> page.mViewPager.getAdapter() != null);
        // The album, then the posts: each list's second page is answered with 210 once (the visitor
        // has logged in on another phone, and is a guest after it).
        Class<?>[] tabs = {PersonPhotoFragment.class, PersonDynamicFragment.class};
        for (int tab = 0; tab < tabs.length; tab++) {
            if (tab == 1) {
                TestBackend.prefs().edit().putString("Token", secondToken).putString("userId", second).commit();
                visitor = second;
            }
            page.mViewPager.setCurrentItem(tab);
            View root = fragment(page, tabs[tab]).getView();
            RecyclerView list = root.findViewById(R.id.mXRecyclerView);
            // The first page of ten, with the load-more row after it; not laid out yet.
            TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 10);
            int rows = list.getAdapter().getItemCount();
            server.store().revokeTokensOf(visitor);
            TextView[] loadMore = new TextView[1];
            TestBackend.waitFor(() -> {
                list.scrollToPosition(rows - 1);
                ShopFragmentTest.layOut(root);
                for (int i = 0; i < list.getChildCount(); i++) {
                    View row = list.getChildAt(i);
                    if (row instanceof TextView && ((TextView) row).getText().toString().equals("加载失败，点击重试")) {
                        loadMore[0] = (TextView) row;
                    }
                }
                return loadMore[0] != null;
            });
            // A tap asks for the second page again.
            TestBackend.click(loadMore[0]);
            TestBackend.waitFor(() -> {
                ShopFragmentTest.layOut(root);
                return list.getAdapter().getItemCount() == rows + 1;
            });
        }
    }

    private static Fragment fragment(PersonPageActivity page, Class<?> type) {
        Fragment[] found = new Fragment[1];
        TestBackend.waitFor(() -> {
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) found[0] = f;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Lays the list out and tells whether it holds n data rows, each laid out as a child with the
     * text view. The adapter's items are counted where it is the list's own (XRecyclerView wraps
     * it with its refresh and load-more rows; a BaseQuickAdapter's load-more row is no data).
     */
    private static boolean rows(View root, int listId, int textId, int n) {
        ShopFragmentTest.layOut(root);
        RecyclerView rv = root.findViewById(listId);
        RecyclerView.Adapter<?> a = rv.getAdapter();
        if (a == null) return false;
        if (!(rv instanceof XRecyclerView)) {
            int items = a instanceof BaseQuickAdapter ? ((BaseQuickAdapter<?, ?>) a).getData().size() : a.getItemCount();
            if (items != n) return false;
        }
        return texts(root, listId, textId).size() == n;
    }

    /** The row of a laid-out list whose text view shows the text. */
    private static View row(View root, int listId, int textId, String text) {
        RecyclerView rv = root.findViewById(listId);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(textId);
            if (t != null && t.getText().toString().equals(text)) return rv.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    /** The texts of one view of each laid-out row of a list, top to bottom. */
    private static List<String> texts(View root, int listId, int textId) {
        RecyclerView rv = root.findViewById(listId);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(textId);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }
}
