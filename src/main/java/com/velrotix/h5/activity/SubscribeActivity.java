/*
 * Shows the demand categories the user can subscribe to as a four-column grid of toggles, then
 * posts the chosen category ids back to the server. onCreate binds the views, builds the grid and
 * adapter in initData, and then calls loadCategories, which fills the shared subscribeModels list.
 * Tapping a cell flips that model's is_set flag between 0 and 1, and the adapter redraws from the
 * flag. The confirm button joins the ids of every model with is_set == 1 into one comma-separated
 * string for the addDemand request. Only a response with code 200 closes the screen with
 * RESULT_OK.
 */
package com.velrotix.h5.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velrotix.h5.R;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.model.BackView;
import com.velrotix.h5.model.SubscribeInfo;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

//订阅需求通知
public class SubscribeActivity extends BaseActivity {
    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.tvDesc)
    TextView tvDesc;
    @Bind(R.id.tvSure)
    TextView tvSure;

    /**
     * The adapter is built on this same list instance, so adding to it or changing is_set and then
     * calling notifyDataSetChanged is all it takes to update the grid. An is_set of 0 means
     * unselected; the toggle writes only 0 or 1.
     */
    private List<SubscribeInfo.Subscribe.SubscribeMOdel> subscribeModels = new ArrayList<>();
    private SubscribeAdapter adapter;
    /**
     * Both requests go through this presenter, and addSubscription registers each request's
     * subscription with it.
     */
    private RequestPresenter presenter=new RequestPresenter(this);

    /**
     * Loads the user's subscription categories and appends them to subscribeModels. onNext uses
     * adapter and tvDesc, so this must run after initData.
     */
    private void loadCategories() {
        // The user id comes from the "stone" store under "userId", with "1" passed as the default.
        final String userId = SpUtils.getInstance(SubscribeActivity.this,"stone").getString("userId","1");
        presenter.addSubscription(presenter.subscribe(new RequestCallback<SubscribeInfo>() {
            @Override
            public Observable<SubscribeInfo> createObservable() {
                return ApiClient.getInstance().getService(SubscribeActivity.this).getDemandCategories(userId);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Nothing in the shown code enables tvSure again, so after a failed load the
                // confirm branch of onViewClick can no longer be reached by tapping it.
                tvSure.setEnabled(false);
            }

            @Override
            public void onNext(SubscribeInfo subscribeInfo) {
                // The new models are appended, not swapped in. loadCategories is called only once,
                // from onCreate, so the list starts empty.
                subscribeModels.addAll(subscribeInfo.data.list);
                adapter.notifyDataSetChanged();
                tvDesc.setText("若无需通知，取消所有分类选项即可");
            }
        }));
    }

    /**
     * Must run before loadCategories, because that request's onNext uses adapter and tvDesc.
     */
    private void initData() {
        mTitleText.setText("订阅需求通知");
        setClickListeners(mBackImageButton,tvSure);
        // Four cells per row; the number of rows follows from the list size.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this,4));
        adapter = new SubscribeAdapter();
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Any value other than 0 counts as selected, so the tap writes 0 for it; a 0
                // becomes 1.
                if (subscribeModels.get(position).is_set==0) {
                    subscribeModels.get(position).is_set = 1;
                } else {
                    subscribeModels.get(position).is_set = 0;
                }
                // The whole grid is redrawn, and convert reads is_set again to choose each cell's
                // style.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initData();
        // The order matters: initData creates the adapter that the category response needs.
        loadCategories();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume under the same class name, so the analytics page
        // spans exactly the time the screen is in the foreground.
        MobclickAgent.onPageEnd(SubscribeActivity.class.getSimpleName());
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(SubscribeActivity.class.getSimpleName());
    }
    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tvSure:
                final String userId = SpUtils.getInstance(SubscribeActivity.this,"stone").getString("userId","1");
                // The field is reset on every confirm tap, so ids from an earlier tap are not
                // carried into this one.
                selectedIds = "";
                for (int i = 0; i < subscribeModels.size(); i++) {
                    if(subscribeModels.get(i).is_set==1){
                        // Each selected id is followed by a comma. For example, selected ids 3 and
                        // 7 give "3,7,".
                        selectedIds += subscribeModels.get(i).id + ",";
                    }
                }
                // Only the last trailing comma is cut, turning "3,7," into "3,7". With nothing
                // selected the string stays empty and is sent as it is.
                if (!TextUtils.isEmpty(selectedIds)) {
                    selectedIds = selectedIds.substring(0, selectedIds.length() - 1);
                }
                presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {
                    @Override
                    public Observable<BackView> createObservable() {
                        // selectedIds is a field, read at the moment createObservable runs rather
                        // than copied when the callback is created.
                        return ApiClient.getInstance().getService(SubscribeActivity.this).addDemand(userId,selectedIds);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showErrorToast(SubscribeActivity.this, e);
                    }

                    @Override
                    public void onNext(BackView backView) {
                        ToastUtils.showShort(SubscribeActivity.this,backView.msg);
                        // The server's msg is shown in every case. Any code other than 200 leaves
                        // the screen open with the selection unchanged, so the user can tap
                        // confirm again.
                        if(backView.code==200){
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                }));
                break;
            case R.id.mBackImageButton:
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subscribe;
    }

    /**
     * Holds the comma-joined ids built in onViewClick, which the addDemand request reads.
     */
    private String selectedIds = "";

    /**
     * Draws one grid cell per model, using the activity's subscribeModels list as its data.
     */
    private class SubscribeAdapter extends BaseQuickAdapter<SubscribeInfo.Subscribe.SubscribeMOdel, BaseViewHolder> {
        public SubscribeAdapter() {
            super(R.layout.item_subscribe, subscribeModels);
        }
        @Override
        protected void convert(BaseViewHolder helper, SubscribeInfo.Subscribe.SubscribeMOdel item) {
            TextView cbSubscribe = (TextView) helper.getView(R.id.cbSubscribe);
            ImageView ivCheck = (ImageView) helper.getView(R.id.ivCheck);
            RelativeLayout rlSubscribe = (RelativeLayout) helper.getView(R.id.rlSubscribe);
            cbSubscribe.setText(item.title);
            // Unselected cells hide the check mark and use the grey text and plain background. Any
            // other is_set value shows the check mark, white text and the checked background.
            if (item.is_set==0) {
                ivCheck.setVisibility(View.GONE);
                rlSubscribe.setBackgroundResource(R.drawable.bg_subscribe);
                cbSubscribe.setTextColor(ContextCompat.getColor(SubscribeActivity.this, R.color.color_b8b8b8));
            } else {
                ivCheck.setVisibility(View.VISIBLE);
                cbSubscribe.setTextColor(ContextCompat.getColor(SubscribeActivity.this, R.color.color_ffffffff));
                rlSubscribe.setBackgroundResource(R.drawable.bg_check_subscribe);
            }

        }
    }
}
