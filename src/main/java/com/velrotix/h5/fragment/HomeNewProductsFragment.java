/*
 * Shows a paged product list in an XRecyclerView with pull-to-refresh and load-more, reusing
 * HomeRecommendAdapter for the rows. Views are bound on every onCreateView, and in onDestroyView
 * the requests are unsubscribed and the views unbound. Each new view therefore reruns initData and
 * reloads from page 1 in onViewCreated. The refresh and load-more listeners share the page counter
 * with loadProducts, whose callbacks replace or append productList and stop the matching loading
 * indicator.
 */
package com.velrotix.h5.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.adapter.recommend.HomeRecommendAdapter;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.model.DynamicInfo;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.widget.xrecyclerview.XRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class HomeNewProductsFragment extends BaseFragment {


    public static final String STATUS = "status";


    @Bind(R.id.tvClassify)
    TextView tvClassify;
    @Bind(R.id.tvNear)
    TextView tvNear;
    @Bind(R.id.tvRead)
    TextView tvRead;
    @Bind(R.id.tvCollect)
    TextView tvCollect;
    @Bind(R.id.llTop)
    LinearLayout llTop;
    @Bind(R.id.mXRecyclerView)
    XRecyclerView mXRecyclerView;


    private HomeRecommendAdapter adapter;
    /**
     * 1-based page to request. A refresh resets it, load-more increments it, and a failed later
     * page steps it back.
     */
    private int page = 1;

    private RequestPresenter requestManager = new RequestPresenter(getActivity());

    private List<DynamicInfo.DataBean.ListBean> productList = new ArrayList<>();


    public static HomeNewProductsFragment newInstance() {

        return new HomeNewProductsFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        requestManager.unsubscribe();
        ButterKnife.unbind(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(HomeNewProductsFragment.class.getSimpleName());


    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(HomeNewProductsFragment.class.getSimpleName());


    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData has to run before loadProducts because the callbacks use the adapter it
        // creates.
        initData();
        page = 1;
        loadProducts();
    }

    @Override
    public void onViewClick(View view) {
        view.getId();
    }


    private void initData() {
        setClickListeners(tvClassify, tvNear, tvRead, tvCollect);
        llTop.setVisibility(View.GONE);

        mXRecyclerView.setPullRefreshEnabled(true);
        mXRecyclerView.setLoadingMoreEnabled(true);
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                page++;
                loadProducts();
            }

            @Override
            public void onRefresh() {
                page = 1;
                // A refresh turns load-more back on, since onNext may have turned it off on the
                // last page.
                mXRecyclerView.setLoadingMoreEnabled(true);
                loadProducts();
            }
        });
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new HomeRecommendAdapter(getActivity(), productList, requestManager, 0);
        mXRecyclerView.setAdapter(adapter);

    }



    private void loadProducts() {
        final String userId = SpUtils.getInstance(getActivity(), "stone").getString("userId", "1");


        requestManager.addSubscription(requestManager.subscribe(new RequestCallback<DynamicInfo>() {
            @Override
            public Observable<DynamicInfo> createObservable() {
                // The arguments 13, 0 and the two empty strings are the same on every call. Only
                // page varies.
                return ApiClient.getInstance().getService(getActivity()).getInfoList(userId, 13, 0, "", "", page);
            }

            @Override
            public void onCompleted() {
                // The value of page at completion decides which indicator stops: page 1 ends the
                // pull refresh, and any other page ends load-more.
                if (page == 1)
                    mXRecyclerView.refreshComplete();
                else
                    mXRecyclerView.loadMoreComplete();

            }

            @Override
            public void onNext(DynamicInfo dynamicInfo) {

                if (dynamicInfo.code == 200) {
                    // Load-more is switched off once page reaches data.total. initData and a
                    // refresh switch it back on.
                    if (page >= dynamicInfo.data.total)
                        mXRecyclerView.setLoadingMoreEnabled(false);
                    if (page == 1)
                        productList.clear();
                    productList.addAll(dynamicInfo.data.list);
                    // Every page redraws the whole list. A response with a code other than 200
                    // changes nothing and shows no message.
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onError(Throwable e) {
                // RxJava 1 does not call onCompleted after onError, so the error path stops the
                // indicator itself. For example, when page 4 fails, page becomes 3 and the next
                // load-more asks for 4 again.
                if (page == 1)
                    mXRecyclerView.refreshComplete();
                else {
                    page--;
                    mXRecyclerView.loadMoreComplete();
                }
            }
        }));


    }


}
