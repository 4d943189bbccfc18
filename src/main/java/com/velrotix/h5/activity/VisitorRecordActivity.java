/*
 * Shows a paged list of visitor records for the stored user, or an alternative message with a
 * detail link when the server answers that way. onCreate binds views and calls initData, which
 * reads the stored login JSON, starts the first request and wires the recycler, the adapter and
 * the click handlers. loadData requests page `page`, and its callback resets or extends the
 * records list and switches between the list, the empty block and the detail link. The page
 * counter is shared: load-more increments it before requesting, and the error path steps it back.
 */
package com.velrotix.h5.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.adapter.base.adapter.BaseRecyclerAdapter;
import com.velrotix.h5.ui.holder.ItemViewHolder;
import com.velrotix.h5.adapter.recommend.RecordGroupAdapter;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.model.LoginInfo;
import com.velrotix.h5.model.VisitorRecordInfo;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.velrotix.h5.widget.loadlayout.LoadDataLayout;
import com.velrotix.h5.widget.xrecyclerview.XRecyclerView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class VisitorRecordActivity extends BaseActivity {
    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.mXRecyclerView)
    XRecyclerView mXRecyclerView;
    @Bind(R.id.mLoadDataLayout)
    LoadDataLayout mLoadDataLayout;
    @Bind(R.id.tvEmpty)
    TextView tvEmpty;
    @Bind(R.id.ivEmpty)
    ImageView ivEmpty;
    @Bind(R.id.llMember)
    LinearLayout llMember;
    @Bind(R.id.tvLookDetail)
    TextView tvLookDetail;
    /**
     * Holds the subscriptions loadData adds for each request.
     */
    private RequestPresenter presenter = new RequestPresenter(this);
    private LoginInfo loginInfo;
    /**
     * One-based page number sent with each request; while it is 1 a response replaces the list
     * rather than extending it.
     */
    private int page = 1;
    /**
     * Passed to the adapter and indexed by the child click handler; loadData clears and appends to
     * this same list and then notifies the adapter.
     */
    private List<VisitorRecordInfo.DataBean.ListBean> records = new ArrayList<>();
    private RecordGroupAdapter adapter;
    /**
     * Last response received, kept so the detail link can read its aid.
     */
    private VisitorRecordInfo recordInfo;


    private void initData() {
        mTitleText.setText("访客记录");
        // The user info is stored as JSON and parsed with Gson into loginInfo.
        String userinfo = SpUtils.getInstance(VisitorRecordActivity.this, "stone").getString("userinfo");
        loginInfo = new Gson().fromJson(userinfo, LoginInfo.class);
        loadData();
        setClickListeners(mBackImageButton, tvLookDetail);

        mXRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mXRecyclerView.setLoadingMoreEnabled(true);
        // With pull refresh off, paging runs through onLoadMore; onRefresh would restart from page
        // 1.
        mXRecyclerView.setPullRefreshEnabled(false);
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadData();
            }

            @Override
            public void onLoadMore() {
                // Incremented before the request so loadData asks for the next page; if it fails,
                // onError steps it back, e.g. page 3 fails, page returns to 2, and the next scroll
                // asks for 3 again.
                page++;
                loadData();
            }
        });
        adapter = new RecordGroupAdapter(this, records);
        mXRecyclerView.setAdapter(adapter);
        adapter.setOnChildClickListener(new BaseRecyclerAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(BaseRecyclerAdapter adapter, ItemViewHolder holder, int groupPosition, int postition) {                
                Intent intent=new Intent(VisitorRecordActivity.this,PersonPageActivity.class);
                // groupPosition indexes records and postition indexes that record's inner list,
                // which yields the uid handed to the person page.
                intent.putExtra("uid",records.get(groupPosition).list.get(postition).uid);
                startActivity(intent);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_visitor_record;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 10 is the one used when MemberActivity is opened from tvLookDetail, so returning
        // from it requests the current page again.
        if (requestCode == 10)
            loadData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound first because initData uses them straight away.
        ButterKnife.bind(this);
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page-view tracking keyed by class name that onResume starts.
        MobclickAgent.onPageEnd(VisitorRecordActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(VisitorRecordActivity.class.getSimpleName());
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.mBackImageButton:
                finish();
                break;
            case R.id.tvLookDetail:
                // The tap does nothing unless a response with data has arrived and its aid is
                // non-empty.
                if (recordInfo != null && recordInfo.data != null) {
                    if (!TextUtils.isEmpty(recordInfo.data.aid)) {
                        Intent intent = new Intent(VisitorRecordActivity.this, MemberActivity.class);
                        intent.putExtra("aid", recordInfo.data.aid);
                        startActivityForResult(intent, 10);
                    }
                }
                break;
        }
    }

    // Requests the current page of visitor records
    private void loadData() {
        // Status 10 is set only for the first page, so a load-more request leaves the current
        // layout as it is.
        if (page == 1) {
            mLoadDataLayout.setStatus(10);
        }
        // Falls back to "1" when no user id is stored.
        final String userId = SpUtils.getInstance(VisitorRecordActivity.this, "stone").getString("userId", "1");
        presenter.addSubscription(presenter.subscribe(new RequestCallback<VisitorRecordInfo>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Resets the layout status on any failure; only for a later page is the counter
                // rolled back and the load-more footer stopped.
                mLoadDataLayout.setStatus(11);
                if (page > 1) {
                    page--;
                    mXRecyclerView.loadMoreComplete();
                }
            }

            @Override
            public Observable<VisitorRecordInfo> createObservable() {
                return ApiClient.getInstance().getService(VisitorRecordActivity.this).getCallerRecords(userId, 0, page);
            }

            @Override
            public void onNext(VisitorRecordInfo visitorRecordInfo) {

                // Stored before the code is checked, so any response, whatever its code, replaces
                // recordInfo.
                recordInfo = visitorRecordInfo;
                mLoadDataLayout.setStatus(11);
                // Stops whichever indicator started this request, chosen by whether it was the
                // first page.
                if (page == 1) {
                    mXRecyclerView.refreshComplete();
                } else {
                    mXRecyclerView.loadMoreComplete();
                }
                switch (visitorRecordInfo.code) {
                    case 200:
                        if (page == 1) {
                            // Only a first-page response clears the list, so later pages append.
                            records.clear();
                            // An empty first page hides the list and the detail link and shows the
                            // llMember block with the empty text and icon.
                            if (visitorRecordInfo.data.list == null || visitorRecordInfo.data.list.size() == 0) {
                                mXRecyclerView.setVisibility(View.GONE);
                                llMember.setVisibility(View.VISIBLE);
                                tvLookDetail.setVisibility(View.GONE);
                                tvEmpty.setText("暂无数据");
                                ivEmpty.setVisibility(View.VISIBLE);
                            } else {
                                mXRecyclerView.setVisibility(View.VISIBLE);
                                llMember.setVisibility(View.GONE);
                            }
                        }
                        // total is compared with the page number: with total 3, page 3 sets
                        // no-more, while page 2 keeps load-more enabled.
                        if (page >= visitorRecordInfo.data.total) {
                            mXRecyclerView.setNoMore(true);
                        } else {
                            mXRecyclerView.setLoadingMoreEnabled(true);
                        }
                        // A null list adds nothing, but the adapter is still notified.
                        if (visitorRecordInfo.data.list != null) {
                            records.addAll(visitorRecordInfo.data.list);
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    // Leaves the list visibility untouched; shows the server message, hides the
                    // empty icon and reveals the link that opens MemberActivity.
                    case 202:
                        ivEmpty.setVisibility(View.GONE);
                        tvEmpty.setText(visitorRecordInfo.msg);
                        tvLookDetail.setVisibility(View.VISIBLE);
                        break;
                    default:
                        // Any other code only shows msg as a toast; records and visibility stay as
                        // they were.
                        ToastUtils.showShort(VisitorRecordActivity.this, visitorRecordInfo.msg);
                }
            }
        }));
    }

}
