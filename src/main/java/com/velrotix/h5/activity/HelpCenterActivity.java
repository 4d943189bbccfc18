/*
 * Lists help articles page by page in an XRecyclerView and opens ArticleDetailActivity for a
 * tapped one. onCreate binds the views, sets up the list in initData and loads the first page. The
 * loading listener raises or resets the shared page field before each loadArticles call. The
 * response callbacks read that same field to decide whether to end a refresh or a load-more,
 * whether to clear the list or append to it, and whether more pages exist.
 */
package com.velrotix.h5.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.velrotix.h5.R;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.adapter.common.CommonAdapter;
import com.velrotix.h5.adapter.common.RecyclerListeners;
import com.velrotix.h5.adapter.common.holder.RecyclerViewHolder;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.model.ArticleListInfo;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.widget.xrecyclerview.XRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

// 帮助中心
public class HelpCenterActivity extends BaseActivity {

    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.mRecyclerView)
    XRecyclerView mRecyclerView;

    private CommonAdapter<ArticleListInfo.DataBean.ListBean> adapter;
    /**
     * Backing list shared with the adapter; loadArticles edits it in place.
     */
    private List<ArticleListInfo.DataBean.ListBean> articleList = new ArrayList<>();
    private RequestPresenter presenter = new RequestPresenter(this);
    /**
     * One-based page index sent to getArticleList. onRefresh resets it to 1 and load-more adds one.
     */
    private int page = 1;

    /**
     * Must run after ButterKnife.bind because it configures the bound views.
     */
    private void initData() {
        mTitleText.setText("帮助中心");
        setClickListeners(mBackImageButton);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Pull-to-refresh is off and load-more is on; the first page comes from onCreate.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                // page is raised before loading; onError lowers it again if that page fails.
                page++;
                loadArticles();
            }

            @Override
            public void onRefresh() {
                page = 1;
                loadArticles();
            }
        });
        adapter = new CommonAdapter<ArticleListInfo.DataBean.ListBean>(this, R.layout.item_my_help, articleList) {

            @Override
            protected void convert(RecyclerViewHolder holder, ArticleListInfo.DataBean.ListBean item, int position) {
                // Each row shows the article's picture, center-cropped, and its title.
                ImageView imageView = holder.getView(R.id.ivHead);
                Glide.with(HelpCenterActivity.this).load(item.pic).centerCrop().into(imageView);
                holder.setText(R.id.tvUserName, item.title);
            }
        };

        adapter.setOnItemClickListener(new RecyclerListeners.OnItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
                // The guard only checks that some articles exist; position is shifted down by one
                // before indexing, so row 1 opens the first article.
                if (articleList != null && articleList.size() > 0) {
                    Intent intent = new Intent(HelpCenterActivity.this, ArticleDetailActivity.class);
                    intent.putExtra("id", articleList.get(position - 1).id);//列表前面有一个空项
                    startActivity(intent);
                }
            }

            @Override
            public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help_center;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initData();
        loadArticles();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(HelpCenterActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(HelpCenterActivity.class.getSimpleName());
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.mBackImageButton:
                finish();
                break;
            default:
                break;
        }
    }

    // 加载帮助文章列表
    private void loadArticles() {
        String userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
        presenter.addSubscription(presenter.subscribe(new RequestCallback<ArticleListInfo>() {

            @Override
            public Observable<ArticleListInfo> createObservable() {
                // page is read when the observable is created, so the value the listener has just
                // set is the one sent.
                return ApiClient.getInstance().getService(HelpCenterActivity.this).getArticleList(userId, 2, page);
            }

            @Override
            public void onNext(ArticleListInfo articleListInfo) {
                // page decides which indicator to end: page 1 ends a refresh, later pages end a
                // load-more.
                if (page == 1) {
                    mRecyclerView.refreshComplete();
                } else {
                    mRecyclerView.loadMoreComplete();
                }
                // total is compared with page, so it counts pages: with total 4, page 4 sets
                // no-more, while page 2 keeps load-more enabled.
                if (page >= articleListInfo.data.total) {
                    mRecyclerView.setNoMore(true);
                } else {
                    mRecyclerView.setLoadingMoreEnabled(true);
                }
                // Page 1 replaces the list; later pages are appended.
                if (page == 1) {
                    articleList.clear();
                }
                articleList.addAll(articleListInfo.data.list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failed page 1 only ends the refresh; a failed later page lowers page, so after
                // page 3 fails the next load-more asks for 3 again.
                if (page == 1) {
                    mRecyclerView.refreshComplete();
                } else {
                    page--;
                    mRecyclerView.loadMoreComplete();
                }
            }
        }));
    }
}
