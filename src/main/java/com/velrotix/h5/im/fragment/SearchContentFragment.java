/*
 * Base for the IM search lists. A subclass's init calls setListeners, which creates the adapter,
 * and onCreateView attaches that adapter to a plain RecyclerView. search routes an empty keyword
 * to clear and any other keyword to the subclass's find. Subclasses build their rows with
 * addSection, which lays out the divider, title, capped rows and "show more" pattern.
 * searchConversations wraps the kit's conversation search and names each result from the kit's
 * user and group cache.
 */
package com.velrotix.h5.im.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrotix.h5.R;
import com.velrotix.h5.adapter.recommend.SearchResultAdapter;
import com.velrotix.h5.common.AppController;
import com.velrotix.h5.im.listener.ChattingRecordListener;
import com.velrotix.h5.im.listener.ConversationListener;
import com.velrotix.h5.im.listener.FriendListener;
import com.velrotix.h5.im.listener.GroupListener;
import com.velrotix.h5.im.listener.SearchCategoryListener;
import com.velrotix.h5.rongyun.db.RongDbHelper;
import com.velrotix.h5.rongyun.model.ConversationSearchItem;
import com.velrotix.h5.rongyun.model.SearchResultItem;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.SearchConversationResult;
import io.rong.imlib.model.UserInfo;

/**
 * One list of IM search results. The host searches it as soon as it is shown, before its view
 * exists, so the results go to the adapter, which the list picks up when it is created. A
 * subclass's init gives the listeners its rows need.
 */
public abstract class SearchContentFragment extends Fragment {

    /**
     * Null until setListeners runs, so init must come before onCreateView, search or clear.
     */
    protected SearchResultAdapter adapter;

    /**
     * The listeners go to the adapter in this exact order; a null listener is passed for rows the
     * subclass never shows.
     */
    protected void setListeners(ConversationListener conversationListener, GroupListener groupListener,
                                SearchCategoryListener showMoreListener, FriendListener friendListener,
                                ChattingRecordListener chattingRecordListener) {
        adapter = new SearchResultAdapter(conversationListener, groupListener, showMoreListener, friendListener,
                chattingRecordListener);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Built in code with no layout file; LinearLayoutManager's default orientation gives a
        // vertical list.
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // The adapter may already hold results from a search made before the view existed.
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    /** Shows what matches the keyword; an empty keyword shows nothing. */
    public void search(String keyword) {
        // Both null and "" clear the list without calling find.
        if (TextUtils.isEmpty(keyword)) {
            clear();
        } else {
            find(keyword);
        }
    }

    protected abstract void find(String keyword);

    public void clear() {
        // Replaces the adapter's items with a new empty list.
        adapter.setItems(new ArrayList<SearchResultItem>());
    }

    protected static RongDbHelper db() {
        // Uses the application object, so it works even while this fragment has no Context.
        return RongDbHelper.getInstance(AppController.getInstance());
    }

    /** Adds a section: its title and its rows, at most max of them and then a "show more" row. */
    protected static void addSection(List<SearchResultItem> items, String title, int layoutId, List<?> rows,
                                     int max, int moreTitle) {
        // An empty result adds nothing, not even a title.
        if (rows.isEmpty()) {
            return;
        }
        // A divider goes only between sections, never before the first section in the list.
        if (!items.isEmpty()) {
            items.add(new SearchResultItem(R.layout.search_fragment_recycler_div_layout, null));
        }
        items.add(new SearchResultItem(R.layout.search_fragment_recycler_title_layout, title));
        // With 5 rows and max 3, rows 0 to 2 are added after the title.
        for (int i = 0; i < rows.size() && i < max; i++) {
            items.add(new SearchResultItem(layoutId, rows.get(i)));
        }
        // Strictly greater, so exactly max rows shows no "show more"; with Integer.MAX_VALUE one
        // is never added.
        if (rows.size() > max) {
            items.add(new SearchResultItem(R.layout.search_frament_show_more_item, moreTitle));
        }
    }

    /**
     * The private and group conversations holding matching messages, each under its user's or
     * group's name and portrait (the target id when they are not known).
     */
    protected static void searchConversations(String keyword, final RongIMClient.ResultCallback<List<ConversationSearchItem>> callback) {
        // Only private and group conversations are searched.
        Conversation.ConversationType[] types = {Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP};
        RongIMClient.getInstance().searchConversations(keyword, types, new String[0],
                new RongIMClient.ResultCallback<List<SearchConversationResult>>() {
                    @Override
                    public void onSuccess(List<SearchConversationResult> results) {
                        List<ConversationSearchItem> items = new ArrayList<>();
                        for (SearchConversationResult result : results) {
                            Conversation conversation = result.getConversation();
                            // The target id is the fallback title, with no portrait, when the
                            // cache knows neither the group nor the user.
                            String title = conversation.getTargetId();
                            String portrait = null;
                            if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
                                // Read from the kit's cache; a group not in it yields null and
                                // keeps the fallback.
                                Group group = RongUserInfoManager.getInstance().getGroupInfo(conversation.getTargetId());
                                if (group != null) {
                                    title = group.getName();
                                    // A missing portrait Uri gives a null string instead of
                                    // throwing.
                                    portrait = group.getPortraitUri() == null ? null : group.getPortraitUri().toString();
                                }
                            } else {
                                // Every type other than GROUP is looked up as a user; only PRIVATE
                                // was requested above.
                                UserInfo user = RongUserInfoManager.getInstance().getUserInfo(conversation.getTargetId());
                                if (user != null) {
                                    title = user.getName();
                                    portrait = user.getPortraitUri() == null ? null : user.getPortraitUri().toString();
                                }
                            }
                            items.add(new ConversationSearchItem(result, title, portrait));
                        }
                        // One item per result, in the kit's order.
                        callback.onSuccess(items);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        // Errors go straight to the caller, which decides whether to clear or keep
                        // what it has.
                        callback.onError(e);
                    }
                });
    }
}
