/*
 * Shows a paged, pull-to-refresh list of demand posts under a horizontal strip of type chips and
 * three sort buttons, and shows a login or subscribe prompt instead of the list when there is no
 * token or the server answers 202. The view is inflated once and cached in rootView; initData
 * wires the adapters and listeners, loadTypes fills the chip strip, and loadDemands fetches one
 * page using the shared typeId, sortType, sortValue and page fields. Each trigger (chip click,
 * sort button, pull refresh, load-more, return from login or member screen, EventBus string, pay
 * broadcast) sets those fields and then calls loadDemands. Full reloads set page to 1 so onNext
 * replaces the list, while load-more raises page so onNext appends.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.activity.LoginActivity;
import com.velrotix.h5.activity.MemberActivity;
import com.velrotix.h5.adapter.common.CommonAdapter;
import com.velrotix.h5.adapter.common.holder.RecyclerViewHolder;
import com.velrotix.h5.adapter.recommend.HomeRecommendAdapter;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.model.DynamicInfo;
import com.velrotix.h5.model.TypeInfo;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.velrotix.h5.widget.loadlayout.LoadDataLayout;
import com.velrotix.h5.wxapi.WXPayEntryActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import rx.Observable;

public class HomeDemandFragment extends BaseFragment {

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
    @Bind(R.id.mTypesList)
    RecyclerView mTypesList;

    @Bind(R.id.llLogin)
    LinearLayout llLogin;

    @Bind(R.id.tvLogin)
    TextView tvLogin;

    @Bind(R.id.tvDesc)
    TextView tvDesc;

    @Bind(R.id.ivToTop)
    ImageView ivToTop;

    private HomeRecommendAdapter demandAdapter;
    /**
     * One-based number of the page last requested; onError lowers it again after a failed
     * load-more so a retry asks for the same page.
     */
    private int page = 1;

    private View rootView;

    @Bind(R.id.llDemand)
    LinearLayout llDemand;
    @Bind(R.id.mSmartRefreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;

    private RequestPresenter requestPresenter;
    private List<DynamicInfo.DataBean.ListBean> demandList = new ArrayList<>();
    /**
     * Both sort fields empty means no sort; tvRead and tvCollect set sortType to "click" or
     * "collect" with an empty value, tvNear sets an empty type with a "lat,lng" value, and a chip
     * click clears both.
     */
    private String sortType = "";
    private String sortValue = "";
    /**
     * Filled from info.data.total on each 200 response and compared with page before a load-more,
     * so it is treated as a page count.
     */
    private int totalPages;
    /**
     * Stays 0 until a type chip is clicked and is sent unchanged to getInfoList.
     */
    private int typeId = 0;
    private List<TypeInfo.Types> typeList = new ArrayList<>();
    private CommonAdapter typeAdapter;
    /**
     * Last response received; the tvLogin click reads data.aid from it to open the member screen.
     */
    private DynamicInfo dynamicInfo;
    private PayResultReceiver payResultReceiver;

    /**
     * The presenter is created once per fragment instance and is shared by both requests and by
     * the demand adapter.
     */
    public HomeDemandFragment() {
        requestPresenter = new RequestPresenter(getActivity());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Log.e("wfx", "setUserVisibleHint");
            if (!TextUtils.isEmpty(token) && needsLoad) {
                needsLoad = false;
                loadDemands();
            }
        }
    }

    private boolean needsLoad = true;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_demand;
    }

    public static HomeDemandFragment newInstance() {
        return new HomeDemandFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 10 is used for both the LoginActivity and MemberActivity launches from
        // tvLogin, so returning from either reloads from page 1 whatever resultCode says.
        if (requestCode == 10) {
            page = 1;
            loadDemands();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("wfx", "onCreateView");
        // onCreateView can run again after onDestroyView; returning the cached view means binding,
        // listeners, the receiver and the EventBus registration are set up once per fragment
        // instance.
        if (rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            ButterKnife.bind(this, rootView);
            initData();
            loadTypes();

            payResultReceiver = new PayResultReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.velrotix.h5.wxapi.WX_PAY_ACTION");
            // Registered on the activity, so it has to be unregistered through the activity as
            // well, which onDestroy does.
            getActivity().registerReceiver(payResultReceiver, filter);
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregistered here rather than in onDestroyView because registration happens only once,
        // on the first onCreateView.
        if (payResultReceiver != null) {
            getActivity().unregisterReceiver(payResultReceiver);
            payResultReceiver = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached view from its old container so the next onCreateView can return it;
        // a view that still has a parent cannot be added to another one.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        // Stops every video player when the view is torn down, since the list items that hosted
        // them are leaving the screen.
        com.shuyu.gsyvideoplayer.GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("wfx", "onHiddenChanged");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("wfx", "onPause");
        MobclickAgent.onPageEnd(HomeDemandFragment.class.getSimpleName());
        com.shuyu.gsyvideoplayer.GSYVideoManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("wfx", "onResume");
        MobclickAgent.onPageStart(HomeDemandFragment.class.getSimpleName());
        com.shuyu.gsyvideoplayer.GSYVideoManager.onResume();
        // Without a token the list is hidden and the prompt button reads "登录"; onViewClick
        // compares against that exact text to open LoginActivity. Status 11 is the same value the
        // request callbacks set when a request ends.
        if (TextUtils.isEmpty(token)) {
            mLoadDataLayout.setStatus(11);
            llLogin.setVisibility(View.VISIBLE);
            tvDesc.setText("查看需求，请先登录");
            tvLogin.setText("登录");
            llDemand.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        Log.e("wfx", "onViewCreated");
        super.onViewCreated(view, bundle);
    }

    private void initData() {
        llTop.setVisibility(View.GONE);
        setClickListeners(tvClassify, tvNear, tvRead, tvCollect, tvLogin, ivToTop);

        LinearLayoutManager typeLayoutManager = new LinearLayoutManager(getActivity());
        typeLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mTypesList.setLayoutManager(typeLayoutManager);
        // Chip adapter over typeList; the click listener captures position and item, and works
        // because typeList is the same list the adapter draws.
        typeAdapter = new CommonAdapter<TypeInfo.Types>(getActivity(), R.layout.item_second_type, typeList) {
            @Override
            protected void convert(RecyclerViewHolder holder, TypeInfo.Types item, int position) {
                CheckBox cbSecondType = holder.getView(R.id.cbSecondType);
                cbSecondType.setText(item.title);
                cbSecondType.setChecked(item.isCheck);
                cbSecondType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Single selection: all flags are cleared and then the tapped chip is
                        // marked, so exactly one chip shows as checked after the redraw.
                        for (int i = 0; i < typeList.size(); i++) {
                            typeList.get(i).isCheck = false;
                        }
                        typeList.get(position).isCheck = true;
                        typeAdapter.notifyDataSetChanged();

                        // A chip click drops any sort choice, so all three sort buttons go back to
                        // the plain colour while tvClassify shows the chip title in red.
                        sortType = "";
                        sortValue = "";
                        typeId = item.id;
                        tvClassify.setText(item.title);
                        tvClassify.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_ffc7000b));
                        ivArrow.setImageResource(R.mipmap.icon_shop_down_red);
                        tvNear.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_ff333333));
                        tvRead.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_ff333333));
                        tvCollect.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_ff333333));

                        page = 1;
                        loadDemands();
                    }
                });
            }
        };
        mTypesList.setAdapter(typeAdapter);

        // Pull to refresh always starts again from page 1 with the current type and sort.
        mSmartRefreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                loadDemands();
            }
        });

        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        demandAdapter = new HomeRecommendAdapter(getActivity(), demandList, requestPresenter, 0);
        mXRecyclerView.setAdapter(demandAdapter);
        demandAdapter.setOnLoadMoreListener(new com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // With totalPages 3, a request while on page 3 ends the footer with no more data;
                // while on page 2 it moves to page 3 and loads it.
                if (page >= totalPages) {
                    demandAdapter.loadMoreEnd(false);
                    return;
                }
                page++;
                loadDemands();
            }
        }, mXRecyclerView);
        // Shown by the adapter when demandList is empty.
        demandAdapter.setEmptyView(R.layout.empty_view);
        mXRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int firstPosition;
            int lastPosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;

                    // The back-to-top button appears once the first visible position is above 2,
                    // that is from the fourth item on.
                    if (linearLayoutManager.findFirstVisibleItemPosition() > 2) {
                        ivToTop.setVisibility(View.VISIBLE);
                    } else {
                        ivToTop.setVisibility(View.GONE);
                    }

                    firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    lastPosition = linearLayoutManager.findLastVisibleItemPosition();
                    // A play position of 0 or more means a player is active, and the tag check
                    // limits this to players started by HomeRecommendAdapter; with items 3 to 7
                    // visible and item 9 playing, the player is released unless it is full screen.
                    if (com.shuyu.gsyvideoplayer.GSYVideoManager.instance().getPlayPosition() >= 0) {
                        int position = com.shuyu.gsyvideoplayer.GSYVideoManager.instance().getPlayPosition();
                        if (com.shuyu.gsyvideoplayer.GSYVideoManager.instance().getPlayTag().equals(HomeRecommendAdapter.class.getSimpleName())) {
                            if (position < firstPosition || position > lastPosition) {
                                //正在播放的条目滑出屏幕时释放播放器
                                if (!com.shuyu.gsyvideoplayer.GSYVideoManager.isFullState(getActivity())) {
                                    com.shuyu.gsyvideoplayer.GSYVideoManager.releaseAllVideos();
                                    // Rebinds all items after the release so rows redraw without
                                    // an active player.
                                    demandAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    private void loadDemands() {
        // Only a first-page load shows status 10; a load-more relies on the adapter's footer.
        if (page == 1) {
            mLoadDataLayout.setStatus(10);
        }

        // Reads userId from the "stone" preferences, falling back to "1" when it is not stored.
        String userId = SpUtils.getInstance(getActivity(), "stone").getString("userId", "1");
        requestPresenter.addSubscription(requestPresenter.subscribe(new RequestCallback<DynamicInfo>() {
            @Override
            public Observable<DynamicInfo> createObservable() {
                // Reads typeId, sortType, sortValue and page from the fields, so it sends whatever
                // values are in force when the request is built.
                return ApiClient.getInstance().getService(getActivity()).getInfoList(userId, 2, typeId, sortType, sortValue, page);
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
                if (page > 1) {
                    page--;
                    demandAdapter.loadMoreFail();
                }
            }

            @Override
            public void onNext(DynamicInfo info) {
                dynamicInfo = info;
                if (mSmartRefreshLayout.isRefreshing()) {
                    mSmartRefreshLayout.finishRefresh();
                }
                mLoadDataLayout.setStatus(11);

                // loadMoreComplete runs on every response, including non-200 codes, so the footer
                // never stays in its loading state.
                if (demandAdapter != null) {
                    demandAdapter.loadMoreComplete();
                }
                // Code 200 fills the list, 202 hides the list and shows the server message with
                // "去开通", which sends the tvLogin click to the member screen, and any other code
                // only shows a toast.
                if (info.code == 200) {
                    llDemand.setVisibility(View.VISIBLE);
                    llLogin.setVisibility(View.GONE);

                    totalPages = info.data.total;
                    if (page == 1) {
                        // A first page replaces the list, and later pages are appended to it.
                        demandList.clear();
                    }
                    demandList.addAll(info.data.list);
                    if (page == 1) {
                        demandAdapter.notifyDataSetChanged();
                    } else {
                        // Notifies only the new range: with 20 rows before and 10 arriving, the
                        // size becomes 30 and the insert starts at 20 with a count of 10.
                        demandAdapter.notifyItemRangeInserted(demandList.size() - info.data.list.size(), info.data.list.size());
                    }
                } else if (info.code == 202) {
                    llDemand.setVisibility(View.GONE);
                    llLogin.setVisibility(View.VISIBLE);
                    tvDesc.setText(info.msg);
                    tvLogin.setText("去开通");
                } else {
                    ToastUtils.showShort(getActivity(), info.msg);
                }
            }
        }));
    }

    /**
     * Called once from the first onCreateView; it appends without clearing, and errors are
     * ignored, which leaves the chip strip empty.
     */
    private void loadTypes() {
        String userId = SpUtils.getInstance(getActivity(), "stone").getString("userId", "1");
        requestPresenter.addSubscription(requestPresenter.subscribe(new RequestCallback<TypeInfo>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(TypeInfo info) {
                if (info.code == 200) {
                    typeList.addAll(info.data);
                    if (!typeList.isEmpty()) {
                        // Marks the first chip as checked on arrival, although typeId stays 0
                        // until a chip is actually tapped.
                        typeList.get(0).isCheck = true;
                    }
                    typeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public Observable<TypeInfo> createObservable() {
                return ApiClient.getInstance().getService(getActivity()).getInfoTypes(userId, 2, 1);
            }
        }));
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.ivToTop:
                mXRecyclerView.scrollToPosition(0);
                ivToTop.setVisibility(View.GONE);
                break;
            case R.id.tvLogin:
                // Chooses by button text: "登录", set in onResume, opens login; any other text, such
                // as "去开通" from a 202 answer, opens the member screen only when the last response
                // carries a non-empty aid, and otherwise the click does nothing.
                if (tvLogin.getText().toString().equals("登录")) {
                    Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent1, 10);
                } else {
                    if (dynamicInfo != null && dynamicInfo.data != null && !TextUtils.isEmpty(dynamicInfo.data.aid)) {
                        Intent intent = new Intent(getActivity(), MemberActivity.class);
                        intent.putExtra("aid", dynamicInfo.data.aid);
                        startActivityForResult(intent, 10);
                    }
                }
                break;
            case R.id.tvNear:
                tvNear.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_ffc7000b));
                tvRead.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_ff333333));
                tvCollect.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_ff333333));

                // Location comes from the "stone" preferences; lat 30.5 and lng 114.3 become the
                // sortValue "30.5,114.3".
                float lat = SpUtils.getInstance(getActivity(), "stone").getFloat("locationLat");
                float lng = SpUtils.getInstance(getActivity(), "stone").getFloat("locationLng");
                sortType = "";
                sortValue = lat + "," + lng;
                page = 1;
                loadDemands();
                break;
            case R.id.tvRead:
                tvRead.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_ffc7000b));
                tvNear.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_ff333333));
                tvCollect.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_ff333333));
                // Sort choices rank by "click" or "collect" with no value, and each one restarts
                // from page 1.
                sortType = "click";
                sortValue = "";
                page = 1;
                loadDemands();
                break;
            case R.id.tvCollect:
                tvCollect.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_ffc7000b));
                tvNear.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_ff333333));
                tvRead.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_ff333333));
                sortType = "collect";
                sortValue = "";
                page = 1;
                loadDemands();
                break;
            default:
                break;
        }
    }

    //收到本页面的刷新事件时重新加载数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDemandEvent(String str) {
        if (str.equals(HomeDemandFragment.class.getSimpleName())) {
            page = 1;
            loadDemands();
        }
    }

    //判断支付结果
    private class PayResultReceiver extends BroadcastReceiver {
        /**
         * A result code other than 0 leaves the list unchanged.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // The default of -1 keeps a missing code from counting as success. page is reset, so
            // the list is reloaded from page 1.
            int extra = intent.getIntExtra(WXPayEntryActivity.EXTRA_ERR_CODE, -1);
            if (extra == 0) {
                page = 1;
                loadDemands();
            }
        }
    }
}
