/*
 * Shows the home feed: a paged list of items under a header with a banner and a bulletin, plus
 * pull-to-refresh, load-more and a back-to-top button. onCreateView inflates the layout once and
 * binds the views. initData then wires the header, listeners and adapter, and loadData fetches the
 * first page, calling loadBanner to fill the header when page is 1. The page counter and
 * dynamicList are shared by refresh, retry, load-more and the EventBus reload: each sets page
 * before calling loadData, and the callbacks replace or append rows, stepping page back on
 * failure. Video playback through GSYVideoManager follows the fragment's pause, resume and destroy
 * calls.
 */
package com.velrotix.h5.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velrotix.h5.R;
import com.velrotix.h5.activity.ArticleDetailActivity;
import com.velrotix.h5.activity.GoodsActivity;
import com.velrotix.h5.activity.HelpCenterActivity;
import com.velrotix.h5.activity.PersonPageActivity;
import com.velrotix.h5.adapter.recommend.HomeRecommendAdapter;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.model.BackView;
import com.velrotix.h5.model.BannerBean;
import com.velrotix.h5.model.BannerInfo;
import com.velrotix.h5.model.DynamicInfo;
import com.velrotix.h5.utils.ActivityUtils;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.velrotix.h5.widget.imageview.RoundedCornersTransform;
import com.velrotix.h5.widget.loadlayout.LoadDataLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.stx.xhb.xbanner.XBanner;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import me.bakumon.library.view.BulletinView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

public class HomeListFragment extends BaseFragment {


    public static final String STATUS = "status";

    @Bind(R.id.mXRecyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.mLoadDataLayout)
    LoadDataLayout mLoadDataLayout;
    @Bind(R.id.mSmartRefreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;


    @Bind(R.id.ivToTop)
    ImageView ivToTop;
    @Bind(R.id.llTop)
    LinearLayout llTop;


    /**
     * Cached root view. onCreateView builds it only while it is null, so a recreated view reuses
     * the same tree, bindings, listeners and loaded rows.
     */
    private View rootView;
    private HomeRecommendAdapter adapter;

    private RequestPresenter requestManager = new RequestPresenter(getActivity());

    /**
     * 1-based page last requested. Reloads set it to 1 and load-more increments it before calling
     * loadData. onError steps it back so the failed page is asked for again.
     */
    private int page = 1;
    /**
     * Rows shown by the adapter, passed to HomeRecommendAdapter in initData. loadData clears or
     * appends to it and then notifies the adapter.
     */
    private List<DynamicInfo.DataBean.ListBean> dynamicList = new ArrayList<>();

    /**
     * Set to data.total from the latest successful list response and stays 0 until then. A
     * load-more before any response therefore ends loading at once, because page 1 >= 0.
     */
    private int totalPages;

    private boolean firstLoad = true;

    public static HomeListFragment newInstance() {

        return new HomeListFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_list;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The setup runs in this order because initData needs the bound views and loadData needs
        // the adapter that initData creates. The EventBus registration also happens once per
        // instance and is undone in onDestroy.
        if (rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            ButterKnife.bind(this, rootView);
            initData();
            initView();
            loadData();
            EventBus.getDefault().register(this);

        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the single register call in onCreateView. Video players are released when the
        // fragment itself is destroyed, not when its view is.
        EventBus.getDefault().unregister(this);
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached rootView is detached from its container so that the next onCreateView can
        // return it for attaching again. Android refuses to add a view that still has a parent.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // The analytics page end and the video pause mirror the onPageStart and onResume calls in
        // onResume.
        MobclickAgent.onPageEnd(HomeListFragment.class.getSimpleName());
        GSYVideoManager.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with banner.stopAutoPlay() in onStop. banner is assigned in initData during
        // onCreateView, so it is set before either call.
        banner.startAutoPlay();
        MobclickAgent.onPageStart(HomeListFragment.class.getSimpleName());

        GSYVideoManager.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        banner.stopAutoPlay();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.ivToTop:
                // Position 0 is the banner header added in initData, so this jumps to the very
                // top. The button stays hidden until the scroll listener shows it again.
                mRecyclerView.scrollToPosition(0);
                ivToTop.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * Runs on the main thread for any String posted to the default EventBus. Only the exact text
     * "HomeListFragment" restarts from page 1, which also reloads the banner and bulletin.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String msg) {

        if (msg.equals("HomeListFragment")) {
            page = 1;
            loadData();
        }
    }


    XBanner banner;
    BulletinView bulletinView;

    private void initData() {
        setClickListeners(ivToTop);

        // The header has no parent at inflation. It reaches the list only through
        // adapter.addHeaderView(headView) below, which needs the adapter created first.
        View headView = getActivity().getLayoutInflater().inflate(R.layout.header_home_banner, null);

        banner = (XBanner) headView.findViewById(R.id.mXBanner);
        banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner xBanner, Object o, View view, int position) {
                // The model is cast to BannerBean because loadBanner fills the banner with
                // info.data.banner.
                ActivityUtils.openBanner(getActivity(), (BannerBean) o);
            }
        });
        bulletinView = (BulletinView) headView.findViewById(R.id.mBulletinView);

