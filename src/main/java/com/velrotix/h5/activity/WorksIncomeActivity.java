/*
 * Lists the user's work income page by page with pull-to-refresh and load-more. page holds the
 * number of the latest request; refresh resets it to 1, load-more increments it, and loadIncome
 * captures it as requestPage so replies to superseded requests can be told apart. The first page
 * also fills the current and total money texts and clears the list, while later pages append to
 * incomes, the list the inner adapter was given as its data.
 */
package com.velrotix.h5.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velrotix.h5.R;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.model.IncomeInfo;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.widget.imageview.RoundedCornersTransform;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class WorksIncomeActivity extends BaseActivity {
    /**
     * Page numbers start one above this value, so the first page requested is 1.
     */
    public static final int FIRST_PAGE = 0;
    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.tvMoney)
    TextView tvMoney;
    @Bind(R.id.tvTotalMoney)
    TextView tvTotalMoney;
    @Bind(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.mSmartRefreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;

    private RequestPresenter mPresenter = new RequestPresenter(this);
    private List<IncomeInfo.DataBean.ListBean> incomes = new ArrayList<>();
    private WorkIncomeAdapter workAdapter = null;
    /**
     * Number of the most recently requested page; starts at 1 to match the first load in onCreate.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_work_income;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initParams();
        initData();
        loadIncome();
    }

    private void initData() {
        // Back button clicks are routed to onViewClick, which finishes the activity.
        setClickListeners(new View[]{mBackImageButton});
        mTitleText.setText("作品收入");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        workAdapter = new WorkIncomeAdapter();
        mRecyclerView.setAdapter(workAdapter);
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Starting over from page 1 makes any load-more still in flight stale, so its
                // reply is dropped by the requestPage check.
                page = FIRST_PAGE + 1;
                loadIncome();
            }
        });
        workAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is advanced before the request so the reply can be matched against it;
                // onError steps it back on failure.
                page++;
                loadIncome();
            }
        },mRecyclerView);
        workAdapter.setEmptyView(R.layout.empty_view);//无数据显示布局
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(WorksIncomeActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(WorksIncomeActivity.class.getSimpleName());
    }

    private void initParams() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.mBackImageButton:
                finish();
                break;
            default:
        }
    }

    /**
     * 请求收益
     */
    private void loadIncome() {
        SpUtils sp = SpUtils.getInstance(this, "stone");
        // userId falls back to "1" when none is stored; it and the page are held in finals because
        // the callback runs later and page may change meanwhile.
        final String userId = sp.getString("userId", "1");
        final int requestPage = page;
        mPresenter.addSubscription(mPresenter.subscribe(new RequestCallback<IncomeInfo>() {
            @Override
            public Observable<IncomeInfo> createObservable() {
                return ApiClient.getInstance().getService(WorksIncomeActivity.this)
                        .getIncome(userId, requestPage);
            }

            @Override
            public void onCompleted() {
                // isRefreshing() and finishRefresh() are also called in onError and onNext, so
                // they run whichever callback ends the request.
                if (mSmartRefreshLayout.isRefreshing()) {
                    mSmartRefreshLayout.finishRefresh();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (mSmartRefreshLayout.isRefreshing()) {
                    mSmartRefreshLayout.finishRefresh();
                }
                // Only the latest request rolls back: if page 3 fails, page returns to 2 so the
                // next load-more asks for 3 again, and a failed page 1 stays at 1. A stale failure
                // changes nothing.
                if (requestPage == page) {
                    if (page > FIRST_PAGE + 1) {
                        page--;
                    }
                    workAdapter.loadMoreFail();
                }
            }

            @Override
            public void onNext(IncomeInfo incomeInfo) {
                if (mSmartRefreshLayout.isRefreshing()) {
                    mSmartRefreshLayout.finishRefresh();
                }
                // A reply to an older request is ignored. loadMoreComplete() runs on every other
                // response, before the list changes.
                if (requestPage != page) {
                    return;
                }
                workAdapter.loadMoreComplete();
                // Only a first-page reply resets the list and updates the two totals; later pages
                // leave them as they are.
                if (page == FIRST_PAGE + 1) {
                    incomes.clear();
                    // Concatenating with "" turns the amounts into text, so setText never takes a
                    // number as a resource id.
                    tvTotalMoney.setText("" + incomeInfo.data.total_money);
                    tvMoney.setText("" + incomeInfo.data.money);
                }
                // total is compared with the page number, so it acts as a page count. With page 3
                // and total 3, loadMoreEnd() is called and page 3's rows are still appended.
                if (page >= incomeInfo.data.total) {
                    workAdapter.loadMoreEnd();
                }
                incomes.addAll(incomeInfo.data.list);
                workAdapter.notifyDataSetChanged();
            }
        }));
    }

    private class WorkIncomeAdapter extends BaseQuickAdapter<IncomeInfo.DataBean.ListBean, BaseViewHolder> {

        public WorkIncomeAdapter() {
            // The adapter is given the activity's incomes list as its data, so convert renders
            // what onNext puts there.
            super(R.layout.item_work_income, incomes);
        }

        @Override
        protected void convert(BaseViewHolder helper, IncomeInfo.DataBean.ListBean item) {
            ImageView ivHead = (ImageView) helper.getView(R.id.ivHead);
            // Each text falls back to an empty string when null or empty, so a recycled row never
            // keeps a previous item's value.
            helper.setText(R.id.tvName, TextUtils.isEmpty(item.name) ? "" : item.name);
            helper.setText(R.id.tvLook, TextUtils.isEmpty(item.note) ? "" : item.note);
            helper.setText(R.id.tvTime, TextUtils.isEmpty(item.pubdate) ? "" : item.pubdate);
            helper.setText(R.id.tvIncome, TextUtils.isEmpty(item.money) ? "" : item.money);
            helper.setText(R.id.tvType, TextUtils.isEmpty(item.type) ? "" : item.type);
            RequestOptions options = new RequestOptions().transform(new RoundedCornersTransform(mContext, 3));
            // The default head resource is passed to both error and placeholder.
            Glide.with(mContext).load(item.avatar).centerCrop()
                    .error(R.mipmap.icon_deafult_head)
                    .apply(options)
                    .placeholder(R.mipmap.icon_deafult_head)
                    .into(ivHead);
        }
    }
}
