/*
 * Shows a paged, pull-to-refresh list of the works the stored user has bought, and lets them open
 * a work, open the work's user page, or start a chat with that user. onCreate binds the views,
 * initData wires the listeners, and loadData fetches the page held in pageNum. Refresh resets
 * pageNum to 1 and load-more increments it, and the response callbacks fill the shared worksList
 * that backs BuyWorksAdapter. Each row's phone area first asks the server whether a chat may open.
 * A 200 reply fetches the peer's chat name and starts a private chat, and a 202 reply shows the
 * server message through showFollowDialog.
 */
package com.velrotix.h5.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velrotix.h5.R;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.api.ApiService;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.model.BackView;
import com.velrotix.h5.model.BuyWorksInfo;
import com.velrotix.h5.model.RYUserInfo;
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

public class BuyWorksActivity extends BaseActivity {
    public static final int DEFAULT_TYPE = 0;
    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.mSmartRefreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Every request on this screen is subscribed through this presenter and registered with
     * addSubscription.
     */
    RequestPresenter presenter = new RequestPresenter(this);
    /**
     * Holds every page loaded so far, in display order. The adapter is built over this same list,
     * so the list is cleared and appended in place and then followed by notifyDataSetChanged,
     * never replaced.
     */
    private List<BuyWorksInfo.DataBean.ListBean> worksList = new ArrayList<>();
    private BuyWorksAdapter adapter = null;
    /**
     * 1-based page for the next request; refresh sets it to 1, load-more raises it by one, and a
     * failed load-more lowers it back.
     */
    private int pageNum = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buy_work;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before initData, which dereferences the bound views; loadData comes
        // last so the adapter exists when results arrive.
        ButterKnife.bind(this);
        setTransparentStatusBar();
        initData();
        loadData();
    }

    private void initData() {
        setClickListeners(new View[]{mBackImageButton});
        mTitleText.setText("购买的作品");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BuyWorksAdapter();
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                Intent intent = new Intent(BuyWorksActivity.this, WorksDetailActivity.class);
                // Position i indexes worksList directly because the adapter shows that list in
                // order; the work's id travels as the "id" extra.
                intent.putExtra("id", worksList.get(i).id);
                startActivity(intent);
            }
        });
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Restarts from the first page; onNext then clears the list before adding the
                // fresh results.
                pageNum = 1;
                loadData();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Advances before loading so loadData requests the next page; onError undoes this
                // if the request fails.
                pageNum++;
                loadData();
            }
        }, mRecyclerView);
        adapter.setEmptyView(R.layout.empty_view);
    }

    private void setTransparentStatusBar() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume, both using the class's simple name as the analytics
        // page name.
        MobclickAgent.onPageEnd(BuyWorksActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(BuyWorksActivity.class.getSimpleName());
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.mBackImageButton:
                finish();
                break;
        }
    }

    private void loadData() {
        // Reads the id saved under "userId" in the "stone" preferences, or "1" when nothing is
        // stored; pageNum itself is read only when createObservable builds the request.
        String userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
        presenter.addSubscription(presenter.subscribe(new RequestCallback<BuyWorksInfo>() {
            @Override
            public Observable<BuyWorksInfo> createObservable() {
                ApiService apiService = ApiClient.getInstance().getService(BuyWorksActivity.this);
                return apiService.getBoughtWorks(userId, pageNum);
            }

            @Override
            public void onNext(BuyWorksInfo o) {
                // Stops the refresh spinner if this reply answers a pull-to-refresh, and
                // loadMoreComplete resets the load-more footer before its end state is decided
                // below.
                if (mSmartRefreshLayout.isRefreshing())
                    mSmartRefreshLayout.finishRefresh();
                adapter.loadMoreComplete();
                // A first-page reply replaces everything shown; later pages are appended.
                if (pageNum == 1) {
                    worksList.clear();
                }
                // Total is compared with the page number, so it acts as a page count: with total
                // 3, the reply for page 3 calls loadMoreEnd and marks the list fully loaded, while
                // page 2 leaves load-more active.
                if (pageNum >= o.data.total) {
                    adapter.loadMoreEnd();
                }
                worksList.addAll(o.data.list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                if (mSmartRefreshLayout.isRefreshing())
                    mSmartRefreshLayout.finishRefresh();
                // A failed later page rolls pageNum back so the next load-more asks for the same
                // page again, e.g. failing on page 3 leaves pageNum at 2; a failed first page
                // keeps the current list and pageNum 1.
                if (pageNum > 1) {
                    pageNum--;
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onCompleted() {
                // Also stops the refresh spinner here, covering a completion that arrives without
                // a spinner-stopping onNext.
                if (mSmartRefreshLayout.isRefreshing())
                    mSmartRefreshLayout.finishRefresh();
            }
        }));
    }

    /**
     * Renders each bought work in worksList as an item_buy_work row and attaches per-row click
     * handlers for the user page and the chat flow.
     */
    class BuyWorksAdapter extends BaseQuickAdapter<BuyWorksInfo.DataBean.ListBean, BaseViewHolder> {

        public BuyWorksAdapter() {
            super(R.layout.item_buy_work, worksList);
        }

        @Override
        protected void convert(BaseViewHolder helper, BuyWorksInfo.DataBean.ListBean bean) {
            ImageView headView = (ImageView) helper.getView(R.id.ivHead);
            RelativeLayout rlPhone = (RelativeLayout) helper.getView(R.id.rlPhone);
            RelativeLayout rlTop = (RelativeLayout) helper.getView(R.id.rlTop);
            ImageView ivAuth = (ImageView) helper.getView(R.id.ivAuth);
            ImageView ivCover = (ImageView) helper.getView(R.id.ivCover);
            TextView tvAuth = (TextView) helper.getView(R.id.tvAuth);

            // A null or empty name or content becomes an empty string, so the row shows blank
            // text.
            String name = !TextUtils.isEmpty(bean.user.name) ? bean.user.name : "";
            helper.setText(R.id.tvName, name);
            String price = "（" + bean.img_num + "图）已付费";
            helper.setText(R.id.tvPrice, price);
            String content = !TextUtils.isEmpty(bean.content) ? bean.content : "";
            helper.setText(R.id.tvContent, content);

            // The avatar is center-cropped and passed through RoundedCornersTransform, with the
            // default head icon shown as placeholder and on load failure.
            RequestOptions options = new RequestOptions().transform(new RoundedCornersTransform(mContext, 3));
            Glide.with(mContext)
                    .load(bean.user.avatar)
                    .centerCrop()
                    .error(R.mipmap.icon_deafult_head)
                    .apply(options)
                    .placeholder(R.mipmap.icon_deafult_head)
                    .into(headView);
            // Only the first entry of the work's image list is shown as its cover.
            Glide.with(BuyWorksActivity.this).load(bean.img.get(0)).centerCrop().into(ivCover);

            // The phone row, which starts the chat flow below, is visible only when user.tel
            // equals "1".
            if (bean.user.tel.equals("1")) {
                rlPhone.setVisibility(View.VISIBLE);
            } else {
                rlPhone.setVisibility(View.GONE);
            }

            // is_real selects the badge: 0 gets the unverified icon and label, while 1 and every
            // other value get the verified icon, with 1 and the remaining values each getting
            // their own label.
            int ivAuthType = bean.is_real;
            if (ivAuthType == 0) {
                ivAuth.setImageResource(R.mipmap.icon_unauth);
                tvAuth.setText("未认证");
            } else if (ivAuthType == 1) {
                ivAuth.setImageResource(R.mipmap.icon_auth);
                tvAuth.setText("企业认证");
            } else {
                ivAuth.setImageResource(R.mipmap.icon_auth);
                tvAuth.setText("个人认证");
            }

            // Listeners are set again on every bind and capture this row's bean, so a recycled row
            // acts on the work it now shows.
            rlTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BuyWorksActivity.this, PersonPageActivity.class);
                    intent.putExtra("uid", bean.user.id);
                    mContext.startActivity(intent);
                }
            });

            rlPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is read at click time, so it reflects whatever id is stored when the
                    // row is tapped.
                    String userId = SpUtils.getInstance(BuyWorksActivity.this, "stone").getString("userId", "1");
                    presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {
                        @Override
                        public Observable<BackView> createObservable() {
                            ApiService apiService = ApiClient.getInstance().getService(BuyWorksActivity.this);
                            return apiService.openChatDialog(userId, bean.user.id);
                        }

                        @Override
                        public void onNext(BackView o) {
                            int code = o.code;
                            // 200 opens a private chat after fetching the peer's chat name; 202
                            // shows the server message in a dialog; other codes do nothing and
                            // errors show a toast.
                            if (code == 200) {
                                getRyUserInfo();
                            } else if (code == 202) {
                                // Type 0 makes the dialog show the reply's msg and offer a button
                                // to MemberActivity; the empty phone and wx are not read in that
                                // branch.
                                showFollowDialog("", "", 0, o);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            showErrorToast(BuyWorksActivity.this, e);
                        }

                        @Override
                        public void onCompleted() {

                        }

                        // Second request, made only after a 200 reply: fetches the peer's chat
                        // user info with the same two ids and opens a private chat titled with its
                        // data.name.
                        private void getRyUserInfo() {
                            presenter.addSubscription(presenter.subscribe(new RequestCallback<RYUserInfo>() {
                                @Override
                                public Observable<RYUserInfo> createObservable() {
                                    ApiService apiService = ApiClient.getInstance().getService(BuyWorksActivity.this);
                                    return apiService.getChatUserInfo(userId, bean.user.id);
                                }

                                @Override
                                public void onNext(RYUserInfo o) {
                                    RongIM.getInstance().startPrivateChat(BuyWorksActivity.this, bean.user.id, o.data.name);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    showErrorToast(BuyWorksActivity.this, e);
                                }

                                @Override
                                public void onCompleted() {

                                }
                            }));
                        }
                    }));
                }
            });
        }
    }

    /**
     * Builds a custom dialog from dialog_follow. Type 0 shows backView.msg with no title, and its
     * confirm button opens MemberActivity with backView.data.aid. Any other type ignores backView
     * and shows wx under a contact title when phone is empty, or a follow prompt otherwise.
     */
    private void showFollowDialog(String phone, String wx, int type, BackView backView) {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        // The dialog is shown before its window content is replaced, so the dialog's own setup
        // does not overwrite the custom layout; with no window it stays up with its default
        // content.
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window == null)
            return;
        // A ColorDrawable with no color is transparent, so only the layout's own background is
        // visible.
        window.setBackgroundDrawable(new ColorDrawable());
        window.setContentView(R.layout.dialog_follow);

        TextView tvCancel = window.findViewById(R.id.tvCancel);
        TextView tvTitle = window.findViewById(R.id.tvTitle);
        TextView tvSure = window.findViewById(R.id.tvSure);
        TextView tvContent = window.findViewById(R.id.tvContent);

        if (type == 0) {
            tvContent.setText(backView.msg);
            tvTitle.setVisibility(View.GONE);
            tvSure.setText("查看");
            tvCancel.setText("取消");
            tvSure.setTextColor(ContextCompat.getColor(this, R.color.color_ffc7000b));
        } else {
            if (TextUtils.isEmpty(phone)) {
                tvContent.setText(wx);
                tvTitle.setText("联系方式");
            } else {
                tvContent.setText("请先关注对方,才可私信");
            }
        }

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Both buttons dismiss the dialog; only the confirm button in type 0 goes further
                // and opens MemberActivity with the aid from the reply.
                if (type == 0) {
                    Intent intent = new Intent(BuyWorksActivity.this, MemberActivity.class);
                    intent.putExtra("aid", backView.data.aid);
                    startActivity(intent);
                }
            }
        });
    }
}
