/*
 * Shows one work's detail page. It reads the work id from the launching intent, loads the detail,
 * and fills in the author header, price, text and picture list; from there the user can contact
 * the author, open their page, pay, or share the work. Every request goes through requestManager,
 * and the successful detail response is kept in detailInfo, which the click handlers, share
 * actions and contact callbacks all read later. Payment starts with a WeChat PayReq and ends with
 * a broadcast caught by PayResultReceiver, which reloads the detail on success so the page
 * reflects the purchase. Views are bound in onCreate before anything touches them.
 */
package com.velrotix.h5.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velrotix.h5.R;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.model.BackView;
import com.velrotix.h5.model.WechatPayInfo;
import com.velrotix.h5.model.WorksDetailInfo;
import com.velrotix.h5.utils.IoUtils;
import com.velrotix.h5.utils.LogUtils;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.velrotix.h5.widget.imageview.RoundedCornersTransform;
import com.velrotix.h5.widget.loadlayout.LoadDataLayout;
import com.velrotix.h5.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.WWAPIFactory;
import com.tencent.wework.api.model.WWMediaLink;
import com.umeng.analytics.MobclickAgent;

import java.net.URL;
import java.util.ArrayList;

import rx.Observable;

/**
 * 作品详情
 */

public class WorksDetailActivity extends BaseActivity {
    //企业微信
    private static final String WW_CORP_ID = "YOUR_WW_CORP_ID";
    /**
     * Used with the corp ID: the auth scheme registers wwApi in onCreate, and the corp and agent
     * IDs go into each link shared to company WeChat.
     */
    private static final String WW_AGENT_ID = "YOUR_WW_AGENT_ID";
    private static final String WW_AUTH_SCHEME = "YOUR_WW_AUTH_SCHEME";

