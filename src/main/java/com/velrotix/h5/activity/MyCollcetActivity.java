/*
 * Shows a paged list of the user's collected or published posts, chosen by the int "from" extra,
 * with tabs that switch the post type being listed. onCreate binds views, reads the extra, builds
 * the tabs and adapter in initData, then issues the first request through loadCollectList. Tab
 * changes, load-more and failures all adjust the shared currentType and page fields and re-enter
 * loadCollectList, whose callbacks fill the shared collectList and refresh the adapter. Each row's
 * manage button opens a bottom menu whose delete path goes through showConfirmDialog, and whose
 * refresh path hands off to RefreshClickListener, which may call back into showConfirmDialog with
 * the server's reply.
 */
package com.velrotix.h5.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velrotix.h5.R;
import com.velrotix.h5.adapter.common.CommonAdapter;
import com.velrotix.h5.adapter.common.holder.RecyclerViewHolder;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.model.BackView;
import com.velrotix.h5.model.MyCollectInfo;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.velrotix.h5.widget.imageview.RoundedCornersTransform;
import com.velrotix.h5.widget.loadlayout.LoadDataLayout;
import com.velrotix.h5.widget.tablayout.XTabLayout;
import com.velrotix.h5.widget.xrecyclerview.XRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class MyCollcetActivity extends BaseActivity {

    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.mTabLayout)
    XTabLayout mTabLayout;
    @Bind(R.id.mXRecyclerView)
    XRecyclerView mXRecyclerView;
    @Bind(R.id.mLoadDataLayout)
    LoadDataLayout mLoadDataLayout;
    @Bind(R.id.tvEmpty)
    TextView tvEmpty;
    /**
     * Backing list handed to the adapter; a first-page response clears it before appending, later
     * pages only append, and deletes remove entries in place.
     */
    private List<MyCollectInfo.DataBean.ListBean> collectList = new ArrayList<>();
    private CommonAdapter adapter;
    /**
     * 1 selects the collection endpoints and layout; any other value, including the default 0,
     * selects the published endpoints. Only 2 adds the extra two tabs.
     */
    private int from;
    RequestPresenter presenter = new RequestPresenter(this);
    /**
     * Post type sent with every list request. Together with page, it is what stale responses are
     * checked against.
     */
    private int currentType = 1;
    /**
     * Scratch value set by the tab listener, used only to compare with currentType before
     * switching.
     */
    private int selectedType = 1;
    /**
     * One-based page number; 1 means a reload that replaces the list, and higher values append.
     */
    private int page = 1;

    /**
     * Reads from, so it must run after readFromIntent; it also needs the bound views, so it must
     * run after ButterKnife.bind.
     */
    private void initData() {
        setClickListeners(mBackImageButton);
        mTabLayout.addTab(mTabLayout.newTab().setText("供应"));
        mTabLayout.addTab(mTabLayout.newTab().setText("需求"));
        // With from == 2 there are four tabs; otherwise only positions 0 and 1 exist, so the last
        // branch below is reachable only in that mode.
        if (from == 2) {
            mTabLayout.addTab(mTabLayout.newTab().setText("推广"));
            mTabLayout.addTab(mTabLayout.newTab().setText("广告"));
        }
        mTabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // Maps tab position to request type: 0→1, 1→2, 2→38, any other position→-1. For
                // example, going from tab 0 to tab 2 sets currentType to 38 and page to 1, then
                // reloads the list.
                if (tab.getPosition() == 0) {
                    selectedType = 1;
                    // Skips the reload when the tab maps to the type already loaded, so the
                    // current list and page are kept.
                    if (selectedType == currentType) {
                        return;
                    }
                    currentType = 1;
                    // Page is reset before loading so the response clears collectList instead of
                    // appending to the previous type's rows.
                    page = 1;
                    loadCollectList();
                } else if (tab.getPosition() == 1) {
                    selectedType = 2;
                    if (selectedType == currentType) {
                        return;
                    }
                    currentType = 2;
                    page = 1;
                    loadCollectList();
                } else if (tab.getPosition() == 2) {
                    selectedType = 38;
                    if (selectedType == currentType) {
                        return;
                    }
                    currentType = 38;
                    page = 1;
                    loadCollectList();
                } else {
                    selectedType = -1;
                    if (selectedType == currentType) {
                        return;
                    }
                    currentType = -1;
                    page = 1;
                    loadCollectList();
                }
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
            }
        });
        if (from == 1) {
            mTitleText.setText("我的收藏");
        } else {
            mTitleText.setText("我的发布");
        }
        mXRecyclerView.setLoadingMoreEnabled(true);
        // Only load-more is enabled for the user; onRefresh below still resets to page 1 if it is
        // ever triggered.
        mXRecyclerView.setPullRefreshEnabled(false);
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadCollectList();
            }

            @Override
            public void onLoadMore() {
                // Page is advanced before the request; if the request fails, collectListFailed
                // steps it back, so the next load-more asks for the same page again.
                page++;
                loadCollectList();
            }
        });
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter reads collectList directly, and is kept in a field so every response and
        // delete can call notifyDataSetChanged on it.
        mXRecyclerView.setAdapter(adapter = new CommonAdapter<MyCollectInfo.DataBean.ListBean>(this, R.layout.item_my_collect, collectList) {
            @Override
            protected void convert(RecyclerViewHolder holder, final MyCollectInfo.DataBean.ListBean item, final int position) {
                ImageView view = ((ImageView) holder.getView(R.id.ivHead));
                // Posts with types == 1 get a fixed video image; all others load their thumbnail,
                // with a default image while loading and on error.
                if (item.info.types == 1) {
                    view.setImageResource(R.mipmap.bg_video);
                } else {
                    Glide.with(MyCollcetActivity.this).load(item.info.thumb).error(R.mipmap.icon_default_graph).placeholder(R.mipmap.icon_default_graph).centerCrop().into(view);
                }
                ImageView ivUserHead = ((ImageView) holder.getView(R.id.ivUserHead));
                // Avatars are drawn with corners rounded by a radius of 3 through a custom
                // transform.
                com.bumptech.glide.request.BaseRequestOptions<RequestOptions> options = new RequestOptions();
                options.transform(new RoundedCornersTransform(MyCollcetActivity.this, 3));
                Glide.with(MyCollcetActivity.this).load(item.user.avatar).apply(options).into(ivUserHead);
                holder.setText(R.id.tvUserName, item.user.name);
                holder.setText(R.id.tvContent, item.info.intro);
                TextView tvCollectCount = holder.getView(R.id.tvCollectCount);
                TextView tvManage = holder.getView(R.id.tvManage);
                TextView tvStatus = holder.getView(R.id.tvStatus);
                TextView tvDel = holder.getView(R.id.tvDelete);
                TextView tvCompanyType = holder.getView(R.id.tvCompanyType);
                ImageView iv = holder.getView(R.id.ivextension);
                // Collection mode shows how many users collected the post and hides the manage
                // row. Published mode shows the manage row and a review-state label instead.
                if (from == 1) {
                    tvCollectCount.setVisibility(View.VISIBLE);
                    holder.getView(R.id.rlManage).setVisibility(View.GONE);
                    tvManage.setVisibility(View.VISIBLE);
                    tvCollectCount.setText(item.collect_total + "人收藏");
                    tvDel.setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.rlManage).setVisibility(View.VISIBLE);
                    tvDel.setVisibility(View.GONE);
                    tvManage.setVisibility(View.VISIBLE);
                    tvCollectCount.setVisibility(View.GONE);
                    // On the type -1 tab no state label is shown. Otherwise state 0 and states 2/3
                    // get visible labels, and any other state hides the label.
                    if (currentType == -1) {
                        tvStatus.setVisibility(View.GONE);
                    } else {

                        switch (item.info.state) {
                            case 0:
                                tvStatus.setVisibility(View.VISIBLE);
                                tvStatus.setText("审核中");
                                break;


                            case 2:
                                tvStatus.setVisibility(View.VISIBLE);
                                tvStatus.setText("未通过");
                                break;
                            case 3:
                                tvStatus.setVisibility(View.VISIBLE);
                                tvStatus.setText("未通过");
                                break;
                            default:
                                tvStatus.setVisibility(View.GONE);
                                tvStatus.setText("已成功");
                        }
                    }
                }
                tvManage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showBottomMenu(item);
                    }
                });
                // 这里判断是否为广告，是广告不能编辑，其他都可以编辑
                if (currentType == -1) {
                    tvCompanyType.setVisibility(View.GONE);
                    iv.setVisibility(View.GONE);
                    tvManage.setVisibility(View.GONE);
                } else if (item.type.typeid.equals("38")) {
                    tvCompanyType.setVisibility(View.GONE);
                    iv.setVisibility(View.GONE);
                    tvManage.setVisibility(View.GONE);


                } else {
                    tvCompanyType.setVisibility(View.GONE);
                    iv.setVisibility(View.GONE);
                    // The category title is set even though the view stays hidden in every branch;
                    // tvProducts below shows the same title visibly.
                    tvCompanyType.setText(item.type.typeid2_title);
                    tvManage.setVisibility(View.VISIBLE);
                }
                holder.setText(R.id.tvProducts, item.type.typeid2_title);
                // The click handler does anything only in collection mode. It deletes the
                // collection on the server and, on code 200, removes the row at position - 1 from
                // collectList.
                holder.getView(R.id.tvDelete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (from == 1) {
                            final String userId = SpUtils.getInstance(MyCollcetActivity.this, "stone").getString("userId", "1");
                            presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {
                                @Override
                                public Observable<BackView> createObservable() {
                                    return ApiClient.getInstance().getService(MyCollcetActivity.this).deleteCollect(userId, item.info.id);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    ToastUtils.showShort(MyCollcetActivity.this, "删除失败");
                                }

                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onNext(BackView data) {
                                    if (data.code == 200) {
                                        ToastUtils.showShort(MyCollcetActivity.this, data.msg);
                                        collectList.remove(position - 1);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }));
                        }
                    }
                });
                // In collection mode, or on the -1 tab, the row always opens GoodsActivity with
                // type 0. Otherwise only state 1 opens it, without the type extra, and states 0, 2
                // and 3 show a toast instead.
                holder.getView(R.id.content_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (from == 1 || currentType == -1) {
                            Intent intent = new Intent(MyCollcetActivity.this, GoodsActivity.class);
                            intent.putExtra("id", item.info.id);
                            intent.putExtra("type", 0);
                            startActivity(intent);
                        } else {
                            int state = item.info.state;
                            switch (state) {
                                case 0:
                                    //审核中
                                    ToastUtils.showShort(MyCollcetActivity.this, "审核中");
                                    break;
                                case 1:

                                    Intent intent = new Intent(MyCollcetActivity.this, GoodsActivity.class);
                                    intent.putExtra("id", item.info.id);
                                    startActivity(intent);
                                    break;
                                case 2:
                                    ToastUtils.showShort(MyCollcetActivity.this, "审核未通过");
                                    break;
                                case 3:
                                    ToastUtils.showShort(MyCollcetActivity.this, "帖子已删除");
                                    break;
                            }
                        }
                    }
                });


            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: fields must be bound before initData uses them, and from must be read
        // before initData builds the tabs and title and before the first load picks its endpoint.
        ButterKnife.bind(this);
        readFromIntent();
        initData();
        loadCollectList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume, so the analytics library measures the time this
        // page is visible.
        MobclickAgent.onPageEnd(MyCollcetActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(MyCollcetActivity.class.getSimpleName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_collect;
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.mBackImageButton:
                finish();
                break;
        }
    }

    /**
     * Key of the int extra that callers set to choose collection (1) or published mode.
     */
    public static final String EXTRA_FROM = "from";

    private void readFromIntent() {
        Intent intent = getIntent();
        // A missing extra yields 0, which behaves as published mode with two tabs.
        this.from = intent.getIntExtra(EXTRA_FROM, 0);
    }

    /**
     * Copies type and page at call time, so that a response arriving after a tab switch or another
     * page request is recognised as stale and ignored.
     */
    private void loadCollectList() {
        final int requestType = currentType;
        final int requestPage = page;
        // Only a first-page load switches the load layout to status 10; the responses below set it
        // to 11.
        if (page == 1)
            mLoadDataLayout.setStatus(10);
        if (from == 1) {
            final String userId = SpUtils.getInstance(MyCollcetActivity.this, "stone").getString("userId", "1");
            presenter.addSubscription(presenter.subscribe(new RequestCallback<MyCollectInfo>() {
                @Override
                public Observable<MyCollectInfo> createObservable() {
                    // Type and page are read from the fields when the request is created, just
                    // after they were copied into requestType and requestPage.
                    return ApiClient.getInstance().getService(MyCollcetActivity.this).getCollectList(userId, currentType, page);
                }

                @Override
                public void onError(Throwable e) {
                    // Errors from stale requests are dropped, so they cannot roll back the page of
                    // a newer request.
                    if (requestType == currentType && requestPage == page)
                        collectListFailed(e);
                }

                @Override
                public void onCompleted() {
                    // In collection mode the list's loading indicators end in onCompleted. In
                    // published mode they end in onNext instead.
                    if (page == 1)
                        mXRecyclerView.refreshComplete();
                    else
                        mXRecyclerView.loadMoreComplete();
                }

                @Override
                public void onNext(MyCollectInfo data) {
                    if (requestType != currentType || requestPage != page)
                        return;

                    mLoadDataLayout.setStatus(11);
                    if (data.code == 200) {
                        // The total is compared with the page number, so it acts as the last page.
                        // For example, with total 3, loading page 3 marks no more and page 2 keeps
                        // load-more enabled.
                        if (page >= data.data.total) {
                            mXRecyclerView.setNoMore(true);
                            // Replaces the list footer with an empty view once the last page is
                            // reached.
                            mXRecyclerView.setFootView(new View(MyCollcetActivity.this));
                        } else {
                            mXRecyclerView.setLoadingMoreEnabled(true);
                        }
                        // Only a first page clears the list and decides between the empty-text
                        // view and the list, based on whether this response returned any rows.
                        if (page == 1) {
                            collectList.clear();
                            List<MyCollectInfo.DataBean.ListBean> list = data.data.list;
                            if (list == null || list.size() == 0) {
                                tvEmpty.setVisibility(View.VISIBLE);
                                mXRecyclerView.setVisibility(View.GONE);
                            } else {
                                tvEmpty.setVisibility(View.GONE);
                                mXRecyclerView.setVisibility(View.VISIBLE);
                            }
                        }
                        // Appending after the clear lets one branch serve both the first page and
                        // later pages; a null list adds nothing.
                        if (data.data.list != null)
                            collectList.addAll(data.data.list);
                        // A non-200 code below only shows the server message and leaves the list
                        // and page unchanged.
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showShort(MyCollcetActivity.this, data.msg);
                    }
                }
            }));
        } else {
            final String userId = SpUtils.getInstance(MyCollcetActivity.this, "stone").getString("userId", "1");

            presenter.addSubscription(presenter.subscribe(new RequestCallback<MyCollectInfo>() {
                @Override
                public Observable<MyCollectInfo> createObservable() {
                    return ApiClient.getInstance().getService(MyCollcetActivity.this).getPublishedList(userId, currentType, page);
                }

                @Override
                public void onError(Throwable e) {
                    if (requestType == currentType && requestPage == page)
                        collectListFailed(e);
                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onNext(MyCollectInfo data) {
                    if (requestType != currentType || requestPage != page)
                        return;
                    mLoadDataLayout.setStatus(11);

                    // Indicators are ended before the code check, so a non-200 reply still stops
                    // the spinner.
                    if (mXRecyclerView != null) {
                        if (page == 1)
                            mXRecyclerView.refreshComplete();
                        else
                            mXRecyclerView.loadMoreComplete();
                    }

                    if (data.code == 200) {
                        if (page >= data.data.total) {
                            mXRecyclerView.setNoMore(true);
                        } else {
                            mXRecyclerView.setLoadingMoreEnabled(true);
                        }
                        if (page == 1) {
                            collectList.clear();
                            List<MyCollectInfo.DataBean.ListBean> list = data.data.list;
                            if (list == null || list.size() == 0) {
                                tvEmpty.setVisibility(View.VISIBLE);
                                mXRecyclerView.setVisibility(View.GONE);
                            } else {
                                tvEmpty.setVisibility(View.GONE);
                                mXRecyclerView.setVisibility(View.VISIBLE);
                            }
                        }
                        if (data.data.list != null)
                            collectList.addAll(data.data.list);
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showShort(MyCollcetActivity.this, data.msg);
                    }

                }
            }));
        }
    }

    /**
     * A failed page: ends the indicators, steps a later page back and shows the error.
     */
    private void collectListFailed(Throwable e) {
        mLoadDataLayout.setStatus(11);
        showErrorToast(MyCollcetActivity.this, e);
        if (page == 1)
            mXRecyclerView.refreshComplete();
        // A failed later page is stepped back, so if page 3 fails, page becomes 2 and the next
        // load-more requests 3 again. Page 1 is never decremented.
        if (page > 1)
            page--;
        mXRecyclerView.loadMoreComplete();
    }

    /**
     * Bottom sheet for one row's actions: cancel, delete (via showConfirmDialog) and, only in
     * published mode for posts in state 1, refresh.
     */
    public void showBottomMenu(final MyCollectInfo.DataBean.ListBean bean) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // The dialog is shown before its window is set up, so the custom layout set afterwards
        // replaces the default alert content.
        dialog.show();
        dialog.setCancelable(true);// 设置返回键可用
        dialog.setCanceledOnTouchOutside(true);// 设置点击屏幕时可用
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.location_popwindow_anim_style);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Clearing this flag lets the dialog window interact with the soft keyboard.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setAttributes(layoutParams);
            window.setGravity(Gravity.BOTTOM);

            // 设置背景透明
            window.setBackgroundDrawable(new ColorDrawable());

            // 设置显示视图
            window.setContentView(R.layout.bottom_publish);
            TextView tvCancel = window.findViewById(R.id.tvCancel);
            TextView tvDel = window.findViewById(R.id.tvDel);
            TextView tvRefresh = window.findViewById(R.id.tvRefresh);
            View line = window.findViewById(R.id.line);
            // Refresh and its divider are hidden in collection mode. In published mode they are
            // visible only when the post's state is 1.
            if (from == 1) {
                tvRefresh.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            } else {

            if (bean.info.state == 1) {
                tvRefresh.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);

            }else {

                tvRefresh.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }


        }

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            tvDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Passing a null result puts the confirm dialog into delete-confirmation mode.
                    showConfirmDialog(bean, null);
                }
            });

            // Refresh work lives in a separate listener that closes this dialog and sends the
            // request.
            tvRefresh.setOnClickListener(new RefreshClickListener(this, dialog, bean));


        }
    }

    /**
     * Serves two cases. With a null result it confirms a delete. With a server reply it shows that
     * reply's message and a "查看" button that opens MemberActivity.
     */
    public void showConfirmDialog(final MyCollectInfo.DataBean .ListBean bean, final BackView result) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setCancelable(true);// 设置返回键可用
        dialog.setCanceledOnTouchOutside(true);// 设置点击屏幕时可用

        Window window = dialog.getWindow();
        if (window != null) {

            // 设置背景透明
            window.setBackgroundDrawable(new ColorDrawable());

            // 设置显示视图
            window.setContentView(R.layout.dialog_follow);
            TextView tvCancel = window.findViewById(R.id.tvCancel);
            TextView tvSure = window.findViewById(R.id.tvSure);
            TextView tvTitle = window.findViewById(R.id.tvTitle);
            TextView tvContent = window.findViewById(R.id.tvContent);
            // Only the reply case rewrites the button label and colour and hides the title; the
            // delete case keeps the layout's defaults apart from the message.
            if (result == null) {
                tvContent.setText("确定删除");
            } else {
                tvContent.setText(result.msg);
                tvSure.setText("查看");
                tvTitle.setVisibility(View.GONE);
                tvSure.setTextColor(ContextCompat.getColor(this,R.color.color_ffc7000b));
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
                    final String userId = SpUtils.getInstance(MyCollcetActivity.this, "stone").getString("userId", "1");
                    // Deletes through the collection or the published endpoint depending on from,
                    // then removes the row only when the reply code is 200.
                    if (result == null) {
                        if (from == 1) {
                            presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {
                                @Override
                                public Observable<BackView> createObservable() {
                                    return ApiClient.getInstance().getService(MyCollcetActivity.this).deleteCollect(userId, bean.info.id);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    ToastUtils.showShort(MyCollcetActivity.this, "删除失败");
                                }

                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onNext(BackView data) {
                                    if (data.code == 200) {
                                        ToastUtils.showShort(MyCollcetActivity.this, data.msg);
                                        // Removes the row by the bean itself rather than by
                                        // position, so the right entry goes even if rows were
                                        // added or removed since the menu opened.
                                        collectList.remove(bean);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        ToastUtils.showShort(MyCollcetActivity.this, data.msg);
                                    }
                                }
                            }));
                        } else {
                            presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {
                                @Override
                                public Observable<BackView> createObservable() {
                                    return ApiClient.getInstance().getService(MyCollcetActivity.this).deletePublish(userId, bean.info.id);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    ToastUtils.showShort(MyCollcetActivity.this, "删除失败");
                                }

                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onNext(BackView data) {
                                    if (data.code == 200) {
                                        ToastUtils.showShort(MyCollcetActivity.this, data.msg);
                                        collectList.remove(bean);
                                        adapter.notifyDataSetChanged();

                                    }
                                }
                            }));
                        }
                    } else {
                        // Reply case: the aid from the server reply is passed on to
                        // MemberActivity.
                        Intent intent = new Intent(MyCollcetActivity.this, MemberActivity.class);
                        intent.putExtra("aid",result.data.aid);

                        startActivity(intent);

                    }
                }
            });
        }
    }
}
