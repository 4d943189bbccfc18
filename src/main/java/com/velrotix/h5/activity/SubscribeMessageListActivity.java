/*
 * Shows the user's subscription messages as a paged list with pull-to-refresh and load-more;
 * tapping a message opens GoodsActivity with its id. The page field is shared by refresh,
 * load-more and loadMessages. Refresh resets it to 1, load-more increments it before the request,
 * and a failed load-more rolls it back. Each request remembers the page it asked for and drops its
 * result if page has moved on since. A page-1 result replaces the messages, a later page appends
 * to them, and load-more is turned off once page reaches the server's total.
 */
package com.velrotix.h5.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velrotix.h5.R;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.im.manager.ConversationManager;
import com.velrotix.h5.model.SubscribeMessageListInfo;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

//订阅消息列表
public class SubscribeMessageListActivity extends BaseActivity {

    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.mSmartRefreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;
    /**
     * The adapter is built on this same list instance, so clearing or adding to it and then
     * calling notifyDataSetChanged updates the view.
     */
    private List<SubscribeMessageListInfo.SubscribeMessageList.SubscribeMessageModel> messages = new ArrayList<>();
    private MessageAdapter adapter;
    /**
     * Holds the most recent response that onNext accepted, including ones whose code is not 200.
     */
    private SubscribeMessageListInfo listInfo;
    private RequestPresenter presenter = new RequestPresenter(this);
    /**
     * One-based page number of the newest request; every callback compares against it.
     */
    private int page = 1;

    private void initData() {
        // Clears the unread state of private conversations each time the screen is created.
        ConversationManager.getInstance().clearUnreadStatus(new Conversation.ConversationType[]{Conversation.ConversationType.PRIVATE});
        mTitleText.setText("消息列表");
        setClickListeners(mBackImageButton);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageAdapter();
        mRecyclerView.setAdapter(adapter);
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                                  @Override
                                  public void onRefresh(RefreshLayout refreshLayout) {
                                      // Going back to page 1 makes the next accepted response
                                      // clear the list before adding to it.
                                      page = 1;
                                      loadMessages();
                                  }
                              }
        );
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the request, so createObservable reads the new value.
                page++;
                loadMessages();
            }
        }, mRecyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(SubscribeMessageListActivity.this, GoodsActivity.class);
                // GoodsActivity receives the tapped message's id under the "id" extra.
                intent.putExtra("id", messages.get(position).id);
                startActivity(intent);
            }
        });
        // The footer is added once, here, and is not part of the messages list.
        adapter.addFooterView(getLayoutInflater().inflate(R.layout.footview, null));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initData();
        loadMessages();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(SubscribeMessageListActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(SubscribeMessageListActivity.class.getSimpleName());
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.mBackImageButton:
                finish();
                break;
        }
    }

    /**
     * Fetches the current page of subscription messages and merges it into messages.
     */
    private void loadMessages() {
        final String userId = SpUtils.getInstance(SubscribeMessageListActivity.this, "stone").getString("userId", "1");
        // Snapshot of the page this request is for. A refresh or load-more that starts later may
        // change page before this response arrives.
        final int requestPage = page;
        presenter.addSubscription(presenter.subscribe(new RequestCallback<SubscribeMessageListInfo>() {
            @Override
            public Observable<SubscribeMessageListInfo> createObservable() {
                return ApiClient.getInstance().getService(SubscribeMessageListActivity.this).getSubscribeMessages(userId, requestPage);
            }

            @Override
            public void onCompleted() {
                // onCompleted does not check requestPage, so even an outdated request ends a
                // refresh that is running.
                if (mSmartRefreshLayout.isRefreshing()) {
                    mSmartRefreshLayout.finishRefresh();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Stale errors are ignored. For example, a load-more raises page to 2, then a
                // refresh sets it back to 1; when the page-2 request fails, requestPage 2 is not
                // equal to page 1 and nothing is changed.
                if (requestPage != page) {
                    return;
                }
                // The failed page is undone so the next load-more asks for it again: page 2 fails,
                // page drops to 1, and the next increment makes it 2 once more. Page 1 is never
                // lowered.
                if (page > 1) {
                    page--;
                }
                adapter.loadMoreFail();
                if (mSmartRefreshLayout.isRefreshing()) {
                    mSmartRefreshLayout.finishRefresh();
                }
            }

            @Override
            public void onNext(SubscribeMessageListInfo subscribeMessageListInfo) {
                if (requestPage != page) {
                    return;
                }
                listInfo = subscribeMessageListInfo;
                if (mSmartRefreshLayout.isRefreshing()) {
                    mSmartRefreshLayout.finishRefresh();
                }
                // The load-more spinner is ended before the code is checked; the non-200 branch
                // then marks the load as failed.
                adapter.loadMoreComplete();
                if (subscribeMessageListInfo.code == 200) {
                    // Only page 1 clears the list. Later pages append to it.
                    if (page == 1) {
                        messages.clear();
                    }
                    // total is compared with the page number, so it is treated as a page count.
                    // With total 3, the page-3 response turns load-more off, and its items are
                    // still appended on the next line.
                    if (page >= subscribeMessageListInfo.data.total) {
                        adapter.loadMoreEnd(true);
                    }
                    messages.addAll(subscribeMessageListInfo.data.list);
                    adapter.notifyDataSetChanged();
                } else {
                    // A non-200 answer is handled like an error: page is rolled back, load-more is
                    // marked failed and the server's msg is shown.
                    if (page > 1) {
                        page--;
                    }
                    adapter.loadMoreFail();
                    ToastUtils.showShort(SubscribeMessageListActivity.this, subscribeMessageListInfo.msg);
                }
            }
        }));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subscribe_message_list;
    }

    private class MessageAdapter extends BaseQuickAdapter<SubscribeMessageListInfo.SubscribeMessageList.SubscribeMessageModel, BaseViewHolder> {
        public MessageAdapter() {
            super(R.layout.item_subscribe_message, messages);
        }

        @Override
        protected void convert(BaseViewHolder helper, SubscribeMessageListInfo.SubscribeMessageList.SubscribeMessageModel item) {
            ImageView ivCover = (ImageView) helper.getView(R.id.ivCover);
            helper.setText(R.id.tvName, item.intro);
            helper.setText(R.id.tvTime, item.pubdate);
            // Only messages whose types is "0" load their thumb image, center-cropped, into the
            // cover. All other types show the fixed bg_video image.
            if (item.types.equals("0")) {
                com.bumptech.glide.Glide.with(SubscribeMessageListActivity.this).load(item.thumb).centerCrop()
                        .into(ivCover);
            } else {
                ivCover.setImageResource(R.mipmap.bg_video);
            }
        }
    }
}
