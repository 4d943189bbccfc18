/*
 * Shows a supply feed: a paged list of dynamics, filtered by a horizontal list of types and sorted
 * by nearness, reads or collections. onCreateView builds the layout once, binds the views, wires
 * adapters and listeners in initData and requests the types. The first page of dynamics is only
 * requested when the fragment first becomes visible. A filter tap, pull-to-refresh, or a matching
 * EventBus string each sets page to 1 and calls loadDynamics. loadDynamics reads the shared fields
 * typeId, sortType, location and page to build its request, then replaces or appends to
 * dynamicList.
 */
package com.velrotix.h5.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velrotix.h5.R;
import com.velrotix.h5.adapter.common.CommonAdapter;
import com.velrotix.h5.adapter.common.holder.RecyclerViewHolder;
import com.velrotix.h5.adapter.recommend.HomeRecommendAdapter;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.model.DynamicInfo;
import com.velrotix.h5.model.TypeInfo;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.velrotix.h5.widget.loadlayout.LoadDataLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

/**
 * 首页 的 供应
 */
public class HomeSupplyFragment extends BaseFragment {

    public static final String STATUS = "status";

    @Bind(R.id.tvClassify)
    TextView tvClassify;
    @Bind(R.id.ivArrow)
    ImageView ivArrow;
    @Bind(R.id.ivToTop)
    ImageView ivToTop;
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
    @Bind(R.id.mSmartRefreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;
    @Bind(R.id.mTypesList)
    RecyclerView mTypesList;
    /**
     * Cached so onCreateView returns the same view tree on later calls instead of inflating and
     * binding again.
     */
    private View rootView;
    /**
     * Is 1-based; when it is 1, loadDynamics clears the list and replaces it rather than
     * appending.
     */
    private int page = 1;

    private RequestPresenter presenter = new RequestPresenter(HomeSupplyFragment.this.getActivity());
    private HomeRecommendAdapter dynamicAdapter;
    /**
     * Is the same list object handed to dynamicAdapter, so loadDynamics edits it in place and then
     * notifies the adapter.
     */
    private List<DynamicInfo.DataBean.ListBean> dynamicList = new ArrayList<>();
    /**
     * Is filled from data.total on each successful response; load-more stops once page is at least
     * this value.
     */
    private int totalPages;//总页码
    /**
     * Is empty, "click" or "collect"; the near tab and a type tap set it back to empty.
     */
    private String sortType = "";
    /**
     * Is "lat,lng" only after the near tab is tapped, and empty otherwise.
     */
    private String location = "";
    /**
     * Stays 0 until a type chip is tapped; the sort tabs leave it unchanged.
     */
    private int typeId = 0;//第二列表选中的id
    private CommonAdapter<TypeInfo.Types> typeAdapter;
    private List<TypeInfo.Types> typeList = new ArrayList<>();
    /**
     * Ensures setUserVisibleHint starts the first load only once.
     */
    private boolean firstLoad = true;

    public static HomeSupplyFragment newInstance() {
        return new HomeSupplyFragment();
    }

    @Override
    public void onViewClick(View v) {
        // Each sort tab highlights itself, greys the other two, and sets sortType and location. It
        // then restarts from page 1 with the current typeId.
        switch (v.getId()) {
            case R.id.ivToTop:
                mXRecyclerView.scrollToPosition(0);
                // Hidden at once, without waiting for the scroll listener to react.
                ivToTop.setVisibility(View.GONE);
                break;
            case R.id.tvNear:
                tvNear.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_ffc7000b));
                tvRead.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_ff333333));
                tvCollect.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_ff333333));
                float locationLat = SpUtils.getInstance(getActivity(), "stone").getFloat("locationLat");
                float locationLng = SpUtils.getInstance(getActivity(), "stone").getFloat("locationLng");
                sortType = "";
                // For example, stored floats 30.5 and 114.3 produce "30.5,114.3".
                location = locationLat + "," + locationLng;
                page = 1;
                loadDynamics();
                break;
            case R.id.tvRead:
                tvRead.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_ffc7000b));
                tvNear.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_ff333333));
                tvCollect.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_ff333333));
                sortType = "click";
                location = "";
                page = 1;
                loadDynamics();
                break;
            case R.id.tvCollect:
                tvCollect.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_ffc7000b));
                tvNear.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_ff333333));
                tvRead.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_ff333333));
                sortType = "collect";
                location = "";
                page = 1;
                loadDynamics();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_supply;
    }

    private void initData() {
        llTop.setVisibility(View.GONE);

        //顶部显示控件的点击事件
        setClickListeners(tvClassify, tvNear, tvRead, tvCollect, ivToTop);

        //第二个类型列表
        LinearLayoutManager typesManager = new LinearLayoutManager(getActivity());
        typesManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mTypesList.setLayoutManager(typesManager);
        // Each chip is a CheckBox whose checked state mirrors types.isCheck, so the selection
        // survives rebinding.
        typeAdapter = new CommonAdapter<TypeInfo.Types>(getActivity(), R.layout.item_second_type, typeList) {
            @Override
            protected void convert(RecyclerViewHolder holder, TypeInfo.Types types, int position) {
                CheckBox cbSecondType = (CheckBox) holder.getView(R.id.cbSecondType);
                cbSecondType.setText(types.title);
                cbSecondType.setChecked(types.isCheck);
                cbSecondType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears every flag before setting the tapped one, so afterwards exactly
                        // one chip is checked.
                        for (int i = 0; i < typeList.size(); i++) {
                            typeList.get(i).isCheck = false;
                        }
                        typeList.get(position).isCheck = true;//选中当前控件
                        typeAdapter.notifyDataSetChanged();
                        // Choosing a type drops any sort and location. The sort tabs are greyed to
                        // match, and the type title is shown in tvClassify.
                        sortType = "";
                        location = "";
                        typeId = types.id;//记录当前选择的id
                        tvClassify.setText(types.title);
                        tvClassify.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_ffc7000b));
                        ivArrow.setImageResource(R.mipmap.icon_shop_down_red);

                        tvNear.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_ff333333));
                        tvRead.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_ff333333));
                        tvCollect.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_ff333333));
                        page = 1;
                        loadDynamics();
                    }
                });
            }
        };
        mTypesList.setAdapter(typeAdapter);

        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads the first page with the current filters.
                page = 1;
                loadDynamics();
            }
        });

        // Item changes rebind in place without a change animation.
        mXRecyclerView.getItemAnimator().setChangeDuration(0);
        ((SimpleItemAnimator) mXRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Gets the same presenter, so its requests go through the same subscription holder.
        dynamicAdapter = new HomeRecommendAdapter(getActivity(), dynamicList, presenter, 0);
        mXRecyclerView.setAdapter(dynamicAdapter);
        dynamicAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // For example, with totalPages 3 and page 3, load-more is switched off. With page
                // 2, page becomes 3 and is fetched, and onError rolls it back if the request
                // fails.
                if (page >= totalPages) {
                    dynamicAdapter.setEnableLoadMore(false);
                } else {
                    page++;
                    loadDynamics();
                }
            }
        }, mXRecyclerView);

        // Is shown by the adapter while dynamicList is empty.
        dynamicAdapter.setEmptyView(R.layout.empty_view);

        /*视频滑出可见范围时释放播放*/
        mXRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int firstVisible, lastVisible;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }
                if (!(layoutManager instanceof LinearLayoutManager)) {
                    return;
                }

                LinearLayoutManager mLayoutManager = (LinearLayoutManager) layoutManager;
                // The back-to-top button appears once the first visible position is 3 or more.
                if (mLayoutManager.findFirstVisibleItemPosition() > 2) {
                    ivToTop.setVisibility(View.VISIBLE);
                } else {
                    ivToTop.setVisibility(View.GONE);

                }

                // 获取第一个可见view的位置
                firstVisible = mLayoutManager.findFirstVisibleItemPosition();
                lastVisible = mLayoutManager.findLastVisibleItemPosition();

                if (GSYVideoManager.instance().getPlayPosition() >= 0) {
                    //不小于0说明有播放
                    int position = GSYVideoManager.instance().getPlayPosition();

                    //对应的播放列表TAG
                    if (GSYVideoManager.instance().getPlayTag().equals("HomeRecommendAdapter")
                            && (position < firstVisible || position > lastVisible)) {

                        //是否全屏
                        if (!GSYVideoManager.isFullState(getActivity())) {

                            GSYVideoManager.releaseAllVideos();
                            dynamicAdapter.notifyDataSetChanged();
                        }
                    }
                }

            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The rootView guard also keeps EventBus from being registered twice, which EventBus would
        // reject. initData must run before loadTypes, because the type response notifies
        // typeAdapter.
        if (rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            ButterKnife.bind(this, rootView);
            initData();
            loadTypes();
            EventBus.getDefault().register(this);

        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached view from its old parent so the next onCreateView can attach it
        // again.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        // Stops any playing video when the view is torn down.
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Lazy load: the first time the fragment becomes visible, it fetches page 1 once.
        if (isVisibleToUser && firstLoad) {
            Log.e("wfx", "HomeSupplyFragment");
            firstLoad = false;
            loadDynamics();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page analytics and video playback are paused together here and resumed together in
        // onResume.
        MobclickAgent.onPageEnd(HomeSupplyFragment.class.getSimpleName());
        GSYVideoManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(HomeSupplyFragment.class.getSimpleName());
        GSYVideoManager.onResume();
    }

    /**
     * 获取动态
     */
    private void loadDynamics() {
        // Only a first-page load sets status 10; every response or error sets status 11.
        if (page == 1) {
            mLoadDataLayout.setStatus(10);
        }
        // Falls back to "1" when no userId is stored in the "stone" preferences.
        final String userId = SpUtils.getInstance(getActivity(), "stone").getString("userId", "1");
        presenter.addSubscription(presenter.subscribe(new RequestCallback<DynamicInfo>() {
            @Override
            public Observable<DynamicInfo> createObservable() {
                // The observable is built when subscribed, so it uses the filter and page values
                // current at that moment.
                return ApiClient.getInstance().getService(getActivity()).getInfoList(userId, 1, typeId, sortType, location, page);
            }

            @Override
            public void onNext(DynamicInfo dynamicInfo) {
                // Refresh and load-more indicators are ended whatever the result code.
                if (mSmartRefreshLayout.isRefreshing()) {
                    mSmartRefreshLayout.finishRefresh();
                }
                mLoadDataLayout.setStatus(11);
                if (dynamicAdapter != null) {
                    dynamicAdapter.loadMoreComplete();
                }
                // Only code 200 changes the list; any other code shows the server message and
                // keeps the current items.
                if (dynamicInfo.code == 200) {
                    totalPages = dynamicInfo.data.total;
                    if (page == 1) {
                        dynamicList.clear();
                    }
                    dynamicList.addAll(dynamicInfo.data.list);
                    if (page == 1) {
                        dynamicAdapter.notifyDataSetChanged();
                        // Re-enabled because an earlier last page may have switched load-more off.
                        dynamicAdapter.setEnableLoadMore(true);
                    } else {
                        // For example, a list of 20 that receives 10 more grows to 30, and rows 20
                        // to 29 are reported as inserted.
                        dynamicAdapter.notifyItemRangeInserted(dynamicList.size() - dynamicInfo.data.list.size(), dynamicInfo.data.list.size());
                    }
                } else {
                    ToastUtils.showShort(getActivity(), dynamicInfo.msg);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (mSmartRefreshLayout.isRefreshing()) {
                    mSmartRefreshLayout.finishRefresh();
                }
                mLoadDataLayout.setStatus(11);
                // A failed later page puts page back so the next load-more retries it. A failed
                // first page leaves the old list in place.
                if (page > 1) {
                    page--;
                    dynamicAdapter.loadMoreFail();
                }
            }

            @Override
            public void onCompleted() {
                // Also ends the refresh when the stream completes without a final onNext.
                if (mSmartRefreshLayout.isRefreshing()) {
                    mSmartRefreshLayout.finishRefresh();
                }
            }
        }));
    }

    /**
     * 加载类型列表
     */
    private void loadTypes() {
        final String userId = SpUtils.getInstance(getActivity(), "stone").getString("userId", "1");
        presenter.addSubscription(presenter.subscribe(new RequestCallback<TypeInfo>() {
            @Override
            public Observable<TypeInfo> createObservable() {
                return ApiClient.getInstance().getService(getActivity()).getInfoTypes(userId, 1, 1);
            }

            @Override
            public void onNext(TypeInfo typeInfo) {
                if (typeInfo.code == 200) {
                    // Appends rather than replaces; it is called only on the first onCreateView
                    // pass. The first chip is marked checked.
                    typeList.addAll(typeInfo.data);
                    if (!typeList.isEmpty()) {
                        typeList.get(0).isCheck = true;//默认选中第一个
                    }
                    typeAdapter.notifyDataSetChanged();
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

    /**
     * 监听刷新事件EventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadOnEvent(String content) {
        // Reloads page 1 on the main thread only for the string "HomeSupplyFragment"; any other
        // string event is ignored.
        if (content.equals("HomeSupplyFragment")) {
            page = 1;
            loadDynamics();
        }
    }
}
