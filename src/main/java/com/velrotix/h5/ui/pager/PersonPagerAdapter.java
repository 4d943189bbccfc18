/*
 * Builds a person's profile tabs from three fragment classes at positions 0, 1 and 2. The tab
 * count follows titles, while only those three positions have fragments.
 */
package com.velrotix.h5.ui.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.velrotix.h5.fragment.PersonDynamicFragment;
import com.velrotix.h5.fragment.PersonNewProductFragment;
import com.velrotix.h5.fragment.PersonPhotoFragment;
import com.velrotix.h5.model.CardDetailInfo;

import java.util.List;

public class PersonPagerAdapter extends FragmentStatePagerAdapter {
    private List<String> titles;
    private String userId;
    private CardDetailInfo cardInfo;

    public PersonPagerAdapter(FragmentManager fm, List<String> titles, String userId, CardDetailInfo cardInfo) {
        super(fm);
        this.titles = titles;
        this.userId = userId;
        this.cardInfo = cardInfo;
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 also receives cardInfo, while positions 1 and 2 get only userId. Any later
        // position yields null, so titles should hold at most three entries.
        switch (position) {
            case 0:
                return PersonPhotoFragment.newInstance(userId, cardInfo);
            case 1:
                return PersonDynamicFragment.newInstance(userId);
            case 2:
                return PersonNewProductFragment.newInstance(userId);
            default:
                return null;
        }

    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must be non-null here, unlike in getCount.
        return titles.get(position);
    }
}
