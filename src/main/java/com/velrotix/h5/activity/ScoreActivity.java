/*
 * Shows the user's points balance and a list of top-up packages, each paid for through WeChat Pay.
 * onCreate binds the views, then initData registers the pay-result receiver, sets up the SDK
 * handles and builds the list adapter over payList. Only after that does loadScore fetch the
 * balance and the packages into that same list. Tapping a package's recharge view asks the server
 * for a prepay order, turns it into a PayReq and hands it to the WeChat SDK. The outcome comes
 * back later as a broadcast that PayResultReceiver reads.
 */
package com.velrotix.h5.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.adapter.common.CommonAdapter;
import com.velrotix.h5.adapter.common.holder.RecyclerViewHolder;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.model.ScoreInfo;
import com.velrotix.h5.model.WechatPayInfo;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.velrotix.h5.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class ScoreActivity extends BaseActivity {
    public static final String ID_EXTRA = "id";
    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.tvScore)
    TextView tvScore;

    /**
     * Every request in this screen goes through this presenter: subscribe builds the call from a
     * RequestCallback, and addSubscription hands the returned subscription back to the presenter.
     */
    private RequestPresenter apiCaller = new RequestPresenter(this);
    private CommonAdapter scoreAdapter;
    private String userId;
    /**
     * Backing list shared by reference with scoreAdapter; loadScore fills it, and the recharge
     * click reads the tapped package's score and price from it.
     */
    private List<ScoreInfo.PayBean> payList = new ArrayList<>();
    private ScoreActivity.PayResultReceiver payResultReceiver;
    private IWXAPI wxApi;
    /**
     * Handle that actually sends the payment request; it is created without an app id and then
     * registered with one.
     */
    private IWXAPI wxPayApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before initData, which immediately uses mTitleText, mBackImageButton
        // and mRecyclerView.
        ButterKnife.bind(this);
        setTransparentStatusBar();
        initData();
        // Runs after initData so that scoreAdapter exists when the response calls
        // notifyDataSetChanged.
        loadScore();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ScoreActivity.class.getSimpleName()); //统计页面
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ScoreActivity.class.getSimpleName()); //统计页面
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_score;
    }

    private void initData() {
        mTitleText.setText("积分");
        payResultReceiver = new ScoreActivity.PayResultReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.velrotix.h5.wxapi.WX_PAY_ACTION");
        // The receiver is registered while the screen is set up because the payment outcome only
        // arrives after the WeChat app returns.
        this.registerReceiver(payResultReceiver, intentFilter);

        setClickListeners(mBackImageButton);

        wxApi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID", true);
        wxApi.registerApp("WECHAT_APP_ID");

        //微信支付api
        wxPayApi = WXAPIFactory.createWXAPI(ScoreActivity.this, null);
        wxPayApi.registerApp("WECHAT_APP_ID");


        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given payList itself, so items later added to that list appear after
        // notifyDataSetChanged without passing in a new list.
        scoreAdapter = new CommonAdapter<ScoreInfo.PayBean>(this, R.layout.item_score, payList) {
            @Override
            protected void convert(RecyclerViewHolder holder, ScoreInfo.PayBean itemData, final int position) {
                // The row label is the score, a fixed suffix, then the price in full-width
                // parentheses; for example, score 100 and price 10 give "100积分（10）".
                holder.setText(R.id.tvScore, itemData.score + "积分" + "（" + itemData.price + "）");
                holder.getView(R.id.tvRecharge).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        apiCaller.addSubscription(apiCaller.subscribe(new RequestCallback<WechatPayInfo>() {
                            @Override
                            public Observable<WechatPayInfo> createObservable() {
                                // Reads the package at the row's bound position from payList when
                                // the request is built, so the score and price sent are the ones
                                // the getScore response supplied.
                                return ApiClient.getInstance().getService(ScoreActivity.this).payScore(userId, payList.get(position).score, payList.get(position).price);
                            }

                            @Override
                            public void onNext(WechatPayInfo wechatPayInfo) {
                                // Copies the server's prepay fields into a PayReq; packageValue is
                                // the fixed "Sign=WXPay" that the SDK uses for app payment. The
                                // sign was computed by the server over these fields, so none of
                                // them are altered here.
                                PayReq req = new PayReq();
                                WechatPayInfo.PayData dataEntity = wechatPayInfo.data;
                                req.appId = dataEntity.appid;
                                req.partnerId = dataEntity.partnerid;
                                req.prepayId = dataEntity.prepayid;
                                req.packageValue = "Sign=WXPay";
                                req.nonceStr = dataEntity.noncestr;
                                req.timeStamp = dataEntity.timestamp;
                                req.sign = dataEntity.sign;
                                // sendReq only opens the payment; success or cancellation is
                                // reported later through PayResultReceiver, not in this callback.
                                wxPayApi.sendReq(req);
                            }

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failed order request only shows a toast and sends nothing to
                                // WeChat.
                                showErrorToast(ScoreActivity.this, e);
                            }
                        }));

                    }
                });
            }
        };
        mRecyclerView.setAdapter(scoreAdapter);


    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.mBackImageButton:
                finish();
                break;
            default:
                break;
        }
    }

    private void setTransparentStatusBar() {
    }

    private void loadScore() {
        // Reads the user id from the "stone" preferences and falls back to "1" when none is
        // stored. It is set here before any package row exists, so the recharge request always
        // finds it filled.
        userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
        apiCaller.addSubscription(apiCaller.subscribe(new RequestCallback<ScoreInfo>() {
            @Override
            public Observable<ScoreInfo> createObservable() {
                return ApiClient.getInstance().getService(ScoreActivity.this).getScore(userId);
            }

            @Override
            public void onNext(ScoreInfo scoreInfo) {
                // The balance is turned into text by concatenating it with an empty string; for
                // example, 350 becomes "350".
                tvScore.setText(scoreInfo.data.integral + "");
                // Appends without clearing; this runs once per onCreate, so the list starts empty.
                payList.addAll(scoreInfo.data.pay);
                scoreAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On failure the balance and the list keep whatever they showed before; only a
                // toast appears.
                showErrorToast(ScoreActivity.this, e);
            }
        }));
    }

    /**
     * Turns the WeChat pay result code carried in the broadcast into a toast.
     */
    private class PayResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 is the fallback when the broadcast carries no code.
            int errCode = intent.getIntExtra(WXPayEntryActivity.EXTRA_ERR_CODE, -1);
            // 0 means paid and -2 means the user cancelled, per the WeChat SDK codes; any other
            // value, including the -1 fallback, shows nothing. tvScore is not reloaded here.
            switch (errCode) {
                case 0:
                    ToastUtils.showShort(ScoreActivity.this, "支付成功");
                    break;
                case -2:

                    ToastUtils.showShort(ScoreActivity.this, "支付已取消");
                    break;
            }
        }
    }
}
