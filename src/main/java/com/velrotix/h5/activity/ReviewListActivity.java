/*
 * Shows the reviews for the uid passed in the intent, plus a rules link. loadReviews requests one
 * page of ReviewInfo and appends its entries to reviews, which ReviewAdapter displays. Each row
 * shows the text, name, time, a good or bad icon chosen by type and, when there are images, a
 * six-column image grid drawn by ImageAdapter. mLoadDataLayout shows a status while the first page
 * loads.
 */
package com.velrotix.h5.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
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
import com.velrotix.h5.adapter.common.CommonAdapter;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.model.ReviewInfo;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.widget.loadlayout.LoadDataLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class ReviewListActivity extends BaseActivity {

    /**
     * Intent key that initData reads into uid, which is sent with each list request.
     */
    public static final String UID_EXTRA = "uid";
    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.mRightTextView)
    TextView mRightTextView;
    @Bind(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.mLoadDataLayout)
    LoadDataLayout mLoadDataLayout;
    private CommonAdapter adapter;
    /**
     * Shows the reviews list, which loadReviews appends to before notifying.
     */
    private ReviewAdapter reviewAdapter;
    private List<ReviewInfo.DataBean.ReviewModel> reviews = new ArrayList<>();
    private RequestPresenter presenter = new RequestPresenter(this);
    private String uid;
    /**
     * Page number sent with each request; when it is 1, the loading status is also shown.
     */
    private int page = 1;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_review;
    }

    private void initData() {
        mTitleText.setText("客户评价");

        mRightTextView.setText("规则");
        mRightTextView.setVisibility(View.VISIBLE);
        // uid is null if the extra is missing.
        uid = getIntent().getStringExtra(UID_EXTRA);

        setClickListeners(mBackImageButton, mRightTextView);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        reviewAdapter = new ReviewAdapter();
        mRecyclerView.setAdapter(reviewAdapter);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // initData runs before loadReviews because it sets uid and creates the adapter that onNext
        // notifies.
        initData();
        loadReviews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics page timing starts in onResume and ends here, keyed by the class name.
        MobclickAgent.onPageEnd(ReviewListActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ReviewListActivity.class.getSimpleName());
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.mBackImageButton:
                finish();
                break;
            case R.id.mRightTextView:
                // The rules link opens ArticleDetailActivity with a fixed article id passed as a
                // string.
                Intent intent = new Intent(this, ArticleDetailActivity.class);
                intent.putExtra("id", "85");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void loadReviews() {


        // Status 10 is set only for the first page; both reply paths set 11.
        if (page == 1) {
            mLoadDataLayout.setStatus(10);
        }

        // Falls back to "1" when no userId is stored.
        final String userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
        presenter.addSubscription(presenter.subscribe(new RequestCallback<ReviewInfo>() {
            @Override
            public Observable<ReviewInfo> createObservable() {
                return ApiClient.getInstance().getService(ReviewListActivity.this).getReviewList(userId, uid, page);
            }

            @Override
            public void onNext(ReviewInfo reviewInfo) {

                mLoadDataLayout.setStatus(11);

                // New entries are added after the existing ones rather than replacing them, and
                // the adapter is then redrawn.
                reviews.addAll(reviewInfo.data.list);
                reviewAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // An error clears the status the same way a success does, then shows the error
                // through the base activity's toast helper.
                mLoadDataLayout.setStatus(11);
                showErrorToast(ReviewListActivity.this, e);
            }
        }));

    }


    /**
     * Binds one review row from the reviews list.
     */
    private class ReviewAdapter extends BaseQuickAdapter<ReviewInfo.DataBean.ReviewModel, BaseViewHolder> {

        public ReviewAdapter() {
            super(R.layout.item_review, reviews);
        }

        @Override
        protected void convert(BaseViewHolder helper, ReviewInfo.DataBean.ReviewModel item) {
            helper.setText(R.id.tvContent, item.content);
            helper.setText(R.id.tvName, item.name);
            helper.setText(R.id.tvTime, item.pubdate);
            ImageView imageView = helper.getView(R.id.ivReview);
            RecyclerView recyclerView = helper.getView(R.id.mImageRecycleView);

            // Rows without images hide the inner grid. Otherwise a fresh six-column grid and
            // ImageAdapter are set on every bind, so a reused row view never shows another
            // review's images.
            if (item.img == null || item.img.size() == 0) {

                recyclerView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setLayoutManager(new GridLayoutManager(mContext, 6));
                recyclerView.setAdapter(new ImageAdapter(item.img));

            }


            // Type 1 shows icon_good and type 2 shows icon_bad; any other type hides the icon.
            if (item.type == 1) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.mipmap.icon_good);
            } else if (item.type == 2) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.mipmap.icon_bad);
            } else {
                imageView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Loads each image URL with Glide, showing the same default drawable while it loads and if it
     * fails.
     */
    private class ImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public ImageAdapter(List<String> data) {
            super(R.layout.item_img_6, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            ImageView imageView = helper.getView(R.id.ivImg);
            Glide.with(mContext).load(item).error(R.mipmap.icon_deafult_6).placeholder(R.mipmap.icon_deafult_6).into(imageView);

        }
    }

}
