/*
 * Shows a paged list of orders for the stored user, as seller or buyer depending on the type
 * extra, and opens a detail screen when a row is tapped. onCreate reads the extra, wires the views
 * and loads page 1. Pull-to-refresh resets pageIndex to 1, load-more increments it, and both call
 * loadOrders, which requests that page through requestPresenter. Each response lands in orderList,
 * the list handed to the adapter: page 1 replaces the rows and later pages append to them.
 * pageIndex and orderType are shared by the request, the adapter and the click handler.
 */
package com.velrotix.h5.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velrotix.h5.R;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.model.OrderListInfo;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.widget.loadlayout.LoadDataLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class OrderListNewActivity extends BaseActivity {
    public static final String EXTRA_TYPE = "type";
    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.mLoadDataLayout)
    LoadDataLayout mLoadDataLayout;
    @Bind(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.mSmartRefreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;

    private BaseQuickAdapter adapter;
    /**
     * The page number sent with each request, starting at 1. A value of 1 also tells onNext to
     * replace orderList instead of appending to it.
     */
    private int pageIndex = 1;
    private String orderType;
    private RequestPresenter requestPresenter = new RequestPresenter(this);
    /**
     * Holds the rows the adapter shows. The click handler indexes it with the adapter position, so
     * it has to stay the adapter's data list.
     */
    private List<OrderListInfo.DataBean.ListBean> orderList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // This call reads the type extra into orderType. It must run before initView, which
        // calls orderType.equals.
        readIntentExtras();
        initView();
        loadOrders();
    }

    private void initView() {
        setClickListeners(mBackImageButton);
        // type "1" lists the orders as seller, anything else as buyer
        if (orderType.equals("1")) {
            mTitleText.setText("我是卖家");
        } else {
            mTitleText.setText("我是买家");
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OrderListAdapter();
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // As seller, type 0 opens OrderDetailActivity. As buyer, type 1 does, so the same
                // type routes differently by role. Example: orderType "2" with type 1 opens
                // OrderDetailActivity with identity "buyer". orderType "1" with type 1 opens
                // PaymentOrderDetailActivity with identity "seller".
                if (orderType.equals("1")) {
                    if (orderList.get(position).type == 0) {
                        Intent intent = new Intent(OrderListNewActivity.this, OrderDetailActivity.class);
                        intent.putExtra("orderId", orderList.get(position).id);
                        intent.putExtra("identity", "seller");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(OrderListNewActivity.this, PaymentOrderDetailActivity.class);
                        intent.putExtra("orderId", orderList.get(position).id);
                        intent.putExtra("identity", "seller");
                        startActivity(intent);
                    }
                } else {
                    if (orderList.get(position).type == 1) {
                        Intent intent = new Intent(OrderListNewActivity.this, OrderDetailActivity.class);
                        intent.putExtra("orderId", orderList.get(position).id);
                        intent.putExtra("identity", "buyer");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(OrderListNewActivity.this, PaymentOrderDetailActivity.class);
                        intent.putExtra("orderId", orderList.get(position).id);
                        intent.putExtra("identity", "buyer");
                        startActivity(intent);
                    }
                }
            }
        });
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // Going back to page 1 makes onNext clear orderList before it adds the fresh rows.
                pageIndex = 1;
                loadOrders();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page advances before the request is made. onError steps it back if that page
                // fails.
                pageIndex += 1;
                loadOrders();
            }
        }, mRecyclerView);
        // The adapter shows this layout while orderList holds no rows.
        adapter.setEmptyView(R.layout.empty_view);
    }

    @Override
    public void onViewClick(View v) {
        if (v.getId() == R.id.mBackImageButton) {
            finish();
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null && bundle.containsKey(EXTRA_TYPE)) {
                // getString with a default returns "" both for a missing key and for a null value.
                // So whenever an intent exists, orderType ends up non-null.
                orderType = bundle.getString(EXTRA_TYPE, "");
            } else {
                orderType = "";
            }
        }
    }

    private void loadOrders() {
        // Only a page-1 request switches mLoadDataLayout to status 10. Load-more requests leave
        // the layout as it is.
        if (pageIndex == 1) {
            mLoadDataLayout.setStatus(10);
        }

        // userId is read again on each call, with "1" passed as the default.
        String userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
        requestPresenter.addSubscription(requestPresenter.subscribe(new RequestCallback<OrderListInfo>() {

            @Override
            public rx.Observable<OrderListInfo> createObservable() {
                // pageIndex and orderType are read when the presenter calls createObservable, so
                // the request uses their values at that moment.
                return ApiClient.getInstance().getService(OrderListNewActivity.this).getAssureList(userId, orderType, "", pageIndex);
            }

            @Override
            public void onCompleted() {
                // Stops the refresh indicator when the stream completes. onNext and onError make
                // the same check.
                if (mSmartRefreshLayout.isRefreshing()) {
                    mSmartRefreshLayout.finishRefresh();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (mSmartRefreshLayout.isRefreshing()) {
                    mSmartRefreshLayout.finishRefresh();
                }
                // A failed load-more undoes its increment, so the next attempt asks for the same
                // page. Example: a request for page 3 fails, pageIndex goes back to 2, and the
                // next load-more sends 3 again. A failed page 1 keeps pageIndex at 1.
                if (pageIndex > 1) {
                    pageIndex -= 1;
                    adapter.loadMoreFail();
                }
                mLoadDataLayout.setStatus(11);
            }

            @Override
            public void onNext(OrderListInfo orderListInfo) {
                if (mSmartRefreshLayout.isRefreshing()) {
                    mSmartRefreshLayout.finishRefresh();
                }
                // Sets the same status 11 as onError. The next call then lets the adapter take
                // further load-more requests.
                mLoadDataLayout.setStatus(11);
                adapter.loadMoreComplete();
                // Page 1, whether from the first load or a refresh, replaces the rows. Any other
                // page appends to them.
                if (pageIndex == 1) {
                    orderList.clear();
                }
                List<OrderListInfo.DataBean.ListBean> list = orderListInfo.data.list;
                // A null or empty page calls loadMoreEnd(). A null list adds nothing, so earlier
                // rows stay.
                if (list == null || list.size() == 0) {
                    adapter.loadMoreEnd();
                }
                if (list != null) {
                    orderList.addAll(list);
                }
                // Redraws from orderList, the list given to the adapter's constructor.
                adapter.notifyDataSetChanged();
            }
        }));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_list_new;
    }

    private class OrderListAdapter extends BaseQuickAdapter<OrderListInfo.DataBean.ListBean, BaseViewHolder> {
        public OrderListAdapter() {
            // orderList is passed in as the adapter's data. That is why onNext edits orderList and
            // then only notifies the adapter.
            super(R.layout.item_order, orderList);
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderListInfo.DataBean.ListBean item) {
            TextView tvOrderStatus = helper.getView(R.id.tvOrderStatus);
            ImageView ivHead = helper.getView(R.id.ivHead);
            // Name, status, note and time are shown as they come. The quantity and price lines put
            // a fixed label in front of the raw value.
            helper.setText(R.id.tvCompanyName, item.name)
                    .setText(R.id.tvOrderStatus, item.state_name)
                    .setText(R.id.tvName, item.note)
                    .setText(R.id.tvNum, "数量:" + item.num)
                    .setText(R.id.tvPrice, "金额:¥" + item.pay_price)
                    .setText(R.id.tvUnitPrice, "单价:¥" + item.price)
                    .setText(R.id.tvTime, item.pubdate);

            // The status text color follows the role: one color for the seller list (orderType
            // "1") and another for every other type.
            if (orderType.equals("1")) {
                tvOrderStatus.setTextColor(ContextCompat.getColor(OrderListNewActivity.this, R.color.color_ffc7000b));
            } else {
                tvOrderStatus.setTextColor(ContextCompat.getColor(OrderListNewActivity.this, R.color.color_00bf61));
            }

            List<String> pics = item.pic;
            // Only the first picture is loaded. A row with a null or empty pic list clears the
            // image, so a reused row does not keep another order's picture.
            if (pics != null && pics.size() > 0) {

                Glide.with(OrderListNewActivity.this)
                        .load(item.pic.get(0))
                        .centerCrop()
                        .into(ivHead);
            } else {
                Glide.with(OrderListNewActivity.this).clear(ivHead);
            }
        }

    }
}
