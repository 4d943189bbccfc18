/*
 * Binds a section heading row, whose data is the title string.
 */
package com.velrotix.h5.adapter.search;

import android.view.View;
import android.widget.TextView;

import com.velrotix.h5.R;
import com.velrotix.h5.rongyun.model.SearchResultItem;

/**
 * The heading of a section (contacts, groups, chat records).
 */
public class TitleViewHolder extends SearchViewHolder<SearchResultItem> {

    private final TextView tvTitle;

    public TitleViewHolder(View itemView) {
        super(itemView);
        tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
    }

    @Override
    public void bind(SearchResultItem item) {
        // addSection stores the section's title here as a String, so the cast holds for its title
        // rows.
        tvTitle.setText((String) item.getData());
    }
}
