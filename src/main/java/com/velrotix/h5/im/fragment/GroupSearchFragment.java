/*
 * Lists every group matching the keyword, read from the local database. All groups go into one
 * section, with no "show more".
 */
package com.velrotix.h5.im.fragment;

import com.velrotix.h5.R;
import com.velrotix.h5.im.listener.GroupListener;
import com.velrotix.h5.rongyun.model.SearchResultItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Every group whose name matches.
 */
public class GroupSearchFragment extends SearchContentFragment {

    public void init(GroupListener groupListener) {
        setListeners(null, groupListener, null, null, null);
    }

    @Override
    protected void find(String keyword) {
        List<SearchResultItem> items = new ArrayList<>();
        addSection(items, "群组", R.layout.serach_fragment_recycler_group_item, db().searchGroups(keyword),
                Integer.MAX_VALUE, 0);
        // The database answers synchronously, so the adapter has the results before find returns.
        adapter.setItems(items);
    }
}
