/*
 * Shows one user's follow list in two tabs, loading it a page at a time from getCollectedCards
 * through a RequestPresenter and drawing it with ShopAdapter. The fields page, tabType and shops
 * are shared state: tab switches and refresh set page to 1, load-more raises it, and each reply
 * either replaces shops (page 1) or appends to it. A 202 reply swaps the list for a member notice
 * whose detail link opens MemberActivity for result, and returning from it reloads. ShopAdapter
 * and the follow click classes reach back into tabType, shopAdapter and requestHelper, which is
 * why those fields are package-visible.
 */
package com.velrotix.h5.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.adapter.common.CommonAdapter;
import com.velrotix.h5.adapter.common.RecyclerListeners;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.model.LoginInfo;
import com.velrotix.h5.model.ShopInfo;
import com.velrotix.h5.model.ShopListInfo;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.velrotix.h5.widget.loadlayout.LoadDataLayout;
import com.velrotix.h5.widget.tablayout.XTabLayout;
import com.velrotix.h5.widget.xrecyclerview.XRecyclerView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class CollectShopActivity extends BaseActivity {

    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.mTabLayout)
    XTabLayout mTabLayout;
    @Bind(R.id.mFollewedRecyclerView)
    XRecyclerView mFollewedRecyclerView;
    @Bind(R.id.mLoadDataLayout)
    LoadDataLayout mLoadDataLayout;
    @Bind(R.id.tvEmpty)
    TextView tvEmpty;
    @Bind(R.id.ivEmpty)
    ImageView ivEmpty;
    @Bind(R.id.tvLookDetail)
    TextView tvLookDetail;
    @Bind(R.id.llMember)
    LinearLayout llMember;

    /**
     * Also used by ConcernCallback and FollowCallback to redraw every row after a follow state
     * changes.
     */
    CommonAdapter shopAdapter;
    private LoginInfo loginInfo;
    RequestPresenter requestHelper = new RequestPresenter(this);

    /**
     * Read by ShopAdapter.convert to pick which row panel to show, and sent as the last argument
     * of getCollectedCards.
     */
    int tabType = 0;// 0：我关注的 1：关注我的
    /**
     * One-based page number; 1 means the next reply replaces shops, any higher value means the
     * reply is appended.
     */
    private int page = 1;
    private List<ShopInfo> shops = new ArrayList<>();
    private String userId;
    /**
     * Last reply from onNext, kept so onViewClick can read data.aid.
     */
    private ShopListInfo shopListInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collect_shop;
    }

    private void initData() {
        setClickListeners(mBackImageButton, tvLookDetail);
        mTitleText.setText("关注");
        mTabLayout.addTab(mTabLayout.newTab().setText("我关注的"));
        mTabLayout.addTab(mTabLayout.newTab().setText("关注我的"));

        mTabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // Both tabs reset page to 1 so onNext clears shops before filling them with the
                // new tab's data.
                if (tab.getPosition() == 0) {
                    tabType = 0;
                    page = 1;
                    loadShops();
                } else if (tab.getPosition() == 1) {
                    tabType = 1;
                    page = 1;
                    loadShops();
                }
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });

        mFollewedRecyclerView.setPullRefreshEnabled(false);
        mFollewedRecyclerView.setLoadingMoreEnabled(true);
        mFollewedRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadShops();
            }

            @Override
            public void onLoadMore() {
                // Raised before the request; onError lowers it again if that page fails.
                page++;
                loadShops();
            }
        });

        mFollewedRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        shopAdapter = new ShopAdapter(this, this, R.layout.item_shop, shops);
        shopAdapter.setOnItemClickListener(new RecyclerListeners.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(CollectShopActivity.this, PersonPageActivity.class);
                intent.putExtra("uid", shops.get(position - 1).uid);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mFollewedRecyclerView.setAdapter(shopAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10 is the request code used for MemberActivity in onViewClick; the list reloads at the
        // current page and tab whatever resultCode is.
        if (requestCode == 10) {
            loadShops();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before initData and loadShops touch them, and the adapter set up in
        // initData must exist before the first reply reaches onNext.
        ButterKnife.bind(this);
        loadLoginInfo();
        initData();
        loadShops();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume, using the class's simple name as the page name.
        MobclickAgent.onPageEnd(CollectShopActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(CollectShopActivity.class.getSimpleName());
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.mBackImageButton:
                finish();
                break;
            case R.id.tvLookDetail:
                // Only after a reply with a non-empty data.aid does the detail link do anything.
                if (shopListInfo != null && shopListInfo.data != null && !TextUtils.isEmpty(shopListInfo.data.aid)) {
                    Intent intent = new Intent(CollectShopActivity.this, MemberActivity.class);
                    intent.putExtra("aid", shopListInfo.data.aid);
                    startActivityForResult(intent, 10);
                }
                break;
        }
    }

    private void loadLoginInfo() {
        // The "userinfo" JSON string in the "stone" preferences is parsed into loginInfo.
        String userinfo = SpUtils.getInstance(this, "stone").getString("userinfo");
        Gson gson = new Gson();
        loginInfo = gson.fromJson(userinfo, LoginInfo.class);
    }

    private void loadShops() {
        if (page == 1) {
            // The load status is set only for a first page, so loading more does not cover rows
            // already shown.
            mLoadDataLayout.setStatus(10);
        }

        // Read again on each load, with "1" as the fallback when no userId is stored.
        userId = SpUtils.getInstance(this, "stone").getString("userId", "1");

        requestHelper.addSubscription(requestHelper.subscribe(new RequestCallback<ShopListInfo>() {
            @Override
            public Observable<ShopListInfo> createObservable() {
                // Reads page, userId and tabType from the fields when it runs, not when the
                // callback is built.
                return ApiClient.getInstance().getService(CollectShopActivity.this)
                        .getCollectedCards(page, userId, tabType);
            }

            @Override
            public void onNext(ShopListInfo shopListInfo) {
                CollectShopActivity.this.shopListInfo = shopListInfo;
                mLoadDataLayout.setStatus(11);
                // A first-page load ends the refresh state, any later page ends load-more.
                if (page == 1) {
                    mFollewedRecyclerView.refreshComplete();
                } else {
                    mFollewedRecyclerView.loadMoreComplete();
                }

                // 200 fills the list, 202 shows the member notice, and any other code only shows
                // msg as a toast.
                if (shopListInfo.code == 200) {
                    if (page == 1) {
                        // Cleared before the empty check, so an empty first page leaves no rows
                        // from the earlier tab or page.
                        shops.clear();
                        if (shopListInfo.data.list == null || shopListInfo.data.list.size() == 0) {
                            mFollewedRecyclerView.setVisibility(View.GONE);
                            llMember.setVisibility(View.VISIBLE);
                            tvLookDetail.setVisibility(View.GONE);
                            ivEmpty.setVisibility(View.VISIBLE);
                            tvEmpty.setText("暂无数据");
                        } else {
                            mFollewedRecyclerView.setVisibility(View.VISIBLE);
                            llMember.setVisibility(View.GONE);
                        }
                    }
                    // data.total is compared with page: with total 3, pages 1 and 2 keep load-more
                    // on, while page 3 marks the list as having no more.
                    if (page >= shopListInfo.data.total) {
                        mFollewedRecyclerView.setNoMore(true);
                    } else {
                        mFollewedRecyclerView.setLoadingMoreEnabled(true);
                    }
                    // A null list on a later page adds nothing but still refreshes the adapter.
                    if (shopListInfo.data.list != null) {
                        shops.addAll(shopListInfo.data.list);
                    }
                    shopAdapter.notifyDataSetChanged();
                } else if (shopListInfo.code == 202) {//会员
                    // Replaces the list with the member panel: the empty image is hidden, the
                    // server's msg is shown and the detail link appears, while shops keeps its old
                    // rows.
                    llMember.setVisibility(View.VISIBLE);
                    mFollewedRecyclerView.setVisibility(View.GONE);
                    ivEmpty.setVisibility(View.GONE);
                    tvEmpty.setText(shopListInfo.msg);
                    tvLookDetail.setVisibility(View.VISIBLE);
                } else {
                    ToastUtils.showShort(CollectShopActivity.this, shopListInfo.msg);
                }
            }

            @Override
            public void onError(Throwable e) {
                // On failure the load status is cleared, a failed later page is given back to
                // load-more and a message is shown. Shops are unchanged.
                mLoadDataLayout.setStatus(11);
                if (page > 1) {
                    page--;
                    mFollewedRecyclerView.loadMoreComplete();
                }
                showErrorToast(CollectShopActivity.this, e);
            }

            @Override
            public void onCompleted() {

            }
        }));
    }
}
