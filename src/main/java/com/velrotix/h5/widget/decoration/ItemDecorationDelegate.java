/*
 * Base class for the per-layout divider strategies that DividerItemDecoration calls. Subclasses
 * implement applyOffsets and drawDivider and use the helpers here to find which adapter positions
 * belong to headers, footers, load views and refresh views. Header and footer tests rely on a
 * HeaderFooterAdapter; load and refresh tests rely on the RecyclerView subclass in use. Without
 * those types every test here returns false and every count returns 0.
 */
package com.velrotix.h5.widget.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velrotix.h5.widget.refreshview.autoload.AutoLoadRecyclerView;
import com.velrotix.h5.widget.refreshview.headerfooter.HeaderFooterAdapter;
import com.velrotix.h5.widget.refreshview.pulltoload.PullToLoadRecyclerView;
import com.velrotix.h5.widget.refreshview.pulltorefresh.PullToRefreshRecyclerView;

public abstract class ItemDecorationDelegate {


    /**
     * Sets the gaps around one child in outRect, using the sizes DividerItemDecoration resolved.
     */
    public abstract void applyOffsets(Rect outRect, View view, RecyclerView recyclerView, int dividerHeight, int dividerWidth);
    /**
     * Draws dividers for the currently attached children onto the canvas with the given Drawable
     * and sizes.
     */
    public abstract void drawDivider(Canvas canvas, RecyclerView recyclerView, Drawable divider, int dividerHeight, int dividerWidth);

    /**
     * 是否是 HeaderView
     */
    protected boolean isHeaderView(RecyclerView parent, View view) {
        // 若没有添加Header、Footer或Header、Footer数量为0
        boolean isHeader = false;
        if (parent.getAdapter() != null && parent.getAdapter() instanceof HeaderFooterAdapter) {
            // Header views occupy the first adapter positions: with 2 headers, positions 0 and 1
            // are headers.
            isHeader = parent.getChildAdapterPosition(view) < ((HeaderFooterAdapter) parent.getAdapter()).getHeaderViewCount();
        }
        return isHeader;
    }

    /**
     * 是否是 FooterView
     */
    protected boolean isFooterView(RecyclerView parent, View view) {
        boolean isFooter = false;
        if (parent.getAdapter() != null && parent.getAdapter() instanceof HeaderFooterAdapter) {
            int position = parent.getChildAdapterPosition(view);
            HeaderFooterAdapter adapter = (HeaderFooterAdapter) parent.getAdapter();
            // Footers start after headers and wrapped items: with 2 headers and 5 wrapped items,
            // positions 7 and above are footers.
            isFooter = position >= adapter.getHeaderViewCount() + adapter.getWrappedItemCount();
        }
        return isFooter;
    }

    /**
     * 是否是 LoadView
     */
    protected boolean isLoadView(RecyclerView parent, View view) {
        if (parent instanceof PullToLoadRecyclerView) {
            int position = parent.getChildAdapterPosition(view);
            PullToLoadRecyclerView pullParent = (PullToLoadRecyclerView) parent;
            // Load views are the last getLoadViewCount adapter positions; with 10 items and 1 load
            // view, only position 9 matches.
            return position >= parent.getAdapter().getItemCount() - pullParent.getLoadViewCount();
        } else if (parent instanceof AutoLoadRecyclerView) {
            int position = parent.getChildAdapterPosition(view);
            AutoLoadRecyclerView autoParent = (AutoLoadRecyclerView) parent;
            return position >= parent.getAdapter().getItemCount() - autoParent.getLoadViewCount();
        } else {
            return false;
        }
    }

    /**
     * 是否是 FreshView
     */
    protected boolean isRefreshView(RecyclerView parent, View view) {
        if (parent instanceof PullToRefreshRecyclerView) {
            int position = parent.getChildAdapterPosition(view);
            PullToRefreshRecyclerView pullParent = (PullToRefreshRecyclerView) parent;
            // Refresh views sit at the start of the adapter, at positions below
            // getRefreshViewCount.
            return position < pullParent.getRefreshViewCount();
        } else {
            return false;
        }
    }

    /**
     * 获取Header View 数量
     */
    protected int getHeaderCount(RecyclerView parent) {
        int headerCount = 0;
        // instanceof is false for a null adapter, so a RecyclerView without an adapter reports 0
        // headers.
        if (parent.getAdapter() instanceof HeaderFooterAdapter) {
            headerCount = ((HeaderFooterAdapter) parent.getAdapter()).getHeaderViewCount();
        }
        return headerCount;
    }

    /**
     * 获取Footer View 数量
     */
    protected int getFooterCount(RecyclerView parent) {
        int footerCount = 0;
        if (parent.getAdapter() instanceof HeaderFooterAdapter) {
            footerCount = ((HeaderFooterAdapter) parent.getAdapter()).getFooterViewCount();
        }
        return footerCount;
    }

    /**
     * 获取Fresh View 数量
     */
    protected int getRefreshViewCount(RecyclerView parent) {
        int refreshCount = 0;
        if (parent instanceof PullToRefreshRecyclerView) {
            refreshCount = ((PullToRefreshRecyclerView) parent).getRefreshViewCount();
        }
        return refreshCount;
    }

    /**
     * 获取 Load View 数量
     */
    protected int getLoadViewCount(RecyclerView parent) {
        // Only the two loading RecyclerView subclasses report load views; any other parent counts
        // as having none.
        int loadCount = 0;
        if (parent instanceof PullToLoadRecyclerView) {
            loadCount = ((PullToLoadRecyclerView) parent).getLoadViewCount();
        } else if (parent instanceof AutoLoadRecyclerView) {
            loadCount = ((AutoLoadRecyclerView) parent).getLoadViewCount();
        }
        return loadCount;
    }
}
