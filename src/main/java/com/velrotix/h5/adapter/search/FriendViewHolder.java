/*
 * Binds one friend row of the search list. The name is the friend's display name when set, else
 * the user's own name. Glide loads the portrait, and a tap hands the friend to the FriendListener
 * given at construction.
 */
package com.velrotix.h5.adapter.search;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velrotix.h5.R;
import com.velrotix.h5.im.listener.FriendListener;
import com.velrotix.h5.rongyun.db.model.FriendShipInfo;
import com.velrotix.h5.rongyun.model.SearchResultItem;

/**
 * A matching friend, under the name the user gave them when there is one; a tap opens the chat.
 */
public class FriendViewHolder extends SearchViewHolder<SearchResultItem> {

    private final ImageView ivHead;
    private final TextView tvName;
    private final FriendListener listener;

    public FriendViewHolder(View itemView, FriendListener listener) {
        super(itemView);
        this.listener = listener;
        ivHead = (ImageView) itemView.findViewById(R.id.ivHead);
        tvName = (TextView) itemView.findViewById(R.id.tvName);
    }

    @Override
    public void bind(SearchResultItem item) {
        // The item's data must be a FriendShipInfo; any other type throws a ClassCastException
        // here.
        final FriendShipInfo info = (FriendShipInfo) item.getData();
        // An empty or null display name falls back to the user's name, so a friend with display
        // name "" shows the user's own name.
        tvName.setText(TextUtils.isEmpty(info.getDisplayName()) ? info.getUser().getName() : info.getDisplayName());
        Glide.with(itemView.getContext()).load(info.getUser().getPortraitUri()).into(ivHead);
        // The listener is set again on every bind, so a recycled row opens the friend it now shows
        // rather than one it showed before.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.startFriendChat(info);
            }
        });
    }
}
