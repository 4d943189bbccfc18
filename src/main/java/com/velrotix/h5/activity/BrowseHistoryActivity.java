/*
 * Shows the signed-in user's browse history as a paged list that grows as the user scrolls.
 * onCreate binds the views, initData sets up the list, its row adapter and click handling, and
 * loadHistory then requests page 1. Each request goes through historyPresenter and uses the shared
 * page counter. Its callback appends results to historyList, which the adapter displays. Load-more
 * raises page before the request, and a failed request lowers it again. Tapping a row or any of
 * its thumbnails opens GoodsActivity with that entry's invitation id.
 */
package com.velrotix.h5.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velrotix.h5.R;
import com.velrotix.h5.adapter.common.CommonAdapter;
import com.velrotix.h5.adapter.common.RecyclerListeners;
import com.velrotix.h5.adapter.common.holder.RecyclerViewHolder;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.model.BrowseHistoryInfo;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.velrotix.h5.widget.imageview.RoundedCornersTransform;
import com.velrotix.h5.widget.loadlayout.LoadDataLayout;
import com.velrotix.h5.widget.xrecyclerview.XRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class BrowseHistoryActivity extends BaseActivity {

    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.mRecyclerView)
    XRecyclerView mRecyclerView;
    @Bind(R.id.mLoadDataLayout)
    LoadDataLayout mLoadDataLayout;
    @Bind(R.id.tvEmpty)
    TextView tvEmpty;
    /**
     * Backing list handed to the adapter. Page 1 replaces its contents, and later pages are
     * appended to it.
     */
    private List<BrowseHistoryInfo.DataBean.ListBean> historyList = new ArrayList<>();
    private CommonAdapter adapter;
    /**
     * Shared by every page request. Each load goes through addSubscription/subscribe on this presenter.
     */
    private RequestPresenter historyPresenter = new RequestPresenter(this);
    /**
     * One-based page number sent with each request. Only onRefresh resets it to 1, onLoadMore
     * raises it, and a failed load beyond page 1 lowers it.
     */
    private int page = 1;

    /**
     * Must run after ButterKnife.bind, because it reads the bound views. It also runs before the
     * first loadHistory, which needs the adapter to exist.
     */
    private void initData() {
        mTitleText.setText("浏览历史");
        setClickListeners(mBackImageButton);
// 设置布局管理器
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Pull-to-refresh is off and load-more is on, so scrolling to the end is what triggers
        // onLoadMore.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(true);

        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadHistory();
            }

            @Override
            public void onLoadMore() {
                // Raised before the request so that createObservable sends the new value; onError
                // rolls it back if the load fails.
                page++;
                loadHistory();
            }
        });

        // Binds one history entry per row from item.user, item.type and item.invitation. Rows are
        // recycled, so every branch below sets both states of each view.
        adapter = new CommonAdapter<BrowseHistoryInfo.DataBean.ListBean>(this, R.layout.item_browse_history, historyList) {
            @Override
            protected void convert(final RecyclerViewHolder holder, BrowseHistoryInfo.DataBean.ListBean item, final int position) {
                ImageView ivHead = (ImageView) holder.getView(R.id.ivHead);
                holder.setText(R.id.tvName, item.user.name);
                TextView tvContent = (TextView) holder.getView(R.id.tvContent);
//            发布类型（1.供应 2.需求 其他.推广）
                switch (item.type.typeid) {
                    case 1:
                        tvContent.setText("【供应】" + item.invitation.content);
                        SpannableString spannableStringMSub1 = new SpannableString(tvContent.getText());
                        // The range 0 to 4 covers exactly the four characters of the bracketed
                        // tag, so only the tag is coloured and the content text keeps its normal
                        // colour.
                        spannableStringMSub1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_ff576b95)), 0, 4,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvContent.setText(spannableStringMSub1);
                        break;
                    case 2:
                        tvContent.setText("【需求】" + item.invitation.content);
                        SpannableString spannableStringMSub2 = new SpannableString(tvContent.getText());
                        spannableStringMSub2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_fff56e50)), 0, 4,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvContent.setText(spannableStringMSub2);
                        break;
                    default:
                        tvContent.setText("【推广】" + item.invitation.content);
                        SpannableString spannableStringMSub = new SpannableString(tvContent.getText());
                        spannableStringMSub.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_ffcf4f42)), 0, 4,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvContent.setText(spannableStringMSub);
                        break;
                }
                LinearLayout llVIP = (LinearLayout) holder.getView(R.id.llVIP);
                // Only the value 1 shows the VIP badge; every other value hides it.
                if (item.invitation.is_vip == 1) {
                    llVIP.setVisibility(View.VISIBLE);
                } else {
                    llVIP.setVisibility(View.GONE);
                }
                ImageView ivAuth = (ImageView) holder.getView(R.id.ivAuth);
                TextView tvAuth = (TextView) holder.getView(R.id.tvAuth);
                //认证（0.未认证 1.企业 其他.个人）
                switch (item.invitation.is_real) {
                    case 0:
                        ivAuth.setImageResource(R.mipmap.icon_unauth);
                        tvAuth.setText("未认证");
                        break;
                    case 1:
                        ivAuth.setImageResource(R.mipmap.icon_auth);
                        tvAuth.setText("企业认证");
                        break;
                    default:
                        ivAuth.setImageResource(R.mipmap.icon_auth);
                        tvAuth.setText("个人认证");
                        break;
                }
                holder.setText(R.id.tvTime, item.invitation.pubdate);
                RequestOptions options = new RequestOptions();
                // The value 3 is passed to RoundedCornersTransform together with the context for
                // the avatar's corners.
                options.transform(new RoundedCornersTransform(mContext, 3));
                Glide.with(mContext).load(item.user.avatar)
                        .centerCrop()
                        .apply(options)
                        .error(R.mipmap.icon_deafult_head)
                        .placeholder(R.mipmap.icon_deafult_head)
                        .into(ivHead);
                RecyclerView mImageRecycleView = (RecyclerView) holder.getView(R.id.mImageRecycleView);
                // Six columns match the six-item cap below, so the thumbnails fit in a single row.
                mImageRecycleView.setLayoutManager(new GridLayoutManager(mContext, 6));
                // A new thumbnail adapter is built on every bind, over this entry's invitation.img
                // list.
                CommonAdapter imageAdapter = new CommonAdapter<String>(mContext, R.layout.item_img_6, item.invitation.img) {
                    // 最多显示 6 张图片
                    @Override
                    public int getItemCount() {
                        // Caps the cells at six; for example, 8 images give 6 cells and 4 images
                        // give 4.
                        return item.invitation.img.size() >= 6 ? 6 : item.invitation.img.size();
                    }

                    @Override
                    protected void convert(RecyclerViewHolder holder, String s, int position) {
                        ImageView ivImg = (ImageView) holder.getView(R.id.ivImg);
                        // When types is 1, each cell shows the fixed bg_video image instead of
                        // loading the URL.
                        if (item.invitation.types == 1) {
                            ivImg.setImageResource(R.mipmap.bg_video);
                        } else {
                            Glide.with(mContext)
                                    .load(s)
                                    .error(R.mipmap.icon_deafult_6)
                                    .placeholder(R.mipmap.icon_deafult_6)
                                    .into(ivImg);
                        }
                    }
                };
                // 图片列表的触摸事件交给所在的条目处理
                mImageRecycleView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Passes the thumbnail grid's touches to the row's gesture detector and
                        // returns its result, so the row can react to gestures that start on an
                        // image.
                        return holder.getGestureDetector().onTouchEvent(event);
                    }
                });
                mImageRecycleView.setAdapter(imageAdapter);
                // 点击图片时打开所在条目的详情
                imageAdapter.setOnItemClickListener(new RecyclerListeners.OnItemClickListener() {
                    @Override
                    public void onItemClick(View itemView, RecyclerView.ViewHolder viewHolder, int imagePosition) {
                        if (historyList != null && historyList.size() > 0) {
                            Intent intent = new Intent(BrowseHistoryActivity.this, GoodsActivity.class);
                            // Uses the enclosing row's position, not imagePosition, minus one as
                            // in the row click handler, so any thumbnail opens the same entry as
                            // its row.
                            intent.putExtra("id", historyList.get(position - 1).invitation.id);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder viewHolder, int position) {
                        return false;
                    }
                });
            }
        };
        adapter.setOnItemClickListener(new RecyclerListeners.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, RecyclerView.ViewHolder viewHolder, int position) {
                // Skips the lookup while the list is still empty.
                if (historyList != null && historyList.size() > 0) {
                    Intent intent = new Intent(BrowseHistoryActivity.this, GoodsActivity.class);
                    // 位置 0 为列表头
                    intent.putExtra("id", historyList.get(position - 1).invitation.id);
                    startActivity(intent);
                }
            }

            @Override
            public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come first; initData and loadHistory both read the bound views.
        ButterKnife.bind(this);
        initData();
        // page is still 1 here, so this first load shows the loading status and fills the list
        // from scratch.
        loadHistory();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_browse_history;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume, under the same class-name key.
        MobclickAgent.onPageEnd(BrowseHistoryActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(BrowseHistoryActivity.class.getSimpleName());
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.mBackImageButton:
                finish();
                break;
        }
    }

    /**
     * Shows the loading status only for page 1, so a load-more keeps the current list on screen
     * while it fetches. The request is added as a subscription on the shared presenter.
     */
    private void loadHistory() {
        if (page == 1) {
            mLoadDataLayout.setStatus(10);
        }
        // Read on every call from the "stone" preferences; falls back to "1" when no userId is
        // stored.
        final String userId = SpUtils.getInstance(BrowseHistoryActivity.this, "stone")
                .getString("userId", "1");
        historyPresenter.addSubscription(historyPresenter.subscribe(new RequestCallback<BrowseHistoryInfo>() {
            @Override
            public Observable<BrowseHistoryInfo> createObservable() {
                // page is read when the observable is created, so the request carries the value
                // that onRefresh or onLoadMore just set.
                return ApiClient.getInstance().getService(BrowseHistoryActivity.this).getBrowseHistory(userId, page);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // For later pages, lowers page and ends the load-more spinner, so the next scroll
                // asks for the same page again. For example, if page 3 fails, page returns to 2
                // and the next load-more requests 3.
                mLoadDataLayout.setStatus(11);
                if (page > 1) {
                    page--;
                    if (mRecyclerView != null) {
                        mRecyclerView.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onNext(BrowseHistoryInfo historyInfo) {
                // The spinner is stopped before the code is checked, so it also ends when the
                // server reports a failure code.
                mLoadDataLayout.setStatus(11);
                if (mRecyclerView != null) {
                    if (page == 1) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }
                }
                // Only code 200 updates the list; any other code shows the server's msg in a toast
                // and leaves historyList unchanged.
                if (historyInfo.code == 200) {
                    // data.total is compared with the page number. For example, with total 2, page
                    // 1 keeps load-more enabled and page 2 sets no-more.
                    if (page >= historyInfo.data.total) {
                        mRecyclerView.setNoMore(true);
                    } else {
                        mRecyclerView.setLoadingMoreEnabled(true);
                    }
                    // A first page replaces the old entries. An empty or null list shows tvEmpty
                    // and hides the list instead.
                    if (page == 1) {
                        historyList.clear();
                        if (historyInfo.data.list == null || historyInfo.data.list.size() == 0) {
                            tvEmpty.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        } else {
                            tvEmpty.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                        }
                    }
                    // A null list adds nothing, but the adapter is still notified.
                    if (historyInfo.data.list != null) {
                        historyList.addAll(historyInfo.data.list);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showShort(BrowseHistoryActivity.this, historyInfo.msg);
                }
            }
        }));
    }
}
