/*
 * Flattens groups into one row list for a RecyclerView: group g takes one header row and then
 * getChildrenCount(g) child rows. Subclasses supply the counts, two layouts and two bind methods.
 * locate maps a row back to {group, child} for the view type, the binding and the child click
 * callback, walking the groups from the start on each call.
 */
package com.velrotix.h5.adapter.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrotix.h5.ui.holder.ItemViewHolder;

/**
 * Grouped RecyclerView adapter: each group is one header row followed by its child rows.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    /**
     * Header rows and child rows inflate different layouts, chosen by these types.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_CHILD = 1;

    protected Context mContext;
    private OnChildClickListener onChildClickListener;

    public BaseRecyclerAdapter(Context context) {
        mContext = context;
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract int getHeaderLayout();

    public abstract int getChildLayout();

    public abstract void onBindHeaderViewHolder(ItemViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(ItemViewHolder holder, int groupPosition, int childPosition);

    public void setOnChildClickListener(OnChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // Example: groups with 2 and 0 children give (1+2)+(1+0) = 4 rows.
        for (int i = 0; i < getGroupCount(); i++) {
            count += 1 + getChildrenCount(i);
        }
        return count;
    }

    /**
     * Row 0 of each group is its header; child k sits at row k+1.
     */
    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_HEADER : TYPE_CHILD;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = viewType == TYPE_HEADER ? getHeaderLayout() : getChildLayout();
        return new ItemViewHolder(LayoutInflater.from(mContext).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        final int[] place = locate(position);
        // Header rows get no click listener; only child rows report to onChildClickListener.
        if (place[1] < 0) {
            onBindHeaderViewHolder(holder, place[0]);
            return;
        }
        onBindChildViewHolder(holder, place[0], place[1]);
        // The listener set on each bind holds that bind's place, so a recycled view reports the
        // row it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChildClickListener != null) {
                    onChildClickListener.onChildClick(BaseRecyclerAdapter.this, holder, place[0], place[1]);
                }
            }
        });
    }

    /**
     * Returns {group, child} of a row; child is -1 for a group's header row.
     */
    private int[] locate(int position) {
        // Example with children counts 2 and 0: row 2 gives {0, 1}; row 3 passes group 0 (size 3,
        // position becomes 0) and gives {1, -1}, the header of group 1.
        for (int group = 0; group < getGroupCount(); group++) {
            int size = 1 + getChildrenCount(group);
            if (position < size) {
                return new int[]{group, position - 1};
            }
            position -= size;
        }
        // Reached only for a row at or past getItemCount().
        throw new IndexOutOfBoundsException("row " + position + " past the last group");
    }

    public interface OnChildClickListener {
        void onChildClick(BaseRecyclerAdapter adapter, ItemViewHolder holder, int groupPosition, int childPosition);
    }
}
