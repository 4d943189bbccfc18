/*
 * Shows a closable banner strip above a pull-to-refresh, paged list of chat groups, and opens a
 * group chat when a row is tapped. onCreate binds the views, wires the listeners in initData, then
 * starts loadBanner and loadGroups, which both run their requests through the shared
 * RequestPresenter. The refresh and load-more listeners set the page field before calling
 * loadGroups. The response callbacks compare page with the page each request captured, so late
 * answers are dropped and failed load-mores are undone. groupList is the adapter's backing list,
 * so item positions index it directly.
 */
package com.velrotix.h5.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.model.BannerBean;
import com.velrotix.h5.model.BannerInfo;
import com.velrotix.h5.model.GroupInfo;
import com.velrotix.h5.utils.ActivityUtils;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.widget.imageview.RoundedCornersTransform;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.stx.xhb.xbanner.XBanner;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 群聊
 */
public class GroupChatActivity extends BaseActivity {

    /**
     * Filled by ButterKnife.bind in onCreate; these fields are null before that call, so nothing
     * may touch them earlier.
     */
    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.mTitleText)
    TextView mTitleText;

    @Bind(R.id.mXBanner)
    XBanner mXBanner;
    @Bind(R.id.rlBanner)
    RelativeLayout rlBanner;
    @Bind(R.id.ivClose)
    ImageView ivClose;
    @Bind(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.mSmartRefreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;

    public static final String UID_KEY = "uid";
    /**
     * Backing list handed to GroupAdapter's constructor; loadGroups edits it in place and then
     * calls notifyDataSetChanged, so it must not be swapped for another list.
     */
    private List<GroupInfo.DataBean.GruopModel> groupList = new ArrayList<>();
    private RequestPresenter presenter = new RequestPresenter(this);
    private GroupAdapter adapter;
    /**
     * One-based page index sent to getGroupList. A refresh resets it to 1 and each load-more adds
     * one.
     */
    private int page = 1;

    /**
     * Uses the bound views, so it must run after ButterKnife.bind.
     */
    private void initData() {
        mTitleText.setText("群聊");
        setClickListeners(mBackImageButton, ivClose);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GroupAdapter();
        mRecyclerView.setAdapter(adapter);

        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                // Setting page to 1 first makes the response clear groupList instead of appending
                // to it.
                page = 1;
                loadGroups();
            }
        });

        adapter.setOnLoadMoreListener(new com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is raised before the request; if that request fails while it is still the
                // latest one, onError lowers it again.
                page++;
                loadGroups();
            }
        }, mRecyclerView);
        adapter.setOnItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                // The list has no header row, so the adapter position is the index into groupList.
                final GroupInfo.DataBean.GruopModel clicked = groupList.get(position);
                RongIM.getInstance().startGroupChat(GroupChatActivity.this, clicked.id, clicked.name);
                // The provider returns a Group built from the clicked entry only when the id
                // argument s matches it.
                RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
                    @Override
                    public io.rong.imlib.model.Group getGroupInfo(String s) {
                        if (!TextUtils.equals(clicked.id, s)) {
                            return null;
                        }
                        return new Group(clicked.id, clicked.name, Uri.parse(clicked.avatar));
                    }
                }, true);
            }
        });
        mXBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                // The cast expects every banner model to be a BannerBean, as set from
                // bannerInfo.data.banner.
                ActivityUtils.openBanner(GroupChatActivity.this, (BannerBean) model);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_chat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views are bound before initData uses them, and the listeners and adapter
        // exist before either request can answer.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initData();
        loadBanner();
        loadGroups();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page session that onResume started, keyed by the class's simple name.
        MobclickAgent.onPageEnd(GroupChatActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(GroupChatActivity.class.getSimpleName());
    }

    @Override
    public void onViewClick(View view) {
        // Receives clicks for the views passed to setClickListeners in initData.
        switch (view.getId()) {
            case R.id.mBackImageButton:
                finish();
                break;
            case R.id.ivClose:
                // Closing only hides the strip; a banner response with items that arrives
                // afterwards makes it visible again.
                rlBanner.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    // 加载横幅广告
    private void loadBanner() {
        // The user id comes from the "stone" preferences and falls back to "1" when none is
        // stored.
        String userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
        presenter.addSubscription(presenter.subscribe(new RequestCallback<BannerInfo>() {

            @Override
            public Observable<BannerInfo> createObservable() {
                return ApiClient.getInstance().getService(GroupChatActivity.this).getBanners(userId, "4");
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(BannerInfo bannerInfo) {
                // Only code 200 is handled; other codes, like errors (onError is empty), leave the
                // strip as it was.
                if (bannerInfo.code == 200) {
                    // A null or empty banner list hides the strip instead of leaving an empty
                    // slider.
                    if (null != bannerInfo.data.banner && bannerInfo.data.banner.size() > 0) {
                        rlBanner.setVisibility(View.VISIBLE);
                        mXBanner.setBannerData(bannerInfo.data.banner);
                        mXBanner.loadImage(new XBanner.XBannerAdapter() {
                            @Override
                            public void loadBanner(XBanner banner, Object model, View view, int position) {
                                // Each slide is loaded with Glide, center-cropped with corners
                                // rounded by RoundedCornersTransform with 5, and shows
                                // icon_banner_bg while loading or on failure.
                                com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions> options = new com.bumptech.glide.request.RequestOptions();
                                options.transform(new RoundedCornersTransform(GroupChatActivity.this, 5));
                                com.bumptech.glide.Glide.with(GroupChatActivity.this).load(((BannerBean) model).pic).centerCrop()
                                        .apply(options).placeholder(R.mipmap.icon_banner_bg).error(R.mipmap.icon_banner_bg).dontAnimate().into((ImageView) view);
                            }
                        });
                    } else {
                        rlBanner.setVisibility(View.GONE);
                    }
                }
            }
        }));
    }

    // 加载群
    private void loadGroups() {
        String userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
        // Records the page this request is for, so the callbacks can tell whether page has moved
        // on since, for example through a refresh.
        final int requestPage = page;
        presenter.addSubscription(presenter.subscribe(new RequestCallback<GroupInfo>() {

            @Override
            public Observable<GroupInfo> createObservable() {
                return ApiClient.getInstance().getService(GroupChatActivity.this).getGroupList(userId, requestPage);
            }

            @Override
            public void onError(Throwable e) {
                if (mSmartRefreshLayout.isRefreshing()) {
                    mSmartRefreshLayout.finishRefresh();
                }
                // Rolls back only a load-more that is still the latest request. If page 3 fails
                // while page is 3, page returns to 2 and the adapter shows its failed state, so
                // the next load-more asks for 3 again. A failed page 1 changes nothing here.
                if (requestPage == page && page > 1) {
                    page--;
                    adapter.loadMoreFail();
                }
                showErrorToast(GroupChatActivity.this, e);
            }

            @Override
            public void onNext(GroupInfo groupInfo) {
                // Drops stale answers: if a refresh sets page to 1 while a page-3 request is in
                // flight, that page-3 response returns here and never reaches groupList.
                if (requestPage != page) {
                    return;
                }
                if (mSmartRefreshLayout.isRefreshing()) {
                    mSmartRefreshLayout.finishRefresh();
                }
                // Ends the current load-more before loadMoreEnd may mark the list as finished.
                adapter.loadMoreComplete();
                // Page 1 replaces the list; later pages are appended.
                if (page == 1) {
                    groupList.clear();
                }
                // data.total is compared with the page number, so it counts pages. With total 3, a
                // response for page 3 or later calls adapter.loadMoreEnd(true).
                if (page >= groupInfo.data.total) {
                    adapter.loadMoreEnd(true);
                }
                groupList.addAll(groupInfo.data.list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCompleted() {
                // Also stops the refresh spinner when the stream ends without error.
                if (mSmartRefreshLayout.isRefreshing()) {
                    mSmartRefreshLayout.finishRefresh();
                }
            }
        }));
    }

    private class GroupAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<GroupInfo.DataBean.GruopModel, com.chad.library.adapter.base.BaseViewHolder> {

        public GroupAdapter() {
            super(R.layout.item_group_chat, groupList);
        }

        @Override
        protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, GroupInfo.DataBean.GruopModel item) {
            // The avatar uses corners rounded by RoundedCornersTransform with 3 and falls back to
            // icon_deafult_head; a null or empty name is shown as an empty string.
            ImageView imageView = helper.getView(R.id.ivHead);
            com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions> options = new com.bumptech.glide.request.RequestOptions();
            options.transform(new RoundedCornersTransform(mContext, 3));
            com.bumptech.glide.Glide.with(mContext).load(item.avatar).centerCrop().apply(options).error(R.mipmap.icon_deafult_head).placeholder(R.mipmap.icon_deafult_head).into(imageView);
            helper.setText(R.id.tvName, TextUtils.isEmpty(item.name) ? "" : item.name);
        }
    }
}
