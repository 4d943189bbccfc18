/*
 * Shows a mixed list of search results in which each item names its own layout resource. That
 * layout id also serves as the view type. onCreateViewHolder inflates the layout and picks the
 * holder class that matches it, handing that holder the listener for its kind of row. Binding is
 * delegated entirely to each holder's bind method, and setItems swaps the whole list and redraws
 * everything.
 */
package com.velrotix.h5.adapter.recommend;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrotix.h5.R;
import com.velrotix.h5.adapter.search.ChattingRecordViewHolder;
import com.velrotix.h5.adapter.search.ConversationViewHolder;
import com.velrotix.h5.adapter.search.DividerViewHolder;
import com.velrotix.h5.adapter.search.FriendViewHolder;
import com.velrotix.h5.adapter.search.GroupViewHolder;
import com.velrotix.h5.adapter.search.SearchViewHolder;
import com.velrotix.h5.adapter.search.ShowMoreViewHolder;
import com.velrotix.h5.adapter.search.TitleViewHolder;
import com.velrotix.h5.im.listener.ChattingRecordListener;
import com.velrotix.h5.im.listener.ConversationListener;
import com.velrotix.h5.im.listener.FriendListener;
import com.velrotix.h5.im.listener.GroupListener;
import com.velrotix.h5.im.listener.SearchCategoryListener;
import com.velrotix.h5.rongyun.model.SearchResultItem;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchViewHolder<SearchResultItem>> {
    /**
     * Starts empty and must stay non-null, since the item count and binding read it directly.
     */
    private List<SearchResultItem> items;

    /**
     * Each listener goes only to the holder type for its kind of row: conversations, groups,
     * show-more, friends or chat records.
     */
    private ConversationListener conversationListener;
    private GroupListener groupListener;
    private SearchCategoryListener showMoreListener;
    private FriendListener friendListener;
    private ChattingRecordListener chattingRecordListener;

    public SearchResultAdapter(ConversationListener conversationListener, GroupListener groupListener, SearchCategoryListener showMoreListener, FriendListener friendListener, ChattingRecordListener chattingRecordListener) {
        this.conversationListener = conversationListener;
        this.groupListener = groupListener;
        this.showMoreListener = showMoreListener;
        this.friendListener = friendListener;
        this.chattingRecordListener = chattingRecordListener;

        items = new ArrayList<>();
    }

    public void setItems(List<SearchResultItem> items) {
        // Keeps the given list object itself rather than a copy, then refreshes every row.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's layout id doubles as the view type, so items sharing a layout share recycled
        // holders.
        return items.get(position).getLayoutId();
    }

    @NonNull
    @Override
    public SearchViewHolder<SearchResultItem> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated without a parent, so the root's own layout parameters from XML are not applied.
        View itemView = inflater.inflate(viewType, null, false);
        SearchViewHolder holder = null;
        // Maps each known layout id to its holder; title and divider holders take no listener. A
        // layout id not listed here leaves holder null.
        switch (viewType) {
            case R.layout.search_fragment_recycler_title_layout:
                holder = new TitleViewHolder(itemView);
                break;
            case R.layout.search_fragment_recycler_chatting_records_list:
                holder = new ChattingRecordViewHolder(itemView, chattingRecordListener);
                break;
            case R.layout.serach_fragment_recycler_conversation_item:
                holder = new ConversationViewHolder(itemView, conversationListener);
                break;
            case R.layout.serach_fragment_recycler_group_item:
                holder = new GroupViewHolder(itemView, groupListener);
                break;
            case R.layout.serach_fragment_recycler_friend_item:
                holder = new FriendViewHolder(itemView, friendListener);
                break;
            case R.layout.search_fragment_recycler_div_layout:
                holder = new DividerViewHolder(itemView);
                break;
            case R.layout.search_frament_show_more_item:
                holder = new ShowMoreViewHolder(itemView, showMoreListener);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SearchViewHolder<SearchResultItem> holder, int position) {
        // Each holder fills its views from the item at this position.
        holder.bind(items.get(position));
    }
}
