/*
 * Exercises CommonAdapter through a throwaway subclass and a real RecyclerView. Three strings are
 * bound into an existing row layout, the list is measured and laid out by hand so the rows exist
 * as children, and then two rows are clicked.
 */
package com.velrotix.h5.adapter.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velrotix.h5.R;
import com.velrotix.h5.adapter.common.holder.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A CommonAdapter row is bound by convert with its item and position, and a tap on it reaches
 * RecyclerListeners.OnItemClickListener with that row's position.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonAdapterTest {

    @Test
    public void rowsAreBoundAndClicksReportTheirPosition() {
        Context context = RuntimeEnvironment.getApplication();
        final List<Integer> clicked = new ArrayList<>();
        // The variable is typed as RecyclerListeners for setting the listener, and the same object
        // is then set as the list's adapter.
        RecyclerListeners<String> adapter = new CommonAdapter<String>(context, R.layout.item_record_child,
                Arrays.asList("a", "b", "c")) {
            @Override
            protected void convert(RecyclerViewHolder holder, String s, int position) {
                // Writes the item followed by its position, so "a" at 0 gives a0 and the checks
                // see both arguments.
                holder.setText(R.id.tvName, s + position);
            }
        };
        adapter.setOnItemClickListener(new RecyclerListeners.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                clicked.add(position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returns false because long taps aren't exercised here.
                return false;
            }
        });
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // The list is measured at 480×800, and the count check below expects all three rows to
        // fit.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 800);

        assertEquals(3, recyclerView.getChildCount());
        assertEquals("a0", ((TextView) recyclerView.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        assertEquals("b1", ((TextView) recyclerView.getChildAt(1).findViewById(R.id.tvName)).getText().toString());
        assertEquals("c2", ((TextView) recyclerView.getChildAt(2).findViewById(R.id.tvName)).getText().toString());

        // Clicks the second row and then the third, so the listener must record positions 1 and 2
        // in that order.
        recyclerView.getChildAt(1).performClick();
        recyclerView.getChildAt(2).performClick();
        assertEquals(Arrays.asList(1, 2), clicked);
    }
}
