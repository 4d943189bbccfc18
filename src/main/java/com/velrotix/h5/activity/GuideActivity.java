/*
 * Shows a three-page swipeable intro built from inflated layouts and turns the back key into a
 * press-twice-to-exit gesture. onCreate binds the pager and then fills it. onResume and onPause
 * report the page to analytics.
 */
package com.velrotix.h5.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.ui.transformer.GuidePageTransformer;
import com.velrotix.h5.common.AppManager;
import com.velrotix.h5.ui.pager.GuidePagerAdapter;
import com.velrotix.h5.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

// 引导页
public class GuideActivity extends BaseActivity {

    @Bind(R.id.mGuideViewPager)
    ViewPager mGuideViewPager;

    /**
     * Time in milliseconds of the back press that last showed the exit hint; 0 until the first
     * press.
     */
    private long lastBackPressTime;

    /**
     * The views are inflated without a parent and given to GuidePagerAdapter in order;
     * GuidePageTransformer animates swipes, with the drawing order reversed by the true flag.
     */
    private void initData() {
        List<View> views = new ArrayList<>();
        View view1 = View.inflate(this, R.layout.pager_item_one, null);
        View view2 = View.inflate(this, R.layout.pager_item_two, null);
        View view3 = View.inflate(this, R.layout.pager_item_three, null);
        views.add(view1);
        views.add(view2);
        views.add(view3);
        mGuideViewPager.setAdapter(new GuidePagerAdapter(this, views));
        mGuideViewPager.setPageTransformer(true, new GuidePageTransformer());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initData();
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A second back press within 2000 ms of the last hint exits the whole app through
        // AppManager; otherwise the time is stored and a hint toast is shown. For example, presses
        // at 10000 and 11500 exit, while presses at 10000 and 12500 only show the hint twice. Back
        // key-down is always consumed.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastBackPressTime < 2000) {
                AppManager.getInstance().exit();
            } else {
                lastBackPressTime = currentTime;
                ToastUtils.postShort(this, R.string.pressed_once_more_exit);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(GuideActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(GuideActivity.class.getSimpleName());
    }

}
