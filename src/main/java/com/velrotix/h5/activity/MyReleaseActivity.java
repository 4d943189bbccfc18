/*
 * Shows a "my releases" list of four rows built from empty placeholder strings, rendered with
 * item_my_relesae by an adapter whose convert fills nothing, so each row shows the item layout as
 * inflated. The back button finishes the screen. onCreate binds views before initData because
 * initData uses them.
 */
package com.velrotix.h5.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.adapter.common.CommonAdapter;
import com.velrotix.h5.adapter.common.holder.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyReleaseActivity extends BaseActivity {

    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;

    @Bind(R.id.mTitleText)
    TextView mTitleText;

    @Bind(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    
    private List<String> items = new ArrayList<>();
    private CommonAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_release;
    }


    private void initData() {
        mTitleText.setText("我的发布");
        setClickListeners(mBackImageButton);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The four entries only set the row count; their contents are never read.
        items.add("");
        items.add("");
        items.add("");
        items.add("");
        adapter = new CommonAdapter<String>(this, R.layout.item_my_relesae,items) {
            @Override
            protected void convert(RecyclerViewHolder holder, String s, int position) {

            }
        };
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The back button's id is the only one handled here.
     */
    @Override
    public void onViewClick(View v) {
        switch(v.getId()){
            case R.id.mBackImageButton:
                finish();
                break;
        }
    }
}
