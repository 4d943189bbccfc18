package com.velrotix.h5.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.activity.GoodsActivity;
import com.velrotix.h5.activity.SubscribeActivity;
import com.velrotix.h5.activity.SubscribeMessageListActivity;
import com.velrotix.h5.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Subscribing to demand categories and reading the posts that then arrive. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {

    private static void tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the newest toast (ToastUtils shows it in a view of its own). */
    private static String toast() {
        if (ShadowToast.getLatestToast() == null) return "";
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast)).getText().toString();
    }

    @Test
    public void newDemandPostsOfSubscribedCategoriesReachTheMessageList() {
        StubServer server = TestBackend.start();
        String other = "1"; // the poster: anyone else
        TestBackend.logIn("13911000003");

        SubscribeActivity choose = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) choose.findViewById(R.id.mRecyclerView);
        TestBackend.waitFor(() -> grid.getChildCount() >= 8);
        for (int i = 0; i < 4; i++) tap(grid, i);
        // Four categories are more than a non-member may subscribe to.
        TestBackend.click(choose, R.id.tvSure);
        TestBackend.waitFor(() -> toast().startsWith("普通用户最多订阅3个分类"));
        assertFalse(choose.isFinishing());
        tap(grid, 0);
        TestBackend.click(choose, R.id.tvSure);
        TestBackend.waitFor(choose::isFinishing);

        server.demand.postPublished("9001", other, 4, "", "求购树脂拉链5000条", "1");
        server.demand.postPublished("9002", other, 1, "", "求购全棉面料", "0");

        SubscribeMessageListActivity list = Robolectric.buildActivity(SubscribeMessageListActivity.class).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.mRecyclerView);
        TestBackend.waitFor(() -> rows.getAdapter().getItemCount() == 2); // one message and the footer
        TextView name = (TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvName);
        assertEquals("求购树脂拉链5000条", name.getText().toString());
        tap(rows, 0);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(GoodsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("9001", opened.getStringExtra("id"));
    }
}