    /**
     * Each bound field is package-private because the ViewBinder assigns it directly, and its id
     * must match the one used there.
     */
    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.mLoadDataLayout)
    LoadDataLayout mLoadDataLayout;
    @Bind(R.id.mRightImageButton)
    ImageButton mRightImageButton;
    @Bind(R.id.tvEmpty)
    TextView tvEmpty;
    @Bind(R.id.tvName)
    TextView tvName;
    @Bind(R.id.rlTop)
    RelativeLayout rlTop;
    @Bind(R.id.tvContent)
    TextView tvContent;
    @Bind(R.id.tvPrice)
    TextView tvPrice;
    @Bind(R.id.tvInfo)
    TextView tvInfo;
    @Bind(R.id.tvAuth)
    TextView tvAuth;
    @Bind(R.id.ivHead)
    ImageView ivHead;
    @Bind(R.id.ivAuth)
    ImageView ivAuth;
    @Bind(R.id.rlPhone)
    RelativeLayout rlPhone;
    @Bind(R.id.llWork)
    LinearLayout llWork;
    @Bind(R.id.mRecyclerView)
    RecyclerView mRecyclerView;


    /**
     * Intent extra key for the work id; initWorkId reads it, and a missing value becomes an empty
     * string.
     */
    public static final String EXTRA_ID = "id";

    /**
     * Sent with both the detail request and the payment request.
     */
    private String workId;

    /**
     * Set only from a response with code 200, so it stays null until the first successful load.
     * The click handlers, the share actions, ContactCallback and WorksChatUserInfoCallback all read
     * detailInfo.data.user from it.
     */
    WorksDetailInfo detailInfo;

    /**
     * Package-private so that ContactCallback and WorksChatUserInfoCallback can chain their
     * requests through it; every request on this screen is made with subscribe and then kept with
     * addSubscription.
     */
    RequestPresenter requestManager = new RequestPresenter(this);

    private IWXAPI wxApi;
    private IWXAPI wxPayApi;
    private IWWAPI wwApi;
    /**
     * Created and registered in initData and unregistered in onDestroy; payment outcomes reach
     * this screen through it.
     */
    private PayResultReceiver payResultReceiver;


    private PictureAdapter pictureAdapter;
    /**
     * The same list backs PictureAdapter and is handed to the image pager, so the rows and the
     * pager indexes line up.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binding must come first, because initData and every later step use the bound view
        // fields, which are null until bind runs.
        ButterKnife.bind(this);

        // Must run before loadWorkDetail, which sends workId with its request.
        initWorkId();

        // Must run before loadWorkDetail so the adapter exists when the response calls
        // notifyDataSetChanged.
        initData();

        loadWorkDetail();

        //企业微信分享
        wwApi = WWAPIFactory.createWWAPI(this);
        // The company share in showShareDialog uses wwApi, and it must be registered with the auth
        // scheme before then.
        wwApi.registerApp(WW_AUTH_SCHEME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page that onResume started; both calls must use the same page name.
        MobclickAgent.onPageEnd(WorksDetailActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(WorksDetailActivity.class.getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initData, which onCreate always runs.
        unregisterReceiver(payResultReceiver);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_work_detail;
    }

    @Override
    public void onViewClick(View view) {
        // Only the five views given listeners in initData lead here.
        switch (view.getId()) {
            case R.id.mBackImageButton:
                finish();
                break;
            case R.id.mRightImageButton:
                showShareDialog();
                break;
            case R.id.rlPhone:
                // Contact starts only when the loaded work has an author. The user id comes from
                // the preferences file stone and is "1" when none is saved.
                if (detailInfo.data.user != null) {
                    String userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
                    requestManager.addSubscription(requestManager.subscribe(new ContactCallback(this, userId)));
                }
                break;
            case R.id.rlTop:
                // With no login token the login dialog shows instead; with one, the author's id
                // goes to PersonPageActivity as the "uid" extra.
                if (TextUtils.isEmpty(token)) {
                    showLoginDialog();
                } else {
                    if (detailInfo.data.user != null) {
                        Intent intent = new Intent(this, PersonPageActivity.class);
                        intent.putExtra("uid", detailInfo.data.user.id);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.tvPrice:
                // The saved userId preference is sent as payWorks' token argument, together with
                // workId.
                String token = SpUtils.getInstance(this, "stone").getString("userId", "1");
                requestManager.addSubscription(requestManager.subscribe(new RequestCallback<WechatPayInfo>() {
                    @Override
                    public Observable<WechatPayInfo> createObservable() {
                        return ApiClient.getInstance().getService(WorksDetailActivity.this).payWorks(token, workId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed payment request is only logged, and the user sees no message.
                        LogUtils.log("wfx", e.toString());
                    }

                    @Override
                    public void onNext(WechatPayInfo response) {
                        // On code 200 the server's pay fields are copied one to one into a PayReq.
                        // packageValue is the fixed string the WeChat pay SDK expects, and the
                        // outcome arrives later through PayResultReceiver. Any other code shows
                        // the server's message.
                        if (response.code == 200) {
                            PayReq request = new PayReq();
                            request.appId = response.data.appid;
                            request.partnerId = response.data.partnerid;
                            request.prepayId = response.data.prepayid;
                            request.packageValue = "Sign=WXPay";
                            request.nonceStr = response.data.noncestr;
                            request.timeStamp = response.data.timestamp;
                            request.sign = response.data.sign;
                            wxPayApi.sendReq(request);
                        } else {
                            ToastUtils.showLong(WorksDetailActivity.this, response.msg);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
                break;

            default:
                break;
        }
    }


    /**
     * Sets up the title bar, the click listeners, the picture list, the WeChat APIs and the pay
     * receiver; it needs the views already bound.
     */
    private void initData() {
        mRightImageButton.setImageResource(R.mipmap.icon_item_share);
        setClickListeners(mBackImageButton, mRightImageButton, tvPrice, rlPhone, rlTop);
        mTitleText.setText("作品详情");

        //init adapter
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        pictureAdapter = new PictureAdapter();
        mRecyclerView.setAdapter(pictureAdapter);


        //wechat pay
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        wxPayApi = WXAPIFactory.createWXAPI(this, null);
        wxPayApi.registerApp("YOUR_WECHAT_APP_ID");


        payResultReceiver = new PayResultReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.velrotix.h5.wxapi.WX_PAY_ACTION");
        // The receiver listens only for this pay action; onDestroy unregisters it.
        registerReceiver(payResultReceiver, filter);


        // A tap opens the pager over the whole imageUrls list, starting at the tapped position.
        pictureAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(WorksDetailActivity.this, ImagePagerActivity.class);
                intent.putStringArrayListExtra("image_urls", imageUrls);
                intent.putExtra("image_index", position);
                intent.putExtra("come_from", true);
                intent.putExtra("id", "");
                startActivity(intent);
            }
        });
    }


    /**
     * Expects the launching intent to carry extras; if EXTRA_ID is absent, getString returns the
     * empty-string default.
     */
    private void initWorkId() {
        Bundle bundle = getIntent().getExtras();
        workId = bundle.getString(EXTRA_ID, "");
    }

    private void loadWorkDetail() {
        // Status 10 is set before the request, and status 11 on both error and response, so the
        // layout always leaves the first state.
        mLoadDataLayout.setStatus(10);
        final String userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
        requestManager.addSubscription(requestManager.subscribe(new RequestCallback<WorksDetailInfo>() {
            @Override
            public Observable<WorksDetailInfo> createObservable() {
                return ApiClient.getInstance().getService(WorksDetailActivity.this).getWorksDetail(userId, workId);
            }

            @Override
            public void onError(Throwable e) {
                mLoadDataLayout.setStatus(11);
            }

            @Override
            public void onNext(WorksDetailInfo response) {
                mLoadDataLayout.setStatus(11);
                // Cleared on every response, but refilled only when the code is 200 and the state
                // is 1.
                imageUrls.clear();
                if (response.code == 200) {
                    // detailInfo is replaced only on code 200. On any other code the previous
                    // value stays and the server message is shown in a toast.
                    detailInfo = response;

                    // The phone row shows only when the author exists and tel is exactly the
                    // string "1"; any other value, or a null author, hides it.
                    if (response.data.user != null && "1".equals(response.data.user.tel)) {
                        rlPhone.setVisibility(View.VISIBLE);
                    } else {
                        rlPhone.setVisibility(View.GONE);
                    }

                    // State 1 shows the work. Any other state hides the work block and the share
                    // button and shows the empty text, so sharing can't be reached for that work.
                    if (response.data.state == 1) {
                        llWork.setVisibility(View.VISIBLE);
                        tvEmpty.setVisibility(View.GONE);
                        mRightImageButton.setVisibility(View.VISIBLE);
                        tvName.setText(response.data.user == null || TextUtils.isEmpty(response.data.user.name) ? "" : response.data.user.name);
                        // For example, money 9.9 gives ¥9.9, then three spaces, then the
                        // pay-to-view label.
                        tvPrice.setText("¥" + response.data.money + "   " + "付费查看");
                        tvInfo.setText(response.data.buy_info);
                        tvContent.setText(TextUtils.isEmpty(response.data.content) ? "" : response.data.content);

                        RequestOptions options = new RequestOptions()
                                .transform(new RoundedCornersTransform(WorksDetailActivity.this, 3));
                        // With no author the model is null, and Glide falls back to the default
                        // head drawable set as the error image.
                        Glide.with(WorksDetailActivity.this).load(response.data.user == null ? null : response.data.user.avatar).centerCrop()
                                .error(R.mipmap.icon_deafult_head).apply(options)
                                .placeholder(R.mipmap.icon_deafult_head)
                                .into(ivHead);

                        // 0 gets the unverified icon and label, 1 the verified icon with the
                        // enterprise label, and any other value the verified icon with the
                        // personal label.
                        switch (response.data.is_real) {
                            case 0:
                                ivAuth.setImageResource(R.mipmap.icon_unauth);
                                tvAuth.setText("未认证");
                                break;
                            case 1:
                                ivAuth.setImageResource(R.mipmap.icon_auth);
                                tvAuth.setText("企业认证");
                                break;
                            default:
                                ivAuth.setImageResource(R.mipmap.icon_auth);
                                tvAuth.setText("个人认证");
                                break;
                        }


                        // When is_buy is 0 the price and buy info show, and any other value hides
                        // both. The reload after a successful payment hides them once the server
                        // reports the purchase.
                        if (response.data.is_buy == 0) {
                            tvPrice.setVisibility(View.VISIBLE);
                            tvInfo.setVisibility(View.VISIBLE);
                        } else {
                            tvPrice.setVisibility(View.GONE);
                            tvInfo.setVisibility(View.GONE);
                        }

                        //刷新列表
                        imageUrls.addAll(response.data.img);
                        pictureAdapter.notifyDataSetChanged();

                    } else {
                        llWork.setVisibility(View.GONE);
                        mRightImageButton.setVisibility(View.GONE);
                        tvEmpty.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtils.showShort(WorksDetailActivity.this, response.msg);
                }
            }

            @Override
            public void onCompleted() {

            }
        }));

    }


    /**
     * Opens a bottom dialog with WeChat chat, Moments, company WeChat and cancel buttons. Only the
     * share button opens it, and that button is hidden for a loaded work whose state isn't 1.
     */
    public void showShareDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // The dialog is shown before its window is set up. If getWindow returns null, the dialog
        // stays up with none of the share buttons.
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.location_popwindow_anim_style);  //添加动画
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM); //能弹出键盘
            window.setAttributes(params);
            window.setGravity(Gravity.BOTTOM);
            // An empty ColorDrawable replaces the default dialog background, so only the
            // bottom_share layout's own background shows.
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.bottom_share);

            window.findViewById(R.id.tvWechat).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    final IWXAPI wxAPI = WXAPIFactory.createWXAPI(WorksDetailActivity.this, "YOUR_WECHAT_APP_ID");
                    // A new IWXAPI is made for each share. The message, including thumbnail bytes
                    // that IoUtils.urlThumbBytes makes from the first image URL, is built on a new
                    // thread rather than the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            WXWebpageObject object = new WXWebpageObject();
                            // The link is made from the work's tid; for example, tid 42 gives a
                            // path ending in /tid/42.html.
                            object.webpageUrl = "https://app.example/h5/Rouse/details/tid/" + detailInfo.data.tid + ".html";
                            WXMediaMessage message = new WXMediaMessage(object);
                            if (detailInfo == null) {
                                message.title = "";
                                message.description = "";
                            } else {
                                message.title = "作品";
                                message.description = TextUtils.isEmpty(detailInfo.data.content) ? "" : detailInfo.data.content;
                            }
                            // A work with no images is sent without thumbData.
                            if (!detailInfo.data.img.isEmpty()) {
                                message.thumbData = IoUtils.urlThumbBytes(detailInfo.data.img.get(0), 120);
                            }
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = "webpage";
                            req.message = message;
                            // WXSceneSession sends the link to a chat. The Moments handler below
                            // differs only in using WXSceneTimeline and in putting the content in
                            // the title, with no description.
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                            wxAPI.sendReq(req);
                        }
                    }).start();
                }
            });

            window.findViewById(R.id.tvFriendCircle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    final IWXAPI wxAPI = WXAPIFactory.createWXAPI(WorksDetailActivity.this, "YOUR_WECHAT_APP_ID");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            WXWebpageObject object = new WXWebpageObject();
                            object.webpageUrl = "https://app.example/h5/Rouse/details/tid/" + detailInfo.data.tid + ".html";
                            WXMediaMessage message = new WXMediaMessage(object);
                            if (detailInfo == null) {
                                message.title = "";
                                message.description = "";
                            } else {
                                message.title = TextUtils.isEmpty(detailInfo.data.content) ? "" : detailInfo.data.content;
                            }
                            if (!detailInfo.data.img.isEmpty()) {
                                message.thumbData = IoUtils.urlThumbBytes(detailInfo.data.img.get(0), 120);
                            }
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = "webpage";
                            req.message = message;
                            // The timeline scene posts to Moments rather than to a single chat.
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                            wxAPI.sendReq(req);


                        }
                    }).start();

                }
            });


            window.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            window.findViewById(R.id.tvCompanyShare).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Company share needs the company WeChat app; without it only a not-installed
                    // toast shows. Unlike the WeChat shares, it passes the first image URL as
                    // thumbUrl directly, so no thread is used.
                    if (wwApi.isWWAppInstalled()) {
                        WWMediaLink mediaObject = new WWMediaLink();
                        mediaObject.webpageUrl = "https://app.example/h5/Rouse/details/tid/" + detailInfo.data.tid + ".html";
                        if (!detailInfo.data.img.isEmpty()) {
                            mediaObject.thumbUrl = detailInfo.data.img.get(0);
                        }

                        if (detailInfo == null) {
                            mediaObject.title = "";
                            mediaObject.description = "";
                        } else {
                            mediaObject.title = "作品";
                            mediaObject.description = TextUtils.isEmpty(detailInfo.data.content) ? "" : detailInfo.data.content;
                        }

                        // The package name, the app label, and the corp and agent IDs identify
                        // this app to the company WeChat SDK.
                        mediaObject.appPkg = getPackageName();
                        mediaObject.appName = getString(getApplicationInfo().labelRes);
                        mediaObject.appId = WW_CORP_ID;
                        mediaObject.agentId = WW_AGENT_ID;

                        wwApi.sendMessage(mediaObject);
                    } else {
                        ToastUtils.showLong(WorksDetailActivity.this, "暂未安装该应用");
                    }
                }
            });
        }

    }


    /**
     * Shows a contact dialog in one of three modes. Code 0 shows backView.msg with view and cancel
     * buttons; otherwise an empty id shows the phone under a contact title, and a non-empty id
     * asks the user to follow the other person first. ContactCallback passes code 0 with the
     * server response, so backView must be non-null in that mode.
     */
    void showContactDialog(String id, String phone, int code, BackView backView) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_follow);


            // These locals refer to views inside the dialog layout; tvContent shadows the
            // activity's bound field of the same name.
            TextView tvCancel = (TextView) window.findViewById(R.id.tvCancel);
            TextView tvTitle = (TextView) window.findViewById(R.id.tvTitle);
            TextView tvSure = (TextView) window.findViewById(R.id.tvSure);
            TextView tvContent = (TextView) window.findViewById(R.id.tvContent);
            if (code == 0) {
                tvContent.setText(backView.msg);
                tvTitle.setVisibility(View.GONE);
                tvSure.setText("查看");
                tvCancel.setText("取消");
                // Only code 0 relabels and recolors the confirm button; the other modes keep the
                // layout's own text.
                tvSure.setTextColor(ContextCompat.getColor(this, R.color.color_ffc7000b));
            } else if (TextUtils.isEmpty(id)) {
                tvContent.setText(phone);
                tvTitle.setText("联系方式");
            }else{
                tvContent.setText("请先关注对方,才可私信");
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
                    // Confirm opens MemberActivity with the response's aid only in code 0 mode; in
                    // the other two modes it just closes the dialog.
                    if (code == 0) {
                        Intent intent = new Intent(WorksDetailActivity.this, MemberActivity.class);
                        intent.putExtra("aid", backView.data.aid);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Turns the pay result broadcast into a toast, and reloads the detail when the payment
     * succeeded.
     */
    private class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as -1. It is ignored, as is any code other than 0 and -2.
            int result = intent.getIntExtra(WXPayEntryActivity.EXTRA_ERR_CODE, -1);
            if (result == 0) {
                ToastUtils.showShort(WorksDetailActivity.this, "支付成功");
                // Reloading fetches the is_buy value from the server, which hides the price row
                // once the purchase shows up there.
                loadWorkDetail();
            } else if (result == -2) {
                ToastUtils.showShort(WorksDetailActivity.this, "支付已取消");
            }
        }
    }

    /**
     * Shows each URL in imageUrls as one picture row. The list passed to super is the activity's
     * imageUrls, which loadWorkDetail refills before calling notifyDataSetChanged.
     */
    private class PictureAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public PictureAdapter() {
            super(R.layout.item_picture_works, imageUrls);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            ImageView ivCover = (ImageView) helper.getView(R.id.ivCover);

            // Glide loads each URL into the row's ivCover with no placeholder or error image.
            Glide.with(WorksDetailActivity.this).load(item).into(ivCover);
        }
    }


}
