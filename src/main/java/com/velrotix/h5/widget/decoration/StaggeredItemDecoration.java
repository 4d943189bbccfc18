package com.velrotix.h5.widget.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Dividers for StaggeredGridLayoutManager: a gap below every item and on its right, except in the
 * last column. The column comes from the item's span index, so it holds however the items are
 * staggered. Header, footer, load and refresh rows get none.
 */
public class StaggeredItemDecoration extends ItemDecorationDelegate {
    @Override
    public void applyOffsets(Rect outRect, View view, RecyclerView recyclerView, int dividerHeight, int dividerWidth) {
        if (isSpecialRow(recyclerView, view)) {
            return;
        }
        outRect.set(0, 0, isLastColumn(recyclerView, view) ? 0 : dividerWidth, dividerHeight);
    }

    @Override
    public void drawDivider(Canvas canvas, RecyclerView parent, Drawable divider, int dividerHeight, int dividerWidth) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isSpecialRow(parent, child)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - params.leftMargin;
            int right = child.getRight() + params.rightMargin;
            int top = child.getTop() - params.topMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            if (!isLastColumn(parent, child)) {
                divider.setBounds(right, top, right + dividerWidth, bottom);
                divider.draw(canvas);
                // The bottom line also covers the corner under the right-hand divider.
                right += dividerWidth;
            }
            divider.setBounds(left, bottom, right, bottom + dividerHeight);
            divider.draw(canvas);
        }
    }

    private boolean isSpecialRow(RecyclerView parent, View view) {
        return isHeaderView(parent, view) || isFooterView(parent, view) || isLoadView(parent, view) || isRefreshView(parent, view);
    }

    private boolean isLastColumn(RecyclerView parent, View view) {
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanCount = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
        return params.isFullSpan() || params.getSpanIndex() == spanCount - 1;
    }
}
