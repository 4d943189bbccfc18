/*
 * Shows a membership screen driven by one server record. It loads the record for the stored user,
 * then switches which panels are visible by the record's is_factory status, fills a list of
 * shareable items and, for status 2, a list of income entries. Both adapters read the activity's
 * own lists, so each successful load clears those lists, refills them and notifies the adapters.
 * The loaded record is kept in factoryInfo, and each click that needs it does nothing until a load
 * has succeeded. Tapping a share item goes through a preview dialog to a bottom sheet that sends a
 * web link to WeChat chat, WeChat Moments or WeCom, and a positive return from the join screen
 * reloads the record.
 */
package com.velrotix.h5.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.velrotix.h5.model.FactoryInfo;
import com.velrotix.h5.utils.IoUtils;
import com.velrotix.h5.utils.LogUtils;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.velrotix.h5.widget.imageview.RoundedCornersTransform;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.WWAPIFactory;
import com.tencent.wework.api.model.WWMediaLink;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class SeniorMemberActivity extends BaseActivity {

    /**
     * Filled by ButterKnife.bind in onCreate and cleared by the binder's unbind; the binder
     * requires all sixteen IDs to be present in the layout.
     */
    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.tvJoin)
    TextView tvJoin;
    @Bind(R.id.tvContent)
    TextView tvContent;
    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.tvMoney)
    TextView tvMoney;
    @Bind(R.id.tvReSubmit)
    TextView tvReSubmit;
    @Bind(R.id.llQy)
    LinearLayout llQy;
    @Bind(R.id.llQuestion)
    LinearLayout llQuestion;
    @Bind(R.id.llJoin)
    LinearLayout llJoin;
    @Bind(R.id.llResult)
    LinearLayout llResult;
    @Bind(R.id.llData)
    LinearLayout llData;
    @Bind(R.id.llIncome)
    LinearLayout llIncome;
    @Bind(R.id.tvLinkCustomer)
    TextView tvLinkCustomer;
    @Bind(R.id.shareRecyclerView)
    RecyclerView shareRecyclerView;
    @Bind(R.id.mResultRecyclerView)
    RecyclerView mResultRecyclerView;

    /**
     * Runs the factory-info request; setTransparentStatusBar registers that subscription with it
     * through addSubscription.
     */
    private RequestPresenter presenter32 = new RequestPresenter(this);

    /**
     * Backing lists handed to ShareAdapter and IncomeAdapter by reference, so they are changed in
     * place with clear and addAll and never reassigned; a new list object would leave the adapters
     * showing the old one.
     */
    private List<FactoryInfo.DataBean.ItemInfo> shareItems = new ArrayList<>();
    private List<FactoryInfo.DataBean.TuiInfo> incomeItems = new ArrayList<>();

    private ShareAdapter shareAdapter = null;
    private IncomeAdapter incomeAdapter = null;
    /**
     * Holds the last record whose code was 200 and stays null until then; every handler that reads
     * it, the share-item click included, checks for null first.
     */
    private FactoryInfo factoryInfo = null;
    /**
     * Created and registered in initData; the WeCom share handler reuses this instance.
     */
    private IWWAPI wwApi;
    /**
     * The corp and agent IDs are attached to every WeCom link, and wwAuthAppId is the value passed
     * to registerApp.
     */
    private final static String wwAppId = "YOUR_WEWORK_CORP_ID";
    private final static String wwAgentId = "YOUR_WEWORK_AGENT_ID";
    private final static String wwAuthAppId = "YOUR_WEWORK_SCHEMA";

    private IWXAPI wxApi;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_senior_member;
    }

    /**
     * Must run after ButterKnife.bind because it reads the bound views. It routes seven views'
     * clicks to onViewClick, sets the title, gives both lists vertical linear layouts with their
     * adapters, and registers the WeCom and WeChat APIs.
     */
    private void initData() {
        setClickListeners(mBackImageButton, tvJoin, llIncome, tvLinkCustomer, tvReSubmit, llQuestion, llQy);
        mTitleText.setText("服装会员");

        shareRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        shareAdapter = new ShareAdapter();
        shareRecyclerView.setAdapter(shareAdapter);
        shareAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A share item opens the preview only when the record's status is 2; any other
                // status shows a toast asking the user to join first. position indexes
                // factoryInfo.data.item, which holds the same entries as shareItems after the last
                // successful load.
                if (factoryInfo!=null){
                    if (factoryInfo.data.is_factory == 2) {
                        showShareDialog(factoryInfo.data.item.get(position));
                    } else {
                        ToastUtils.showLong(SeniorMemberActivity.this, "请先加入服装会员");
                    }
                }

            }
        });
        mResultRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        incomeAdapter = new IncomeAdapter();
        mResultRecyclerView.setAdapter(incomeAdapter);

        wwApi = WWAPIFactory.createWWAPI(this);
        wwApi.registerApp(wwAuthAppId);
        wxApi = WXAPIFactory.createWXAPI(SeniorMemberActivity.this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the join and resubmit buttons start the join screen with request code 10. On
        // RESULT_OK the record is fetched again so the panels follow the new status, while a
        // cancelled return leaves the screen as it was.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            setTransparentStatusBar();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to come before initData, which touches the bound views; the first load
        // starts only once setup is done.
        ButterKnife.bind(this);

        initData();
        setTransparentStatusBar();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume, so the analytics page time covers only the time the
        // screen is in front, keyed by the simple class name.
        MobclickAgent.onPageEnd(SeniorMemberActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(SeniorMemberActivity.class.getSimpleName());
    }

    @Override
    public void onViewClick(View view) {
        // Each case matches a view passed to setClickListeners in initData; an ID that is not
        // listed falls through and does nothing.
        switch (view.getId()) {
            case R.id.mBackImageButton:
                finish();
                break;
            case R.id.tvJoin:
                // The join screen gets the record's mobile number and is started for a result with
                // code 10, which onActivityResult uses to reload.
                if(factoryInfo!=null){
                    Intent intent = new Intent(this, JoinSenoirMemberActivity.class);
                    intent.putExtra("mobile", factoryInfo.data.mobile);
                    startActivityForResult(intent, 10);
                }
                break;
            case R.id.tvLinkCustomer:
                // Opens a private chat with a fixed target ID and a fixed title.
                RongIM.getInstance().startPrivateChat(SeniorMemberActivity.this, "1055", "客服1");
                break;
            case R.id.llIncome:
                // Started without asking for a result, so returning from it does not reload the
                // record.
                startActivity(new Intent(this, CouponsActivity.class));
                break;
            case R.id.tvReSubmit:
                if(factoryInfo!=null){
                    Intent resubmit = new Intent(this, JoinSenoirMemberActivity.class);
                    resubmit.putExtra("mobile", factoryInfo.data.mobile);
                    startActivityForResult(resubmit, 10);
                }
                break;
            case R.id.llQuestion:
                // Both info rows reuse showRuleDialog with different record text: factory_wt under
                // a common-questions title and factory_qy under a privileges title.
                if(factoryInfo!=null){
                    showRuleDialog(factoryInfo.data.factory_wt, "常见问题");
                }
                break;
            case R.id.llQy:
                if(factoryInfo!=null){
                    showRuleDialog(factoryInfo.data.factory_qy, "特权收益");
                }
                break;
        }

    }

    /**
     * Fetches the record for the saved user and applies it to the screen; it is called from
     * onCreate and after a successful return from the join screen. The user ID comes from the
     * "stone" preferences, defaulting to "1" when none is stored. The request itself is built in
     * createObservable and added to presenter32's subscriptions.
     */
    private void setTransparentStatusBar() {
        final String s = SpUtils.getInstance(SeniorMemberActivity.this, "stone").getString("userId", "1");
        presenter32.addSubscription(presenter32.subscribe(new RequestCallback<FactoryInfo>() {
            @Override
            public Observable<FactoryInfo> createObservable() {
                return ApiClient.getInstance().getService(SeniorMemberActivity.this).getFactoryInfo(s);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtils.log("wfx", e.toString());
                showErrorToast(SeniorMemberActivity.this, e);
            }

            @Override
            public void onNext(FactoryInfo factoryInfo) {


                // Only code 200 changes state; any other code shows the server's msg and leaves
                // the previous record, lists and panels untouched.
                if (factoryInfo.code == 200) {
                    SeniorMemberActivity.this.factoryInfo = factoryInfo;
                    shareItems.clear();
                    shareItems.addAll(factoryInfo.data.item);
                    shareAdapter.notifyDataSetChanged();
                    incomeItems.clear();
                    // The ticket value is turned into text by concatenating it with an empty
                    // string.
                    tvMoney.setText("" + factoryInfo.data.ticket);
                    // The status picks the panels. 0 shows only the join panel; 1 and 3 show the
                    // result panel with title and content, and 3 also shows the resubmit button. 2
                    // shows either the income list or, when tui is null or empty, the title and
                    // content. Any other status leaves visibility as it was. For example, a record
                    // with is_factory 3 and an empty real_title shows tvReSubmit and a blank
                    // title.
                    if (factoryInfo.data.is_factory == 0) {
                        llJoin.setVisibility(View.VISIBLE);
                        llResult.setVisibility(View.GONE);
                        llData.setVisibility(View.GONE);

                    } else if (factoryInfo.data.is_factory == 1) {
                        llJoin.setVisibility(View.GONE);
                        llResult.setVisibility(View.VISIBLE);
                        tvReSubmit.setVisibility(View.GONE);
                        tvContent.setVisibility(View.VISIBLE);
                        tvTitle.setVisibility(View.VISIBLE);
                        // Null or empty server text becomes an empty string, so text from an
                        // earlier load never stays in these views.
                        tvTitle.setText(TextUtils.isEmpty(factoryInfo.data.real_title) ? "" : factoryInfo.data.real_title);
                        tvContent.setText(TextUtils.isEmpty(factoryInfo.data.real_info) ? "" : factoryInfo.data.real_info);
                        llData.setVisibility(View.GONE);
                    } else if (factoryInfo.data.is_factory == 3) {
                        llJoin.setVisibility(View.GONE);
                        llResult.setVisibility(View.VISIBLE);
                        tvReSubmit.setVisibility(View.VISIBLE);
                        tvContent.setVisibility(View.VISIBLE);
                        tvTitle.setVisibility(View.VISIBLE);
                        tvTitle.setText(TextUtils.isEmpty(factoryInfo.data.real_title) ? "" : factoryInfo.data.real_title);
                        tvContent.setText(TextUtils.isEmpty(factoryInfo.data.real_info) ? "" : factoryInfo.data.real_info);
                        llData.setVisibility(View.GONE);
                    } else if (factoryInfo.data.is_factory == 2) {
                        // Both a null tui and a size of 0 take the text branch, so a member with
                        // no income entries sees the title and content instead of an empty list.
                        if (factoryInfo.data.tui != null && factoryInfo.data.tui.size() != 0) {
                            llData.setVisibility(View.VISIBLE);
                            llJoin.setVisibility(View.GONE);
                            llResult.setVisibility(View.VISIBLE);
                            tvReSubmit.setVisibility(View.GONE);
                            tvContent.setVisibility(View.GONE);
                            tvTitle.setVisibility(View.GONE);
                            // incomeItems was cleared above, so after this it holds exactly the
                            // current tui entries.
                            incomeItems.addAll(factoryInfo.data.tui);
                            incomeAdapter.notifyDataSetChanged();
                        } else {
                            llData.setVisibility(View.GONE);
                            llJoin.setVisibility(View.GONE);
                            llResult.setVisibility(View.VISIBLE);
                            tvReSubmit.setVisibility(View.GONE);
                            tvContent.setVisibility(View.VISIBLE);
                            tvTitle.setVisibility(View.VISIBLE);
                            tvTitle.setText(TextUtils.isEmpty(factoryInfo.data.real_title) ? "" : factoryInfo.data.real_title);
                            tvContent.setText(TextUtils.isEmpty(factoryInfo.data.real_info) ? "" : factoryInfo.data.real_info);
                        }

                    }
                } else {
                    ToastUtils.showLong(SeniorMemberActivity.this, factoryInfo.msg);
                }


            }
        }));
    }

    /**
     * Binds each share item's title and button label. It is an inner class so its constructor can
     * pass the activity's shareItems list as the adapter data.
     */
    private class ShareAdapter extends BaseQuickAdapter<FactoryInfo.DataBean.ItemInfo, BaseViewHolder> {

        public ShareAdapter() {
            super(R.layout.item_senior_share, shareItems);
        }

        @Override
        protected void convert(BaseViewHolder helper, FactoryInfo.DataBean.ItemInfo item) {
            // Null or empty title and btn are shown as empty text, so a recycled row's old text is
            // overwritten.
            helper.setText(R.id.tvTitle, TextUtils.isEmpty(item.title) ? "" : item.title);
            helper.setText(R.id.tvBtn, TextUtils.isEmpty(item.btn) ? "" : item.btn);
        }
    }

    /**
     * Rows for the status-2 income list, backed by incomeItems.
     */
    private class IncomeAdapter extends BaseQuickAdapter<FactoryInfo.DataBean.TuiInfo, BaseViewHolder> {

        public IncomeAdapter() {
            super(R.layout.item_work_income, incomeItems);
        }

        @Override
        protected void convert(BaseViewHolder helper, FactoryInfo.DataBean.TuiInfo item) {
            ImageView ivHead = (ImageView) helper.getView(R.id.ivHead);
            helper.setText(R.id.tvName, TextUtils.isEmpty(item.name) ? "" : item.name);
            helper.setText(R.id.tvLook, TextUtils.isEmpty(item.type) ? "" : item.type);
            helper.setText(R.id.tvTime, TextUtils.isEmpty(item.pubdate) ? "" : item.pubdate);
            helper.setText(R.id.tvIncome, TextUtils.isEmpty(item.day) ? "" : item.day);

            // A new corner transform with radius 3 is made for each bound row, and the default
            // head image is used both while loading and when loading fails.
            final RoundedCornersTransform transform = new RoundedCornersTransform(mContext, 3);
            final RequestOptions options = new RequestOptions().transform(transform);
            Glide.with(mContext)
                    .load(item.avatar)
                    .centerCrop()
                    .error(R.mipmap.icon_deafult_head)
                    .apply(options)
                    .placeholder(R.mipmap.icon_deafult_head)
                    .into(ivHead);
        }
    }

    /**
     * First of the two sharing steps: shows a preview with the item's stitle, or a fixed fallback
     * when it is empty, and its cover picture. Confirming dismisses the preview and opens the
     * bottom sheet with the item's share data. The dialog is shown before its window content is
     * replaced, because AlertDialog installs its own content when first shown and would otherwise
     * cover the custom layout.
     */
    public void showShareDialog(final FactoryInfo.DataBean.ItemInfo itemInfo) {
        final AlertDialog cldialog = new AlertDialog.Builder(this).create();
        cldialog.show();
        cldialog.setCancelable(true);
        cldialog.setCanceledOnTouchOutside(true);
        Window window = cldialog.getWindow();
        if (window != null) {
            // An empty ColorDrawable replaces the dialog frame's background, so only
            // dialog_share's own drawing shows.
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_share);
            TextView tvCancel, tvContent, tvSure;
            ImageView ivCover;

            tvCancel = (TextView) window.findViewById(R.id.tvCancel);
            // These locals shadow the activity's bound fields of the same names, so the screen's
            // own views are left alone; the layout's title view is read into tvContent here.
            tvContent = (TextView) window.findViewById(R.id.tvTitle);
            tvSure = (TextView) window.findViewById(R.id.tvSure);
            ivCover = (ImageView) window.findViewById(R.id.ivCover);
            tvSure.setText("分享");
            tvContent.setText(TextUtils.isEmpty(itemInfo.stitle) ? "分享" : itemInfo.stitle);
            Glide.with(this)
                    .load(itemInfo.pic)
                    .centerCrop()
                    .into(ivCover);
            tvSure.setTextColor(ContextCompat.getColor(this, R.color.color_ffc7000b));

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cldialog.dismiss();
                }
            });
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cldialog.dismiss();
                    showBottomShareDialog(itemInfo.share);
                }
            });
        }

    }

    /**
     * Shows the given text under the given title in a dialog where only the confirm button is
     * visible; the cancel button and its divider are hidden. A back press or an outside touch also
     * closes it.
     */
    public void showRuleDialog(String content, String title) {
        final AlertDialog cldialog = new AlertDialog.Builder(this).create();
        cldialog.show();
        cldialog.setCancelable(true);
        cldialog.setCanceledOnTouchOutside(true);
        Window window = cldialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_rule);
            TextView tvCancel, tvTitle, tvSure, tvContent;
            View viewLine;

            tvCancel = (TextView) window.findViewById(R.id.tvCancel);
            tvTitle = (TextView) window.findViewById(R.id.tvRuleTitle);
            tvSure = (TextView) window.findViewById(R.id.tvSure);
            tvContent = (TextView) window.findViewById(R.id.tvContent);
            // Lets long rule text scroll inside its TextView when the layout bounds the view's
            // height.
            tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
            viewLine = window.findViewById(R.id.viewLine);
            tvTitle.setText(title);
            tvSure.setText("确认");
            tvCancel.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
            tvContent.setText(content);

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cldialog.dismiss();
                }
            });
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cldialog.dismiss();

                }
            });
        }
    }

    /**
     * Bottom sheet offering three targets for the same link: WeChat chat, WeChat Moments and
     * WeCom. Each choice dismisses the sheet first. Window attributes are set before the content
     * view: full width, content height, anchored to the bottom with the location_popwindow
     * animation style.
     */
    public void showBottomShareDialog(final FactoryInfo.DataBean.ItemInfo.ShareInfo shareInfo) {
        final AlertDialog cldialog = new AlertDialog.Builder(this).create();
        cldialog.show();
        cldialog.setCancelable(true);
        cldialog.setCanceledOnTouchOutside(true);
        Window window = cldialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.location_popwindow_anim_style);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Clearing FLAG_ALT_FOCUSABLE_IM removes the dialog default that keeps it from taking
            // input-method focus.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setAttributes(lp);
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.bottom_share);

            window.findViewById(R.id.tvWechat).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cldialog.dismiss();
                    // The request is built and sent on a new thread because the thumbnail bytes
                    // come from the image address through IoUtils.urlThumbBytes with a size
                    // argument of 120. The sheet is already dismissed, so nothing on screen waits
                    // for this work.
                    final IWXAPI api = WXAPIFactory.createWXAPI(SeniorMemberActivity.this, "YOUR_WECHAT_APP_ID");

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            WXWebpageObject webpageObject = new WXWebpageObject();
                            webpageObject.webpageUrl = shareInfo.url;
                            WXMediaMessage wxMediaMessage = new WXMediaMessage(webpageObject);
                            wxMediaMessage.title = shareInfo.title;
                            wxMediaMessage.description = shareInfo.dec;
                            wxMediaMessage.thumbData = IoUtils.urlThumbBytes(shareInfo.img, 120);
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = "webpage";
                            req.message = wxMediaMessage;
                            // WXSceneSession sends the link to a chat; the Moments handler below
                            // is the same except that it uses WXSceneTimeline.
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                            api.sendReq(req);
                        }
                    }).start();


                }
            });
            window.findViewById(R.id.tvFriendCircle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cldialog.dismiss();
                    final IWXAPI api = WXAPIFactory.createWXAPI(SeniorMemberActivity.this, "YOUR_WECHAT_APP_ID");

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            WXWebpageObject webpageObject = new WXWebpageObject();
                            webpageObject.webpageUrl = shareInfo.url;
                            WXMediaMessage wxMediaMessage = new WXMediaMessage(webpageObject);
                            wxMediaMessage.title = shareInfo.title;
                            wxMediaMessage.description = shareInfo.dec;
                            wxMediaMessage.thumbData = IoUtils.urlThumbBytes(shareInfo.img, 120);
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = "webpage";
                            req.message = wxMediaMessage;
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                            api.sendReq(req);
                        }
                    }).start();
                }
            });


            // Cancel only dismisses the sheet; nothing is sent.
            window.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cldialog.dismiss();
                }
            });
            window.findViewById(R.id.tvCompanyShare).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cldialog.dismiss();
                    // WeCom takes the thumbnail as a URL, so no thumbnail bytes are built and this
                    // runs on the UI thread. If the app is missing, a toast says so and nothing is
                    // sent. The app name comes from the application's label resource.
                    if (wwApi.isWWAppInstalled()) {
                        WWMediaLink mediaLink = new WWMediaLink();
                        mediaLink.webpageUrl = shareInfo.url;
                        mediaLink.thumbUrl = shareInfo.img;
                        mediaLink.title = shareInfo.title;
                        mediaLink.description = shareInfo.dec;
                        mediaLink.appPkg = getPackageName();
                        mediaLink.appName = getString(getApplicationInfo().labelRes);
                        mediaLink.appId = wwAppId;
                        mediaLink.agentId = wwAgentId;
                        wwApi.sendMessage(mediaLink);
                    } else {
                        ToastUtils.showLong(SeniorMemberActivity.this, "暂未安装该应用");
                    }
                }
            });
        }

    }

}
