/*
 * Shows the paged list of dynamics for the user whose uid is passed to newInstance, and manages
 * GSYVideoManager playback inside that list. onViewCreated builds the adapter in initData and then
 * requests page 1. Load-more increments page and requests again, and onNext replaces the list on
 * page 1 and appends to it on later pages. A scroll listener releases all videos when the playing
 * row leaves the visible range. Videos are also released on hide and on destroy, paused and
 * resumed with the fragment, and page start and end are reported to MobclickAgent in onResume and
 * onPause.
 */
package com.velrotix.h5.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velrotix.h5.R;
import com.velrotix.h5.adapter.recommend.DynamicListAdapter;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.api.ApiService;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.model.DynamicInfo;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class PersonDynamicFragment extends BaseFragment {
    /**
     * Argument key for the profile uid. readArguments stores its value in uid, or an empty string
     * if the key is missing.
     */
    public static final String UID_KEY = "uid2";

    private int unusedIndex;
    private String uid;
    @Bind(R.id.mXRecyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.tvEmpty)
    TextView tvEmpty;
    /**
     * The page of the latest request. This fragment has no refresh, so page only grows through
     * load-more and shrinks after a failed later page.
     */
    private int page = 1;
    private DynamicListAdapter adapter;
    private List<DynamicInfo.DataBean.ListBean> dynamics = new ArrayList<>();
    private RequestPresenter subscriptions = new RequestPresenter(getActivity());

    private void initData() {

        adapter = new DynamicListAdapter(dynamics, subscriptions, 1);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                loadDynamics();
            }
        }, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        // 设置滑动监听
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int firstVisibleItem;
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The visible range is recomputed on every scroll. For example, if the playing
                // position is 7 and rows 0 to 5 are visible, 7 > 5, so all videos are released,
                // but only when the play tag is "RecyclerView2List" and playback is not full
                // screen.
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                //大于0说明有播放
                if (GSYVideoManager.instance().getPlayPosition() >= 0) {
                    //当前播放的位置
                    int position = GSYVideoManager.instance().getPlayPosition();
                    //对应的播放列表TAG
                    if (GSYVideoManager.instance().getPlayTag().equals("RecyclerView2List")) {
                        //当前播放的位置
                        if ((position < firstVisibleItem || position > lastVisibleItem) && !GSYVideoManager.isFullState(getActivity())) {
                            //如果滑出去了上面和下面就释放
                            GSYVideoManager.releaseAllVideos();
                            // Redraws the rows after the releaseAllVideos() call above.
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns GSYVideoManager.backFromWindowFull's result. A true value tells the caller that the
     * back press was already handled here.
     */
    public boolean onBackPressed() {
        if (GSYVideoManager.backFromWindowFull(getActivity())) {
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        // readArguments runs before onViewCreated, so uid is set before the first loadDynamics
        // call.
        readArguments();
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_person_photo;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        subscriptions.unsubscribe();
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        subscriptions.unsubscribe();
        ButterKnife.unbind(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only hiding calls releaseAllVideos(). Showing the fragment again does not restart anything
        // here.
        if (hidden) {
            GSYVideoManager.releaseAllVideos();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PersonDynamicFragment.class.getSimpleName());
        // Pause and resume are passed to GSYVideoManager, so playback follows the fragment's own
        // lifecycle.
        GSYVideoManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PersonDynamicFragment.class.getSimpleName());
        GSYVideoManager.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData must run first, because the callbacks of loadDynamics use adapter.
        initData();
        loadDynamics();
    }

    @Override
    protected void onViewClick(View v) {

    }

    public static PersonDynamicFragment newInstance(String uid) {
        Bundle args = new Bundle();
        args.putString(UID_KEY, uid);
        PersonDynamicFragment fragment = new PersonDynamicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            uid = args.containsKey(UID_KEY) ? args.getString(UID_KEY) : "";
        }
    }

    private void loadDynamics() {
        // The callbacks read the page field when the response arrives, not a copy taken when the
        // request was sent, so they act on whatever page is current at that moment.
        String userId = SpUtils.getInstance(getActivity(), "stone").getString("userId", "1");

        subscriptions.addSubscription(subscriptions.subscribe(new RequestCallback<DynamicInfo>() {
            @Override
            public Observable<DynamicInfo> createObservable() {
                ApiService apiService = ApiClient.getInstance().getService(getActivity());
                return apiService.getCardDynamics(userId, uid, page);
            }

            @Override
            public void onNext(DynamicInfo result) {
                // Only code 200 changes the list. loadMoreComplete resets the load-more state
                // before loadMoreEnd may end it.
                if (result.code == 200) {

                    adapter.loadMoreComplete();
                    // total is compared with the current page. For example, with total 3, the
                    // response to page 3 calls loadMoreEnd().
                    if (page >= result.data.total) {
                        adapter.loadMoreEnd();
                    }

                    // On page 1, the list and tvEmpty swap visibility depending on whether the
                    // response had any rows. Later pages never toggle them.
                    if (page == 1) {
                        List<DynamicInfo.DataBean.ListBean> lists = result.data.list;
                        if (lists == null || lists.size() == 0) {
                            mRecyclerView.setVisibility(View.GONE);
                            tvEmpty.setVisibility(View.VISIBLE);
                        } else {
                            mRecyclerView.setVisibility(View.VISIBLE);
                            tvEmpty.setVisibility(View.GONE);
                        }
                        dynamics.clear();
                    }

                    // notifyDataSetChanged runs even when the list is null, so a cleared page 1 is
                    // redrawn empty.
                    if (result.data.list != null) {
                        dynamics.addAll(result.data.list);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // On a non-200 response the list is left unchanged; a failed load-more steps
                    // page back and marks the load as failed, as onError does.
                    ToastUtils.showShort(getActivity(), result.msg);
                    if (page > 1) {
                        page--;
                        adapter.loadMoreFail();
                    }
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed page 1 leaves page at 1. A failed later page steps back so that the
                // next load-more retries it; for example, page 4 failing sets page to 3.
                if (page > 1) {
                    page--;
                    adapter.loadMoreFail();
                }
            }
        }));
    }
}
