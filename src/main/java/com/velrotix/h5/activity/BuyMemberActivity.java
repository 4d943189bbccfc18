/*
 * Shows a membership purchase screen for one activity id: onCreate binds views, reads the id from
 * the intent, sets up the spec grid, the WebView, the WeChat API objects and a payment-result
 * receiver, then requests the member info. That response fills the WebView with the description,
 * fills the grid with specs (the first one preselected), and sets up the buy button and the day
 * label. Tapping buy sends the checked spec's t, with userId and activityId, to payAdded, and
 * hands the returned fields to the WeChat SDK as a PayReq. A broadcast carrying the pay error code
 * then shows a toast with the outcome and, on code 0, reloads the info.
 */
package com.velrotix.h5.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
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
import com.velrotix.h5.model.AddInfoModel;
import com.velrotix.h5.model.WechatPayInfo;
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

public class BuyMemberActivity extends BaseActivity {

    /**
     * Key read by readIntentExtras; a missing extra leaves activityId null, and that null is still
     * passed to both requests.
     */
    public static final String EXTRA_AID = "aid";
    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.tvBuyMember)
    TextView tvBuyMember;
    @Bind(R.id.tvDay)
    TextView tvDay;
    @Bind(R.id.mWebView)
    WebView mWebView;
    @Bind(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    /**
     * Bound to the layout's rootView; full-screen video views are added to it and removed from it
     * here.
     */
    @Bind(R.id.rootView)
    FrameLayout mFrameLayout;
    private MemberAdapter memberAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buy_member;
    }

    private String activityId;

    private RequestPresenter presenter = new RequestPresenter(this);
    /**
     * The selection handlers mark entries through isCheck, and the buy click takes the first
     * checked entry it finds.
     */
    private List<AddInfoModel.DataBean.Spec> specs = new ArrayList<>();
    /**
     * Recomputed on every buy click, so a value left from an earlier click is never sent.
     */
    private String selectedSpec = "";
    /**
     * Filled at the start of loadMemberInfo, before any request is built, so it is set by the end
     * of onCreate.
     */
    private String userId;

    private IWXAPI wxApi;
    private IWXAPI wxPayApi;
    private PayResultReceiver payResultReceiver;

    /**
     * 视频播放全屏
     */
    private View customView;
    /**
     * Held while a full-screen video view is showing, so that onHideCustomView can report back to
     * the WebView.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;

    class WebContentBridge {
        @JavascriptInterface
        public void getContentWidth(String contentWidth) {

        }
    }

    /**
     * Must run after ButterKnife.bind, since every step touches bound views; it also registers
     * payResultReceiver, which onDestroy unregisters.
     */
    private void initData() {
        setClickListeners(mBackImageButton, tvBuyMember);
        // Three columns: five specs lay out as a row of three and a row of two.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        memberAdapter = new MemberAdapter();
        mRecyclerView.setAdapter(memberAdapter);
        memberAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Single-choice selection: clear every spec, then mark the tapped one. For
                // example, tapping position 2 after position 0 moves the check from 0 to 2, and
                // the full refresh redraws both cells.
                for (int i = 0; i < specs.size(); i++) {
                    specs.get(i).isCheck = false;
                }
                specs.get(position).isCheck = true;
                adapter.notifyDataSetChanged();
            }
        });
        // JavaScript is needed for the scripts that loadMemberInfo appends to the page content.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient() {

            // 视频播放全屏
            @Nullable
            @Override
            public Bitmap getDefaultVideoPoster() {
                // Poster drawn in place of a video frame before playback starts.
                return BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.video_bg);
            }

            // Restores the WebView first. Then, if a full-screen view exists, it detaches that
            // view, tells the WebView through the saved callback, clears customView so a later
            // show is accepted, and returns the screen to portrait.
            @Override
            public void onHideCustomView() {
                mWebView.setVisibility(View.VISIBLE);
                if (customView == null) {
                    return;
                }
                customView.setVisibility(View.GONE);
                mFrameLayout.removeView(customView);
                customViewCallback.onCustomViewHidden();
                customView = null;
                BuyMemberActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                super.onHideCustomView();
            }


            // Only one full-screen view is allowed at a time: a second request is declined at once
            // through its own callback. Otherwise the video view is laid over the root layout, the
            // WebView is hidden and the screen turns landscape, which onConfigurationChanged pairs
            // with the full-screen window flag.
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                customView = view;
                mFrameLayout.addView(customView);
                customViewCallback = callback;
                mWebView.setVisibility(View.GONE);
                BuyMemberActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });


        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // wxPayApi is created without an app id and registered afterwards; this is the instance
        // that sends the PayReq in onViewClick.
        wxPayApi = WXAPIFactory.createWXAPI(this, null);
        wxPayApi.registerApp("YOUR_WECHAT_APP_ID");

        // Listens for the pay-result action; this registration is balanced by unregisterReceiver
        // in onDestroy.
        payResultReceiver = new PayResultReceiver();
        IntentFilter itFilter = new IntentFilter();
        itFilter.addAction("com.velrotix.h5.wxapi.WX_PAY_ACTION");
        registerReceiver(payResultReceiver, itFilter);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait drops the full-screen window flag and landscape sets it, matching the
        // orientations requested around full-screen video; any other orientation value leaves the
        // flags unchanged.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT://竖屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_LANDSCAPE://横屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: views must be bound before initData uses them, and activityId must be
        // read before loadMemberInfo sends it.
        ButterKnife.bind(this);
        readIntentExtras();
        initData();
        loadMemberInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume starts and onPause ends a page under the same class-name key, so the two calls
        // stay paired.
        MobclickAgent.onPageEnd(BuyMemberActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(BuyMemberActivity.class.getSimpleName());
    }

    @Override
    protected void onDestroy() {
        if (payResultReceiver != null) {
            unregisterReceiver(payResultReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.mBackImageButton:
                finish();
                break;
            case R.id.tvBuyMember:
                // Takes the t of the first checked spec. An empty result, from no checked spec or
                // from an empty t, shows a toast and sends nothing. For example, with specs [A, B
                // checked], selectedSpec becomes B's t.
                selectedSpec = "";
                for (int i = 0; i < specs.size(); i++) {
                    if (specs.get(i).isCheck) {
                        selectedSpec = specs.get(i).t;
                        break;
                    }
                }
                if (TextUtils.isEmpty(selectedSpec)) {
                    ToastUtils.showShort(this, "请选择月包、季度包");
                    return;
                }
                // The order request runs through the presenter; a failure goes to showErrorToast,
                // and a success goes to onNext.
                presenter.addSubscription(presenter.subscribe(new RequestCallback<WechatPayInfo>() {
                    @Override
                    public Observable<WechatPayInfo> createObservable() {
                        return ApiClient.getInstance().getService(BuyMemberActivity.this)
                                .payAdded(userId, activityId, selectedSpec);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        showErrorToast(BuyMemberActivity.this, throwable);
                    }

                    @Override
                    public void onNext(WechatPayInfo data) {
                        // Copies the server's order fields into a PayReq, with packageValue fixed
                        // to the literal "Sign=WXPay". This callback ends once the request is
                        // sent; result broadcasts are handled by the receiver registered in
                        // initData.
                        PayReq payReq = new PayReq();
                        payReq.appId = data.data.appid;
                        payReq.partnerId = data.data.partnerid;
                        payReq.prepayId = data.data.prepayid;
                        payReq.packageValue = "Sign=WXPay";
                        payReq.nonceStr = data.data.noncestr;
                        payReq.timeStamp = data.data.timestamp;
                        payReq.sign = data.data.sign;
                        wxPayApi.sendReq(payReq);
                    }
                }));
                break;
        }
    }

    private void readIntentExtras() {
        // Null when the extra is missing; the value is passed as-is to getAddedInfo and payAdded.
        activityId = getIntent().getStringExtra(EXTRA_AID);
    }

    private void loadMemberInfo() {
        // Read from the "stone" preferences on every load, with "1" as the default when no userId
        // is stored.
        userId = SpUtils.getInstance(this, "stone")
                .getString("userId", "1");
        // Also called from PayResultReceiver after a successful payment, so it runs more than
        // once. Each run overwrites the WebView, the title, the specs, the button and the day
        // label.
        presenter.addSubscription(presenter.subscribe(new RequestCallback<AddInfoModel>() {
            @Override
            public Observable<AddInfoModel> createObservable() {
                return ApiClient.getInstance().getService(BuyMemberActivity.this)
                        .getAddedInfo(userId, activityId);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                showErrorToast(BuyMemberActivity.this, throwable);
            }

            // Html.fromHtml(...).toString() decodes the entities in info, so escaped markup such
            // as &lt;p&gt; reaches the WebView as <p>. Two scripts are appended: one stretches
            // every img to full width with auto height, and the other sets every video to full
            // width and 400px high.
            @Override
            public void onNext(AddInfoModel data) {
                // 图片、视频宽度自适应
                mWebView.loadData(Html.fromHtml(data.data.info).toString()
                                + "<script type=\"text/javascript\">var imgs = document.getElementsByTagName('img');for(var i = 0; i<imgs.length; i++){" +
                                "imgs[i].style.width = '100%';imgs[i].style.height = 'auto';}</script>" +
                                "<script type=\"text/javascript\">var video = document.getElementsByTagName('video');for(var i = 0; i<video.length; i++){" +
                            "video[i].style.width = '100%';video[i].style.height = '400px';}</script>"
                        , "text/html; charset=UTF-8", null);

                mTitleText.setText(data.data.title);
                // Cleared and refilled rather than replaced, which keeps the list object given to
                // MemberAdapter's constructor. The first spec is then checked so that a buy click
                // has a default choice.
                specs.clear();
                specs.addAll(data.data.spec);
                if (specs != null && specs.size() != 0) {
                    specs.get(0).isCheck = true;
                }
                memberAdapter.notifyDataSetChanged();
                tvBuyMember.setText(data.data.btn);

                // buy == 1 shows the button and any other value hides it; state == 1 likewise
                // shows the days text.
                if (data.data.buy == 1) {
                    tvBuyMember.setVisibility(View.VISIBLE);
                } else {
                    tvBuyMember.setVisibility(View.GONE);
                }

                if (data.data.state == 1) {
                    tvDay.setVisibility(View.VISIBLE);
                    tvDay.setText(data.data.days);
                } else {
                    tvDay.setVisibility(View.GONE);
                }
            }
        }));
    }

    /**
     * Draws each spec as a grid cell. Checked cells get the check background and one accent colour
     * on all three texts; unchecked cells get the normal background with grey texts.
     */
    private class MemberAdapter extends BaseQuickAdapter<AddInfoModel.DataBean.Spec, BaseViewHolder> {

        public MemberAdapter() {
            super(R.layout.item_member, specs);
        }

        @Override
        protected void convert(BaseViewHolder helper, AddInfoModel.DataBean.Spec item) {
            RelativeLayout rlMemgerBg = helper.getView(R.id.rlMemgerBg);
            TextView tvMonth = helper.getView(R.id.tvMonth);
            TextView tvUnit = helper.getView(R.id.tvUnit);
            TextView tvMoney = helper.getView(R.id.tvMoney);
            // Only the month and money texts come from the item; tvUnit keeps its layout text and
            // changes only its colour.
            tvMonth.setText(item.t);
            tvMoney.setText(item.p);
            if (item.isCheck) {
                rlMemgerBg.setBackgroundResource(R.drawable.bg_buy_member_check);
                tvMonth.setTextColor(ContextCompat.getColor(BuyMemberActivity.this, R.color.color_ffc7000b));
                tvUnit.setTextColor(ContextCompat.getColor(BuyMemberActivity.this, R.color.color_ffc7000b));
                tvMoney.setTextColor(ContextCompat.getColor(BuyMemberActivity.this, R.color.color_ffc7000b));
            } else {
                rlMemgerBg.setBackgroundResource(R.drawable.bg_buy_member_normal);
                tvMonth.setTextColor(ContextCompat.getColor(BuyMemberActivity.this, R.color.color_ff666666));
                tvUnit.setTextColor(ContextCompat.getColor(BuyMemberActivity.this, R.color.color_ff666666));
                tvMoney.setTextColor(ContextCompat.getColor(BuyMemberActivity.this, R.color.color_ff333333));
            }
        }
    }

    /**
     * Prompts for personal verification. show() runs before setContentView so that the custom
     * layout replaces the content AlertDialog installs when it is first shown.
     */
    public void showAuthDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();

        // Without a window, the shown dialog gets neither the custom layout nor the button
        // listeners.
        if (null != window) {
            // A default ColorDrawable is transparent, which lets the layout's own background show.
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_follow);
            TextView tvCancel = (TextView) window.findViewById(R.id.tvCancel);
            TextView tvSure = (TextView) window.findViewById(R.id.tvSure);
            TextView tvContent = (TextView) window.findViewById(R.id.tvContent);
            TextView tvTitle = (TextView) window.findViewById(R.id.tvTitle);

            tvTitle.setText("提示");
            tvSure.setText("个人认证");
            tvContent.setText("请先做个人认证");
            tvSure.setTextColor(ContextCompat.getColor(this, R.color.color_ffc7000b));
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
                    Intent intent = new Intent(BuyMemberActivity.this, SettingActivity.class);
                    startActivity(intent);
                    // RESULT_OK is set before finish so that the caller receives it when this
                    // screen closes after opening SettingActivity.
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }
    }

    private class PayResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as -1 and, like any code other than 0 or -2, is ignored. Code
            // 0 shows a success toast and reloads the member info so the button and days reflect
            // the purchase; -2 only shows the cancel toast.
            int errorCode = intent.getIntExtra(WXPayEntryActivity.EXTRA_ERR_CODE, -1);
            if (errorCode == 0) {
                ToastUtils.showShort(BuyMemberActivity.this, "支付成功");
                loadMemberInfo();
            } else if (errorCode == -2) {
                ToastUtils.showShort(BuyMemberActivity.this, "支付已取消");
            }
        }
    }
}
