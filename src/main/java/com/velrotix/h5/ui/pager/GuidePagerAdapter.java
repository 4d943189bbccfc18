/*
 * Pages through a fixed list of prebuilt guide views, adding and removing them from the container
 * as the pager asks. Only the last page gets a handler on its start button. That handler stores
 * false under the first-use key in preferences, opens the main activity and finishes the current
 * one. The context must be an Activity, as it is cast for finish.
 */
package com.velrotix.h5.ui.pager;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.velrotix.h5.R;
import com.velrotix.h5.activity.MainActivity;
import com.velrotix.h5.utils.ActivityUtils;
import com.velrotix.h5.utils.SpUtils;

import java.util.List;

public class GuidePagerAdapter extends PagerAdapter {
    private List<View> views;
    private Context context;

    public GuidePagerAdapter(Context context, List<View> views){
        this.views = views;
        this.context = context;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view leaves the container but stays in the list, so instantiateItem can add it back
        // later.
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison
        // suffices.
        return view == object;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = views.get(position);
        // The last page must contain the start button, since the lookup result is used without a
        // null check.
        if(position == views.size()-1){
            v.findViewById(R.id.immediatelyUseBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first-use flag is stored before the activity switch and finish.
                    SpUtils.getInstance(context, "stone").putBoolean("isFirstTimeUse", false);
                    ActivityUtils.startActivity(context, MainActivity.class);
                    ((Activity)context).finish();
                }
            });
        }
        container.addView(v);
        return v;
    }
}
