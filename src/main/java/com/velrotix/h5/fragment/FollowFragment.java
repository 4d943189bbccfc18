/*
 * Shows a paged feed of items for the user whose token and id are saved in the "stone"
 * preferences, with pull-to-refresh, load-more paging, a scroll-to-top button and inline video
 * playback. The root view is inflated and bound only once and is reused on later onCreateView
 * calls, and initData wires the listeners and an adapter over the shared dataList. loadData
 * requests whatever page the page field holds: refresh, the EventBus event and the first visible
 * call use page 1, while load-more increments it. The callbacks then replace or append to
 * dataList, or roll page back on failure. onResume checks the token to choose between the login
 * prompt and the list.
 */
package com.velrotix.h5.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.activity.LoginActivity;
import com.velrotix.h5.adapter.recommend.HomeRecommendAdapter;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.model.DynamicInfo;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.velrotix.h5.widget.loadlayout.LoadDataLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

/**
 * 关注fragment
 */
public class FollowFragment extends BaseFragment {

    @Bind(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.llLogin)
    LinearLayout llLogin;
    @Bind(R.id.tvLogin)
    TextView tvLogin;
    @Bind(R.id.ivToTop)
    ImageView ivToTop;
    @Bind(R.id.mLoadDataLayout)
    LoadDataLayout mLoadDataLayout;
    @Bind(R.id.mSmartRefreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;

    private HomeRecommendAdapter adapter;
    /**
     * The adapter is given this same list instance, so changes made to it in onNext are what the
     * adapter shows; it is cleared only when a page 1 request succeeds.
     */
    private List<DynamicInfo.DataBean.ListBean> dataList = new ArrayList<>();

    private RequestPresenter presenter = new RequestPresenter(getActivity());

    /**
     * One-based page that the next request asks for; totalPages is taken from data.total in the
     * response and compared against it in load-more.
     */
    private int page = 1;
    private int totalPages;

    /**
     * Cached so the view tree and its bindings survive onDestroyView and are returned again by
     * onCreateView.
     */
    private View rootView;
    /**
     * Makes the first load run only once, the first time the fragment is shown to the user.
     */
    private boolean firstLoad = true;

    private void initData() {
        // Both of these views have cases in onViewClick.
        setClickListeners(tvLogin, ivToTop);
        mSmartRefreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to page 1 makes onNext clear the list instead of appending to it.
                page = 1;
                loadData();
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);


                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    //获取列表中第一项显示的数据项位置
                    if (linearLayoutManager.findFirstVisibleItemPosition() > 2) {
                        ivToTop.setVisibility(View.VISIBLE);
                    } else {
                        ivToTop.setVisibility(View.GONE);
                    }
                    firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
                    lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();

                    //大于等于0说明有播放
                    if (GSYVideoManager.instance().getPlayPosition() >= 0) {
                        //当前播放的位置
                        int position = GSYVideoManager.instance().getPlayPosition();
                        //对应的播放列表TAG
                        if (GSYVideoManager.instance().getPlayTag().equals("HomeRecommendAdapter")
                                && (position < firstVisiblePosition || position > lastVisiblePosition)) {
                            //不显示当前正在播放的视频如果不可见的话
                            if (!GSYVideoManager.isFullState(getActivity())) {
                                // Runs only when the playing item lies outside the visible range
                                // and the player is not full screen. For example, with items 4 to
                                // 7 visible and playback at 2, the video is released and the rows
                                // are rebound.
                                GSYVideoManager.releaseAllVideos();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }

            // These are fields of the listener object, so their values persist between scroll
            // events.
            int firstVisiblePosition, lastVisiblePosition;
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter shares dataList and presenter with this fragment; the last argument is
        // passed as given.
        adapter = new HomeRecommendAdapter(getActivity(), dataList, presenter, 0);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnLoadMoreListener(new com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example: with totalPages 3 and page 3, the adapter is told there is no more
                // data; with page 2, page becomes 3 and is loaded.
                if (page >= totalPages) {
                    adapter.loadMoreEnd(false);
                } else {
                    page++;
                    loadData();
                }
            }
        }, mRecyclerView);
        adapter.setEmptyView(R.layout.empty_view);
    }

