package com.velrotix.h5.adapter.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velrotix.h5.adapter.common.holder.RecyclerViewHolder;

/**
 * Base of the app's RecyclerView adapters: carries the row click listener.
 */
public abstract class RecyclerListeners<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    protected OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Sends the row's click and long click to the listener with the row's adapter position, which
     * counts any header rows of the RecyclerView.
     */
    protected void setListener(final RecyclerViewHolder holder) {
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
                }
            }
        });
        holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return mOnItemClickListener != null
                        && mOnItemClickListener.onItemLongClick(v, holder, holder.getAdapterPosition());
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}
