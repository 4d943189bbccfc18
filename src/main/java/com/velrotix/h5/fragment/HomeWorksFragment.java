/*
 * Shows a paged, pull-to-refresh list of works with a banner above it, reloading the list when the
 * sort tab, login state, payment result or an event from another screen changes. Every list load
 * goes through loadDynamics, which sends sortType, location and pageIndex to the server and then
 * replaces the list for page 1 or appends to it. The response is kept in dynamicInfo for the login
 * button. The root view, pay receiver and EventBus registration are created once in onCreateView;
 * onDestroyView detaches the view and onDestroy releases the receiver and subscription.
 */
package com.velrotix.h5.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velrotix.h5.R;
import com.velrotix.h5.activity.LoginActivity;
import com.velrotix.h5.activity.MemberActivity;
import com.velrotix.h5.adapter.common.CommonAdapter;
import com.velrotix.h5.adapter.recommend.HomeRecommendAdapter;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.model.BannerBean;
import com.velrotix.h5.model.BannerInfo;
import com.velrotix.h5.model.DynamicInfo;
import com.velrotix.h5.utils.ActivityUtils;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.velrotix.h5.widget.loadlayout.LoadDataLayout;
import com.velrotix.h5.wxapi.WXPayEntryActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.stx.xhb.xbanner.XBanner;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

/**
 * token and setClickListeners are inherited, not declared here; getLayoutId supplies the layout
 * that the parent's onCreateView inflates.
 */
public class HomeWorksFragment extends BaseFragment {

    @Bind(R.id.tvClassify)
    TextView tvClassify;
    @Bind(R.id.ivArrow)
    ImageView ivArrow;
    @Bind(R.id.tvNear)
    TextView tvNear;
    @Bind(R.id.tvRead)
    TextView tvRead;
    @Bind(R.id.tvCollect)
    TextView tvCollect;
    @Bind(R.id.llTop)
    LinearLayout llTop;
    @Bind(R.id.mLoadDataLayout)
    LoadDataLayout mLoadDataLayout;
    @Bind(R.id.mXRecyclerView)
    RecyclerView mXRecyclerView;
    @Bind(R.id.llLogin)
    LinearLayout llLogin;
    @Bind(R.id.tvLogin)
    TextView tvLogin;
    @Bind(R.id.tvDesc)
    TextView tvDesc;
    @Bind(R.id.ivToTop)
    ImageView ivToTop;
    @Bind(R.id.llDemand)
    LinearLayout llDemand;
    @Bind(R.id.mSmartRefreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;
    @Bind(R.id.mXBanner)
    XBanner mXBanner;
    @Bind(R.id.ivClose)
    ImageView ivClose;
    @Bind(R.id.rlBanner)
    RelativeLayout rlBanner;
    /**
     * 1-based number of the page last requested; every refresh-type action resets it to 1, and
     * each load-more adds one.
     */
    private int pageIndex = 1;
    private RequestPresenter presenter = new RequestPresenter(getActivity());
    private HomeRecommendAdapter adapter;
    /**
     * Taken from data.total of the latest successful response and compared with pageIndex as a
     * page count to decide when load-more stops.
     */
    private int totalPages;
    /**
     * The adapter receives this same list object, so loadDynamics edits it in place and then
     * notifies the adapter instead of handing it a new list.
     */
    private List<DynamicInfo.DataBean.ListBean> dataList = new ArrayList<>();
    /**
     * Empty for the default and near tabs, "collect" or "click" for the other two; passed
     * unchanged to getInfoList.
     */
    private String sortType = "";
    private CommonAdapter commonAdapter;
    /**
     * Either empty or "lat,lng" built from two stored floats by the near tab, e.g. 30.5 and 114.3
     * give "30.5,114.3".
     */
    private String location = "";
    private int category = 0;
    /**
     * Cached so that inflating, binding, listener setup and registration happen only once per
     * fragment instance.
     */
    private View rootView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_work;
    }

