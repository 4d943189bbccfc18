package com.velrotix.h5.widget.scroll.callback;

import android.view.View;

/**
 * Edges of a RecyclerView, or of any other view that scrolls vertically: it is at an edge when it
 * cannot scroll further that way.
 */
public class RecyclerScrollCallback implements ScrollCallback {
    private final View view;

    public RecyclerScrollCallback(View view) {
        this.view = view;
    }

    @Override
    public boolean isAtBottom() {
        return !view.canScrollVertically(1);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public boolean isAtTop() {
        return !view.canScrollVertically(-1);
    }
}
