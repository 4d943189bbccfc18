/*
 * Wraps another RecyclerView adapter and places registered header views before its items and
 * footer views after them. Positions fall into three ranges: headers first, then wrapped items
 * shifted by the header count, then footers. getItemViewType gives each header or footer its
 * unique key as its view type, and onCreateViewHolder maps that key back to its view. Only item
 * rows are bound, and bound rows report their wrapped position to any click listeners that are
 * set. Grid and staggered-grid layouts give headers and footers the full width, and each add or
 * remove notifies a full data-set change.
 */
package com.velrotix.h5.widget.refreshview.headerfooter;

import android.content.Context;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

public class HeaderFooterAdapter<T extends RecyclerView.Adapter> extends RecyclerView.Adapter {
    // Header and footer view types are taken from separate ranges so they never collide with the wrapped adapter's types
    private static int nextHeaderType = 10000000;
    private static int nextFooterType = 20000000;
    protected Context context;
    /**
     * Keyed by view type. SparseArrayCompat keeps its keys in ascending order, and the keys only
     * grow, so index order matches the order in which views were added.
     */
    protected SparseArrayCompat<View> headerViews = new SparseArrayCompat();
    protected SparseArrayCompat<View> footerViews = new SparseArrayCompat<>();
    protected OnItemClickListener itemClickListener;
    protected OnItemLongClickListener itemLongClickListener;
    protected T wrappedAdapter;

    public HeaderFooterAdapter(Context context, T t) {
        this.context = context;
        this.wrappedAdapter = t;
    }

    private RecyclerView.ViewHolder wrapInHolder(View view) {
        return new RecyclerView.ViewHolder(view) {
        };
    }

    public void addFooterView(View view) {
        SparseArrayCompat<View> sparseArrayCompat = this.footerViews;
        // Post-increment: the first footer ever added takes 20000000, and because the counter is
        // static, types stay distinct across instances.
        int i = nextFooterType;
        nextFooterType = i + 1;
        sparseArrayCompat.put(i, view);
        notifyDataSetChanged();
    }

    public void addHeaderView(View view) {
        SparseArrayCompat<View> sparseArrayCompat = this.headerViews;
        int i = nextHeaderType;
        nextHeaderType = i + 1;
        sparseArrayCompat.put(i, view);
        notifyDataSetChanged();
    }

    public T getWrappedAdapter() {
        return this.wrappedAdapter;
    }

    public void removeHeaderView(View view) {
        int indexOfValue = this.headerViews.indexOfValue(view);
        if (indexOfValue < 0) {
            return;
        }
        this.headerViews.removeAt(indexOfValue);
        notifyDataSetChanged();
    }

    public int getFooterViewCount() {
        return this.footerViews.size();
    }

    public int getHeaderViewCount() {
        return this.headerViews.size();
    }

    protected boolean isFooterViewType(int i) {
        return this.footerViews.indexOfKey(i) >= 0;
    }

    protected boolean isHeaderViewType(int i) {
        return this.headerViews.indexOfKey(i) >= 0;
    }

    @Override
    public int getItemCount() {
        return getWrappedItemCount() + getHeaderViewCount() + getFooterViewCount();
    }

    @Override
    public int getItemViewType(int i) {
        if (isHeaderPosition(i)) {
            // A header's position equals its index in headerViews; for example, the second header
            // added sits at position 1.
            return this.headerViews.keyAt(i);
        }
        // The footer index subtracts headers and items: with 2 headers and 5 items, position 8 is
        // footer index 1. Item positions pass through shifted, so position 3 asks the wrapped
        // adapter for its type at 1.
        return isFooterPosition(i) ? this.footerViews.keyAt((i - getHeaderViewCount()) - getWrappedItemCount()) : this.wrappedAdapter.getItemViewType(i - getHeaderViewCount());
    }

    protected boolean isHeaderPosition(int i) {
        return i < getHeaderViewCount();
    }

    protected boolean isFooterPosition(int i) {
        // Everything past the wrapped items counts as a footer, including any row that a subclass
        // appends.
        return i >= getHeaderViewCount() + getWrappedItemCount();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.wrappedAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    // Headers and footers take every span; item rows take one.
                    return (HeaderFooterAdapter.this.isHeaderPosition(i) || HeaderFooterAdapter.this.isFooterPosition(i)) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        if (isHeaderPosition(i) || isFooterPosition(i)) {
            // Header and footer views are shown as provided, with no binding.
            return;
        }
        // Captured at bind time, so the listeners report this wrapped position until the holder is
        // bound again.
        final int wrappedPosition = i - getHeaderViewCount();
        this.wrappedAdapter.onBindViewHolder(viewHolder, wrappedPosition);
        // Listeners attach only during binding, so a listener set later reaches rows only as they
        // are rebound.
        if (this.itemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HeaderFooterAdapter.this.itemClickListener.onItemClick(wrappedPosition);
                }
            });
        }
        if (this.itemLongClickListener != null) {
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Its result becomes the return value of onLongClick, which decides whether
                    // the long press is consumed.
                    return HeaderFooterAdapter.this.itemLongClickListener.onItemLongClick(wrappedPosition);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (isHeaderViewType(i)) {
            // Each header view gets one plain holder wrapped around it.
            return wrapInHolder(this.headerViews.valueAt(this.headerViews.indexOfKey(i)));
        }
        if (isFooterViewType(i)) {
            return wrapInHolder(this.footerViews.valueAt(this.footerViews.indexOfKey(i)));
        }
        // Any type not registered here belongs to the wrapped adapter.
        return this.wrappedAdapter.onCreateViewHolder(viewGroup, i);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder) {
        this.wrappedAdapter.onViewAttachedToWindow(viewHolder);
        int layoutPosition = viewHolder.getLayoutPosition();
        if (isHeaderPosition(layoutPosition) || isFooterPosition(layoutPosition)) {
            ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
            // Only staggered-grid params carry a full-span flag; other layouts are left unchanged.
            if (layoutParams == null || !(layoutParams instanceof StaggeredGridLayoutManager.LayoutParams)) {
                return;
            }
            ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
        }
    }

    public void removeFooterView(View view) {
        // A view that is not in the footer list leaves the adapter unchanged and triggers no
        // notification.
        int indexOfValue = this.footerViews.indexOfValue(view);
        if (indexOfValue < 0) {
            return;
        }
        this.footerViews.removeAt(indexOfValue);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.itemLongClickListener = onItemLongClickListener;
    }

    public int getWrappedItemCount() {
        return this.wrappedAdapter.getItemCount();
    }
}
