/*
 * Lists incoming friend applications page by page and lets the user accept or ignore each one.
 * onCreate binds the views, initView sets up the adapter and its listeners, and loadFriends
 * requests the page held in pageIndex. The adapter is built on the same friends list that
 * loadFriends appends to, so each page appears after a notify. When a new page is requested, the
 * load-more listener bumps pageIndex before calling loadFriends, and a failed request steps it
 * back. The accept and ignore callbacks send the new state for one application and, on success,
 * change that row's state in place and redraw.
 */
package com.velrotix.h5.rongyun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velrotix.h5.R;
import com.velrotix.h5.activity.BaseActivity;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.im.manager.ConversationManager;
import com.velrotix.h5.model.BackView;
import com.velrotix.h5.model.NewFriendInfo;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.widget.imageview.RoundedCornersTransform;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class NewFriendListActivity extends BaseActivity {

    @Bind(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.mTitleText)
    TextView mTitleText;
    private String targetId;
    public static final String EXTRA_TARGET_ID = "target_id";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_newfriend;
    }

    private void initView() {
        setClickListeners(mBackImageButton);
        // The SYSTEM conversation type is the only one passed for clearing when the screen opens.
        ConversationManager.getInstance().clearUnreadStatus(new Conversation.ConversationType[]{Conversation.ConversationType.SYSTEM});
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter wraps the friends list itself, so rows added to friends later show up
        // without handing the adapter a new list.
        adapter = new NewFriendAdapter();
        mRecyclerView.setAdapter(adapter);
        mTitleText.setText("新朋友");
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes friends directly, which matches the adapter rows because both
                // use the same list. Only accepted rows (state 1) open a private chat, titled with
                // the applicant's name.
                if (friends.get(position).state == 1) {
                    RongIM.getInstance().startPrivateChat(NewFriendListActivity.this, friends.get(position).id, friends.get(position).name);
                }
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page number is advanced before the request, so createObservable asks for the
                // next page; onError undoes this on failure.
                pageIndex++;
                loadFriends();
            }
        }, mRecyclerView);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initView();
        // The first request uses the initial pageIndex of 1.
        loadFriends();
    }


    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.mBackImageButton:
                finish();
                break;
        }
    }
    private NewFriendAdapter adapter;
    RequestPresenter presenter = new RequestPresenter(this);
    private List<NewFriendInfo.NewFriend.NewFriendBean> friends = new ArrayList<>();
    /**
     * Pages are numbered from 1; this value always holds the page most recently requested.
     */
    private int pageIndex = 1;

    private void loadFriends() {
        final String userId = SpUtils.getInstance(this, "stone")
                .getString("userId", "1");

        presenter.addSubscription(presenter.subscribe(new RequestCallback<NewFriendInfo>() {

            @Override
            public Observable<NewFriendInfo> createObservable() {
                return ApiClient.getInstance().getService(NewFriendListActivity.this).getFriendApplyList(userId, pageIndex);
            }

            @Override
            public void onNext(NewFriendInfo response) {
                // The load-more indicator is released for every reply, even one whose code is not
                // 200.
                adapter.loadMoreComplete();
                if (response.code == 200) {
                    // total is compared with the page index, so it is treated as a page count.
                    // With total 3, loadMoreEnd() is called after page 3 is loaded.
                    if (pageIndex >= response.data.total) {
                        adapter.loadMoreEnd();
                    }
                    // Rows are appended rather than replaced, so earlier pages stay in the list.
                    friends.addAll(response.data.list);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Step back so the failed page is requested again on retry.
                if (pageIndex > 1) {
                    pageIndex--;
                } else {
                    // Only a failure on the first page shows a toast; a later page shows the
                    // adapter's load-more failure state instead.
                    showErrorToast(NewFriendListActivity.this, e);
                }
                adapter.loadMoreFail();
            }

        }));
    }

    /**
     * The backing list passed to the base class is the activity's friends field, shared with
     * loadFriends and the item click handler.
     */
    class NewFriendAdapter extends BaseQuickAdapter<NewFriendInfo.NewFriend.NewFriendBean, BaseViewHolder> {
        public NewFriendAdapter() {
            super(R.layout.item_friend, friends);
        }

        @Override
        protected void convert(BaseViewHolder helper, final NewFriendInfo.NewFriend.NewFriendBean bean) {
            ImageView ivHead = helper.getView(R.id.ivHead);
            ImageView ivResult = helper.getView(R.id.ivResult);
            TextView tvAgree = helper.getView(R.id.tvAgree);
            TextView tvIgnore = helper.getView(R.id.tvIgnore);
            TextView tvResult = helper.getView(R.id.tvResult);
            // Avatars here use corner radius 3, built fresh for each bound row.
            RequestOptions options = new RequestOptions().transform(new RoundedCornersTransform(mContext, 3));
            Glide.with(NewFriendListActivity.this).load(bean.portrait).apply(options)
                    .into(ivHead);
            helper.setText(R.id.tvName, bean.name);
            // Tapping an avatar opens the user's detail page only for rows that are not accepted.
            // Accepted rows are handled by the item click, which opens a chat instead.
            ivHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.state != 1) {
                        Intent intent = new Intent(NewFriendListActivity.this, UserDetailActivity.class);
                        intent.putExtra("target_id", bean.id);
                        startActivity(intent);
                    }
                }
            });
            // Every branch sets all four views because holders are reused: state 0 shows the two
            // buttons, 1 shows the accepted text with the icon, and 2 shows the ignored text
            // without it. Any other value is drawn like state 0.
            if (bean.state == 0) {
                tvAgree.setVisibility(View.VISIBLE);
                tvIgnore.setVisibility(View.VISIBLE);
                tvResult.setVisibility(View.GONE);
                ivResult.setVisibility(View.GONE);
            } else if (bean.state == 1) {
                tvAgree.setVisibility(View.GONE);
                tvIgnore.setVisibility(View.GONE);
                tvResult.setVisibility(View.VISIBLE);
                ivResult.setVisibility(View.VISIBLE);
                tvResult.setText("已同意");
            } else if (bean.state == 2) {
                tvAgree.setVisibility(View.GONE);
                tvIgnore.setVisibility(View.GONE);
                tvResult.setVisibility(View.VISIBLE);
                tvResult.setText("已忽略");
                ivResult.setVisibility(View.GONE);
            } else {
                tvAgree.setVisibility(View.VISIBLE);
                tvIgnore.setVisibility(View.VISIBLE);
                tvResult.setVisibility(View.GONE);
                ivResult.setVisibility(View.GONE);
            }
            // New listeners are attached on each bind so a reused holder acts on the bean now
            // shown, not the one it held before.
            tvAgree.setOnClickListener(new AgreeClickListener(bean));
            tvIgnore.setOnClickListener(new IgnoreClickListener(bean));
        }

        /**
         * 同意监听
         */
        class AgreeClickListener implements View.OnClickListener {
            private NewFriendInfo.NewFriend.NewFriendBean bean;

            public AgreeClickListener(NewFriendInfo.NewFriend.NewFriendBean bean) {
                this.bean = bean;
            }

            @Override
            public void onClick(View v) {
                final String userId = SpUtils.getInstance(NewFriendListActivity.this, "stone")
                        .getString("userId", "1");
                // The callback reads bean from this listener, so the request targets the row whose
                // button was tapped.
                presenter.addSubscription(presenter.subscribe(new AgreeCallback(userId)));
            }

            /**
             * 同意接口监听
             */
            class AgreeCallback implements RequestCallback<BackView> {
                private final String userId;

                private AgreeCallback(String userId) {
                    this.userId = userId;
                }

                @Override
                public Observable<BackView> createObservable() {
                    // State 1 is sent for accept; the same value is set locally on success and
                    // drawn as accepted.
                    return ApiClient.getInstance().getService(NewFriendListActivity.this).updateApplyState(userId, bean.id, 1);
                }

                @Override
                public void onNext(final BackView response) {
                    if (response.code == 200) {
                        // After a successful accept, a fixed greeting goes to the applicant's
                        // private conversation. The same text is passed as push content and push
                        // data, with no send callback.
                        TextMessage myMessage = TextMessage.obtain("我通过了你的好友验证请求,现在我们可以开始聊天了");
                        RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, bean.id, myMessage, "我通过了你的好友验证请求,现在我们可以开始聊天了", "我通过了你的好友验证请求,现在我们可以开始聊天了", null);
                        // The row is updated in memory instead of reloading the page, so pageIndex
                        // and the rows already loaded are kept.
                        bean.state = 1;
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    showErrorToast(NewFriendListActivity.this, e);
                }

            }

        }

        /**
         * 拒绝监听
         */
        class IgnoreClickListener implements View.OnClickListener {
            private NewFriendInfo.NewFriend.NewFriendBean bean;

            public IgnoreClickListener(NewFriendInfo.NewFriend.NewFriendBean bean) {
                this.bean = bean;
            }

            @Override
            public void onClick(View v) {
                final String userId = SpUtils.getInstance(NewFriendListActivity.this, "stone")
                        .getString("userId", "1");
                presenter.addSubscription(presenter.subscribe(new IgnoreCallback(userId)));
            }

            /**
             * 拒绝接口监听
             */
            class IgnoreCallback implements RequestCallback<BackView> {
                private final String userId;

                private IgnoreCallback(String userId) {
                    this.userId = userId;
                }

                @Override
                public Observable<BackView> createObservable() {
                    // State 2 is sent for ignore, the value drawn as ignored once set locally.
                    return ApiClient.getInstance().getService(NewFriendListActivity.this).updateApplyState(userId, bean.id, 2);
                }

                @Override
                public void onNext(final BackView response) {
                    if (response.code == 200) {
                        // On a code other than 200 the row keeps its old state and buttons, so the
                        // user can try again.
                        bean.state = 2;
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    showErrorToast(NewFriendListActivity.this, e);
                }

            }

        }
    }

}