        // Refresh and retry both restart at page 1, so loadData also refetches the header.
        mSmartRefreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                loadData();
            }
        });

        mLoadDataLayout.setOnRetryListener(new LoadDataLayout.OnRetryListener() {
            @Override
            public void onRetry(View v, int statu) {
                page = 1;
                loadData();
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new HomeRecommendAdapter(getActivity(), dynamicList, requestManager, 0);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int firstVisible;
            private int lastVisible;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager == null || !(layoutManager instanceof LinearLayoutManager))
                    return;
                LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                // Positions count the header as row 0. The button shows when the first visible
                // position is 3 or more: 3 gives VISIBLE, 2 gives GONE. The check runs only when
                // the scroll state changes.
                if (manager.findFirstVisibleItemPosition() > 2)
                    ivToTop.setVisibility(View.VISIBLE);
                else
                    ivToTop.setVisibility(View.GONE);

                firstVisible = manager.findFirstVisibleItemPosition();
                lastVisible = manager.findLastVisibleItemPosition();

                // Only checked while a play position is set (>= 0) and its tag is
                // "HomeRecommendAdapter". When that row lies outside firstVisible..lastVisible and
                // isFullState(getActivity()) is false, releaseAllVideos() is called and every row
                // is rebound.
                if (GSYVideoManager.instance().getPlayPosition() >= 0) {
                    //当前播放的位置
                    int position = GSYVideoManager.instance().getPlayPosition();
                    if (GSYVideoManager.instance().getPlayTag().equals("HomeRecommendAdapter")) {
                        //对应的播放列表TAG
                        if ((position < firstVisible || position > lastVisible)) {
                            if (!GSYVideoManager.isFullState(getActivity())) {
                                GSYVideoManager.releaseAllVideos();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }


            }


        });
        adapter.addHeaderView(headView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // totalPages holds data.total, compared directly with page. With total 3, the call
                // after page 3 arrives runs adapter.loadMoreEnd(false) instead of requesting
                // page 4.
                if (page >= totalPages) {
                    adapter.loadMoreEnd(false);
                    return;
                }
                page++;
                loadData();
            }
        }, mRecyclerView);
        // Layout the adapter shows in place of rows while it has no data items.
        adapter.setEmptyView(R.layout.empty_view);

    }

    private void initView() {

        llTop.setVisibility(View.GONE);

    }


    /**
     * Fetches the banner and notice data for the header, using the userId stored in the "stone"
     * preferences, with "1" as the default. Only a response with code 200 changes the header.
     * onError and onCompleted are empty, so a failed fetch leaves the header as it was.
     */
    private void loadBanner() {
        String userId = SpUtils.getInstance(getActivity(), "stone").getString("userId", "1");


        requestManager.addSubscription(requestManager.subscribe(new RequestCallback<BannerInfo>() {
            @Override
            public Observable<BannerInfo> createObservable() {
                return ApiClient.getInstance().getService(getActivity()).getBanners(userId, "");
            }

            @Override
            public void onNext(final BannerInfo info) {
                if (info.code == 200) {
                    // The bulletin adapter is replaced on every code-200 response, even when the
                    // banner list is empty.
                    bulletinView.setAdapter(new NoticeAdapter(getActivity(), info.data.notices));
                    bulletinView.setOnBulletinItemClickListener(new BulletinView.OnBulletinItemClickListener() {
                        @Override
                        public void onBulletinItemClick(int i) {

                            // The notice type picks the screen. Type 1 opens GoodsActivity with
                            // aid as "id", 2 opens PersonPageActivity with aid as "uid", 3 opens
                            // HelpCenterActivity with no extras, and 4 opens ArticleDetailActivity
                            // with aid as "id". Any other type opens nothing.
                            if (info.data.notices.get(i).type == 1) {
                                Intent intent = new Intent(getActivity(), GoodsActivity.class);
                                intent.putExtra("id", info.data.notices.get(i).aid);
                                startActivity(intent);
                            } else if (info.data.notices.get(i).type == 2) {
                                Intent intent = new Intent(getActivity(), PersonPageActivity.class);
                                intent.putExtra("uid", info.data.notices.get(i).aid);
                                startActivity(intent);
                            } else if (info.data.notices.get(i).type == 3) {
                                Intent intent = new Intent(getActivity(), HelpCenterActivity.class);
                                startActivity(intent);
                            } else if (info.data.notices.get(i).type == 4) {
                                Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
                                intent.putExtra("id", info.data.notices.get(i).aid);
                                startActivity(intent);
                            }
                            // Runs for every clicked notice, whatever its type. It reports the
                            // notice's id field, not aid, with type 1.
                            markNoticeRead(info.data.notices.get(i).id, 1);

                        }
                    });
                    // Banner data is set only for a non-null, non-empty list, so an empty or
                    // missing list leaves the banner showing its earlier images.
                    if (info.data.banner != null && info.data.banner.size() > 0) {
                        banner.setBannerData(info.data.banner);
                        banner.loadImage(new XBanner.XBannerAdapter() {
                            @Override
                            public void loadBanner(XBanner banner, Object model, View view, int position) {
                                RequestOptions options;
                                // Each image is center-cropped and rounded by
                                // RoundedCornersTransform with 5. It shows icon_banner_bg while
                                // loading and if loading fails.
                                options = new RequestOptions().transform(new RoundedCornersTransform(getActivity(), 5));
                                Glide.with(getActivity()).load(((BannerBean) model).pic).placeholder(R.mipmap.icon_banner_bg)
                                        .error(R.mipmap.icon_banner_bg).centerCrop().apply(options).dontAnimate().into((ImageView) view);
                            }
                        });
                    }

                }


            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }
        }));


    }

    /**
     * Requests the rows for the current page. Page 1 first sets the load layout to status 10 and
     * calls loadBanner, so every refresh, retry or event reload also refetches the header. Later
     * pages fetch only rows.
     */
    private void loadData() {
        if (page == 1) {
            mLoadDataLayout.setStatus(10);
            loadBanner();
        }

        final String userId = SpUtils.getInstance(getActivity(), "stone").getString("userId", "1");


        requestManager.addSubscription(requestManager.subscribe(new RequestCallback<DynamicInfo>() {
            @Override
            public Observable<DynamicInfo> createObservable() {
                // The arguments 100, 0 and the two empty strings are the same on every call. Only
                // page varies.
                return ApiClient.getInstance().getService(getActivity()).getInfoList(userId, 100, 0
                        , "", "", page);
            }

            @Override
            public void onCompleted() {

                // The same guarded call sits in onNext and onError. Whichever callback comes first
                // ends the refresh, and the isRefreshing() check keeps finishRefresh() from running
                // again.
                if (mSmartRefreshLayout.isRefreshing()) {
                    mSmartRefreshLayout.finishRefresh();
                }


            }

            @Override
            public void onNext(DynamicInfo dynamicInfo) {

                if (mSmartRefreshLayout.isRefreshing()) {
                    mSmartRefreshLayout.finishRefresh();
                }
                // Status 11 and loadMoreComplete run for every delivered response, before the code
                // is checked, so a non-200 reply still ends both loading states.
                mLoadDataLayout.setStatus(11);

                if (adapter != null)
                    adapter.loadMoreComplete();

                if (dynamicInfo.code == 200) {
                    totalPages = dynamicInfo.data.total;
                    // Page 1 replaces the rows and later pages append. For example, a refresh
                    // returning 10 items leaves exactly those 10 rows.
                    if (page == 1)
                        dynamicList.clear();
                    dynamicList.addAll(dynamicInfo.data.list);
                    // Later pages notify just the inserted range, offset by the header rows. For
                    // example, 20 rows plus 10 new with one header gives start 30 - 10 + 1 = 21, count 10.
                    if (page == 1)
                        adapter.notifyDataSetChanged();
                    else
                        adapter.notifyItemRangeInserted(dynamicList.size() - dynamicInfo.data.list.size() + adapter.getHeaderLayoutCount(), dynamicInfo.data.list.size());

                } else {
                    // For a non-200 code the server message is toasted, and the rows, page and
                    // totalPages stay unchanged.
                    ToastUtils.showShort(getActivity(), dynamicInfo.msg);
                }


            }

            @Override
            public void onError(Throwable e) {

                if (mSmartRefreshLayout.isRefreshing()) {
                    mSmartRefreshLayout.finishRefresh();
                }

                // A failed later page steps page back so the next load-more asks for it again:
                // when page 3 fails, page becomes 2, and the next load-more raises it back to 3. A
                // failed first page sets status 13, whose retry listener restarts from page 1.
                if (page > 1) {
                    page--;
                    adapter.loadMoreFail();
                } else {
                    mLoadDataLayout.setStatus(13);
                }


            }
        }));


    }

    /**
     * Sends one recordAdsClick request for the given id and type with the stored userId. All
     * callbacks are empty, so the reply and any error are ignored.
     */
    private void markNoticeRead(final String aid, final int type) {
        final String userId = SpUtils.getInstance(getActivity(), "stone").getString("userId", "1");


        requestManager.addSubscription(requestManager.subscribe(new RequestCallback<BackView>() {
            @Override
            public Observable<BackView> createObservable() {
                return ApiClient.getInstance().getService(getActivity()).recordAdsClick(userId, aid, type);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(BackView backView) {


            }

            @Override
            public void onError(Throwable e) {

            }
        }));


    }

    /**
     * Builds each bulletin row from item_view_flipper, showing the notice title in the notice's
     * own color.
     */
    private class NoticeAdapter extends me.bakumon.library.adapter.BulletinAdapter<BannerInfo.DataBean.NoticeBean> {

        public NoticeAdapter(Context context, List<BannerInfo.DataBean.NoticeBean> list) {
            super(context, list);
        }


        @Override
        public View getView(int position) {
            final View view = getRootView(R.layout.item_view_flipper);
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);

            tvTitle.setText(mData.get(position).title);
            // The color string has to be in a form Color.parseColor accepts, such as "#RRGGBB".
            // Otherwise it throws IllegalArgumentException.
            tvTitle.setTextColor(Color.parseColor(mData.get(position).color));

            return view;
        }

    }


}
