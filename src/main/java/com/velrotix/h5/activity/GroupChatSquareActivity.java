/*
 * Shows a paged, pull-to-refresh list of group chats and lets the user join a group, pay to join
 * one, share the square, read its rules or open a private chat. onResume, pull-to-refresh and the
 * two tab headers reset page and call loadGroups, which stores the server reply in groupSquareInfo
 * and fills the shared groups list that GroupSquareAdapter renders. Later item clicks, the share
 * button and the rule dialog all read that stored reply. A free group opens a RongIM group chat
 * once the join request returns code 200. A paid group goes through showFollowDialog, a WeChat Pay
 * request and PayResultReceiver, which opens the chat for selectedGroup when a broadcast reports
 * success.
 */
package com.velrotix.h5.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.LinearLayout;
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
import com.velrotix.h5.model.GroupSquareInfo;
import com.velrotix.h5.model.WechatPayInfo;
import com.velrotix.h5.utils.IoUtils;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.velrotix.h5.wxapi.WXPayEntryActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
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

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 群聊广场
 */
public class GroupChatSquareActivity extends BaseActivity {
    public static final String EXTRA_UID = "uid";
    /**
     * Identifiers for the WeCom SDK: WW_AUTH_ID is registered in initData, and WW_APP_ID and
     * WW_AGENT_ID are put into every WeCom link that is shared.
     */
    private static final String WW_APP_ID = "YOUR_WW_APP_ID";
    private static final String WW_AGENT_ID = "YOUR_WW_AGENT_ID";
    private static final String WW_AUTH_ID = "YOUR_WW_SCHEMA";

    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.mRightImageButton)
    ImageButton mRightImageButton;
    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.tvDesc)
    TextView tvDesc;
    @Bind(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.llCity)
    LinearLayout llCity;
    @Bind(R.id.llType)
    LinearLayout llType;
    @Bind(R.id.tvType)
    TextView tvType;
    @Bind(R.id.tvCity)
    TextView tvCity;
    @Bind(R.id.llLinkCustomer)
    LinearLayout llLinkCustomer;
    @Bind(R.id.llGroupRule)
    LinearLayout llGroupRule;
    @Bind(R.id.viewCity)
    View viewCity;
    @Bind(R.id.viewType)
    View viewType;
    @Bind(R.id.mSmartRefreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;
    private IWXAPI wxApi;

    private GroupSquareAdapter groupAdapter;
    /**
     * The adapter's constructor is handed this exact list object, so loadGroups changes it in
     * place and then calls notifyDataSetChanged. Assigning a new list to this field would leave
     * the adapter showing the old one.
     */
    private List<GroupSquareInfo.DataBean.GruopSquareModel> groups = new ArrayList<>();
    /**
     * Holds the latest server reply and stays null until the first load succeeds. The item click,
     * the share button and the rule dialog each check it before reading it.
     */
    private GroupSquareInfo groupSquareInfo;
    private IWXAPI wxPayApi;
    /**
     * Set when the pay button is pressed and read later by PayResultReceiver. The payment result
     * arrives as a broadcast that this code reads only an error code from, so this field is how
     * the receiver knows which group was paid for.
     */
    private GroupSquareInfo.DataBean.GruopSquareModel selectedGroup;
    private PayResultReceiver payResultReceiver;
    private IWWAPI weWorkApi;
    private RequestPresenter presenter = new RequestPresenter(this);
    /**
     * Page 1 means a fresh list. Refresh, the tab switches and onResume reset it to 1, load-more
     * increments it, and a failed load-more decrements it again.
     */
    private int page = 1;// 两个分类共用同一个page
    private int category = 1;//1类型 2同城


    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_chat_square;
    }

    /**
     * Sets up the SDK handles, title bar, click targets, list adapter, item click rules, payment
     * receiver and the refresh and load-more listeners. It uses the bound views at once, so
     * ButterKnife.bind must run first.
     */
    private void initData() {
        weWorkApi = WWAPIFactory.createWWAPI(this);  // 我这里的 this 是当前的上下文，一般是 activity 或 fragment 的实例
        weWorkApi.registerApp(WW_AUTH_ID);

        mRightImageButton.setVisibility(View.VISIBLE);
        mRightImageButton.setImageResource(R.mipmap.icon_forward);

        mTitleText.setText("群聊");

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // 将应用的appId注册到微信
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        // A second WeChat handle, created without an app id and registered afterwards.
        // showFollowDialog sends its pay requests through this one.
        wxPayApi = WXAPIFactory.createWXAPI(this, null);
        wxPayApi.registerApp("YOUR_WECHAT_APP_ID");

        setClickListeners(mBackImageButton, llCity, llType, mRightImageButton, llLinkCustomer, llGroupRule);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        groupAdapter = new GroupSquareAdapter();
        mRecyclerView.setAdapter(groupAdapter);
        // Picks the join path in this order. With no reply loaded, nothing happens. With no login
        // token, the login dialog appears. If is_real is anything but 1, the verification prompt
        // appears. A joined group opens its chat, is_free 0 opens the pay prompt, and any other
        // group is sent a free join request.
        groupAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (groupSquareInfo == null) {
                    return;
                }
                if (TextUtils.isEmpty(token)) {
                    showLoginDialog();
                    return;
                }
                if (groupSquareInfo.data.is_real == 1) {
                    // position indexes the groups list, which is also the adapter's data, so the
                    // clicked row and this entry are the same group.
                    final GroupSquareInfo.DataBean.GruopSquareModel group = groups.get(position);
                    if (group.is_add == 1) { // 已入群，直接跳到该群
                        RongIM.getInstance().startGroupChat(GroupChatSquareActivity.this, group.id, group.name);
                        // Lets RongIM show this group's name and avatar. The provider answers only
                        // for this group's id and returns null for any other id. The true argument
                        // tells RongIM to cache the group info it gets back.
                        RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
                            @Override
                            public Group getGroupInfo(String s) {
                                if (!TextUtils.equals(group.id, s)) {
                                    return null;
                                }
                                return new Group(group.id, group.name, Uri.parse(group.avatar));
                            }
                        }, true);
                    } else {
                        if (group.is_free == 0) { // 表示收费
                            showFollowDialog(group);
                        } else { // 免费加群
                            // The user id comes from the "stone" preferences and falls back to "1"
                            // when none is stored.
                            final String userId = SpUtils.getInstance(GroupChatSquareActivity.this, "stone").getString("userId", "1");
                            presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {
                                @Override
                                public Observable<BackView> createObservable() {
                                    return ApiClient.getInstance().getService(GroupChatSquareActivity.this).joinGroup(userId, group.id);
                                }

                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    ToastUtils.showLong(GroupChatSquareActivity.this, "加群失败");
                                }

                                @Override
                                public void onNext(BackView backView) {
                                    // Only code 200 opens the chat. The server message is shown in
                                    // every case, so a refused join still shows its reason.
                                    if (backView.code == 200) {
                                        RongIM.getInstance().startGroupChat(GroupChatSquareActivity.this, group.id, group.name);
                                        RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
                                            @Override
                                            public Group getGroupInfo(String s) {
                                                if (!TextUtils.equals(group.id, s)) {
                                                    return null;
                                                }
                                                return new Group(group.id, group.name, Uri.parse(group.avatar));
                                            }
                                        }, true);
                                    }
                                    ToastUtils.showLong(GroupChatSquareActivity.this, backView.msg);
                                }
                            }));
                        }
                    }
                } else {
                    showFollowDialog(null);
                }
            }
        });

        // Listens for the WX_PAY_ACTION broadcast and stays registered until onDestroy.
        payResultReceiver = new PayResultReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.velrotix.h5.wxapi.WX_PAY_ACTION");
        registerReceiver(payResultReceiver, intentFilter);

        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh starts again at page 1, so onNext clears the list before adding the
                // new rows.
                page = 1;
                loadGroups();

            }
        });
        groupAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page advances before the request. onError steps it back if this page fails,
                // so the next load-more retries the same page; for example, a failed page 3
                // returns page to 2.
                page++;
                loadGroups();
            }
        }, mRecyclerView);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before initData, which uses the bound views right away.
        ButterKnife.bind(this);

        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initData.
        if (payResultReceiver != null) {
            unregisterReceiver(payResultReceiver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng page tracking under the class's simple name: onResume starts the page and onPause
        // ends it.
        MobclickAgent.onPageEnd(GroupChatSquareActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(GroupChatSquareActivity.class.getSimpleName());
        // Every resume reloads from page 1, so the list, including each group's is_add state, is
        // rebuilt from the server after returning from any screen opened here.
        page = 1;
        loadGroups();
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.mBackImageButton:
                finish();
                break;
            case R.id.llCity:
                // Selecting the same-city tab highlights its label and underline, dims the type
                // tab, and reloads from page 1 with category 2.
                tvCity.setTextColor(ContextCompat.getColor(this, R.color.color_ffc7000b));
                viewCity.setVisibility(View.VISIBLE);
                tvType.setTextColor(ContextCompat.getColor(this, R.color.color_ff333333));
                viewType.setVisibility(View.INVISIBLE);

                page = 1;
                category = 2;

                loadGroups();
                break;
            case R.id.llType:
                // This mirrors the city branch: the type tab is highlighted and category is set
                // back to 1.
                tvCity.setTextColor(ContextCompat.getColor(this, R.color.color_ff333333));
                viewCity.setVisibility(View.INVISIBLE);
                tvType.setTextColor(ContextCompat.getColor(this, R.color.color_ffc7000b));
                viewType.setVisibility(View.VISIBLE);

                page = 1;
                category = 1;
                loadGroups();
                break;
            case R.id.mRightImageButton:
                // Sharing needs the share block of a loaded reply, so before the first successful
                // load this button does nothing.
                if (groupSquareInfo != null && groupSquareInfo.data != null && groupSquareInfo.data.share != null) {
                    showShareDialog(groupSquareInfo.data.share);
                }
                break;
            case R.id.llLinkCustomer:// 联系客服
                RongIM.getInstance().startPrivateChat(this, "1055", "客服1");
                break;
            case R.id.llGroupRule:
                showRuleDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 获取群聊广场列表
     */
    private void loadGroups() {
        // Requests one page for the stored user id at the current value of page. The callbacks
        // stop the refresh animation, roll back a failed load-more, and merge a successful page
        // into groups.
        final String userId = SpUtils.getInstance(GroupChatSquareActivity.this, "stone").getString("userId", "1");

        presenter.addSubscription(presenter.subscribe(new RequestCallback<GroupSquareInfo>() {
            @Override
            public Observable<GroupSquareInfo> createObservable() {
                return ApiClient.getInstance().getService(GroupChatSquareActivity.this).getGroupSquare(userId, page, 1);
            }

            @Override
            public void onCompleted() {
                // Each callback stops the pull-to-refresh animation only if one is running,
                // because a load can also come from onResume, a tab or load-more, where no refresh
                // animation is showing.
                if (mSmartRefreshLayout.isRefreshing()) {
                    mSmartRefreshLayout.finishRefresh();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (mSmartRefreshLayout.isRefreshing()) {
                    mSmartRefreshLayout.finishRefresh();
                }
                // Only load-more pages are rolled back. A failed page-1 load leaves page at 1 and
                // the current list as it was.
                if (page > 1) {
                    page--;
                    groupAdapter.loadMoreFail();
                }
                showErrorToast(GroupChatSquareActivity.this, throwable);
            }

            @Override
            public void onNext(GroupSquareInfo groupSquareInfo1) {
                if (mSmartRefreshLayout.isRefreshing()) {
                    mSmartRefreshLayout.finishRefresh();
                }
                // Stored so that later item clicks, sharing and the rule dialog all read the
                // newest reply.
                groupSquareInfo = groupSquareInfo1;
                groupAdapter.loadMoreComplete();// 重置加载更多
                if (page == 1) { // 下拉刷新或初始化
                    groups.clear();
                }
                // total is compared with the page number, so it is used as a page count. With
                // total 3, pages 1 and 2 keep load-more on and page 3 ends it. This check runs
                // after loadMoreComplete, so the end state is the one that stays.
                if (page >= groupSquareInfo1.data.total) {
                    groupAdapter.loadMoreEnd();// 没有更多
                }
                // Appends after any page-1 clear, so a refresh replaces the list and later pages
                // extend it. notifyDataSetChanged then redraws every row.
                groups.addAll(groupSquareInfo1.data.list);
                groupAdapter.notifyDataSetChanged();
                // The same info text fills both this description line and the rules dialog.
                tvDesc.setText(groupSquareInfo1.data.info);
            }
        }));
    }

    /**
     * 弹出群规则
     */
    public void showRuleDialog() {
        // The dialog is shown first so that its window exists. Its content is then replaced with
        // dialog_rule, and if there is no window the method stops with a plain empty dialog.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable());
        window.setContentView(R.layout.dialog_rule);
        TextView tvCancel = (TextView) window.findViewById(R.id.tvCancel);
        TextView tvTitle = (TextView) window.findViewById(R.id.tvRuleTitle);
        TextView tvSure = (TextView) window.findViewById(R.id.tvSure);
        TextView tvContent = (TextView) window.findViewById(R.id.tvContent);
        View viewLine = window.findViewById(R.id.viewLine);
        // Lets long rule text scroll inside the TextView.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        tvTitle.setText("群规则");
        tvSure.setText("确认");
        // Only the confirm button is used here, so the cancel button and its divider are hidden.
        tvCancel.setVisibility(View.GONE);
        viewLine.setVisibility(View.GONE);

        if (groupSquareInfo != null && groupSquareInfo.data != null) {
            tvContent.setText(groupSquareInfo.data.info);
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
            }
        });
    }

    /**
     * 未认证时弹出认证提示，否则弹出收费提示并发起微信支付。
     *
     * @param group 对应群信息，为 null 表示未认证
     */
    public void showFollowDialog(final GroupSquareInfo.DataBean.GruopSquareModel group) {
        // Uses the same show-then-replace-content pattern as showRuleDialog, with dialog_follow.
        // The message and the confirm label depend on whether a group was passed in.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable());
        window.setContentView(R.layout.dialog_follow);

        TextView tvCancel = (TextView) window.findViewById(R.id.tvCancel);
        TextView tvSure = (TextView) window.findViewById(R.id.tvSure);
        TextView tvContent = (TextView) window.findViewById(R.id.tvContent);
        TextView tvTitle = (TextView) window.findViewById(R.id.tvTitle);

        tvTitle.setText("提示");
        if (group == null) {
            tvContent.setText("请先个人认证，才能入群");
            tvSure.setText("去认证");
        } else {
            tvContent.setText(group.fee_text);
            tvSure.setText("支付");
        }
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
                if (group == null) {// 去个人认证
                    Intent intent = new Intent(GroupChatSquareActivity.this, SettingActivity.class);
                    startActivity(intent);
                } else { // 支付
                    // Remembered before the request, because the payment result comes back later
                    // through PayResultReceiver and not through this callback.
                    selectedGroup = group;
                    final String userId = SpUtils.getInstance(GroupChatSquareActivity.this, "stone").getString("userId", "1");
                    presenter.addSubscription(presenter.subscribe(new RequestCallback<WechatPayInfo>() {
                        @Override
                        public Observable<WechatPayInfo> createObservable() {
                            return ApiClient.getInstance().getService(GroupChatSquareActivity.this).payGroup(userId, group.id, 1);
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable throwable) {
                            ToastUtils.showLong(GroupChatSquareActivity.this, "加群失败");
                        }

                        @Override
                        public void onNext(WechatPayInfo wechatPayInfo) {
                            // On code 200, the server's signed order fields are copied into a
                            // PayReq and handed to WeChat, with the fixed package value Sign=WXPay
                            // that WeChat app payment expects. Any other code shows the server
                            // message.
                            if (wechatPayInfo.code == 200) {
                                PayReq req = new PayReq();
                                req.appId = wechatPayInfo.data.appid;
                                req.partnerId = wechatPayInfo.data.partnerid;
                                req.prepayId = wechatPayInfo.data.prepayid;
                                req.packageValue = "Sign=WXPay";
                                req.nonceStr = wechatPayInfo.data.noncestr;
                                req.timeStamp = wechatPayInfo.data.timestamp;
                                req.sign = wechatPayInfo.data.sign;
                                wxPayApi.sendReq(req);
                            } else {
                                ToastUtils.showLong(GroupChatSquareActivity.this, wechatPayInfo.msg);
                            }
                        }
                    }));
                }
            }
        });
    }

    /**
     * 弹出分享
     *
     * @param shareInfo 对应分享信息
     */
    public void showShareDialog(final GroupSquareInfo.DataBean.Share shareInfo) {
        // A bottom sheet offering WeChat chat, WeChat Moments and WeCom sharing of shareInfo. Its
        // window is set to full width, content height and bottom gravity before the bottom_share
        // content is set.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setWindowAnimations(R.style.location_popwindow_anim_style);
        WindowManager.LayoutParams wl = window.getAttributes();
        // 设置window宽度
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 设置window高度
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setAttributes(wl);
        //设置window显示在底部
        window.setGravity(Gravity.BOTTOM);

        window.setBackgroundDrawable(new ColorDrawable());
        window.setContentView(R.layout.bottom_share);
        // 微信好友
        window.findViewById(R.id.tvWechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 通过WXAPIFactory工厂，获取IWXAPI的实例
                final IWXAPI wxApi = WXAPIFactory.createWXAPI(
                        GroupChatSquareActivity.this, "YOUR_WECHAT_APP_ID");
                // The message, including thumbnail bytes made from the shareInfo.img address, is
                // built and sent on a new thread so that this work stays off the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = shareInfo.url;
                        WXMediaMessage msg = new WXMediaMessage(webpage);
                        msg.title = shareInfo.title;
                        msg.description = shareInfo.dec;

                        msg.thumbData = IoUtils.urlThumbBytes(shareInfo.img, 120);

                        // 构造一个Req
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = "webpage"; // transaction字段用于唯一标识一个请求（必填）
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneSession; // 分享到朋友会话
                        // 调用api接口发送数据到微信
                        wxApi.sendReq(req);
                    }
                }).start();
            }
        });
        // 朋友圈
        window.findViewById(R.id.tvFriendCircle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 通过WXAPIFactory工厂，获取IWXAPI的实例
                final IWXAPI wxApi = WXAPIFactory.createWXAPI(
                        GroupChatSquareActivity.this, "YOUR_WECHAT_APP_ID");
                // This is the same as the chat branch except for the scene, which posts to
                // Moments.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = shareInfo.url;
                        WXMediaMessage msg = new WXMediaMessage(webpage);
                        msg.title = shareInfo.title;
                        msg.description = shareInfo.dec;

                        msg.thumbData = IoUtils.urlThumbBytes(shareInfo.img, 120);

                        // 构造一个Req
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = "webpage"; // transaction字段用于唯一标识一个请求（必填）
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneTimeline; // 分享到朋友圈
                        // 调用api接口发送数据到微信
                        wxApi.sendReq(req);
                    }
                }).start();
            }
        });
        // 取消
        window.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // 企业微信
        window.findViewById(R.id.tvCompanyShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // WeCom sharing goes ahead only when the app is installed. The link carries the
                // share URL, thumbnail, title and description, this app's package and label, and
                // the WeCom app and agent ids.
                if (weWorkApi.isWWAppInstalled()) {
                    WWMediaLink link = new WWMediaLink();
                    link.webpageUrl = shareInfo.url;
                    link.thumbUrl = shareInfo.img;
                    link.title = shareInfo.title;
                    link.description = shareInfo.dec;
                    link.appPkg = getPackageName();
                    link.appName = getString(getApplicationInfo().labelRes);
                    link.appId = WW_APP_ID;
                    link.agentId = WW_AGENT_ID;
                    weWorkApi.sendMessage(link);
                } else {
                    ToastUtils.showLong(GroupChatSquareActivity.this, "暂未安装该应用");
                }
            }
        });
    }

    /**
     * Draws each group as its name with a member count and a join badge. It shares the activity's
     * groups list, so it shows whatever loadGroups has put there.
     */
    private class GroupSquareAdapter extends BaseQuickAdapter<GroupSquareInfo.DataBean.GruopSquareModel, BaseViewHolder> {

        public GroupSquareAdapter() {
            super(R.layout.item_group_chat_square, groups);
        }

        @Override
        protected void convert(BaseViewHolder helper, GroupSquareInfo.DataBean.GruopSquareModel item) {
            TextView tvJoin = (TextView) helper.getView(R.id.tvJoin);
            TextView tvName = (TextView) helper.getView(R.id.tvName);
            // For a group named A with num 12, the label reads A（12人）.
            tvName.setText(item.name + "（" + item.num + "人）");
            // is_add 1 shows the grey joined badge and any other value shows the join style. This
            // matches the click rule, where only is_add 1 opens the chat directly.
            if (item.is_add == 1) { //已加入
                tvJoin.setText("已入群");
                tvJoin.setTextColor(ContextCompat.getColor(GroupChatSquareActivity.this, R.color.color_ff666666));
                tvJoin.setBackgroundResource(R.drawable.bg_joined);
            } else {
                tvJoin.setText("点击加入");
                tvJoin.setTextColor(ContextCompat.getColor(GroupChatSquareActivity.this, R.color.color_ffffffff));
                tvJoin.setBackgroundResource(R.drawable.bg_join);
            }
        }
    }

    /**
     * Handles the payment result broadcast. Code 0 opens the paid group's chat and -2 reports a
     * cancellation. Any other code shows nothing, including the -1 returned when the extra is
     * missing.
     */
    private class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int result = intent.getIntExtra(WXPayEntryActivity.EXTRA_ERR_CODE, -1);// 微信支付返回的状态码
            if (result == 0) { // 支付成功，才能跳转会话
                ToastUtils.showShort(GroupChatSquareActivity.this, "支付成功");
                // The group comes from selectedGroup, set when pay was pressed in
                // showFollowDialog. Its provider answers only for that group's id.
                RongIM.getInstance().startGroupChat(GroupChatSquareActivity.this, selectedGroup.id, selectedGroup.name);
                RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
                    @Override
                    public Group getGroupInfo(String s) {
                        if (!TextUtils.equals(selectedGroup.id, s)) {
                            return null;
                        }
                        return new Group(selectedGroup.id, selectedGroup.name, Uri.parse(selectedGroup.avatar));
                    }
                }, true);
            } else if (result == -2) {
                ToastUtils.showShort(GroupChatSquareActivity.this, "支付已取消");
            }
        }
    }
}
