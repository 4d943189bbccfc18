package com.velrotix.h5.adapter.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row of an IM search list; bind shows the row's item.
 */
public abstract class SearchViewHolder<T> extends RecyclerView.ViewHolder {

    public SearchViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(T item);
}
