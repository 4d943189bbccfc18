/*
 * Shows one order to either its buyer or its seller and moves it through payment, shipping and
 * receipt. onCreate binds the views, reads the order id and the viewer's role from the intent, and
 * sets up the picture grid, the WeChat handles and the pay-result receiver. It then fetches the
 * order; each successful fetch fills the views and passes the response to updateOrderViews, which
 * picks the panels and buttons from the numeric state (1 to 4) and the role. Clicks branch on the
 * label text updateOrderViews set and start a WeChat payment, a state update or a chat; a finished
 * payment or state update reloads the order. The last good response is kept in orderInfo, and
 * contactUser does nothing until one exists.
 */
package com.velrotix.h5.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.velrotix.h5.R;
import com.velrotix.h5.adapter.common.CommonAdapter;
import com.velrotix.h5.adapter.common.RecyclerListeners;
import com.velrotix.h5.adapter.common.holder.RecyclerViewHolder;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.model.BackView;
import com.velrotix.h5.model.OrderDetailInfo;
import com.velrotix.h5.model.RYUserInfo;
import com.velrotix.h5.model.WechatPayInfo;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.rongyun.im.message.CollectionMessage;
import com.velrotix.h5.utils.KeyboardPaddingHelper;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.velrotix.h5.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;

import rx.Observable;

