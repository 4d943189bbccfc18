/*
 * Shows a user's orders in tabs, sold or bought, as chosen by the "type" extra. The choice picks
 * matching title and status arrays, OrderPagerAdapter builds one page per title, the tab layout
 * mirrors the pager, and "current_position" picks the starting tab. readIntentExtras must run
 * before initView, which reads type.
 */
package com.velrotix.h5.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.ui.pager.OrderPagerAdapter;
import com.velrotix.h5.widget.tablayout.XTabLayout;

public class OrderListActivity extends BaseActivity {

    public static final String EXTRA_CURRENT_POSITION = "current_position";
    public static final String EXTRA_TYPE = "type";
    private String type;
    @Bind(R.id.mTitleText)
    TextView mTitleText;

    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;

    @Bind(R.id.mTabLayout)
    XTabLayout mTabLayout;

    @Bind(R.id.mViewPager)
    ViewPager mViewPager;

    private String[] titles;
    private String[] soldTitles = new String[]{"全部", "待付款", "待发货", "待收货"};
    /**
     * Matched by index with the titles. "" is the "all" tab, and "1", "2", "3" are the status
     * values passed to OrderPagerAdapter: the Me tab's seller entries open tabs 0 to 3, each listing
     * the orders its badge counts. Both arrays must keep the same length.
     */
    private String[] soldValues = new String[]{"", "1", "2", "3"};

    private String[] boughtTitles = new String[]{"全部", "待发货", "待收货", "已完成"};
    /**
     * Aligned by index with boughtTitles: "" for all, then "2", "3" and "4" for the other three
     * tabs.
     */
    private String[] boughtValues = new String[]{"", "2", "3", "4"};
    private String[] values;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_list;
    }


    /**
     * Without extras or without the "type" key, type becomes "", which initView treats as bought.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null && bundle.containsKey(EXTRA_TYPE)) {
                type = bundle.getString(EXTRA_TYPE, "");
            }else{
                type="";
            }
        }
    }

    private void initView() {
        setClickListeners(mBackImageButton);
        // Only "1" selects the sold set; any other value, including "", selects bought.
        if (type.equals("1")) {
            titles = soldTitles;
            values = soldValues;
            mTitleText.setText("我卖的");
        } else {
            titles = boughtTitles;
            values = boughtValues;
            mTitleText.setText("我买的");
        }
        // type is passed on as well, so each page knows whether it lists sold or bought orders.
        mViewPager.setAdapter(new OrderPagerAdapter(getSupportFragmentManager(), titles, values, type));
        mTabLayout.setupWithViewPager(mViewPager);
        // Defaults to tab 0. Both title sets have four entries, so callers should pass 0 to 3.
        mViewPager.setCurrentItem(getIntent().getIntExtra(EXTRA_CURRENT_POSITION, 0));
        // The design library's MODE_FIXED constant is passed to XTabLayout, so the tabs share the
        // width and do not scroll.
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        readIntentExtras();
        initView();
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.mBackImageButton:
                finish();
                break;
        }
    }

}
