/*
 * Shows a three-column grid of the videos that VideoHelper lists, each cell with a thumbnail and a
 * minutes:seconds duration, and hands the tapped video's path back to the caller. onCreate binds
 * the views through ButterKnife before initData runs, because initData reads the bound title,
 * button and list. The back button closes the screen without a result. MobclickAgent page tracking
 * starts in onResume and ends in onPause.
 */
package com.velrotix.h5.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.adapter.common.CommonAdapter;
import com.velrotix.h5.adapter.common.RecyclerListeners;
import com.velrotix.h5.adapter.common.holder.RecyclerViewHolder;
import com.velrotix.h5.model.Video;
import com.velrotix.h5.utils.ToastUtils;
import com.velrotix.h5.utils.VideoHelper;
import com.velrotix.h5.wxapi.WXPayEntryActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class LocalVideoActivity extends BaseActivity {

    @Bind(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;

    @Bind(R.id.mTitleText)
    TextView mTitleText;

    public static final String ID_EXTRA = "id";


    @Override
    protected int getLayoutId() {
        return R.layout.activity_local_video;

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(LocalVideoActivity.class.getSimpleName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before initData, which touches mTitleText, mBackImageButton and
        // mRecyclerView; without it those fields are still null.
        ButterKnife.bind(this);
        setTransparentStatusBar();
        initData();
        initListeners();
    }

    private void setTransparentStatusBar() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(LocalVideoActivity.class.getSimpleName());
    }

    private void initListeners() {

    }

    private void initData() {
        setClickListeners(new View[]{mBackImageButton});

        mTitleText.setText("视频");
        // The list is read once and shared by the adapter and the click handler, so an adapter
        // position maps straight to the same Video in both; the grid shows three columns per row.
        final List<Video> videos = VideoHelper.getInstance(this).getVideoList();
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        final CommonAdapter<Video> adapter = new CommonAdapter<Video>(this, R.layout.item_video, videos) {
            @Override
            protected void convert(RecyclerViewHolder holder, Video item, int position) {
                ImageView ivCover = (ImageView) holder.getView(R.id.ivCover);
                // getThumbnail is called by video id each time a cell is bound, including when a
                // scrolled-away cell is bound again.
                ivCover.setImageBitmap(VideoHelper.getInstance(LocalVideoActivity.this).getThumbnail(item.getId()));
                // Duration is in milliseconds and is shown as whole minutes and seconds. A
                // single-digit second gets a leading zero: 7500 ms shows "0:07", while 90000 ms
                // shows "1:30".
                if (item.getDuration() / 1000L % 60L < 10L) {
                    holder.setText(R.id.tvTime, item.getDuration() / 60000L + ":" + "0" + item.getDuration() / 1000L % 60L);
                } else {
                    holder.setText(R.id.tvTime, item.getDuration() / 60000L + ":" + item.getDuration() / 1000L % 60L);
                }

            }

        };
        adapter.setOnItemClickListener(new RecyclerListeners.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The caller reads the file path from the url extra. Result code 102 rather than
                // RESULT_OK marks this choice, so the caller has to check for that code.
                Intent intent = new Intent();
                intent.putExtra("url", videos.get(position).getPath());
                setResult(102,intent);
                finish();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
        mRecyclerView.setAdapter(adapter);

    }

    @Override
    public void onViewClick(View v) {
        // Only the back button has a case; any other id does nothing.
        switch (v.getId()) {
            case R.id.mBackImageButton:
                finish();
                break;
        }
    }

    /**
     * Shows a toast for the WeChat pay result.
     */
    private class PaymentResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The value is -1 when the extra is missing. Only 0 and -2 show a toast, so a missing
            // code or any other value shows nothing.
            int errCode = intent.getIntExtra(WXPayEntryActivity.EXTRA_ERR_CODE, -1);
            if (errCode == 0) {
                ToastUtils.showShort(LocalVideoActivity.this, "支付成功");
            } else if (errCode == -2) {
                ToastUtils.showShort(LocalVideoActivity.this, "支付已取消");
            }
        }
    }


}
