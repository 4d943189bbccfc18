/*
 * Shows the user's preferences as two four-column grids. The first holds preset tags that toggle
 * when tapped. The second holds custom entries that can be deleted and ends with an add entry.
 * initData builds both adapters over wantList and otherList before loadLikes fetches anything, so
 * the request callbacks only append to those lists and notify. The add entry's place at the end of
 * otherList is what convert uses to hide its delete icon. Toggles and deletions change only the
 * local lists; nothing shown sends them to the server.
 */
package com.velrotix.h5.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.adapter.common.CommonAdapter;
import com.velrotix.h5.adapter.common.RecyclerListeners;
import com.velrotix.h5.adapter.common.holder.RecyclerViewHolder;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.model.UserLikeInfo;
import com.velrotix.h5.utils.SpUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class UserLikeActivity extends BaseActivity {

    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.mWantRecyclerView)
    RecyclerView mWantRecyclerView;
    @Bind(R.id.mOtherRecyclerView)
    RecyclerView mOtherRecyclerView;
    private RequestPresenter presenter = new RequestPresenter(this);

    private CommonAdapter<UserLikeInfo.DataBean.TieBean> wantAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_like;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setTransparentStatusBar();
        // initData must run before loadLikes, because the callbacks call notifyDataSetChanged on
        // the adapters it creates.
        initData();
        loadLikes();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(UserLikeActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(UserLikeActivity.class.getSimpleName());
    }

    /**
     * Backing lists for the two grids. Every handler changes these lists and then calls
     * notifyDataSetChanged on the matching adapter.
     */
    private List<UserLikeInfo.DataBean.TieBean> wantList = new ArrayList<>();
    private List<String> otherList = new ArrayList<>();
    private CommonAdapter<String> otherAdapter;

    private void loadLikes() {
        String userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
        presenter.addSubscription(presenter.subscribe(new RequestCallback<UserLikeInfo>() {
            @Override
            public Observable<UserLikeInfo> createObservable() {
                return ApiClient.getInstance().getService(UserLikeActivity.this).getUserLikes(userId);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                showErrorToast(UserLikeActivity.this, e);
                // The add entry is appended even on failure, so the custom grid still offers a way
                // to add.
                otherList.add("添加");
                otherAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNext(UserLikeInfo userLikeInfo) {
                // Preset tags go to the first grid as they arrive. The custom strings go to the
                // second, followed by a single "添加" entry: diy [a, b] gives otherList [a, b, 添加].
                wantList.addAll(userLikeInfo.data.tie);
                wantAdapter.notifyDataSetChanged();

                otherList.addAll(userLikeInfo.data.diy);
                otherList.add("添加");
                otherAdapter.notifyDataSetChanged();

            }
        }));
    }

    private void initData() {
        mTitleText.setText("个人偏好");
        setClickListeners(mBackImageButton);
        mWantRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        wantAdapter = new CommonAdapter<UserLikeInfo.DataBean.TieBean>(this, R.layout.item_like,
                wantList) {
            @Override
            protected void convert(RecyclerViewHolder holder,
                                        UserLikeInfo.DataBean.TieBean item, int position) {
                CheckBox cbLike = (CheckBox) holder.getView(R.id.cbLike);
                // is == 1 means selected; any other value shows unchecked.
                cbLike.setChecked(item.is == 1);
                ( cbLike ).setText(item.title);
            }
        };
        wantAdapter.setOnItemClickListener(new RecyclerListeners.OnItemClickListener() {


            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Flips is between 1 and 0. Any value other than 1, such as 2, becomes 1 on the
                // first tap. The full notify then redraws every checkbox from the list.
                if (wantList.get(position).is == 1) {
                    wantList.get(position).is = 0;
                } else {
                    wantList.get(position).is = 1;
                }
                wantAdapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
        mWantRecyclerView.setAdapter(wantAdapter);


        mOtherRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        otherAdapter = new CommonAdapter<String>(this, R.layout.item_other_like, otherList) {
            @Override
            protected void convert(RecyclerViewHolder holder, String item, int position) {
                holder.setText(R.id.tvTitle, item);
                ImageView imageView = (ImageView) holder.getView(R.id.ivDel);
                // The last item is the "add" entry and cannot be deleted
                if (position == otherList.size() - 1) {
                    imageView.setVisibility(View.GONE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                }

                // The listener captures the position given to convert and removes that index from
                // otherList. With [a, b, 添加], tapping b's icon leaves [a, 添加]. The adapter-wide
                // notify rebinds the remaining items, so later entries get listeners for their new
                // positions.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        otherList.remove(position);
                        notifyDataSetChanged();
                    }
                });
            }
        };
        mOtherRecyclerView.setAdapter(otherAdapter);
    }

    private void setTransparentStatusBar() {

    }

    @Override
    public void onViewClick(View v) {
        // The back button is the only registered view, so it is the only case handled.
        if (v.getId() == R.id.mBackImageButton) {
            finish();
        }
    }
}
