package com.velrotix.h5.adapter.search;

import android.view.View;

import com.velrotix.h5.rongyun.model.SearchResultItem;

/**
 * The gap between two sections; it shows nothing of its own.
 */
public class DividerViewHolder extends SearchViewHolder<SearchResultItem> {

    public DividerViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(SearchResultItem item) {
    }
}
