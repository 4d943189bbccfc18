/*
 * Adapter that extends the header/footer wrapper with up to two extra slots after all superclass
 * positions: a load header, then a load footer. Both slots get their own view types, take a full
 * row in grid and staggered layouts, and wrap caller-supplied views that are never bound. The slot
 * positions and the item count are worked out from whether each view is currently set.
 */
package com.velrotix.h5.widget.refreshview.pulltoload;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import com.velrotix.h5.widget.refreshview.headerfooter.HeaderFooterAdapter;

public class PullToLoadAdapter<T extends RecyclerView.Adapter> extends
        HeaderFooterAdapter {

    /**
     * These view type ids must differ from any type the superclass returns, or onCreateViewHolder
     * would hand back a load view for that type.
     */
    private static final int TYPE_HEADER = 30000000;
    private static final int TYPE_FOOTER = 30000001;

    private View headerView;
    private View footerView;
    protected T adapter;

    public PullToLoadAdapter(Context context,
                             RecyclerView.Adapter adapter) {
        super(context, adapter);
        // Unchecked cast: T must match the adapter's real class, or code that uses
        // getWrappedAdapter's result as T fails with a ClassCastException.
        this.adapter = (T) adapter;
    }

    private boolean isLoadFooterPosition(int position) {
        if (footerView == null) {
            return false;
        } else {
            // The footer is always the last position; for example, with a total count of 7 it is
            // at 6.
            return position == getItemCount() - 1;
        }
    }

    /**
     * This header is just before the footer slot, or last when no footer is set. For example, with both views set and a superclass
     * count of 5, the total is 7, this header is at 5 and the footer is at 6.
     */
    private boolean isLoadHeaderPosition(int position) {
        if (headerView == null) {
            return false;
        } else {
            return position == getItemCount() - (footerView != null ? 2 : 1);
        }
    }

    @Override
    public int getItemCount() {
        if (headerView != null || footerView != null) {
            // Adds one position for each load view that is set, so the count rises by 2 when both
            // are set and by 1 when only one is.
            return super.getItemCount() + (headerView != null && footerView != null ? 2 : 1);
        } else {
            return super.getItemCount();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any position that is neither load slot falls through to the superclass, which resolves
        // its own header, footer and wrapped items.
        if (isLoadHeaderPosition(position)) {
            return TYPE_HEADER;
        } else if (isLoadFooterPosition(position)) {
            return TYPE_FOOTER;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView rv) {
        adapter.onAttachedToRecyclerView(rv);
        RecyclerView.LayoutManager lm = rv.getLayoutManager();
        // Grid layouts only: the lookup gives the superclass header and footer and both load slots
        // the full span count, and gives every other position 1. It replaces any lookup already
        // set on the manager.
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) lm;
            gridLayoutManager
                    .setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return isHeaderPosition(position)
                                    || isFooterPosition(position)
                                    || isLoadHeaderPosition(position)
                                    || isLoadFooterPosition(position) ? gridLayoutManager
                                    .getSpanCount() : 1;
                        }
                    });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The load views are shown as supplied, so there is nothing to bind.
        if (isLoadHeaderPosition(position) || isLoadFooterPosition(position)) {
            return;
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        if (viewType == TYPE_HEADER) {
            // The holder wraps the stored view directly, so each load view backs exactly one
            // holder.
            return new RecyclerView.ViewHolder(headerView) {
            };
        }
        if (viewType == TYPE_FOOTER) {
            return new RecyclerView.ViewHolder(footerView) {
            };
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        adapter.onViewAttachedToWindow(holder);
        // A staggered grid has no span lookup, so full width is set on each holder's layout params
        // when it is attached.
        int position = holder.getLayoutPosition();
        if (isHeaderPosition(position) || isFooterPosition(position)
                || isLoadHeaderPosition(position) || isLoadFooterPosition(position)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }
        }
    }

    @Override
    public T getWrappedAdapter() {
        return adapter;
    }

    /**
     * Neither setter notifies the RecyclerView, so the item count it sees updates only after a
     * later notify call.
     */
    public void setFooterView(View v) {
        footerView = v;
    }

    public void setHeaderView(View v) {
        this.headerView = v;
    }

}
