/*
 * Shows the user's tickets as a paged list, with a ticket value, a rules dialog and a link to a
 * customer-service chat. onCreate binds views, then sets up the list, refresh and load-more
 * listeners in initData, and only then requests the first page; initData has to come first because
 * the request callbacks use the adapter. The page field is the shared cursor: pull-to-refresh
 * resets it to 1 and load-more increments it. loadTickets' callbacks compare page with the page
 * they asked for, so they can drop or roll back overtaken results. The first page also supplies
 * the value shown in tvTicket and the rules text.
 */
package com.velrotix.h5.activity;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velrotix.h5.R;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.model.TicketInfo;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.widget.imageview.RoundedCornersTransform;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class CouponsActivity extends BaseActivity {
    public static final int TYPE_DEFAULT = 0;

    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.tvTicket)
    TextView tvTicket;
    @Bind(R.id.llLinkCustomer)
    LinearLayout llLinkCustomer;
    @Bind(R.id.llRule)
    LinearLayout llRule;
    @Bind(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.mSmartRefreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Holds the request subscriptions that loadTickets adds.
     */
    private RequestPresenter presenter = new RequestPresenter(this);

    /**
     * Backing data for the list, and the same list the adapter is built on; page 1 clears it and
     * later pages append to it.
     */
    private List<TicketInfo.DataBean.ListBean> tickets = new ArrayList<>();

    private CouponAdapter adapter = null;
    /**
     * The page most recently requested, starting at 1; changed by refresh, by load-more and by the
     * error rollback in loadTickets.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupons;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initViews();
        initData();
        loadTickets();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page session that onResume starts, keyed by the class's simple name.
        MobclickAgent.onPageEnd(CouponsActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(CouponsActivity.class.getSimpleName());
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.mBackImageButton:
                finish();
                break;
            case R.id.llLinkCustomer:
                // Opens an in-app private chat with a fixed customer-service id and display title.
                RongIM.getInstance().startPrivateChat(CouponsActivity.this,"1055","客服1");
                break;
            case R.id.llRule:
                // rules stays empty until the first page arrives, so tapping before then does
                // nothing.
                if (!TextUtils.isEmpty(rules)) {
                    showRulesDialog();
                }
                break;
            default:
        }
    }

    /**
     * Rules text for the dialog, replaced each time page 1 loads.
     */
    private String rules = "";

    public void showRulesDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // The dialog is shown first and its window content is then replaced with the custom rule
        // layout, so the AlertDialog's own layout does not override it.
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_rule);
            TextView tvCancel = (TextView) window.findViewById(R.id.tvCancel);
            TextView tvRuleTitle = (TextView) window.findViewById(R.id.tvRuleTitle);
            TextView tvSure = (TextView) window.findViewById(R.id.tvSure);
            TextView tvContent = (TextView) window.findViewById(R.id.tvContent);
            View viewLine = window.findViewById(R.id.viewLine);
            // Lets long rule text scroll inside the dialog.
            tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
            tvRuleTitle.setText("兑换规则");
            tvSure.setText("确认");
            // With cancel and its divider hidden, the dialog closes through the confirm button,
            // back, or a tap outside.
            tvCancel.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
            tvContent.setText(rules);

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });


            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
    }

    private void loadTickets() {
        // Falls back to user id "1" when none is stored.
        String userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
        // Snapshot of the page this call is for; the callbacks compare it with the live page field
        // to spot responses that were overtaken.
        final int requestPage = page;

        presenter.addSubscription(presenter.subscribe(new RequestCallback<TicketInfo>() {

            @Override
            public Observable<TicketInfo> createObservable() {
                return ApiClient.getInstance().getService(CouponsActivity.this).getTickets(userId, page);
            }

            @Override
            public void onCompleted() {
                // The same guard-then-finishRefresh() step runs in onCompleted, onError and onNext, so the
                // refresh layout is reset on every outcome.
                if (mSmartRefreshLayout.isRefreshing()) {
                    mSmartRefreshLayout.finishRefresh();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e("wfx", e.toString());
                if (mSmartRefreshLayout.isRefreshing()) {
                    mSmartRefreshLayout.finishRefresh();
                }
                // Only a failed load-more that is still current is rolled back. If page 3 fails,
                // page returns to 2, so the next load-more asks for 3 again. A failed first page
                // only stops the refresh indicator.
                if (requestPage > 1 && requestPage == page) {
                    page--;
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onNext(TicketInfo info) {
                // Drops a response for a page that is no longer current. For example, load-more
                // sets page 2, then a refresh resets it to 1, and the late page-2 reply is
                // ignored.
                if (requestPage != page) {
                    return;
                }
                if (mSmartRefreshLayout.isRefreshing()) {
                    mSmartRefreshLayout.finishRefresh();
                }
                adapter.loadMoreComplete();
                // Page 1 starts the list afresh and carries the ticket value and the rules text.
                if (page == 1) {
                    tickets.clear();
                    tvTicket.setText(info.data.ticket + "");
                    rules = info.data.rules;
                }
                // total is compared with page, so it counts pages. For example, with total 3 the
                // adapter.loadMoreEnd() call happens once page 3 arrives.
                if (page >= info.data.total) {
                    adapter.loadMoreEnd();
                }
                // New items are appended and the whole list is redrawn.
                tickets.addAll(info.data.list);
                adapter.notifyDataSetChanged();
            }
        }));
    }

    private void initData() {
        // These are the three views whose ids onViewClick handles.
        setClickListeners(mBackImageButton, llLinkCustomer, llRule);
        mTitleText.setText("辅料劵");

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CouponAdapter();

        mRecyclerView.setAdapter(adapter);

        // Pull-to-refresh reloads from the first page; onNext then clears the old items.
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                loadTickets();
            }
        });

        // Load-more advances page before requesting; onError steps it back if that page fails.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                loadTickets();
            }
        }, mRecyclerView);
        // Layout the adapter shows while it has no items.
        adapter.setEmptyView(R.layout.empty_view);
    }

    private void initViews() {

    }

    /**
     * Binds one ticket per row with the item_work_income layout, using the activity's tickets list
     * as its data.
     */
    private class CouponAdapter extends BaseQuickAdapter<TicketInfo.DataBean.ListBean, BaseViewHolder> {

        public CouponAdapter() {
            super(R.layout.item_work_income, tickets);
        }

        @Override
        protected void convert(BaseViewHolder helper, TicketInfo.DataBean.ListBean item) {
            ImageView imageView = helper.getView(R.id.ivHead);

            // Null or empty texts are set to an empty string, so every field of a reused row is
            // overwritten.
            helper.setText(R.id.tvName, TextUtils.isEmpty(item.name) ? "" : item.name);
            helper.setText(R.id.tvLook, TextUtils.isEmpty(item.note) ? "" : item.note);
            helper.setText(R.id.tvTime, TextUtils.isEmpty(item.pubdate) ? "" : item.pubdate);
            helper.setText(R.id.tvIncome, !TextUtils.isEmpty(item.money) ? item.money : "");
            // The default head image is the placeholder while loading and the image shown when
            // loading the avatar fails.
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                    .transform(new RoundedCornersTransform(mContext, 3));//圆角

            com.bumptech.glide.Glide.with(mContext)
                    .load(item.avatar)
                    .centerCrop()
                    .error(R.mipmap.icon_deafult_head)
                    .apply(options)
                    .placeholder(R.mipmap.icon_deafult_head)
                    .into(imageView);
        }
    }
}