    public static FollowFragment newInstance() {
        return new FollowFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_follow;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // An absent token reads as the empty string.
        token = SpUtils.getInstance(getActivity(), "stone").getString("Token", "");
        // Only the first call inflates, binds, wires the listeners and registers with EventBus;
        // later calls return the cached view.
        if (rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            ButterKnife.bind(this, rootView);
            initData();
            // Registered once alongside the cached view and unregistered in onDestroy rather than
            // onDestroyView, because the view outlives onDestroyView.
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check makes unregister run only when a registration took place.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached view must be detached from its old parent, because Android rejects adding a
        // view that already has a parent when onCreateView returns it again.
        if (rootView != null) {
            //把rootView从父容器中移除
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume, so the analytics page time covers only the resumed
        // period.
        MobclickAgent.onPageEnd(FollowFragment.class.getSimpleName());
        //播放暂停
        GSYVideoManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(FollowFragment.class.getSimpleName());
        GSYVideoManager.onResume();
        // Read again on every resume, so a token change made while the fragment was paused is
        // picked up here.
        token = SpUtils.getInstance(getActivity(), "stone").getString("Token", "");
        if (TextUtils.isEmpty(token)) {
            // Without a token, the login prompt replaces the list.
            mLoadDataLayout.setStatus(11);
            llLogin.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            llLogin.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && firstLoad) {
            Log.e("wfx", "FollowFragment");
            firstLoad = false;
            loadData();
        }
    }

    private void loadData() {
        // The status is set only for a first page load and not for load-more. The null check
        // covers a call from setUserVisibleHint before onCreateView has bound the views.
        if (page == 1) {
            if (mLoadDataLayout != null) {
                mLoadDataLayout.setStatus(10);
            }
        }
        // Defaults to "1" when no user id is stored.
        String userId = SpUtils.getInstance(getActivity(), "stone").getString("userId", "1");
        presenter.addSubscription((presenter.subscribe(new RequestCallback<DynamicInfo>() {
            @Override
            public Observable<DynamicInfo> createObservable() {
                // page is read when the request is built, so it reflects the increment or reset
                // made just before loadData.
                return ApiClient.getInstance().getService(getActivity())
                        .getInfoListByType(userId, 1000, page);
            }

            @Override
            public void onCompleted() {
                // Only ends the pull-to-refresh animation if one is running.
                if (mSmartRefreshLayout.isRefreshing()) {
                    mSmartRefreshLayout.finishRefresh();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (mSmartRefreshLayout.isRefreshing()) {
                    mSmartRefreshLayout.finishRefresh();
                }
                mLoadDataLayout.setStatus(11);
                // Rolling page back makes the next load-more ask for the same page again. For
                // example, a failed page 3 sets page to 2, and the retry increments it back to 3.
                if (page > 1) {
                    page--;
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onNext(DynamicInfo info) {
                if (mSmartRefreshLayout.isRefreshing()) {
                    mSmartRefreshLayout.finishRefresh();
                }
                mLoadDataLayout.setStatus(11);
                if (adapter != null) {
                    adapter.loadMoreComplete();
                }
                // Only a 200 code updates totalPages and the list; any other code shows the
                // message and leaves the list unchanged.
                if (info.code == 200) {
                    totalPages = info.data.total;
                    if (page == 1) {
                        dataList.clear();
                    }
                    dataList.addAll(info.data.list);
                    if (page == 1) {
                        adapter.notifyDataSetChanged();
                    } else {
                        // New items sit at the end of the list. For example, if it held 10 and 5
                        // arrive, the size is 15 and the inserted range starts at 10 with a count
                        // of 5.
                        adapter.notifyItemRangeInserted(dataList.size() - info.data.list.size(), info.data.list.size());
                    }
                } else {
                    ToastUtils.showShort(getActivity(), info.msg);

                }
            }
        })));
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.ivToTop:
                // Jumps straight to the first item and hides the button until scrolling shows it
                // again.
                mRecyclerView.scrollToPosition(0);
                ivToTop.setVisibility(View.GONE);
                break;
            case R.id.tvLogin:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
        }
    }

    //刷新动态
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowEvent(String event) {
        // Delivered on the main thread; only this exact string reloads the feed from page 1.
        if (event.equals("HomeFollowFragment")) {
            page = 1;
            loadData();
        }
    }
}
