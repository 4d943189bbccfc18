/*
 * Reserves and draws grid dividers for a GridLayoutManager. Each cell gets a gap of dividerWidth
 * to its right and dividerHeight below it, except cells in the last column or last row, and header
 * or footer views get none. applyOffsets and the two draw passes use the same isLastColumn and
 * isLastRow tests, so drawn lines land in the reserved gaps. Positions are shifted by the header
 * count before the column and row arithmetic.
 */
package com.velrotix.h5.widget.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridItemDecoration extends ItemDecorationDelegate {
    @Override
    public void applyOffsets(Rect outRect, View view, RecyclerView recyclerView, int dividerHeight, int dividerWidth) {
        if (!isHeaderView(recyclerView, view) && !isFooterView(recyclerView, view)) {
            // With spanCount 3 and 7 content items, position 2 is last column only and gets just a
            // bottom gap, while position 6 is last row only and gets a right gap. With 6 items,
            // position 5 is both and keeps the zero rect RecyclerView passes in.
            if (isLastColumn(recyclerView, view, getSpanCount(recyclerView)) && isLastRow(recyclerView, view, getSpanCount(recyclerView), recyclerView.getAdapter().getItemCount())) {
                // 如果是最后一列，则不需要绘制右边 如果是最后一行，则不需要绘制底部
            } else if (isLastColumn(recyclerView, view, getSpanCount(recyclerView))) {
                outRect.set(0, 0, 0, dividerHeight);
            } else if (isLastRow(recyclerView, view, getSpanCount(recyclerView), recyclerView.getAdapter().getItemCount())) {
                outRect.set(0, 0, dividerWidth, 0);
            } else {
                outRect.set(0, 0, dividerWidth, dividerHeight);
            }
        }

    }


    /**
     * 绘制分割线
     */
    @Override
    public void drawDivider(Canvas c, RecyclerView parent, Drawable divider, int dividerHeight, int dividerWidth) {
        // 绘制右边界
        drawRightDividers(c, parent, divider, dividerWidth);
        // 绘制下边界
        drawBottomDividers(c, parent, divider, dividerHeight, dividerWidth);
    }




    /**
     * 绘制底部边界
     */
    private void drawBottomDividers(Canvas c, RecyclerView parent, Drawable divider, int dividerHeight, int dividerWidth) {
        final int childCount = parent.getChildCount();
        final int spanCount = getSpanCount(parent);
        final int itemCount = parent.getAdapter().getItemCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if(isHeaderView(parent,child)||isFooterView(parent,child)||isLastRow(parent,child,spanCount,itemCount)){
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getLeft() - params.leftMargin;
            final int top = child.getBottom() + params.bottomMargin;
            // The line is widened by dividerWidth so it also fills the corner where this cell's
            // right gap meets its bottom gap; for a cell with right 100, no margin and width 10,
            // it runs to x = 110.
            final int right = child.getRight() + params.rightMargin + dividerWidth;
            final int bottom = top + dividerHeight;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * Casts unconditionally, so this delegate may only be used while the layout manager is a
     * GridLayoutManager.
     */
    private int getSpanCount(RecyclerView parent) {
        return ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
    }








    /**
     * 绘制右边界
     */
    private void drawRightDividers(Canvas c, RecyclerView parent, Drawable divider, int dividerWidth) {
        final int childCount = parent.getChildCount();
        final int spanCount = getSpanCount(parent);
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if(isHeaderView(parent,child)||isFooterView(parent,child)||isLastColumn(parent,child,spanCount)){
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Runs from the cell's top margin to its bottom margin only; the corner below is
            // covered by the bottom pass.
            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerWidth;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }









    /**
     * 是否是最后一列
     */
    private boolean isLastColumn(RecyclerView parent, View view, int spanCount) {

        int position = parent.getChildAdapterPosition(view);
        // The column comes from position modulo spanCount, which treats every content item as one
        // span wide.
        position = position - getHeaderCount(parent);
        //判断是不是最后一列
        return (position + 1) % spanCount == 0;
    }

    /**
     * 是否是最后一行
     */
    private boolean isLastRow(RecyclerView parent, View view, int spanCount, int itemCount) {
        int position = parent.getChildAdapterPosition(view);
        // Counts only content items: headers, footers and load views are removed before the row
        // arithmetic.
        itemCount = itemCount - getHeaderCount(parent) - getFooterCount(parent) - getLoadViewCount(parent);
        position = position - getHeaderCount(parent);
        //判断是不是最后一行
        int lastCount = itemCount % spanCount;
        // When the count fills whole rows, the last spanCount positions form the last row;
        // otherwise only the remainder does. For 6 items and 3 spans that is positions 3 to 5; for
        // 7 items, only position 6.
        if (lastCount == 0) {
            return position + spanCount >= itemCount;
        } else {
            return position >= itemCount - lastCount;
        }
    }
}