    @Override
    public void onViewClick(View view) {
        // Each tab case highlights its own label, greys the other two, sets the sortType and
        // location pair and reloads from page 1.
        switch (view.getId()) {
            case R.id.ivToTop:
                mXRecyclerView.scrollToPosition(0);
                // Hidden here directly because the visibility check lives in onScrollStateChanged,
                // which a jump like this need not trigger.
                ivToTop.setVisibility(View.GONE);
                break;
            case R.id.tvCollect:
                //收藏
                tvCollect.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_ffc7000b));
                tvNear.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_ff333333));
                tvRead.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_ff333333));
                sortType = "collect";
                location = "";
                pageIndex = 1;
                loadDynamics();
                break;
            case R.id.tvLogin:
                // onResume sets this text when there is no token, and onNext sets "去开通" for a 202
                // response; both branches use request code 10 so onActivityResult reloads the list
                // afterward.
                if (tvLogin.getText().toString().equals("登录")) {
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), 10);
                } else {
                    // Without a stored response carrying a non-empty aid, the tap does nothing.
                    if (dynamicInfo != null && dynamicInfo.data != null && !TextUtils.isEmpty(dynamicInfo.data.aid)) {
                        Intent intent = new Intent(getActivity(), MemberActivity.class);
                        intent.putExtra("aid", dynamicInfo.data.aid);
                        startActivityForResult(intent, 10);
                    }
                }
                break;
            case R.id.tvNear:
                //附近
                tvNear.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_ffc7000b));
                tvRead.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_ff333333));
                tvCollect.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_ff333333));
                float locationLat = SpUtils.getInstance(getActivity(), "stone").getFloat("locationLat");
                float locationLng = SpUtils.getInstance(getActivity(), "stone").getFloat("locationLng");
                sortType = "";
                location = locationLat + "," + locationLng;
                pageIndex = 1;
                loadDynamics();
                break;
            case R.id.tvRead:
                tvRead.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_ffc7000b));
                tvNear.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_ff333333));
                tvCollect.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_ff333333));
                sortType = "click";
                location = "";
                pageIndex = 1;
                loadDynamics();
                break;
        }
    }

    /**
     * Reads the bound views, so it must run after ButterKnife.bind in onCreateView.
     */
    private void initData() {
        llTop.setVisibility(View.GONE);
        setClickListeners(tvClassify, tvNear, tvRead, tvCollect, tvLogin, ivToTop);
        mXBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                ActivityUtils.openBanner(getActivity(), (BannerBean) model);
            }
        });
        mSmartRefreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageIndex = 1;
                loadDynamics();
            }
        });
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets dataList itself and this fragment's presenter.
        adapter = new HomeRecommendAdapter(getActivity(), dataList, presenter, 0);
        mXRecyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example: with totalPages 3, a request at pageIndex 3 ends load-more, while
                // pageIndex 2 moves to 3 and loads; the increment comes before the request, and
                // onError rolls it back on failure.
                if (pageIndex >= totalPages) {
                    adapter.loadMoreEnd(false);
                } else {
                    pageIndex += 1;
                    loadDynamics();
                }
            }
        }, mXRecyclerView);
        adapter.setEmptyView(R.layout.empty_view);
        mXRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            int lastVisible;
            int firstVisible;

            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
                if (null != layoutManager && layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    // The back-to-top button shows from item 3 onward: a first visible position of
                    // 3 shows it, 2 hides it.
                    if (linearLayoutManager.findFirstVisibleItemPosition() > 2) {
                        ivToTop.setVisibility(View.VISIBLE);
                    } else {
                        ivToTop.setVisibility(View.GONE);
                    }
                    firstVisible = linearLayoutManager.findFirstVisibleItemPosition();
                    lastVisible = linearLayoutManager.findLastVisibleItemPosition();
                    // Only acts when the player reports a non-negative play position.
                    if (com.shuyu.gsyvideoplayer.GSYVideoManager.instance().getPlayPosition() >= 0) {
                        //正在播放的位置
                        int position = com.shuyu.gsyvideoplayer.GSYVideoManager.instance().getPlayPosition();
                        //对应的播放列表TAG
                        if (com.shuyu.gsyvideoplayer.GSYVideoManager.instance().getPlayTag().equals("HomeRecommendAdapter") && (position < firstVisible || position > lastVisible)) {
                            if (!com.shuyu.gsyvideoplayer.GSYVideoManager.isFullState(getActivity())) {
                                com.shuyu.gsyvideoplayer.GSYVideoManager.releaseAllVideos();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Last getInfoList response, stored whatever its code, so a 202 response's aid is also
     * available to the login button; null until the first response.
     */
    private DynamicInfo dynamicInfo;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so returning from the login or member screen always reloads
        // from page 1.
        if (requestCode == 10) {
            pageIndex = 1;
            loadDynamics();
        }
    }

    public static HomeWorksFragment newInstance() {
        return new HomeWorksFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("wfx", "onCreateView");
        // Later calls after the view was destroyed return the same view with its bindings,
        // listeners and loaded rows.
        if (rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            ButterKnife.bind(this, rootView);
            initData();
            loadBanner();
            // Registered on the host activity, so onDestroy must unregister it from that activity.
            payResultReceiver = new PayResultReceiver();
            //android 返回广播receiver
            IntentFilter intentFilter = new IntentFilter();
            //设置接收广播的类型
            intentFilter.addAction("com.velrotix.h5.wxapi.WX_PAY_ACTION");
            //注册接收广播
            getActivity().registerReceiver(payResultReceiver, intentFilter);

            // Registered once per instance together with the receiver; onDestroy unregisters both.
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Log.e("wfx", "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (payResultReceiver != null) {
            getActivity().unregisterReceiver(payResultReceiver);
            payResultReceiver = null;
        }
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        com.shuyu.gsyvideoplayer.GSYVideoManager.releaseAllVideos();
    }

    /**
     * Makes the visibility-triggered first load happen once; later loads come from tabs, refresh,
     * activity results, events and payment broadcasts.
     */
    private boolean pendingLoad = true;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("wfx", "onHiddenChanged");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("wfx", "onPause");
        MobclickAgent.onPageEnd(HomeWorksFragment.class.getSimpleName());
        com.shuyu.gsyvideoplayer.GSYVideoManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("wfx", "onResume");
        MobclickAgent.onPageStart(HomeWorksFragment.class.getSimpleName());
        com.shuyu.gsyvideoplayer.GSYVideoManager.onResume();
        // With no token, the layout is set to status 11 and the login prompt replaces the list;
        // the "登录" text set here is what onViewClick checks.
        if (TextUtils.isEmpty(token)) {
            mLoadDataLayout.setStatus(11);
            llLogin.setVisibility(View.VISIBLE);
            tvDesc.setText("查看作品，请先登录");
            tvLogin.setText("登录");
            llDemand.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Log.e("wfx", "setUserVisibleHint");
            // If token is empty when the fragment becomes visible, pendingLoad stays true so a
            // later visible call can still make the first load.
            if (!TextUtils.isEmpty(token) && pendingLoad) {
                pendingLoad = false;
                loadDynamics();
            }
        }
    }

    private void loadBanner() {
        // Falls back to "1" when no userId is stored.
        String userId = SpUtils.getInstance(getActivity(), "stone").getString("userId", "1");
        presenter.addSubscription(presenter.subscribe(new RequestCallback<BannerInfo>() {
            @Override
            public Observable<BannerInfo> createObservable() {
                return ApiClient.getInstance().getService(getActivity()).getBanners(userId, "8");
            }

            @Override
            public void onNext(BannerInfo result) {
                // Non-200 responses and errors leave rlBanner's visibility as it was.
                if (result.code == 200) {
                    List<BannerBean> banner = result.data.banner;
                    if (banner != null && banner.size() > 0) {
                        rlBanner.setVisibility(View.VISIBLE);
                        mXBanner.setBannerData(result.data.banner);
                        mXBanner.loadImage(new XBanner.XBannerAdapter() {
                            @Override
                            public void loadBanner(XBanner banner, Object model, View view, int position) {
                                new RequestOptions();
                                // Each banner item loads its pic, with the banner placeholder
                                // shown while loading and on failure.
                                Glide.with(HomeWorksFragment.this).load(((BannerBean) model).pic).centerCrop().placeholder(R.mipmap.icon_banner_bg).error(R.mipmap.icon_banner_bg).dontAnimate().into(((ImageView) view));
                            }
                        });
                    } else {
                        rlBanner.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onCompleted() {

            }
        }));
    }

    private void loadDynamics() {
        // Only a first-page load sets status 10; onNext and onError both set 11, so load-more
        // keeps the list as it is.
        if (pageIndex == 1) {
            mLoadDataLayout.setStatus(10);
        }
        String userId = SpUtils.getInstance(getActivity(), "stone").getString("userId", "1");
        presenter.addSubscription(presenter.subscribe(new RequestCallback<DynamicInfo>() {
            @Override
            public Observable<DynamicInfo> createObservable() {
                // sortType, location and pageIndex are fields read when this runs, so they carry
                // whatever the caller set just before calling loadDynamics.
                return ApiClient.getInstance().getService(getActivity()).getInfoList(userId, 14, category, sortType, location, pageIndex);
            }

            @Override
            public void onCompleted() {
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
                // Undoes the load-more increment so a retry asks for the same page: a failed page
                // 3 sets pageIndex back to 2, and the next load-more moves it to 3.
                if (pageIndex > 1) {
                    pageIndex -= 1;
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onNext(DynamicInfo result) {
                dynamicInfo = result;
                if (mSmartRefreshLayout.isRefreshing()) {
                    mSmartRefreshLayout.finishRefresh();
                }
                mLoadDataLayout.setStatus(11);
                if (adapter != null) {
                    adapter.loadMoreComplete();
                }
                if (result.code == 200) {
                    llDemand.setVisibility(View.VISIBLE);
                    llLogin.setVisibility(View.GONE);
                    // totalPages only changes on a 200 response.
                    totalPages = result.data.total;
                    if (pageIndex == 1) {
                        dataList.clear();
                    }
                    dataList.addAll(result.data.list);
                    if (pageIndex == 1) {
                        adapter.notifyDataSetChanged();
                    } else {
                        // Example: 20 rows plus 10 new ones give a size of 30, so 10 rows starting
                        // at position 20 are announced as inserted.
                        adapter.notifyItemRangeInserted(dataList.size() - result.data.list.size(), result.data.list.size());
                    }
                } else if (result.code == 202) {
                    llDemand.setVisibility(View.GONE);
                    llLogin.setVisibility(View.VISIBLE);
                    tvDesc.setText(result.msg);
                    tvLogin.setText("去开通");
                } else {
                    // Other codes leave the list and panels unchanged and only show the server
                    // message.
                    ToastUtils.showShort(getActivity(), result.msg);
                }
            }
        }));
    }

    private PayResultReceiver payResultReceiver;

    /**
     * Runs on the main thread because loadDynamics touches views; any other string posted on the
     * bus is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeDemandChanged(String fName) {
        if (fName.equals("HomeDemandFragment")) {
            pageIndex = 1;
            loadDynamics();
        }
    }

    private class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing error-code extra reads as -1, so only an explicit 0 reloads the list.
            if (intent.getIntExtra(WXPayEntryActivity.EXTRA_ERR_CODE, -1) == 0) {
                //微信支付成功
                loadDynamics();
            }
        }
    }
}