public class OrderDetailActivity extends BaseActivity {

    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.mBackText)
    TextView mBackText;
    @Bind(R.id.mRightImageButton)
    ImageButton mRightImageButton;
    @Bind(R.id.mRightTextView)
    TextView mRightTextView;
    @Bind(R.id.tvTopBar)
    RelativeLayout tvTopBar;
    @Bind(R.id.tvOrderStatus)
    TextView tvOrderStatus;
    @Bind(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.tvDes)
    TextView tvDes;
    @Bind(R.id.tvOrderDel)
    TextView tvOrderDel;
    @Bind(R.id.tvOrderCode)
    TextView tvOrderCode;

    @Bind(R.id.tvNum)
    TextView tvNum;
    @Bind(R.id.tvOperation)
    TextView tvOperation;
    @Bind(R.id.tvBtn1)
    TextView tvBtn1;
    @Bind(R.id.tvBtn2)
    TextView tvBtn2;
    @Bind(R.id.tvTotalAmount)
    TextView tvTotalAmount;
    @Bind(R.id.tvPayAmount)
    TextView tvPayAmount;
    @Bind(R.id.tvShouldPayAmount)
    TextView tvShouldPayAmount;
    @Bind(R.id.tvPrice)
    TextView tvPrice;
    @Bind(R.id.tvReceiverName)
    TextView tvReceiverName;
    @Bind(R.id.tvReceiverAddr)
    TextView tvReceiverAddr;
    @Bind(R.id.llReceiverMsg)
    LinearLayout llReceiverMsg;
    @Bind(R.id.viewMsg)
    View viewMsg;
    @Bind(R.id.tvPayTime)
    TextView tvPayTime;
    @Bind(R.id.rlPayTime)
    RelativeLayout rlPayTime;
    @Bind(R.id.rlPay)
    RelativeLayout rlPay;
    @Bind(R.id.rlShouldPay)
    RelativeLayout rlShouldPay;
    @Bind(R.id.rlBottomBtn)
    RelativeLayout rlBottomBtn;
    @Bind(R.id.llInfoMsg)
    LinearLayout llInfoMsg;
    @Bind(R.id.llTrans)
    LinearLayout llTrans;
    @Bind(R.id.llOrder)
    LinearLayout llOrder;

    @Bind(R.id.etTransNo)
    EditText etTransNo;
    @Bind(R.id.lineTrans)
    View lineTrans;
    @Bind(R.id.etAddress)
    EditText etAddress;
    @Bind(R.id.etMobile)
    EditText etMobile;
    @Bind(R.id.etName)
    EditText etName;
    /**
     * Order id from EXTRA_ORDER_ID, sent with every request made here. It stays null when the
     * intent has no extras.
     */
    private String orderId;
    /**
     * Viewer role from EXTRA_IDENTITY. updateOrderViews compares it with "buyer" and applies the
     * seller rules to any other value.
     */
    private String identity;
    private CommonAdapter pictureAdapter;
    /**
     * Created in initData with signature checking on; the payment request itself is sent through
     * wxPayApi.
     */
    private IWXAPI wxApi;

    /**
     * Created without an app id; registerApp in initData supplies one before onViewClick sends a
     * PayReq through it.
     */
    private IWXAPI wxPayApi;

    /**
     * Request code checked in onActivityResult; a RESULT_OK reply under it reloads the order.
     */
    public static final int REQUEST_CODE_PAY = 1;
    /**
     * Keys read by readIntentExtras; callers must put both values as strings.
     */
    public static final String EXTRA_ORDER_ID = "orderId";
    public static final String EXTRA_IDENTITY = "identity";
    /**
     * Registered at the end of initData and unregistered in onDestroy; the null check there covers
     * a destroy before initData ran.
     */
    private PayResultReceiver payResultReceiver;
    /**
     * Created and attached in onCreate on this screen's layout root, and detached in onDestroy.
     */
    private KeyboardPaddingHelper layoutHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    /**
     * Only REQUEST_CODE_PAY with RESULT_OK refreshes the order. Other request codes and cancelled
     * results change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_PAY:
                if (resultCode == RESULT_OK) {
                    loadOrderDetail();
                }
                break;
        }
    }

    /**
     * Every request in this class is built with subscribe from a RequestCallback, whose
     * createObservable makes the call and whose onNext or onError handles the outcome. The result
     * is kept through addSubscription.
     */
    RequestPresenter requestPresenter = new RequestPresenter(this);
    /**
     * The same list backs pictureAdapter and is passed to ImagePagerActivity. loadOrderDetail
     * refills it in place, so the adapter always holds this instance.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();

    /**
     * Must run after ButterKnife.bind, since it uses bound views. It sets the title and creates
     * the two WeChat handles. It registers back, the main operation button and both bottom buttons
     * with setClickListeners; their ids are the cases in onViewClick. It builds the picture grid
     * and registers PayResultReceiver.
     */
    private void initData() {
        mTitleText.setText("订单详情");
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        wxPayApi = WXAPIFactory.createWXAPI(this, null);
        wxPayApi.registerApp("YOUR_WECHAT_APP_ID");

        setClickListeners(mBackImageButton, tvOperation, tvBtn1, tvBtn2);

        // Three columns, so picture index i sits in row i / 3 and column i % 3. For example, index
        // 4, the fifth picture, is in row 1, column 1.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        pictureAdapter = new CommonAdapter<String>(this, R.layout.item_picture_publish, imageUrls) {
            // Loads each URL with Glide, center-cropped into iv_photo. It hides the item's delete
            // icon, so pictures here can only be viewed.
            @Override
            protected void convert(RecyclerViewHolder holder, String s, int position) {
                ImageView ivCover = ((ImageView) holder.getView(R.id.iv_photo));
                Glide.with(OrderDetailActivity.this).load(s).centerCrop().into(ivCover);
                holder.getView(R.id.ivDel).setVisibility(View.GONE);
            }
        };
        mRecyclerView.setAdapter(pictureAdapter);
        pictureAdapter.setOnItemClickListener(new RecyclerListeners.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                Intent intent = new Intent(OrderDetailActivity.this, ImagePagerActivity.class);
                intent.putStringArrayListExtra("image_urls", imageUrls);
                // 图片索引
                intent.putExtra("image_index", position);
                intent.putExtra("come_from", true);
                intent.putExtra("id", "");
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });
        payResultReceiver = new PayResultReceiver();
        IntentFilter filter = new IntentFilter();
        // Only broadcasts with this action reach PayResultReceiver.
        filter.addAction("com.velrotix.h5.wxapi.WX_PAY_ACTION");
        // From API 33 the receiver is registered as not exported. Below that, only senders holding
        // the app's WX_PAY_RESULT permission can deliver to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(payResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(payResultReceiver, filter, getPackageName() + ".permission.WX_PAY_RESULT", null);
        }

    }

    /**
     * Views are bound first because everything after uses them. loadOrderDetail runs last because
     * its request needs orderId from readIntentExtras, and its response uses pictureAdapter from
     * initData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // The helper works on the content frame's first child, which is the root of this
        // activity's layout.
        layoutHelper = new KeyboardPaddingHelper(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        layoutHelper.attachKeyboardListener();

        readIntentExtras();
        initData();
        loadOrderDetail();
    }

    /**
     * Undoes the receiver and keyboard-listener registrations made during onCreate. Each is
     * null-checked, so a destroy after an unfinished onCreate does not fail on them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (payResultReceiver != null) {
            unregisterReceiver(payResultReceiver);
        }
        if (layoutHelper != null) {
            layoutHelper.detachKeyboardListener();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(OrderDetailActivity.class.getSimpleName());
    }

    /**
     * Analytics page timing. onResume starts and onPause ends a page named by the simple class
     * name, so both must use the same string.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(OrderDetailActivity.class.getSimpleName());
    }

    /**
     * Dispatches by view id, then by the label text updateOrderViews last set; a label changed
     * there must be changed here too. userId is read from the "stone" preferences, with "1" when
     * none is stored.
     */
    @Override
    public void onViewClick(View v) {
        final String userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
        switch (v.getId()) {
            case R.id.mBackImageButton:
                finish();
                break;
            case R.id.tvOperation:
                // Buyer in state 1. The receiver fields are trimmed and checked in order: address,
                // name, mobile. The first empty one shows its prompt and stops before any request
                // is sent.
                if (tvOperation.getText().toString().equals("确认并付款")) {

                    final String address = etAddress.getText().toString().trim();
                    final String name = etName.getText().toString().trim();
                    final String mobile = etMobile.getText().toString().trim();
                    if (TextUtils.isEmpty(address)) {
                        ToastUtils.showLong(this, "请输入收货地址");
                        return;
                    }
                    if (TextUtils.isEmpty(name)) {
                        ToastUtils.showLong(this, "请填写姓名");
                        return;
                    }
                    if (TextUtils.isEmpty(mobile)) {
                        ToastUtils.showLong(this, "请输入联系方式");
                        return;
                    }

                    // payAssure returns WeChat prepay parameters. Code 200 builds a PayReq from
                    // them and hands it to WeChat, 201 shows the message in showMessageDialog, and
                    // any other code toasts it. The payment outcome arrives later through
                    // PayResultReceiver, not here.
                    requestPresenter.addSubscription(requestPresenter.subscribe(new RequestCallback<WechatPayInfo>() {
                        @Override
                        public Observable<WechatPayInfo> createObservable() {
                            return ApiClient.getInstance().getService(OrderDetailActivity.this).payAssure(userId, orderId, mobile, address, name);
                        }

                        @Override
                        public void onNext(WechatPayInfo wechatPayInfo) {
                            if (wechatPayInfo.code == 200) {
                                PayReq req = new PayReq();
                                req.appId = wechatPayInfo.data.appid;
                                req.partnerId = wechatPayInfo.data.partnerid;
                                req.prepayId = wechatPayInfo.data.prepayid;
                                // Fixed packageValue for a WeChat app payment; the other six
                                // fields are copied from the server response unchanged.
                                req.packageValue = "Sign=WXPay";
                                req.nonceStr = wechatPayInfo.data.noncestr;
                                req.timeStamp = wechatPayInfo.data.timestamp;
                                req.sign = wechatPayInfo.data.sign;
                                wxPayApi.sendReq(req);
                            } else if (wechatPayInfo.code == 201) {
                                showMessageDialog(OrderDetailActivity.this, wechatPayInfo.msg);
                            } else {
                                ToastUtils.showLong(OrderDetailActivity.this, wechatPayInfo.msg);
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.showLong(OrderDetailActivity.this, "网络错误,请稍后重试");
                        }

                        @Override
                        public void onCompleted() {

                        }
                    }));

                } else if (tvOperation.getText().toString().equals("联系卖家")) {
                    contactUser("seller");
                } else if (tvOperation.getText().toString().equals("联系买家")) {
                    contactUser("buyer");
                }
                break;
            // tvBtn1 is shown only for the buyer in state 3 (contact seller) and the seller in
            // state 2 (contact buyer).
            case R.id.tvBtn1:

                if (tvBtn1.getText().toString().equals("联系卖家")) {
                    contactUser("seller");
                } else if (tvBtn1.getText().toString().equals("联系买家")) {
                    contactUser("buyer");

                }
                break;
            // Confirm receipt (buyer, state 3) clears actionType and asks first. Confirm shipment
            // (seller, state 2) sets "1" and sends at once. actionType must be set before
            // updateOrderStatus, because its request reads the field.
            case R.id.tvBtn2:
                if (tvBtn2.getText().toString().equals("确认收货")) {
                    actionType = "";
                    showConfirmReceiptDialog();
                } else if (tvBtn2.getText().toString().equals("确认发货")) {
                    actionType = "1";
                    updateOrderStatus();
                }
                break;
        }
    }


    /**
     * Leaves orderId and identity null when there is no intent or no extras; getString also gives
     * null for a missing key.
     */
    private void readIntentExtras() {
        if (getIntent() == null) {
            return;
        }
        if (getIntent().getExtras() == null) {
            return;
        }
        this.orderId = getIntent().getExtras().getString(EXTRA_ORDER_ID);
        this.identity = getIntent().getExtras().getString(EXTRA_IDENTITY);
    }


    /**
     * Fetches the order with getAssureDetail and redraws. Code 200 shows llOrder, stores the
     * response in orderInfo, fills the texts and pictures and applies the state rules. Code 203
     * shows tvOrderDel instead of the order, and any other code hides both and toasts the server
     * message. A network error only toasts and leaves the current views as they were.
     */
    private void loadOrderDetail() {
        final String userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
        requestPresenter.addSubscription(requestPresenter.subscribe(new RequestCallback<OrderDetailInfo>() {
            @Override
            public Observable<OrderDetailInfo> createObservable() {
                return ApiClient.getInstance().getService(OrderDetailActivity.this).getAssureDetail(userId, orderId);
            }

            @Override
            public void onNext(OrderDetailInfo detailInfo) {
                if (detailInfo.code == 200) {
                    tvOrderDel.setVisibility(View.GONE);
                    llOrder.setVisibility(View.VISIBLE);
                    orderInfo = detailInfo;
                    tvOrderCode.setText(detailInfo.data.order_sn);
                    tvDes.setText(detailInfo.data.note);
                    tvNum.setText(detailInfo.data.num + "");
                    // Amounts show the yuan sign, a space and the server value unchanged: a price
                    // of 12.50 becomes "¥ 12.50". pay_price fills both the paid and the due rows,
                    // and updateOrderViews decides which one is visible.
                    tvPrice.setText("¥ " + detailInfo.data.price);
                    tvTotalAmount.setText("¥ " + detailInfo.data.total_price);
                    tvPayAmount.setText("¥ " + detailInfo.data.pay_price);
                    tvShouldPayAmount.setText("¥ " + detailInfo.data.pay_price);
                    tvOrderStatus.setText(detailInfo.data.state_name);

                    // Cleared and refilled, then notifyDataSetChanged. The adapter, which holds
                    // this list, redraws the new set, and a reload with fewer pictures drops the
                    // extra cells.
                    imageUrls.clear();
                    imageUrls.addAll(detailInfo.data.pic);
                    pictureAdapter.notifyDataSetChanged();

                    // A null or empty send value leaves the tracking field empty. For the seller
                    // in state 2 this is the field to fill before confirming shipment.
                    etTransNo.setText(TextUtils.isEmpty(detailInfo.data.send) ? "" : detailInfo.data.send);
                    updateOrderViews(detailInfo);
                } else if (detailInfo.code == 203) {
                    tvOrderDel.setVisibility(View.VISIBLE);
                    llOrder.setVisibility(View.GONE);
                } else {
                    tvOrderDel.setVisibility(View.GONE);
                    llOrder.setVisibility(View.GONE);
                    ToastUtils.showLong(OrderDetailActivity.this, detailInfo.msg);
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showLong(OrderDetailActivity.this, "网络错误,请稍后重试");
            }

            @Override
            public void onCompleted() {

            }
        }));
    }

    /**
     * Builds a two-button confirmation on dialog_follow. setContentView comes after show() so the
     * custom layout replaces the content AlertDialog installs when shown, and the blank
     * ColorDrawable removes the default window background. Only tvSure goes on to
     * updateOrderStatus, which still needs a non-empty tracking field.
     */
    private void showConfirmReceiptDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_follow);
            final TextView tvCancel = (TextView) window.findViewById(R.id.tvCancel);
            final TextView tvTitle = (TextView) window.findViewById(R.id.tvTitle);
            final TextView tvContent = (TextView) window.findViewById(R.id.tvContent);
            final TextView tvSure = (TextView) window.findViewById(R.id.tvSure);
            tvTitle.setText("提示");
            tvContent.setText("确认后,款项将支付给卖家");
            tvCancel.setText("取消");
            tvSure.setText("确定");
            tvSure.setTextColor(ContextCompat.getColor(OrderDetailActivity.this, R.color.color_ffc7000b));
            tvCancel.setTextColor(ContextCompat.getColor(OrderDetailActivity.this, R.color.color_ff333333));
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
                    updateOrderStatus();
                }
            });
        }
    }

    /**
     * Shared by onViewClick and updateOrderStatus, and read only when the request is built.
     */
    private String actionType = "";//卖方1操作发货 买方空操作收货

    /**
     * Sends actionType and the tracking text to updateAssureState. An empty field shows the prompt
     * instead; the text is not trimmed, and TextUtils.isEmpty rejects only zero length. For a
     * buyer confirming receipt, the field holds the server's send value, so an order with no
     * tracking text stops here. Code 200 reloads the order to show its new state, other codes
     * toast the message, and errors go to showErrorToast.
     */
    private void updateOrderStatus() {
        final String transNo = etTransNo.getText().toString();
        if (TextUtils.isEmpty(transNo)) {
            ToastUtils.showLong(this, "请输入物流公司+物流单号");
            return;
        }
        final String userId = SpUtils.getInstance(OrderDetailActivity.this, "stone").getString("userId", "1");
        requestPresenter.addSubscription(requestPresenter.subscribe(new RequestCallback<BackView>() {
            @Override
            public Observable<BackView> createObservable() {
                return ApiClient.getInstance().getService(OrderDetailActivity.this).updateAssureState(userId, orderId, actionType, transNo);
            }

            @Override
            public void onNext(BackView backView) {
                if (backView.code == 200) {
                    loadOrderDetail();
                } else {
                    ToastUtils.showLong(OrderDetailActivity.this, backView.msg);
                }
            }

            @Override
            public void onError(Throwable e) {
                showErrorToast(OrderDetailActivity.this, e);
            }

            @Override
            public void onCompleted() {

            }
        }));
    }


    /**
     * In state 1, hides the receiver block, pay time and paid row and shows the amount due. Any
     * other state shows the receiver details and pay time from data.pay instead. Role rules then
     * set the status colour, panels and buttons for states 1 to 4; for any other state, the views
     * this method would set stay as they were.
     */
    private void updateOrderViews(OrderDetailInfo detailInfo) {
        if (detailInfo.data.state == 1) {
            llReceiverMsg.setVisibility(View.GONE);
            rlPayTime.setVisibility(View.GONE);
            rlPay.setVisibility(View.GONE);
            rlShouldPay.setVisibility(View.VISIBLE);
        } else {
            llReceiverMsg.setVisibility(View.VISIBLE);
            rlPayTime.setVisibility(View.VISIBLE);
            rlPay.setVisibility(View.VISIBLE);
            rlShouldPay.setVisibility(View.GONE);
            tvReceiverAddr.setText(detailInfo.data.pay.address);
            // Name and phone share one line, separated by eight spaces.
            tvReceiverName.setText(detailInfo.data.pay.name + "        " + detailInfo.data.pay.tel);
            tvPayTime.setText(TextUtils.isEmpty(detailInfo.data.pay.paydate) ? "" : detailInfo.data.pay.paydate);
        }

        // Buyer: state 1 shows the receiver form and confirm-and-pay; 2 shows contact seller; 3
        // shows the tracking number read-only with contact seller and confirm receipt; 4 shows the
        // tracking number read-only with contact seller.
        if (identity.equals("buyer")) {
            tvOrderStatus.setTextColor(ContextCompat.getColor(OrderDetailActivity.this, R.color.color_00bf61));
            lineTrans.setVisibility(View.GONE);
            if (detailInfo.data.state == 1) {
                llInfoMsg.setVisibility(View.VISIBLE);
                llTrans.setVisibility(View.GONE);
                tvOperation.setVisibility(View.VISIBLE);
                rlBottomBtn.setVisibility(View.GONE);
                tvOperation.setText("确认并付款");
            } else if (detailInfo.data.state == 2) {
                tvOperation.setVisibility(View.VISIBLE);
                llTrans.setVisibility(View.GONE);
                rlBottomBtn.setVisibility(View.GONE);
                tvOperation.setText("联系卖家");
                llInfoMsg.setVisibility(View.GONE);
            } else if (detailInfo.data.state == 3) {
                llInfoMsg.setVisibility(View.GONE);
                tvOperation.setVisibility(View.GONE);
                rlBottomBtn.setVisibility(View.VISIBLE);
                tvBtn1.setText("联系卖家");
                tvBtn2.setText("确认收货");
                llTrans.setVisibility(View.VISIBLE);
                // Disabled and greyed, so the buyer can read the tracking text but not edit it.
                etTransNo.setEnabled(false);
                etTransNo.setTextColor(ContextCompat.getColor(OrderDetailActivity.this, R.color.color_ff999999));
            } else if (detailInfo.data.state == 4) {
                llInfoMsg.setVisibility(View.GONE);
                tvOperation.setVisibility(View.VISIBLE);
                tvOperation.setText("联系卖家");
                rlBottomBtn.setVisibility(View.GONE);
                llTrans.setVisibility(View.VISIBLE);
                etTransNo.setEnabled(false);
                etTransNo.setTextColor(ContextCompat.getColor(OrderDetailActivity.this, R.color.color_ff999999));
            }
        } else {
            tvOrderStatus.setTextColor(ContextCompat.getColor(OrderDetailActivity.this, R.color.color_ffc7000b));
            llInfoMsg.setVisibility(View.GONE);
            if (detailInfo.data.state == 1) {
                tvOperation.setText("联系买家");
                tvOperation.setVisibility(View.VISIBLE);
                rlBottomBtn.setVisibility(View.GONE);
                llTrans.setVisibility(View.GONE);
                lineTrans.setVisibility(View.GONE);
            } else if (detailInfo.data.state == 2) {
                tvOperation.setVisibility(View.GONE);
                rlBottomBtn.setVisibility(View.VISIBLE);
                tvBtn1.setText("联系买家");
                tvBtn2.setText("确认发货");
                llTrans.setVisibility(View.VISIBLE);
                lineTrans.setVisibility(View.VISIBLE);
                etTransNo.setEnabled(true);
                etTransNo.setTextColor(ContextCompat.getColor(OrderDetailActivity.this, R.color.color_ff333333));
            } else if (detailInfo.data.state == 3) {
                tvOperation.setText("联系买家");
                tvOperation.setVisibility(View.VISIBLE);
                rlBottomBtn.setVisibility(View.GONE);
                llTrans.setVisibility(View.VISIBLE);
                lineTrans.setVisibility(View.GONE);
                etTransNo.setEnabled(false);
                etTransNo.setTextColor(ContextCompat.getColor(OrderDetailActivity.this, R.color.color_ff999999));
            } else if (detailInfo.data.state == 4) {
                tvOperation.setText("联系买家");
                tvOperation.setVisibility(View.VISIBLE);
                rlBottomBtn.setVisibility(View.GONE);
                llTrans.setVisibility(View.VISIBLE);
                lineTrans.setVisibility(View.GONE);
                etTransNo.setEnabled(false);
                etTransNo.setTextColor(ContextCompat.getColor(OrderDetailActivity.this, R.color.color_ff999999));
            }
        }


    }

    /**
     * The parameter names the party to contact and hides the field of the same name. Returns
     * without effect until a successful load has set orderInfo with that party's uid. Otherwise
     * starts a chain: openChatDialog first, then the chat profile lookup, then a RongIM private
     * chat.
     */
    private void contactUser(String identity) {
        final String userId = SpUtils.getInstance(OrderDetailActivity.this, "stone").getString("userId", "1");
        if (identity.equals("buyer")) {
            //联系买家
            if (orderInfo == null) return;
            if (orderInfo.data == null) return;
            if (TextUtils.isEmpty(orderInfo.data.buy_uid)) return;
            requestPresenter.addSubscription(requestPresenter.subscribe(new ContactBuyerCallback(this, userId)));
        } else {
            //联系卖家
            if (orderInfo == null) return;
            if (orderInfo.data == null) return;
            if (TextUtils.isEmpty(orderInfo.data.seller_uid)) return;
            requestPresenter.addSubscription(requestPresenter.subscribe(new ContactSellerCallback(this, userId)));
        }
    }

    /**
     * Last code-200 response. Only loadOrderDetail sets it; contactUser, the contact and chat
     * callbacks and PayResultReceiver read it.
     */
    OrderDetailInfo orderInfo;

    // Receives the WeChat pay result and notifies the seller on success
    private class PayResultReceiver extends BroadcastReceiver {

        /**
         * errCode is -1 when the extra is missing. 0 means paid and -2 cancelled; -1 and any other
         * value do nothing.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            final int errCode = intent.getIntExtra(WXPayEntryActivity.EXTRA_ERR_CODE, -1);
            if (errCode == 0) {
                ToastUtils.showShort(OrderDetailActivity.this, "支付成功");
                loadOrderDetail();
                // loadOrderDetail just above is asynchronous, so orderInfo still holds the earlier
                // response here. Its seller and buyer uids go into the message, which is sent to
                // the seller's private conversation.
                CollectionMessage cm = CollectionMessage.obtain("你已支付了辅料订单", orderId, orderInfo.data.seller_uid, orderInfo.data.buy_uid);
                Message message = Message.obtain(orderInfo.data.seller_uid, Conversation.ConversationType.PRIVATE, cm);
                // Every callback stage only logs. A failed send is not shown to the user and is
                // not retried.
                RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMediaMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                        Log.v("OrderDetail", "onAttached");
                    }

                    @Override
                    public void onSuccess(Message message) {
                        Log.v("OrderDetail", "onSuccess");

                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        Log.v("OrderDetail", "onError");
                    }

                    @Override
                    public void onProgress(Message message, int i) {
                        Log.v("OrderDetail", "onProgress");
                    }

                    @Override
                    public void onCanceled(Message message) {
                        Log.v("OrderDetail", "onCanceled");
                    }
                });
            } else if (errCode == -2) {
                ToastUtils.showShort(OrderDetailActivity.this, "支付已取消");
            }
        }
    }


    /**
     * Single-button notice on dialog_custom. The cancel view is hidden, so only tvSure, a tap
     * outside or back closes it. onViewClick uses it for payAssure code 201.
     */
    public void showMessageDialog(Context context, String content) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_custom);
            final TextView tvCancel = (TextView) window.findViewById(R.id.tvCancel);
            final TextView tvSure = (TextView) window.findViewById(R.id.tvSure);
            final TextView tvContent = (TextView) window.findViewById(R.id.tvContent);
            tvContent.setText(content);
            tvSure.setText("确定");
            tvCancel.setVisibility(View.GONE);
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
    }

    /**
     * First step of contacting the seller: openChatDialog with seller_uid. Code 200 moves on to
     * SellerChatCallback. Code 202 calls showContactDialog with code 0, whose confirm opens
     * MemberActivity with result.data.aid. Any other code does nothing. As an inner class it
     * shares requestPresenter and orderInfo with the activity.
     */
    class ContactSellerCallback implements RequestCallback<BackView> {
        final OrderDetailActivity activity;
        final String userId;

        ContactSellerCallback(OrderDetailActivity activity, String userId) {
            this.activity = activity;
            this.userId = userId;
        }

        @Override
        public Observable<BackView> createObservable() {
            return ApiClient.getInstance().getService(activity).openChatDialog(userId, orderInfo.data.seller_uid);
        }

        @Override
        public void onNext(BackView backView) {
            if (backView.code == 200) {
                requestPresenter.addSubscription(requestPresenter.subscribe(new SellerChatCallback(this)));
            } else if (backView.code == 202) {
                showContactDialog("", "", 0, backView);
            }
        }

        @Override
        public void onError(Throwable e) {
            showErrorToast(OrderDetailActivity.this, e);
        }

        @Override
        public void onCompleted() {

        }
    }

    /**
     * Same flow as ContactSellerCallback, using buy_uid and moving on to BuyerChatCallback.
     */
    class ContactBuyerCallback implements RequestCallback<BackView> {
        final OrderDetailActivity activity;
        final String userId;

        ContactBuyerCallback(OrderDetailActivity activity, String userId) {
            this.activity = activity;
            this.userId = userId;
        }

        @Override
        public Observable<BackView> createObservable() {
            return ApiClient.getInstance().getService(activity).openChatDialog(userId, orderInfo.data.buy_uid);
        }

        @Override
        public void onNext(BackView backView) {
            if (backView.code == 200) {
                requestPresenter.addSubscription(requestPresenter.subscribe(new BuyerChatCallback(this)));
            } else if (backView.code == 202) {
                showContactDialog("", "", 0, backView);
            }
        }

        @Override
        public void onError(Throwable e) {
            showErrorToast(OrderDetailActivity.this, e);
        }

        @Override
        public void onCompleted() {

        }
    }

    /**
     * uid and phoneNum matter only when code is not 0, and both callers pass 0. Then the dialog
     * shows result.msg without a title, and its confirm button, labelled "view", opens
     * MemberActivity with result.data.aid. For a non-zero code, an empty uid shows phoneNum under
     * a contact title, otherwise a follow-first notice, and confirm only closes.
     */
    void showContactDialog(String uid, String phoneNum, final int code, final BackView result) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_follow);
            final TextView tvCancel = (TextView) window.findViewById(R.id.tvCancel);
            final TextView tvTitle = (TextView) window.findViewById(R.id.tvTitle);
            final TextView tvSure = (TextView) window.findViewById(R.id.tvSure);
            final TextView tvContent = (TextView) window.findViewById(R.id.tvContent);
            if (code == 0) {
                tvContent.setText(result.msg);
                tvTitle.setVisibility(View.GONE);
                tvSure.setText("查看");
                tvCancel.setText("取消");
                tvSure.setTextColor(ContextCompat.getColor(OrderDetailActivity.this, R.color.color_ffc7000b));
            } else {
                if (TextUtils.isEmpty(uid)) {
                    tvContent.setText(phoneNum);
                    tvTitle.setText("联系方式");
                } else {
                    tvContent.setText("请先关注对方,才可私信");
                }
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
                    if (code == 0) {
                        Intent intent = new Intent(OrderDetailActivity.this, MemberActivity.class);
                        intent.putExtra("aid", result.data.aid);
                        OrderDetailActivity.this.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Second step for the seller. It fetches the seller's chat profile and opens a RongIM private
     * chat titled with ryUserInfo.data.name, without checking the response code. It gets userId
     * and the activity from the ContactSellerCallback that started it.
     */
    class SellerChatCallback implements RequestCallback<RYUserInfo> {
        final ContactSellerCallback callback;

        SellerChatCallback(ContactSellerCallback callback) {
            this.callback = callback;
        }

        @Override
        public Observable<RYUserInfo> createObservable() {
            return ApiClient.getInstance().getService(callback.activity).getChatUserInfo(callback.userId, callback.activity.orderInfo.data.seller_uid);
        }

        @Override
        public void onNext(RYUserInfo ryUserInfo) {
            RongIM.getInstance().startPrivateChat(callback.activity, callback.activity.orderInfo.data.seller_uid, ryUserInfo.data.name);
        }

        @Override
        public void onError(Throwable e) {
            showErrorToast(OrderDetailActivity.this, e);
        }

        @Override
        public void onCompleted() {

        }
    }

    /**
     * Same as SellerChatCallback but for buy_uid, started by ContactBuyerCallback.
     */
    class BuyerChatCallback implements RequestCallback<RYUserInfo> {
        final ContactBuyerCallback callback;

        BuyerChatCallback(ContactBuyerCallback callback) {
            this.callback = callback;
        }

        @Override
        public Observable<RYUserInfo> createObservable() {
            return ApiClient.getInstance().getService(callback.activity).getChatUserInfo(callback.userId, callback.activity.orderInfo.data.buy_uid);
        }

        @Override
        public void onNext(RYUserInfo ryUserInfo) {
            RongIM.getInstance().startPrivateChat(callback.activity, callback.activity.orderInfo.data.buy_uid, ryUserInfo.data.name);
        }

        @Override
        public void onError(Throwable e) {
            showErrorToast(OrderDetailActivity.this, e);
        }

        @Override
        public void onCompleted() {

        }
    }


}
