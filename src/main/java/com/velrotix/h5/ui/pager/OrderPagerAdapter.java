/*
 * Supplies one order-list fragment per tab, each built from that tab's id and the shared order
 * status. The tab count comes from titles, so ids needs at least as many entries. Null titles give
 * no tabs, and null ids make getItem return null.
 */
package com.velrotix.h5.ui.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.velrotix.h5.fragment.OrderListFragment;

public class OrderPagerAdapter extends FragmentStatePagerAdapter {
    private String[] titles;
    private String[] ids;
    private String orderStatus;

    public OrderPagerAdapter(FragmentManager fm, String[] titles, String[] ids, String orderStatus) {
        super(fm);
        this.titles = titles;
        this.ids = ids;
        this.orderStatus = orderStatus;
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.length;
    }

    @Override
    public Fragment getItem(int position) {
        if (ids == null)
            return null;
        // The state-saving adapter calls getItem whenever it needs a page fragment, and each call
        // builds a new instance.
        return OrderListFragment.newInstance(ids[position], orderStatus);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
