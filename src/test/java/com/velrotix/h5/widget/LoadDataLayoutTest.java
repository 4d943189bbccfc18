/*
 * Checks that a LoadDataLayout around one content view shows exactly one overlay per status.
 * Statuses 10, 13 and 14 each get a different overlay, and status 11 gets none. Only the overlays
 * of 13 and 14 report a retry. Every overlay is clicked, and the statuses that reached the retry
 * listener are compared at the end.
 */
package com.velrotix.h5.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.velrotix.h5.widget.loadlayout.LoadDataLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadDataLayoutTest {

    /**
     * Statuses passed to onRetry, in call order.
     */
    private final List<Integer> retries = new ArrayList<>();

    /** The visible views the layout put over its content. */
    private List<View> shownOverlays(LoadDataLayout layout, View content) {
        List<View> shown = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            // The content view is skipped, so only overlays the layout added count.
            if (child != content && child.getVisibility() == View.VISIBLE) {
                shown.add(child);
            }
        }
        return shown;
    }

    @Test
    public void eachStatusShowsItsOwnViewAndErrorViewsRetryWithTheirStatus() {
        Context context = RuntimeEnvironment.getApplication();
        LoadDataLayout layout = new LoadDataLayout(context);
        View content = new View(context);
        layout.addView(content);
        layout.setOnRetryListener(new LoadDataLayout.OnRetryListener() {
            @Override
            public void onRetry(View v, int status) {
                retries.add(status);
            }
        });

        layout.setStatus(10);
        List<View> loading = shownOverlays(layout, content);
        assertEquals(1, loading.size());
        // Clicked too, so the final count of two proves this overlay calls no retry.
        loading.get(0).performClick();

        layout.setStatus(13);
        List<View> error = shownOverlays(layout, content);
        assertEquals(1, error.size());
        error.get(0).performClick();

        layout.setStatus(14);
        List<View> network = shownOverlays(layout, content);
        assertEquals(1, network.size());
        network.get(0).performClick();
        // Each status gets its own view, not one view reused with new content.
        assertNotSame(loading.get(0), error.get(0));
        assertNotSame(error.get(0), network.get(0));

        layout.setStatus(11);
        // Status 11 hides every overlay and leaves the content showing.
        assertTrue(shownOverlays(layout, content).isEmpty());
        assertEquals(View.VISIBLE, content.getVisibility());

        // The loading view has no retry; each error view reports its own status.
        assertEquals(2, retries.size());
        assertEquals(13, (int) retries.get(0));
        assertEquals(14, (int) retries.get(1));
    }
}
