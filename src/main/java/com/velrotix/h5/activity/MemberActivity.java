/*
 * loadMemberInfo runs on every onResume. It fetches member data for the stored user id, keeps the
 * response in memberInfo and writes the vip and fz sections into the two cards. onViewClick reads
 * memberInfo to decide whether a tap on rlPerson opens BuyMemberActivity. A tap on rlSenior always
 * opens SeniorMemberActivity. MemberDescAdapter renders AddedInfo rows from addedInfoList.
 */
package com.velrotix.h5.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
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
import com.velrotix.h5.model.MemberInfo;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Membership screen with a personal VIP card (rlPerson) and a senior card (rlSenior), filled from
 * getAddedMembers each time the screen resumes.
 */
public class MemberActivity extends BaseActivity {

    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.tvPrice)
    TextView tvPrice;
    @Bind(R.id.tvVip)
    TextView tvVip;
    @Bind(R.id.tvInfo)
    TextView tvInfo;
    @Bind(R.id.tvBuy)
    TextView tvBuy;
    @Bind(R.id.tvSeniorTitle)
    TextView tvSeniorTitle;
    @Bind(R.id.tvSeniorPrice)
    TextView tvSeniorPrice;
    @Bind(R.id.tvSeniorVip)
    TextView tvSeniorVip;
    @Bind(R.id.tvSeniorInfo)
    TextView tvSeniorInfo;
    @Bind(R.id.tvSeniorBuy)
    TextView tvSeniorBuy;
    @Bind(R.id.tvVipTitle)
    TextView tvVipTitle;
    @Bind(R.id.tvSeniorSTitle)
    TextView tvSeniorSTitle;
    @Bind(R.id.rlPerson)
    RelativeLayout rlPerson;
    @Bind(R.id.rlSenior)
    RelativeLayout rlSenior;

    private RequestPresenter presenter = new RequestPresenter(this);
    /**
     * Passed to the MemberDescAdapter constructor as its data list.
     */
    private List<MemberInfo.DataBean.AddedInfo> addedInfoList = new ArrayList<>();
    /**
     * Latest response, kept even when its code is not 200. It is null until the first reply, and
     * the rlPerson click checks for that.
     */
    private MemberInfo memberInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_member;
    }

    private void loadMemberInfo() {
        // Falls back to "1" when no user id is stored.
        String userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
        presenter.addSubscription(presenter.subscribe(new RequestCallback<MemberInfo>() {
            @Override
            public Observable<MemberInfo> createObservable() {
                return ApiClient.getInstance().getService(MemberActivity.this).getAddedMembers(userId, 1);

            }

            @Override
            public void onNext(MemberInfo info) {
                // Stored before the code check, so a failed reply still replaces the earlier
                // response used by the rlPerson click.
                memberInfo = info;
                // Only code 200 updates the views. Any other code shows info.msg as a toast and
                // leaves the previous texts in place.
                if (info.code == 200) {
                    // With code 200, data, vip and fz must all be present, because they are
                    // dereferenced without checks.
                    tvSeniorSTitle.setText(info.data.fz_title);
                    tvVipTitle.setText(info.data.vip_title);
                    tvTitle.setText(info.data.vip.title);
                    tvPrice.setText(info.data.vip.price);
                    tvInfo.setText(info.data.vip.info);
                    tvBuy.setText(info.data.vip.btn);
                    tvVip.setText(info.data.vip.days);

                    tvSeniorInfo.setText(info.data.fz.info);
                    tvSeniorTitle.setText(info.data.fz.title);
                    tvSeniorVip.setText(info.data.fz.days);
                    tvSeniorBuy.setText(info.data.fz.btn);
                    // A buy value of 1 shows the buy label and enables the personal card. Any
                    // other value hides the label and disables rlPerson, so its clicks no longer
                    // reach onViewClick.
                    if (info.data.vip.buy == 1) {
                        tvBuy.setVisibility(View.VISIBLE);
                        rlPerson.setEnabled(true);
                    } else {
                        tvBuy.setVisibility(View.GONE);
                        rlPerson.setEnabled(false);
                    }
                } else {
                    ToastUtils.showShort(MemberActivity.this, info.msg);
                }

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                // On a network or parse error, the cards keep whatever they last showed.
                ToastUtils.showShort(MemberActivity.this, "加载失败，请稍后重试");
            }
        }));

    }

    private void initData() {
        mTitleText.setText("会员");
        setClickListeners(mBackImageButton, rlPerson, rlSenior);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setTransparentStatusBar();
        initData();
    }

    private void setTransparentStatusBar() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(MemberActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(MemberActivity.class.getSimpleName());
        // Runs on every resume, so returning from the buy or senior screens reloads both cards.
        loadMemberInfo();
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.mBackImageButton:
                finish();
                break;
            case R.id.rlPerson:
                // Opens the buy screen only after a response whose vip.aid is non-empty has
                // arrived. Before the first reply, taps do nothing.
                if (memberInfo != null && memberInfo.data != null && memberInfo.data.vip != null && !TextUtils.isEmpty(memberInfo.data.vip.aid)) {
                    Intent intent = new Intent(this, BuyMemberActivity.class);
                    intent.putExtra("aid", "1");
                    startActivity(intent);
                }
                break;
            case R.id.rlSenior:
                // Has no guard on memberInfo, so it opens even before data has loaded.
                startActivity(new Intent(this, SeniorMemberActivity.class));
                break;
        }
    }

    private class MemberDescAdapter extends BaseQuickAdapter<MemberInfo.DataBean.AddedInfo, BaseViewHolder> {

        public MemberDescAdapter() {
            super(R.layout.item_member_desc, addedInfoList);
        }

        @Override
        protected void convert(BaseViewHolder helper, MemberInfo.DataBean.AddedInfo item) {
            // These are the row's own views from item_member_desc, not the activity fields of the
            // same names.
            TextView tvTitle = helper.getView(R.id.tvTitle);
            TextView tvPrice = helper.getView(R.id.tvPrice);
            TextView tvVip = helper.getView(R.id.tvVip);
            TextView tvInfo = helper.getView(R.id.tvInfo);
            TextView tvBuy = helper.getView(R.id.tvBuy);

            tvTitle.setText(item.title);
            tvPrice.setText(item.price);
            tvInfo.setText(item.info);
            tvBuy.setText(item.btn);
            // A buy value of 1 shows the button; any other value hides it.
            if (item.buy == 1) {
                tvBuy.setVisibility(View.VISIBLE);
            } else {
                tvBuy.setVisibility(View.GONE);
            }
            // A state of 1 shows tvVip with the days text. Otherwise the view is hidden and its
            // text left unchanged, which is harmless because a hidden view's stale text is not
            // visible.
            if (item.state == 1) {
                tvVip.setVisibility(View.VISIBLE);
                tvVip.setText(item.days);
            } else {
                tvVip.setVisibility(View.GONE);
            }
        }
    }
}
