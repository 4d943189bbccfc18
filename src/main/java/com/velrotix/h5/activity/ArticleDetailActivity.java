/*
 * Shows one article in a WebView and, depending on the article id and server replies, offers a
 * score readout, recharge, customer-service chat and a WeChat Pay membership purchase. onCreate
 * binds views, reads the id from the intent and configures the screen in initData. It then starts
 * the requests in loadArticleData, whose callbacks fill the page and decide which buttons show.
 * The purchase click checks a stored login record, fetches payment parameters and hands them to
 * the WeChat SDK; the outcome returns as a broadcast caught by PayResultReceiver. Fullscreen video
 * swaps a custom view into the root frame and switches orientation.
 */
package com.velrotix.h5.activity;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.model.ArticleDetailInfo;
import com.velrotix.h5.model.LoginInfo;
import com.velrotix.h5.model.ScoreInfo;
import com.velrotix.h5.model.WechatPayInfo;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.velrotix.h5.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import rx.Observable;

public class ArticleDetailActivity extends BaseActivity {
    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.tvMyScore)
    TextView tvMyScore;
    @Bind(R.id.llScore)
    LinearLayout llScore;
    @Bind(R.id.tvBuyMember)
    TextView tvBuyMember;
    @Bind(R.id.tvMember)
    TextView tvMember;
    @Bind(R.id.tvRecharge)
    TextView tvRecharge;
    @Bind(R.id.ivCustomerService)
    ImageView ivCustomerService;
    @Bind(R.id.mWebView)
    WebView mWebView;
    @Bind(R.id.rootView)
    FrameLayout mFrameLayout;

    /**
     * Intent extra key under which callers pass the article id as a String; readArticleId reads
     * it.
     */
    public static final String EXTRA_ID = "id";
    /**
     * Set only by readArticleId, and only when the extra is a non-empty string; initData and
     * loadArticleData then call equals on it, so the launching intent must supply the id.
     */
    private String articleId;
    private IWXAPI shareApi;
    /**
     * Sends the PayReq that the purchase click handler builds from the server reply.
     */
    private IWXAPI payApi;

    /**
     * Every request in this class is wrapped by subscribe with a RequestCallback and then passed
     * to addSubscription.
     */
    private RequestPresenter presenter = new RequestPresenter(this);
    /**
     * Read from preferences in loadArticleData, falling back to "1"; the pay request later reuses
     * it, so loadArticleData must run before any purchase click.
     */
    private String userId;
    /**
     * Created and registered only when article "51" reports buy == 1; it stays null otherwise,
     * which is why onDestroy checks it before unregistering.
     */
    private PayResultReceiver payResultReceiver;

    /**
     * Must run after the views are bound and articleId is read. It wires clicks, picks the score
     * row's visibility, and sets up the WebView and the WeChat API instances.
     */
    private void initData() {
        setClickListeners(mBackImageButton, tvMember, tvRecharge, ivCustomerService, tvBuyMember);
        mTitleText.setText("详情");
        // The score row is shown only for article id "22", the same id for which loadArticleData
        // issues the score request.
        if (articleId.equals("22")) {
            llScore.setVisibility(View.VISIBLE);
        } else {
            llScore.setVisibility(View.GONE);
        }
        // 开启JavaScript
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Handles HTML5 fullscreen video: the player's custom view replaces the WebView inside the
        // root frame while the screen is forced to landscape, and both changes are undone on hide.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            @Nullable
            public Bitmap getDefaultVideoPoster() {
                // Supplies a local image as the poster for video elements that carry none.
                return BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.video_bg);
            }

            @Override
            public void onHideCustomView() {
                // The WebView is restored before the null check, so it becomes visible even when
                // no custom view was showing.
                mWebView.setVisibility(View.VISIBLE);
                if (customView == null)
                    return;
                customView.setVisibility(View.GONE);
                // Remove the custom view from its container.
                mFrameLayout.removeView(customView);
                // Telling the WebView the custom view is gone and then clearing the field lets the
                // next onShowCustomView proceed instead of being refused.
                customViewCallback.onCustomViewHidden();
                customView = null;
                // If this return to portrait reaches onConfigurationChanged, the fullscreen window
                // flag is cleared there.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                super.onHideCustomView();
            }

            // Non-null exactly while a fullscreen video view is attached to mFrameLayout;
            // customViewCallback is the callback that arrived with it.
            private View customView;
            private WebChromeClient.CustomViewCallback customViewCallback;

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                // Only one custom view is kept; a second request is refused at once by reporting
                // it hidden through its own callback.
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                customView = view;
                // The video view is added to the root frame, the WebView is hidden, and landscape
                // is requested for fullscreen playback.
                mFrameLayout.addView(customView);
                customViewCallback = callback;
                mWebView.setVisibility(View.GONE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });
        shareApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        shareApi.registerApp("YOUR_WECHAT_APP_ID");
        payApi = WXAPIFactory.createWXAPI(this, null);
        payApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Toggles window fullscreen with orientation: landscape clears FLAG_FORCE_NOT_FULLSCREEN and
     * sets FLAG_FULLSCREEN, and portrait does the reverse, so the two flags are never left set
     * together. Other orientation values leave the flags as they were.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation){
            case Configuration.ORIENTATION_LANDSCAPE://全屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;

            case Configuration.ORIENTATION_PORTRAIT://退出全屏

                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_detail;
    }

    /**
     * Order matters: views must be bound before initData touches them, and readArticleId must set
     * articleId before initData and loadArticleData compare it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        readArticleId();
        initData();
        loadArticleData();
    }

    /**
     * Unregisters the pay receiver only if loadArticleData registered it; unregistering a receiver
     * that was never registered throws.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (payResultReceiver != null) {
            unregisterReceiver(payResultReceiver);
        }
    }

    /**
     * onResume and onPause report page start and end to the analytics SDK under the same simple
     * class name, so the two calls pair up.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ArticleDetailActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ArticleDetailActivity.class.getSimpleName());
    }

    /**
     * Dispatches clicks for the five views registered in initData; any other id is ignored.
     */
    @Override
    public void onViewClick(View view) {

        switch (view.getId()) {
            case R.id.mBackImageButton:
                finish();
                break;
            case R.id.tvMember:
                startActivity(new Intent(ArticleDetailActivity.this, WebViewActivity.class));
                break;
            case R.id.tvRecharge:
                startActivity(new Intent(ArticleDetailActivity.this, ScoreActivity.class));
                break;
            case R.id.ivCustomerService:
                // Opens a private chat in the RongIM SDK with a fixed target id and display title.
                RongIM.getInstance().startPrivateChat(ArticleDetailActivity.this, "1055", "客服1");
                break;
            case R.id.tvBuyMember:
                // The login record is stored as JSON under "userinfo" in the "stone" preferences;
                // an empty value means no login and leads to the verification dialog.
                String userInfo = SpUtils.getInstance(ArticleDetailActivity.this, "stone").getString("userinfo", "");
                if (TextUtils.isEmpty(userInfo)) {
                    showAuthDialog();
                } else {
                    LoginInfo loginInfo = new Gson().fromJson(userInfo, LoginInfo.class);
                    // A record with is_auto == 0 also gets the dialog; only other values reach the
                    // payment request.
                    if (loginInfo.data.is_auto == 0) {
                        showAuthDialog();
                    } else {

                        // Asks the server for WeChat Pay parameters for userId. onNext copies them
                        // into a PayReq and hands it to payApi, and the payment result arrives
                        // later through PayResultReceiver.
                        presenter.addSubscription(presenter.subscribe(new RequestCallback<WechatPayInfo>() {
                            @Override
                            public Observable<WechatPayInfo> createObservable() {
                                return ApiClient.getInstance().getService(ArticleDetailActivity.this).payVip(userId);
                            }

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onNext(WechatPayInfo wechatPayInfo) {
                                PayReq request = new PayReq();
                                request.appId = wechatPayInfo.data.appid;
                                request.partnerId = wechatPayInfo.data.partnerid;
                                request.prepayId = wechatPayInfo.data.prepayid;
                                // A fixed string rather than a server field; every other PayReq
                                // field comes from wechatPayInfo.data.
                                request.packageValue = "Sign=WXPay";
                                request.nonceStr = wechatPayInfo.data.noncestr;
                                request.timeStamp = wechatPayInfo.data.timestamp;
                                request.sign = wechatPayInfo.data.sign;
                                payApi.sendReq(request);
                            }

                            // A failed request only shows a toast, and no PayReq is sent.
                            @Override
                            public void onError(Throwable e) {
                                ToastUtils.showShort(ArticleDetailActivity.this, "获取支付信息失败，请稍后重试");
                            }
                        }));
                    }
                }
                break;
        }
    }

    /**
     * Leaves articleId untouched unless the intent carries a non-empty string under EXTRA_ID; each
     * null check guards the next call in the chain.
     */
    private void readArticleId() {
        if (getIntent() == null) {
            return;
        }
        if (getIntent().getExtras() == null) {
            return;
        }
        if (TextUtils.isEmpty(getIntent().getExtras().getString(EXTRA_ID))) {
            return;
        }
        articleId = getIntent().getStringExtra(EXTRA_ID);
        if (TextUtils.isEmpty(articleId)) {

        }
    }

    /**
     * Issues the article request and, for article id "22", a score request as well. Both run
     * through the presenter, and their callbacks update the views when replies arrive.
     */
    private void loadArticleData() {
        userId = SpUtils.getInstance(ArticleDetailActivity.this, "stone").getString("userId", "1");
        presenter.addSubscription(presenter.subscribe(new RequestCallback<ArticleDetailInfo>() {
            @Override
            public Observable<ArticleDetailInfo> createObservable() {
                return ApiClient.getInstance().getService(ArticleDetailActivity.this).getArticleDetail(userId, articleId);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(ArticleDetailInfo articleDetailInfo) {
                // fromHtml(...).toString() turns the body into plain characters, so an
                // entity-escaped body such as "&lt;p&gt;" becomes "<p>" markup. The appended
                // scripts then stretch every img to full width with auto height, and every video
                // to full width and 400px high.
                String htmlData = Html.fromHtml(articleDetailInfo.data.get(0).info).toString()+ "<script type=\"text/javascript\">var imgs = document.getElementsByTagName('img');"
                        + "for(var i = 0; i<imgs.length; i++){"
                        + "imgs[i].style.width = '100%';"
                        + "imgs[i].style.height = 'auto';}</script>"
                        + "<script type=\"text/javascript\">var video = document.getElementsByTagName('video');"
                        + "for(var i = 0; i<video.length; i++){"
                        + "video[i].style.width = '100%';"
                        + "video[i].style.height = '400px';}</script>";

                // Only the first element of data is rendered, and the buy flags below are read
                // from that same element.
                mWebView.loadData(htmlData, "text/html; charset=UTF-8", null);
                // The buy button appears only for article id "51" with buy == 1, labelled with the
                // reply's btn text. That is also when the receiver for the pay-result broadcast
                // action is registered.
                if (articleId.equals("51")) {
                    if (articleDetailInfo.data.get(0).buy == 1) {
                        tvBuyMember.setVisibility(View.VISIBLE);
                        tvBuyMember.setText(articleDetailInfo.data.get(0).btn);
                        payResultReceiver = new PayResultReceiver();
                        IntentFilter filter = new IntentFilter();
                        filter.addAction("com.velrotix.h5.wxapi.WX_PAY_ACTION");
                        registerReceiver(payResultReceiver, filter);
                    } else {
                        tvBuyMember.setVisibility(View.GONE);
                    }
                } else {
                    tvBuyMember.setVisibility(View.GONE);
                }

            }

            // A failed article request shows a toast and loads nothing into the WebView.
            @Override
            public void onError(Throwable e) {
                ToastUtils.showShort(ArticleDetailActivity.this, "加载失败，请稍后重试");
            }
        }));
        if (articleId.equals("22")) {
            presenter.addSubscription(presenter.subscribe(new RequestCallback<ScoreInfo>() {
                @Override
                public Observable<ScoreInfo> createObservable() {
                    return ApiClient.getInstance().getService(ArticleDetailActivity.this).getScore(userId);
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onNext(ScoreInfo scoreInfo) {
                    // Only a reply code of 200 updates the view. The score shows as integral
                    // followed by the points suffix, so 120 becomes "120分", and open == 1 reveals
                    // the recharge entry.
                    if (scoreInfo.code == 200) {
                        tvMyScore.setText(scoreInfo.data.integral + "分");
                        if (scoreInfo.data.open == 1) {
                            tvRecharge.setVisibility(View.VISIBLE);
                        } else {
                            tvRecharge.setVisibility(View.GONE);
                        }
                    }
                }

                // Score request errors are ignored, leaving the score text unchanged.
                @Override
                public void onError(Throwable e) {
                }
            }));
        }
    }

    /**
     * Prompts for personal verification. Confirming opens SettingActivity, sets RESULT_OK and
     * finishes this screen; cancelling, tapping outside or pressing back only dismisses the
     * dialog.
     */
    public void showAuthDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(ArticleDetailActivity.this).create();
        // The custom layout is set after show(), because AlertDialog installs its own content when
        // first shown and would replace a layout set earlier.
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            // A default ColorDrawable is transparent, so the dialog's own frame background is
            // hidden behind the custom layout.
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_follow);
            TextView tvCancel = (TextView) window.findViewById(R.id.tvCancel);
            TextView tvSure = (TextView) window.findViewById(R.id.tvSure);
            TextView tvContent = (TextView) window.findViewById(R.id.tvContent);
            TextView tvTitle = (TextView) window.findViewById(R.id.tvTitle);
            tvTitle.setText("提示");
            tvSure.setText("个人认证");
            tvContent.setText("请先做个人认证");
            tvSure.setTextColor(ContextCompat.getColor(ArticleDetailActivity.this, R.color.color_ffc7000b));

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
                    Intent intent = new Intent(ArticleDetailActivity.this, SettingActivity.class);
                    startActivity(intent);
                    ArticleDetailActivity.this.setResult(Activity.RESULT_OK);
                    finish();
                }
            });
        }
    }

    class JavaScriptBridge {
        @JavascriptInterface
        public void getContentWidth(String value) {
        }
    }

    /**
     * Receives the pay outcome broadcast. The code is read from WXPayEntryActivity.EXTRA_ERR_CODE
     * and defaults to -1 when absent, which matches neither branch, so nothing happens.
     */
    private class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int result = intent.getIntExtra(WXPayEntryActivity.EXTRA_ERR_CODE, -1);
            // Code 0 means success: the main screen opens at position 4 and this screen closes.
            // Code -2 shows a cancelled message, and every other code is silent.
            if (result == 0) {
                ToastUtils.showShort(ArticleDetailActivity.this, "支付成功");
                Intent changeIntent = new Intent(ArticleDetailActivity.this, MainActivity.class);
                changeIntent.putExtra("position", 4);
                startActivity(changeIntent);
                finish();
            } else if (result == -2) {
                ToastUtils.showShort(ArticleDetailActivity.this, "支付已取消");
            }
        }
    }
}
