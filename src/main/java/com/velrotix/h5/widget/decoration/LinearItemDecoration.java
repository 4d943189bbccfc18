/*
 * Reserves and draws dividers between the items of a LinearLayoutManager list, along its scroll
 * axis: a gap of dividerWidth after each item in a horizontal list, or dividerHeight in a vertical
 * one. applyOffsets and both draw passes skip the same views (headers, footers and the last
 * content item), so each drawn line fills a reserved gap and nothing trails the final item.
 */
package com.velrotix.h5.widget.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velrotix.h5.widget.refreshview.headerfooter.HeaderFooterAdapter;

public class LinearItemDecoration extends ItemDecorationDelegate {
    @Override
    public void applyOffsets(Rect outRect, View view, RecyclerView recyclerView, int dividerHeight, int dividerWidth) {
        if (isHeaderView(recyclerView, view) || isFooterView(recyclerView, view) || isLastItem(recyclerView, view)) {
            //不需要绘制
        } else {
            // Casts unconditionally, so this delegate needs a LinearLayoutManager or a subclass of
            // it.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                outRect.set(0, 0, dividerWidth, 0);
            } else {
                outRect.set(0, 0, 0, dividerHeight);
            }
        }
    }

    @Override
    public void drawDivider(Canvas c, RecyclerView parent, Drawable divider, int dividerHeight, int dividerWidth) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        if (layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
            // A horizontal list is separated by vertical lines and a vertical list by horizontal
            // lines, so the method names are the reverse of the orientation constants.
            drawVerticalDividers(c, parent, divider, dividerWidth);
        } else if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
            drawHorizontalDividers(c, parent, divider, dividerHeight);
        }
    }

    /**
     * 绘制水平分割线
     */
    private void drawHorizontalDividers(Canvas c, RecyclerView parent, Drawable divider, int dividerHeight) {
        int childCount = parent.getChildCount();
        // Lines span the RecyclerView's width inside its padding, not the child's width, so child
        // side margins do not shorten them.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);

            if(isHeaderView(parent,view)||isFooterView(parent,view)||isLastItem(parent,view)){
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();

            // Each line sits just below the child's bottom margin, in the gap applyOffsets
            // reserved.
            final int top = view.getBottom() + params.bottomMargin;
            final int bottom = top + dividerHeight;

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * 绘制垂直分割线
     */
    private void drawVerticalDividers(Canvas c, RecyclerView parent, Drawable divider, int dividerWidth) {
        int childCount = parent.getChildCount();
        // Vertical lines span the RecyclerView's height inside its padding.
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            if(isHeaderView(parent,view)||isFooterView(parent,view)||isLastItem(parent,view)){
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            final int left = view.getRight() + params.rightMargin;
            final int right = left + dividerWidth;

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);

        }
    }

    /**
     * 判断是否是最后一个条目
     */
    private static boolean isLastItem(RecyclerView parent, View view) {
        // Returns false with no adapter. With a HeaderFooterAdapter the last content item is
        // headers plus wrapped items minus one, so with 1 header and 4 items position 4 matches,
        // and so do footer positions 5 and up.
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return false;
        }
        int position = parent.getChildAdapterPosition(view);
        if(parent.getAdapter() instanceof HeaderFooterAdapter){
            HeaderFooterAdapter footerAdapter = (HeaderFooterAdapter) parent.getAdapter();
            return position >= footerAdapter.getHeaderViewCount()+footerAdapter.getWrappedItemCount()-1;
        }else{
            return position >= parent.getAdapter().getItemCount()-1;
        }
    }
}
