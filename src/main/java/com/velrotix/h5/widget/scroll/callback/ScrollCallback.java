package com.velrotix.h5.widget.scroll.callback;

import android.view.View;

/**
 * Tells ScrollLoadController which view it works on and whether that view is at an edge of its
 * content.
 */
public interface ScrollCallback {
    boolean isAtBottom();

    View getView();

    boolean isAtTop();
}
