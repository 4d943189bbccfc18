/*
 * Binds one group row of the search list: the group's name and its Glide-loaded portrait. A tap
 * hands the group to the GroupListener given at construction.
 */
package com.velrotix.h5.adapter.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velrotix.h5.R;
import com.velrotix.h5.im.listener.GroupListener;
import com.velrotix.h5.rongyun.db.model.GroupEntity;
import com.velrotix.h5.rongyun.model.SearchResultItem;

/**
 * A matching group; a tap opens the group chat.
 */
public class GroupViewHolder extends SearchViewHolder<SearchResultItem> {

    private final ImageView ivHead;
    private final TextView tvName;
    private final GroupListener listener;

    public GroupViewHolder(View itemView, GroupListener listener) {
        super(itemView);
        this.listener = listener;
        ivHead = (ImageView) itemView.findViewById(R.id.ivHead);
        tvName = (TextView) itemView.findViewById(R.id.tvName);
    }

    @Override
    public void bind(SearchResultItem item) {
        // The item's data must be a GroupEntity; another type fails here with a
        // ClassCastException.
        final GroupEntity group = (GroupEntity) item.getData();
        tvName.setText(group.getName());
        Glide.with(itemView.getContext()).load(group.getPortraitUri()).into(ivHead);
        // Set again on each bind so that a recycled row opens the group it currently shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.openGroupChat(group);
            }
        });
    }
}
