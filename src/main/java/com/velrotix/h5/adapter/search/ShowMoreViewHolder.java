/*
 * Binds the "show more" row. Its label is a string resource id, and the same id is what a tap
 * passes to the SearchCategoryListener to pick the category.
 */
package com.velrotix.h5.adapter.search;

import android.view.View;
import android.widget.TextView;

import com.velrotix.h5.R;
import com.velrotix.h5.im.listener.SearchCategoryListener;
import com.velrotix.h5.rongyun.model.SearchResultItem;

/**
 * "More ..." under a section that shows only its first results; a tap opens the whole category.
 */
public class ShowMoreViewHolder extends SearchViewHolder<SearchResultItem> {

    private final TextView tvTitle;
    private final SearchCategoryListener listener;

    public ShowMoreViewHolder(View itemView, SearchCategoryListener listener) {
        super(itemView);
        this.listener = listener;
        tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
    }

    @Override
    public void bind(SearchResultItem item) {
        // The data is the resource id that addSection stored as a boxed int. It is kept final for
        // the click handler below.
        final int title = (Integer) item.getData();
        tvTitle.setText(title);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showSearchCategory(title);
            }
        });
    }
}
