/*
 * Checks XRecyclerView's load-more trigger with a 30-row list laid out at 480 by 800, sending idle
 * scroll states by hand. No load may start at the top. One starts at the bottom, however many
 * idles arrive while it loads. Another follows loadMoreComplete, and none comes once
 * setNoMore(true) is set.
 */
package com.velrotix.h5.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrotix.h5.widget.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XRecyclerViewTest {

    /**
     * Incremented by onLoadMore; each assertion reads the running total.
     */
    private int loadMoreCalls;

    /**
     * Thirty rows of 100 px make 3000 px of content, far more than the 800 px tall list, so the
     * top and the bottom differ.
     */
    private static class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("item " + position);
        }

        @Override
        public int getItemCount() {
            return 30;
        }
    }

    private void layout(View view) {
        // Measures and lays out at exactly 480 by 800, so the list places its rows when the test
        // asks.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** The list comes to rest, as after a fling or a drag. */
    private void stopScrolling(XRecyclerView recyclerView) {
        // Calls the idle hook directly rather than scrolling by touch.
        recyclerView.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    @Test
    public void loadMoreFiresOnceAtTheBottomAndNeverAfterNoMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XRecyclerView recyclerView = new XRecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new ItemAdapter());
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loadMoreCalls++;
            }
        });
        activity.setContentView(recyclerView);
        layout(recyclerView);

        stopScrolling(recyclerView);
        assertEquals("not at the top of the list", 0, loadMoreCalls);

        recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
        // Laid out again so the jump to row 29 takes effect before the idle check.
        layout(recyclerView);
        stopScrolling(recyclerView);
        // The second idle arrives while the first load is pending and must not start another.
        stopScrolling(recyclerView);
        assertEquals("once while the page loads", 1, loadMoreCalls);

        recyclerView.loadMoreComplete();
        stopScrolling(recyclerView);
        assertEquals(2, loadMoreCalls);

        recyclerView.setNoMore(true);
        stopScrolling(recyclerView);
        assertEquals("not after no-more", 2, loadMoreCalls);
    }
}
