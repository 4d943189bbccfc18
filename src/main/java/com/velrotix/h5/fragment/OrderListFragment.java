/*
 * Shows a paged list of orders, filtered by the status and type strings passed to newInstance,
 * with pull-to-refresh, load-more, tap-to-open details and delete for some rows. onCreateView
 * binds the views and reads the arguments, and onViewCreated builds the list in initView and then
 * requests page 1 through loadOrders. Refresh resets page to 1 and load-more increments it. Each
 * request keeps its own page number so that its response can be checked against the current page.
 * OrderAdapter is built over the orders list, and each change to orders is followed by
 * notifyDataSetChanged. All requests go through one RequestPresenter, which is unsubscribed when
 * the view or the fragment is destroyed.
 */
package com.velrotix.h5.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velrotix.h5.R;
import com.velrotix.h5.activity.BuyerOrderDetailActivity;
import com.velrotix.h5.activity.OrderDetailActivity;
import com.velrotix.h5.activity.PaymentOrderDetailActivity;
import com.velrotix.h5.activity.PersonPageActivity;
import com.velrotix.h5.activity.SellerOrderDetailActivity;
import com.velrotix.h5.adapter.common.CommonAdapter;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.api.ApiService;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.model.BackView;
import com.velrotix.h5.model.OrderListInfo;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.velrotix.h5.widget.loadlayout.LoadDataLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class OrderListFragment extends BaseFragment {
    /**
     * Argument keys. newInstance stores the values under them and readArguments reads them back.
     */
    public static final String STATUS_KEY = "status";
    public static final String TYPE_KEY = "type";
    @Bind(R.id.mLoadDataLayout)
    LoadDataLayout mLoadDataLayout;
    @Bind(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.mSmartRefreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;
    /**
     * status and type are sent with every list request. A type of "1" also selects the seller-side
     * row text, colours and detail screens, and any other value selects the buyer side.
     */
    private String status;
    private String statusText;
    private String type;
    /**
     * The page most recently requested, starting at 1. Refresh sets it to 1, load-more adds 1, and
     * a failed load-more that is still current takes the step back.
     */
    private int page = 1;
    /**
     * Rows shown by OrderAdapter. A page-1 response replaces them and later pages append to them.
     */
    private List<OrderListInfo.DataBean.ListBean> orders = new ArrayList<>();
    private CommonAdapter commonAdapter;
    private BaseQuickAdapter adapter;
    /**
     * Holds the subscription of every request made here, including deletes, so they can be
     * cancelled together.
     */
    private RequestPresenter subscriptions = new RequestPresenter(getActivity());

    /**
     * Must run after ButterKnife.bind because it uses the bound views. onViewCreated calls it
     * after onCreateView has bound them.
     */
    private void initView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new OrderAdapter();
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Any order of type 2 opens the seller or buyer detail screen, chosen by this
                // list's type. Otherwise type 0 opens OrderDetailActivity and any other type opens
                // PaymentOrderDetailActivity, with identity "seller" when the list type is "1" and
                // "buyer" otherwise. For example, an order of type 1 in a list of type "2" opens
                // PaymentOrderDetailActivity as buyer.
                if (orders.get(position).type == 2) {//店铺订单
                    startActivity(new Intent(getActivity(), type.equals("1") ? SellerOrderDetailActivity.class : BuyerOrderDetailActivity.class).putExtra("orderId", orders.get(position).id));
                } else if (type.equals("1")) {//卖家
                    if (orders.get(position).type == 0) {
                        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                        intent.putExtra("orderId", orders.get(position).id);
                        intent.putExtra("identity", "seller");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), PaymentOrderDetailActivity.class);
                        intent.putExtra("orderId", orders.get(position).id);
                        intent.putExtra("identity", "seller");
                        startActivity(intent);
                    }
                } else {
                    if (orders.get(position).type == 0) {
                        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                        intent.putExtra("orderId", orders.get(position).id);
                        intent.putExtra("identity", "buyer");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), PaymentOrderDetailActivity.class);
                        intent.putExtra("orderId", orders.get(position).id);
                        intent.putExtra("identity", "buyer");
                        startActivity(intent);
                    }
                }
            }
        });

        mSmartRefreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // Refresh restarts at page 1. orders is cleared only when that response arrives,
                // so the old rows stay visible until then.
                page = 1;
                loadOrders();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is incremented before the request is sent. If the request fails while still
                // current, onError decrements page again so that the next load-more asks for the
                // same page.
                page++;
                loadOrders();
            }
        }, mRecyclerView);
        // The adapter shows this layout while orders is empty.
        adapter.setEmptyView(R.layout.empty_view);
    }

    /**
     * The values are carried in the arguments Bundle rather than in fields, so they are still
     * there when the fragment is recreated from its arguments.
     */
    public static OrderListFragment newInstance(String status, String type) {
        Bundle args = new Bundle();
        args.putString(STATUS_KEY, status);
        args.putString(TYPE_KEY, type);
        OrderListFragment fragment = new OrderListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding comes before readArguments and before onViewCreated, because initView and
        // loadOrders use the bound fields.
        ButterKnife.bind(this, view);
        readArguments();
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_list;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        subscriptions.unsubscribe();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribes before unbinding, because the request callbacks use the view fields that
        // unbind sets to null.
        subscriptions.unsubscribe();
        ButterKnife.unbind(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        setupListeners();
        // page is reset here as well, so a newly created view starts from the first page even if
        // this fragment instance still holds a higher page.
        page = 1;
        loadOrders();
    }

    @Override
    protected void onViewClick(View v) {

    }

    private void setupListeners() {

    }

    /**
     * A missing key gives an empty string. A missing Bundle leaves status and type as they were,
     * which is null on a new fragment.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            status = args.containsKey(STATUS_KEY) ? args.getString(STATUS_KEY) : "";
            type = args.containsKey(TYPE_KEY) ? args.getString(TYPE_KEY) : "";
        }
    }

    /**
     * Requests the current page for the user id stored in preferences, with a default id when none
     * is stored. page is copied into requestPage because refresh or load-more can change page
     * before the response arrives.
     */
    private void loadOrders() {
        if (page == 1) {
            // Status 10 is set only for page-1 requests. Load-more relies on the adapter's own
            // load-more indicator.
            mLoadDataLayout.setStatus(10);
        }
        String userId = SpUtils.getInstance(getActivity(), "stone").getString("userId", "1");
        final int requestPage = page;

        subscriptions.addSubscription(subscriptions.subscribe(new RequestCallback<OrderListInfo>() {
            @Override
            public Observable<OrderListInfo> createObservable() {
                ApiService apiService = ApiClient.getInstance().getService(getActivity());
                return apiService.getAssureList(userId, type, status, requestPage);
            }

            @Override
            public void onNext(OrderListInfo result) {
                // The refresh spinner is stopped for any response, whichever page it belongs to.
                if (mSmartRefreshLayout.isRefreshing()) {
                    mSmartRefreshLayout.finishRefresh();
                }
                mLoadDataLayout.setStatus(11);

                // loadMoreComplete runs before the stale check, so the load-more state is reset
                // even when the response is dropped.
                adapter.loadMoreComplete();
                // A load-more page that a refresh has since reset is not shown.
                if (requestPage > page) {
                    return;
                }
                // For example, the user loads page 2 and then pulls to refresh before page 2
                // returns. page is back to 1, so the page-2 response (2 > 1) is dropped, and the
                // page-1 response clears orders before adding its rows.
                if (requestPage == 1) {
                    orders.clear();
                }
                List<OrderListInfo.DataBean.ListBean> list = result.data.list;
                // An empty or missing list ends load-more. notifyDataSetChanged still runs
                // afterwards, so a cleared page 1 with no rows shows the empty view.
                if (list == null || list.size() == 0) {
                    adapter.loadMoreEnd();
                }
                if (list != null) {
                    orders.addAll(list);
                }
                adapter.notifyDataSetChanged();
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
                // Only a failed load-more that is still the latest request steps page back. A
                // failed page 1, or a page that a refresh has since reset, leaves page unchanged.
                // For example, page 3 failing while page is 3 sets page to 2, so the next
                // load-more asks for page 3 again.
                if (requestPage > 1 && requestPage == page) {
                    page--;
                    adapter.loadMoreFail();
                }
            }
        }));
    }


    /**
     * Asks for confirmation and then deletes one order on the server. position is the row index at
     * the time of the click. The row at that index is removed from orders when the reply has code
     * 200.
     */
    private void showDeleteDialog(final OrderListInfo.DataBean.ListBean listBean, final int position) {
        //创建弹窗
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        // The custom layout is set after show(), because AlertDialog installs its own content when
        // it is first shown and would replace a layout set earlier.
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            // 背景透明
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_follow);
            TextView tvCancel = (TextView) window.findViewById(R.id.tvCancel);
            TextView tvTitle = (TextView) window.findViewById(R.id.tvTitle);
            TextView tvContent = (TextView) window.findViewById(R.id.tvContent);
            TextView tvSure = (TextView) window.findViewById(R.id.tvSure);
            tvTitle.setText("提示");
            tvContent.setText("删除订单?");
            tvSure.setText("确定");
            tvSure.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_ffc7000b));
            tvCancel.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_ff333333));
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the delete request is sent, so it is not on
                    // screen while the request runs.
                    dialog.dismiss();
                    String userId = SpUtils.getInstance(getActivity(), "stone").getString("userId", "1");

                    subscriptions.addSubscription(subscriptions.subscribe(new RequestCallback<BackView>() {
                        @Override
                        public Observable<BackView> createObservable() {
                            ApiService apiService = ApiClient.getInstance().getService(getActivity());
                            // The order's own type is sent along with its id.
                            return apiService.deleteAssure(userId, listBean.id, listBean.type);
                        }

                        @Override
                        public void onNext(BackView result) {
                            // Only code 200 removes the row. The server's message is shown as a
                            // toast in both cases.
                            if (result.code == 200) {
                                orders.remove(position);
                                adapter.notifyDataSetChanged();
                            }
                            ToastUtils.showShort(getActivity(), result.msg);
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.showShort(getActivity(), "删除失败");
                        }
                    }));
                }
            });
        }
    }


    /**
     * Binds each order row and wires the click targets inside the row. type is read at bind time
     * to choose buyer or seller text and links.
     */
    private class OrderAdapter extends BaseQuickAdapter<OrderListInfo.DataBean.ListBean, com.chad.library.adapter.base.BaseViewHolder> {

        public OrderAdapter() {
            super(R.layout.item_order, orders);
        }

        @Override
        protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, final OrderListInfo.DataBean.ListBean item) {
            TextView tvOrderStatus = (TextView) helper.getView(R.id.tvOrderStatus);
            TextView tvName = (TextView) helper.getView(R.id.tvCompanyName);
            tvOrderStatus.setText(item.state_name);
            helper.setText(R.id.tvRemark, item.note);
            helper.setText(R.id.tvTime, item.pubdate);
            helper.setText(R.id.tvPrice, "¥ " + item.pay_price);
            final ImageView portrait = (ImageView) helper.getView(R.id.ivHead);
            ImageView ivDel = (ImageView) helper.getView(R.id.ivDel);
            // Only rows with state 5 show the delete icon and get its listener. Rows are recycled,
            // so the else branch hides an icon left visible by an earlier state-5 row.
            if (item.state == 5) {
                ivDel.setVisibility(View.VISIBLE);
                ivDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition is read when the icon is clicked, not when the row is
                        // bound, so it reflects the row's position at that moment.
                        showDeleteDialog(item, helper.getAdapterPosition());
                    }
                });
            } else {
                ivDel.setVisibility(View.GONE);
            }

            // On the seller side (type "1") the row names the buyer and links to the buyer's page;
            // otherwise it names the seller. Both branches set the colour and listener so that a
            // recycled row carries nothing over from its last binding.
            if (type.equals("1")) {
                tvOrderStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_ffc7000b));
                tvName.setText(item.buy_name);
                tvName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty or null uid makes a tap on the name do nothing.
                        if (TextUtils.isEmpty(item.buy_uid)) {
                            return;
                        }
                        Intent intent = new Intent(getActivity(), PersonPageActivity.class);
                        intent.putExtra("uid", item.buy_uid);
                        startActivity(intent);
                    }
                });
            } else {
                tvOrderStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_00bf61));
                tvName.setText(item.seller_name);
                tvName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(item.seller_uid)) {
                            return;
                        }
                        Intent intent = new Intent(getActivity(), PersonPageActivity.class);
                        intent.putExtra("uid", item.seller_uid);
                        startActivity(intent);
                    }
                });
            }
            List<String> pic = item.pic;
            // Only the first picture is loaded into the portrait. A null or empty list clears the
            // image view.
            if (pic != null && pic.size() > 0) {
                com.bumptech.glide.Glide.with(getActivity()).load(item.pic.get(0)).centerCrop().into(portrait);
            } else {
                com.bumptech.glide.Glide.with(getActivity()).clear(portrait);
            }
        }
    }
}
