package com.velrotix.h5.rongyun.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velrotix.h5.R;
import com.velrotix.h5.activity.BaseActivity;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.im.manager.ConversationManager;
import com.velrotix.h5.model.BannerBean;
import com.velrotix.h5.model.SystemInfo;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.utils.ActivityUtils;
import com.velrotix.h5.utils.SpUtils;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Paged list of system messages. Opening it clears the unread state of all SYSTEM conversations.
 */
public class SystemMessageListActivity extends BaseActivity {

    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    private BannerAdapter adapter;
    @Bind(R.id.mRecyclerView)
    RecyclerView mRecyclerView;


    private RequestPresenter presenter = new RequestPresenter(this);
    private List<BannerBean> banners=new ArrayList<>();
    /**
     * 1-based page number, sent with every request.
     */
    private int page =1;
    private void initView() {
        setClickListeners(new View[]{mBackImageButton});
        ConversationManager.getInstance().clearUnreadStatus(new Conversation.ConversationType[]{Conversation.ConversationType.SYSTEM});

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter=new BannerAdapter();
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
               // The adapter was built on this same banners list, so the click position indexes it
               // directly.
               ActivityUtils.openBanner(SystemMessageListActivity.this,banners.get(position));
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Incremented before the request because createObservable reads page when the
                // request is built. loadMessages is what actually fetches the page.
                page++;
                loadMessages();
            }
        }, mRecyclerView);
        mTitleText.setText("系统消息");

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initView();
        loadMessages();
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.mBackImageButton:
                finish();
                break;
        }
    }

    private void loadMessages() {
        // Uses "1" as the user id when the "stone" preferences hold none.
        final String userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
        presenter.addSubscription(presenter.subscribe(new RequestCallback<SystemInfo>() {

            @Override
            public Observable<SystemInfo> createObservable() {
                return ApiClient.getInstance().getService(SystemMessageListActivity.this).getSystemMessages(userId,page);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                // Step back so the failed page is requested again on retry.
                if (page > 1) {
                    page--;
                } else {
                    showErrorToast(SystemMessageListActivity.this, throwable);
                }
                adapter.loadMoreFail();
            }

            @Override
            public void onNext(SystemInfo response) {
                // Resets the loading footer on every response, including non-200 codes.
                adapter.loadMoreComplete();
                if (response.code==200){
                    // total is compared as a page count. For example, with total 3, the response
                    // to page 3 stops further load-more calls.
                    if (page>=response.data.total){
                        adapter.loadMoreEnd();
                    }
                    // banners is the adapter's own data list, so appending here and notifying is
                    // enough to show the new rows.
                    banners.addAll(response.data.list);
                    adapter.notifyDataSetChanged();
                }
            }
        }));
    }

    @Override
    protected int getLayoutId() {
        // Whatever layout is used here must contain mRecyclerView, mTitleText and
        // mBackImageButton, or binding fails.
        return R.layout.activity_newfriend;
    }
    private class BannerAdapter extends BaseQuickAdapter<BannerBean,BaseViewHolder> {

        public BannerAdapter() {
            super(R.layout.item_system, banners);
        }

        @Override
        protected void convert(BaseViewHolder helper, BannerBean item) {
            helper.setText(R.id.tvContent,item.content);
            helper.setText(R.id.tvTime,item.pubdate);
        }
    }
}
