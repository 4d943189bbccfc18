/*
 * Extends the header/footer wrapper with one extra trailing row, the auto-load view, placed after
 * all headers, wrapped items and footers. The row exists only while a view is set, and every
 * position-based method checks the last position before deferring to the superclass. Replacing the
 * view bumps a shared view type so that a new holder is built.
 */
package com.velrotix.h5.widget.refreshview.autoload;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.velrotix.h5.widget.refreshview.headerfooter.HeaderFooterAdapter;

public class AutoLoadAdapter<T extends RecyclerView.Adapter> extends HeaderFooterAdapter {
    /**
     * Static, so it is shared by all instances, and it is incremented before each use, so the
     * first view set gets 30000001.
     */
    private static int footerViewType = 30000000;
    private View footerView;
    protected T adapter;

    public AutoLoadAdapter(Context context, RecyclerView.Adapter adapter) {
        super(context, adapter);
        this.adapter = (T) adapter;
    }

    private boolean isAutoLoadPosition(int i) {
        // Example: 2 headers, 5 items, 1 footer and a set view give 9 rows, so position 8 is the
        // auto-load row.
        return this.footerView != null && i == getItemCount() - 1;
    }

    @Override
    public int getItemCount() {
        return this.footerView != null ? super.getItemCount() + 1 : super.getItemCount();
    }

    @Override
    public int getItemViewType(int i) {
        // This is checked first because the superclass treats position 8 as a footer and would
        // index footerViews at 8-2-5=1, past its only entry.
        return isAutoLoadPosition(i) ? footerViewType : super.getItemViewType(i);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Replaces the superclass version rather than calling it, so the wrapped adapter is
        // notified once and the grid lookup also gives the auto-load row the full span count.
        this.adapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    return (AutoLoadAdapter.this.isHeaderPosition(i) || AutoLoadAdapter.this.isFooterPosition(i) || AutoLoadAdapter.this.isAutoLoadPosition(i)) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (isAutoLoadPosition(i)) {
            // The view is shown as provided; nothing is bound.
            return;
        }
        super.onBindViewHolder(viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // An anonymous holder around the current view; every other type goes to the superclass.
        return i == footerViewType ? new RecyclerView.ViewHolder(this.footerView) {
        } : super.onCreateViewHolder(viewGroup, i);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder) {
        this.adapter.onViewAttachedToWindow(viewHolder);
        int layoutPosition = viewHolder.getLayoutPosition();
        if (isHeaderPosition(layoutPosition) || isFooterPosition(layoutPosition) || isAutoLoadPosition(layoutPosition)) {
            ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
            if (layoutParams == null || !(layoutParams instanceof StaggeredGridLayoutManager.LayoutParams)) {
                return;
            }
            ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
        }
    }

    @Override
    public T getWrappedAdapter() {
        return this.adapter;
    }

    public void setFooterView(View view) {
        // A new view type forces RecyclerView to create a fresh holder for the new footer view
        footerViewType++;
        // Passing null removes the row, since getItemCount and isAutoLoadPosition both test for
        // null.
        this.footerView = view;
        notifyDataSetChanged();
    }

    public View getFooterView() {
        return this.footerView;
    }
}
