/*
 * Shows one payment order fetched by id and lets the buyer or seller act on it: confirm receipt,
 * cancel, ship with photos and a note, or go to withdrawal. onCreate binds the views, reads the
 * order id and identity from the intent, wires the listeners in initData, then calls
 * loadOrderDetail. That call's result fills the texts and picture grids and, through
 * updateActionButtons, picks which sections and buttons show. Every action goes through
 * submitOrderAction, which on success reloads the order, posts a refresh event on EventBus and
 * sends an order-update message over RongIM to the other party. Shipping first compresses each
 * selected photo with Luban and uploads it, and submits only once the counters show that every
 * photo has uploaded.
 */
package com.velrotix.h5.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.velrotix.h5.adapter.recommend.PublishPictureAdapter;
import com.velrotix.h5.adapter.common.CommonAdapter;
import com.velrotix.h5.adapter.common.RecyclerListeners;
import com.velrotix.h5.adapter.common.holder.RecyclerViewHolder;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.model.BackView;
import com.velrotix.h5.model.OrderDetailInfo;
import com.velrotix.h5.rongyun.im.message.OrderOperateMessage;
import com.velrotix.h5.utils.KeyboardPaddingHelper;
import com.velrotix.h5.utils.LogUtils;
import com.velrotix.h5.widget.PermissionUtils;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Implementing OnItemDeleteListener lets the shipping photo grid report deletions to onDelete,
 * which edits selectedPhotos directly.
 */
public class PaymentOrderDetailActivity extends BaseActivity implements PublishPictureAdapter.OnItemDeleteListener {
    /**
     * These intent extra keys are read in readIntentExtras. The identity value is compared with
     * "seller" and "buyer" when the views are filled.
     */
    public static final String EXTRA_ORDER_ID = "orderId";
    public static final String EXTRA_IDENTITY = "identity";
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
    @Bind(R.id.mSellerRecyclerView)
    RecyclerView mSellerRecyclerView;
    @Bind(R.id.mSendRecyclerView)
    RecyclerView mSendRecyclerView;
    @Bind(R.id.tvRemark)
    TextView tvRemark;
    @Bind(R.id.tvOrderCode)
    TextView tvOrderCode;
    @Bind(R.id.tvSendRemark)
    TextView tvSendRemark;
    @Bind(R.id.tvSellerRemark)
    TextView tvSellerRemark;
    @Bind(R.id.tvOrderDel)
    TextView tvOrderDel;
    @Bind(R.id.tvPayTime)
    TextView tvPayTime;
    @Bind(R.id.tvSendTime)
    TextView tvSendTime;
    @Bind(R.id.llSeller)
    LinearLayout llSeller;
    @Bind(R.id.llSend)
    LinearLayout llSend;
    @Bind(R.id.tvShouldPayAmount)
    TextView tvShouldPayAmount;
    @Bind(R.id.tvOperation)
    TextView tvOperation;
    @Bind(R.id.etSendRemark)
    EditText etSendRemark;
    @Bind(R.id.tvBtn1)
    TextView tvBtn1;
    @Bind(R.id.tvBtn2)
    TextView tvBtn2;
    @Bind(R.id.tvInputCount)
    TextView tvInputCount;
    @Bind(R.id.tvBuyer)
    TextView tvBuyer;
    @Bind(R.id.tvSeller)
    TextView tvSeller;
    @Bind(R.id.tvReceiverTime)
    TextView tvReceiverTime;
    @Bind(R.id.rlBottomBtn)
    RelativeLayout rlBottomBtn;
    /**
     * Replaced in initData with the id stored in the "stone" preferences, or "1" when none is
     * stored. Both the detail request and the action request send it.
     */
    private String userId = "";
    private String identity;
    /**
     * All three requests of this screen are passed through this presenter's subscribe and
     * addSubscription pair.
     */
    private RequestPresenter orderPresenter = new RequestPresenter(this);
    private String orderId;
    /**
     * Holds the last response that came back with code 200. It is null until then, and the copy
     * handlers and profile links check for that.
     */
    private OrderDetailInfo orderDetailInfo;
    private KeyboardPaddingHelper keyboardPaddingHelper;
    private CommonAdapter sellerPictureAdapter;
    private CommonAdapter sendPictureAdapter;
    /**
     * These two lists are handed by reference to the read-only picture adapters, so they are only
     * cleared and refilled in place, never reassigned.
     */
    private ArrayList<String> sellerPictureUrls = new ArrayList<>();
    private ArrayList<String> sendPictureUrls = new ArrayList<>();
    private PublishPictureAdapter photoGridAdapter;

    /**
     * onActivityResult matches this code to recognise the image picker's result.
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 3;
    /**
     * Local paths of the photos chosen for shipping, at most three, because the picker is asked
     * for 3 minus the current count. photoGridAdapter shares this list.
     */
    public ArrayList<String> selectedPhotos = new ArrayList<>();
    /**
     * uploadTotal is the photo count of the current shipping attempt, and uploadDone counts the
     * uploads that returned code 200. Together with uploadFailed they show when an attempt is
     * over.
     */
    private int uploadTotal = 0;
    private int uploadDone = 0;
    // Counts photos of the current attempt whose compression or upload failed.
    private int uploadFailed = 0;
    public static final int TYPE_BUYER = 1;
    /**
     * Uploaded picture addresses joined with "|||" as they arrive. For example, a then b gives
     * "a|||b|||", and the last three characters are cut off to give "a|||b".
     */
    private String sendPicString = "";
    /**
     * The note is taken at the moment of the ship tap, so edits made while photos upload do not
     * change what is submitted.
     */
    private String sendRemarkText = "";
    /**
     * Taken from any response that carries data, whatever its code.
     */
    private String msgId = "";

    /**
     * Runs after binding and before loadOrderDetail. It stores the userId that the detail request
     * reads and creates the adapters that the response handler notifies.
     */
    private void initData() {
        tvRemark.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Before the first successful load there is nothing to copy. Returning true still
                // consumes the long click, so no other long-click handling follows.
                if (orderDetailInfo == null || orderDetailInfo.data == null) return true;
                ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clip != null) {
                    clip.setPrimaryClip(ClipData.newPlainText("Label", orderDetailInfo.data.note));//创建ClipData对象，并保存
                }
                ToastUtils.showShort(PaymentOrderDetailActivity.this, "复制成功");
                return true;
            }
        });
        tvOrderCode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (orderDetailInfo == null || orderDetailInfo.data == null) return true;
                ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clip != null) {
                    clip.setPrimaryClip(ClipData.newPlainText("Label", orderDetailInfo.data.order_sn));//创建ClipData对象，并保存
                }
                ToastUtils.showShort(PaymentOrderDetailActivity.this, "复制成功");
                return true;
            }
        });
        tvSellerRemark.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (orderDetailInfo == null || orderDetailInfo.data == null) return true;
                ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clip != null) {
                    clip.setPrimaryClip(ClipData.newPlainText("Label", orderDetailInfo.data.send));//创建ClipData对象，并保存
                }
                ToastUtils.showShort(PaymentOrderDetailActivity.this, "复制成功");
                return true;
            }
        });
        // The title text is the Chinese for order details.
        mTitleText.setText("订单详情");
        userId = SpUtils.getInstance(this, "stone").getString("userId", "1");

        // These six views are the ones whose ids onViewClick switches on.
        setClickListeners(mBackImageButton, tvOperation, tvBtn1, tvBtn2, tvSeller, tvBuyer);
        // mSellerRecyclerView shows the order's send_pic URLs through sendPictureAdapter, in three
        // columns. The item layout's delete icon is hidden because these pictures cannot be
        // removed.
        mSellerRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        sendPictureAdapter = new CommonAdapter<String>(this, R.layout.item_picture_publish, sendPictureUrls) {
            @Override
            protected void convert(RecyclerViewHolder holder, String string, final int position) {
                ImageView imageView = (ImageView) holder.getView(R.id.iv_photo);
                Glide.with(PaymentOrderDetailActivity.this).load(string).centerCrop().into(imageView);
                ImageView iv = (ImageView) holder.getView(R.id.ivDel);
                iv.setVisibility(View.GONE);
            }
        };
        mSellerRecyclerView.setAdapter(sendPictureAdapter);
        sendPictureAdapter.setOnItemClickListener(new RecyclerListeners.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder vh, int position) {
                // Passes the whole list together with the tapped index, so the pager can open on
                // the picture that was tapped.
                Intent intent = new Intent(PaymentOrderDetailActivity.this, ImagePagerActivity.class);
                intent.putStringArrayListExtra("image_urls", sendPictureUrls);
                intent.putExtra("image_index", position);
                intent.putExtra("come_from", true);
                intent.putExtra("id", "");
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder vh, int position) {
                return false;
            }
        });

        // mRecyclerView shows the order's pic URLs through sellerPictureAdapter, also in three
        // columns and read-only.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        sellerPictureAdapter = new CommonAdapter<String>(this, R.layout.item_picture_publish, sellerPictureUrls) {
            @Override
            protected void convert(RecyclerViewHolder holder, String string, final int position) {
                ImageView imageView = (ImageView) holder.getView(R.id.iv_photo);
                Glide.with(PaymentOrderDetailActivity.this).load(string).centerCrop().into(imageView);
                ImageView iv = (ImageView) holder.getView(R.id.ivDel);
                iv.setVisibility(View.GONE);
            }
        };
        mRecyclerView.setAdapter(sellerPictureAdapter);
        sellerPictureAdapter.setOnItemClickListener(new RecyclerListeners.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder vh, int position) {
                Intent intent = new Intent(PaymentOrderDetailActivity.this, ImagePagerActivity.class);
                intent.putStringArrayListExtra("image_urls", sellerPictureUrls);
                intent.putExtra("image_index", position);
                intent.putExtra("come_from", true);
                intent.putExtra("id", "");
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder vh, int position) {
                return false;
            }
        });
        etSendRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the counter in step with the note. For example, typing "abc" shows
                // "3/200". The length counts UTF-16 chars.
                if (TextUtils.isEmpty(s.toString())) {
                    tvInputCount.setText("0/200");
                } else {
                    tvInputCount.setText(s.toString().length() + "/200");
                }
            }
        });
        // The 3 given to PublishPictureAdapter matches the limit of three photos that the click
        // handler below enforces.
        mSendRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        photoGridAdapter = new PublishPictureAdapter(this, selectedPhotos, 3, this);
        mSendRecyclerView.setAdapter(photoGridAdapter);
        photoGridAdapter.setOnItemClickListener(new RecyclerListeners.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder vh, int position) {
                // A position equal to the photo count is the slot after the last photo. With three
                // photos chosen, position 3 is excluded, so no more can be added. For example,
                // with two photos, a tap on position 2 opens the picker with room for one more.
                if (position == selectedPhotos.size() && position != 3) {
                    // On Android 6.0 and later, camera and storage permissions are requested at
                    // runtime first, with request code 50. On earlier versions the picker opens at
                    // once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        PermissionUtils.requestPermissions(PaymentOrderDetailActivity.this, 50, new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionUtils.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                Intent intent = new Intent(PaymentOrderDetailActivity.this, MultiImageSelectorActivity.class);
                                // whether show camera
                                intent.putExtra("show_camera", true);
                                // Limits the picker to the free slots. With one photo already
                                // chosen, it allows 3 - 1 = 2.
                                intent.putExtra("max_select_count", 3 - selectedPhotos.size());
                                intent.putExtra("select_count_mode", 1);
                                startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
                            }

                            @Override
                            public void onDenied(String[] permissions, boolean neverAsk) {
                                ToastUtils.showShort(PaymentOrderDetailActivity.this, "请前往设置打开权限");
                            }
                        });
                    } else {
                        Intent intent = new Intent(PaymentOrderDetailActivity.this, MultiImageSelectorActivity.class);
                        // whether show camera
                        intent.putExtra("show_camera", true);
                        intent.putExtra("max_select_count", 3 - selectedPhotos.size());
                        intent.putExtra("select_count_mode", 1);
                        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder vh, int position) {
                return false;
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled picks are ignored. The picked paths are appended to
        // the earlier picks rather than replacing them.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK) {
            selectedPhotos.addAll(data.getStringArrayListExtra("select_result"));
            photoGridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come first, because every later step reads the bound views.
        ButterKnife.bind(this);
        // The helper watches the keyboard for the first child of the content frame, which is the
        // inflated activity layout. onDestroy detaches it again.
        keyboardPaddingHelper = new KeyboardPaddingHelper(this, ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0));
        //监听键盘高度的
        keyboardPaddingHelper.attachKeyboardListener();
        // The intent must be read before loadOrderDetail, because that request sends orderId and
        // its handler compares identity.
        readIntentExtras();
        initData();
        loadOrderDetail();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payment_order_detail;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != keyboardPaddingHelper) {
            keyboardPaddingHelper.detachKeyboardListener();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Together with onResume, this brackets the time the page is visible in Umeng page
        // statistics, keyed by the class's simple name.
        MobclickAgent.onPageEnd(PaymentOrderDetailActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PaymentOrderDetailActivity.class.getSimpleName());
    }

    @Override
    public void onViewClick(View view) {
        // The value read here is not stored. The requests use the userId field set in initData.
        SpUtils.getInstance(this, "stone").getString("userId", "1");
        switch (view.getId()) {
            case R.id.mBackImageButton:
                finish();
                break;
            case R.id.tvOperation:
                // The action is chosen by the button's text, which updateActionButtons sets. The
                // withdraw label opens TransactionOrderActivity, and the confirm-receipt label
                // asks for confirmation with action "".
                if (tvOperation.getText().toString().equals("去提现")) {
                    startActivity(new Intent(PaymentOrderDetailActivity.this, TransactionOrderActivity.class));
                } else if (tvOperation.getText().toString().equals("确认收货")) {
                    showConfirmDialog("");
                }
                break;
            case R.id.tvBtn2:
                // An attempt whose photos have not all come back yet is left to finish.
                if (uploadDone + uploadFailed < uploadTotal) {
                    return;
                }
                // Resets the counters for a new attempt. For example, three photos with two
                // uploaded and one failed give 2 + 1 = 3, which is not below 3, so the tap is
                // accepted and all three photos are compressed and uploaded again.
                sendPicString = "";
                uploadTotal = 0;
                uploadDone = 0;
                uploadFailed = 0;
                sendRemarkText = etSendRemark.getText().toString();
                // 调用发货接口前先上传发货图片
                if (selectedPhotos == null || selectedPhotos.size() == 0) {
                    ToastUtils.showShort(PaymentOrderDetailActivity.this, "请上传发货图片");
                    return;
                }
                if (TextUtils.isEmpty(sendRemarkText)) {
                    ToastUtils.showLong(PaymentOrderDetailActivity.this, "请填写发货信息");
                    return;
                }
                // uploadTotal ends equal to the number of selected photos, and the upload
                // callbacks compare their counts with it.
                List<String> pathList = new ArrayList<>();
                if (selectedPhotos != null && selectedPhotos.size() > 0) {
                    for (int i = 0; i < selectedPhotos.size(); i++) {
                        uploadTotal++;
                        pathList.add(selectedPhotos.get(i));//加入上传列表
                    }
                    //开始上传图片
                    if (uploadTotal != 0) {
                        for (int i = 0; i < pathList.size(); i++) {
                            // Each photo is compressed on its own and asynchronously into the
                            // external cache directory. Files under the ignoreBy size of 100
                            // (Luban measures it in kilobytes) are left uncompressed. The
                            // compressed file goes on to uploadPhoto, and the uploads finish in
                            // any order.
                            Luban.with(this)
                                    .load(pathList.get(i))
                                    .ignoreBy(100)
                                    .setTargetDir(getExternalCacheDir().getAbsolutePath())
                                    .setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onStart() {

                                        }

                                        @Override
                                        public void onSuccess(File file) {
                                            uploadPhoto(file.getAbsolutePath());
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            // Counting the failure lets the guard at the top
                                            // accept the next tap once every photo of this attempt
                                            // has reported.
                                            uploadFailed++;
                                            ToastUtils.showShort(PaymentOrderDetailActivity.this, "图片压缩失败，请重试");
                                        }
                                    }).launch();
                        }
                    } else {
                        for (int i = 0; i < selectedPhotos.size(); i++) {
                            sendPicString = sendPicString + selectedPhotos.get(i) + "|||";
                        }
                        sendPicString = sendPicString.substring(0, sendPicString.length() - 3);
                        submitOrderAction("1", sendRemarkText, sendPicString);
                    }

                }
                break;
            case R.id.tvBtn1:
                // "2" is the cancel action. Confirming the dialog sends it to
                // updateAssureStateWithPic.
                showConfirmDialog("2");
                break;
            case R.id.tvSeller:
                // Opens a profile only after a successful load, and only when the server gave a
                // non-empty uid.
                if (orderDetailInfo != null && orderDetailInfo.data != null) {
                    if (!TextUtils.isEmpty(orderDetailInfo.data.seller_uid)) {
                        Intent intent = new Intent(this, PersonPageActivity.class);
                        intent.putExtra("uid", orderDetailInfo.data.seller_uid);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.tvBuyer:
                if (orderDetailInfo != null && orderDetailInfo.data != null) {
                    if (!TextUtils.isEmpty(orderDetailInfo.data.buy_uid)) {
                        Intent intent = new Intent(this, PersonPageActivity.class);
                        intent.putExtra("uid", orderDetailInfo.data.buy_uid);
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    /**
     * Without an intent or extras, orderId and identity both stay null.
     */
    private void readIntentExtras() {
        if (getIntent() == null) return;
        if (getIntent().getExtras() == null) return;
        orderId = getIntent().getExtras().getString(EXTRA_ORDER_ID);
        identity = getIntent().getExtras().getString(EXTRA_IDENTITY);
    }

    /**
     * Also called after every successful action, to show the new state. The handler branches on
     * the response code and fills the views only for code 200.
     */
    private void loadOrderDetail() {
        orderPresenter.addSubscription(orderPresenter.subscribe(new RequestCallback<OrderDetailInfo>() {
            @Override
            public Observable<OrderDetailInfo> createObservable() {
                return ApiClient.getInstance().getService(PaymentOrderDetailActivity.this).getOrderDetail(userId, orderId);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtils.log("wfx", e.toString());
                showErrorToast(PaymentOrderDetailActivity.this, e);
            }

            @Override
            public void onNext(OrderDetailInfo entry) {
                // Code 200 fills the page and 203 shows tvOrderDel. Any other code hides
                // tvOrderDel and shows the server's message.
                if (entry.code == 200) {
                    tvOrderDel.setVisibility(View.GONE);

                    // Assigned only on code 200, so after any other code the copy handlers and
                    // profile links keep the previous order's data.
                    orderDetailInfo = entry;
                    tvRemark.setText(entry.data.note);
                    tvSendRemark.setText(TextUtils.isEmpty(entry.data.cash_info) ? "" : entry.data.cash_info);
                    // Empty fields still show their label prefix. For example, an empty order_sn
                    // leaves only the order-number label.
                    tvOrderCode.setText(TextUtils.isEmpty(entry.data.order_sn) ? "订单号:" : ("订单号:" + entry.data.order_sn));
                    tvSellerRemark.setText(TextUtils.isEmpty(entry.data.send) ? "" : entry.data.send);
                    tvBuyer.setText(TextUtils.isEmpty(entry.data.buy_name) ? "买家:" : ("买家:" + entry.data.buy_name));
                    tvSeller.setText(TextUtils.isEmpty(entry.data.seller_name) ? "卖家:" : ("卖家:" + entry.data.seller_name));
                    // The receipt time row is hidden rather than shown empty when take_date is
                    // blank.
                    if (TextUtils.isEmpty(entry.data.take_date)) {
                        tvReceiverTime.setVisibility(View.GONE);
                    } else {
                        tvReceiverTime.setVisibility(View.VISIBLE);
                        tvReceiverTime.setText(entry.data.take_date);
                    }
                    // When pay is null, the pay-time text keeps whatever it showed before.
                    if (entry.data.pay != null)
                        tvPayTime.setText("付款: " + (TextUtils.isEmpty(entry.data.pay.paydate) ? "" : entry.data.pay.paydate));
                    tvSendTime.setText("发货时间: " + (TextUtils.isEmpty(entry.data.send_date) ? "" : entry.data.send_date));
                    tvShouldPayAmount.setText("¥ " + entry.data.pay_price);
                    tvOrderStatus.setText(entry.data.state_name);
                    // Sellers see the status in the red colour and everyone else in the green.
                    if (identity.equals("seller")) {
                        tvOrderStatus.setTextColor(ContextCompat.getColor(PaymentOrderDetailActivity.this, R.color.color_ffc7000b));
                    } else {
                        tvOrderStatus.setTextColor(ContextCompat.getColor(PaymentOrderDetailActivity.this, R.color.color_00bf61));
                    }
                    // Both lists are emptied before refilling, so a reload never duplicates
                    // pictures.
                    sendPictureUrls.clear();
                    sellerPictureUrls.clear();
                    if (entry.data.pic != null && entry.data.pic.size() != 0) {
                        sellerPictureUrls.addAll(entry.data.pic);
                        sellerPictureAdapter.notifyDataSetChanged();
                    }
                    if (entry.data.send_pic != null && entry.data.send_pic.size() != 0) {
                        sendPictureUrls.addAll(entry.data.send_pic);
                        sendPictureAdapter.notifyDataSetChanged();
                    }
                    // Runs after the texts are set, and decides which sections and buttons are
                    // visible for this identity and state.
                    updateActionButtons(entry);
                } else if (entry.code == 203) {
                    tvOrderDel.setVisibility(View.VISIBLE);
                } else {
                    tvOrderDel.setVisibility(View.GONE);
                    ToastUtils.showLong(PaymentOrderDetailActivity.this, entry.msg);
                }
                // The data of non-200 responses is also read here.
                if (entry.data != null) msgId = entry.data.msg_id;
                LogUtils.log("wfxfff", "msg_id" + msgId);
            }
        }));
    }

    /**
     * type is the action that is passed on to submitOrderAction when the dialog is confirmed: ""
     * for confirm receipt and "2" for cancel. Any other value keeps the layout's own title and
     * content.
     */
    private void showConfirmDialog(String type) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // The dialog is shown before its window content is replaced, because an AlertDialog
        // installs its own content when it is first shown, and that would overwrite an earlier
        // setContentView.
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            // A ColorDrawable with no colour is transparent, so only the custom layout's own
            // background shows.
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_follow);
            TextView tvCancle = (TextView) window.findViewById(R.id.tvCancel);
            TextView tvTitle = (TextView) window.findViewById(R.id.tvTitle);
            TextView tvContent = (TextView) window.findViewById(R.id.tvContent);
            TextView tvSure = (TextView) window.findViewById(R.id.tvSure);
            if (type.equals("")) {
                tvTitle.setText("确认收货");
                tvContent.setText("卖家可以提现货款");
                tvCancle.setText("取消");
            } else if (type.equals("2")) {
                tvTitle.setText("取消订单");
                tvContent.setText("款项将退还给买家");
                tvCancle.setText("再想一想");
            }
            tvSure.setText("确定");
            tvSure.setTextColor(ContextCompat.getColor(this, R.color.color_ffc7000b));
            tvCancle.setTextColor(ContextCompat.getColor(this, R.color.color_ff333333));
            tvCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the request starts. The request's result
                    // appears only as a reload or a toast.
                    dialog.dismiss();
                    PaymentOrderDetailActivity.this.submitOrderAction(type, "", "");
                }
            });
        }
    }

    //删除图片
    @Override
    public void onDelete(int position) {
        // position indexes selectedPhotos directly, because the adapter was built on that very
        // list.
        selectedPhotos.remove(position);
        photoGridAdapter.notifyDataSetChanged();
    }

    // 根据身份和订单状态切换各区域的显示
    private void updateActionButtons(OrderDetailInfo entry) {
        if (identity.equals("buyer")) {
            switch (entry.data.state) {
                case 1:
                case 5:
                    llSend.setVisibility(View.GONE);
                    llSeller.setVisibility(View.GONE);
                    rlBottomBtn.setVisibility(View.GONE);
                    tvOperation.setVisibility(View.GONE);
                    break;
                case 2:
                    llSend.setVisibility(View.GONE);
                    llSeller.setVisibility(View.GONE);
                    rlBottomBtn.setVisibility(View.GONE);
                    tvOperation.setVisibility(View.GONE);
                    break;
                case 3:
                    llSend.setVisibility(View.GONE);
                    llSeller.setVisibility(View.VISIBLE);
                    rlBottomBtn.setVisibility(View.GONE);
                    tvOperation.setVisibility(View.VISIBLE);
                    tvOperation.setText("确认收货");
                    break;
                case 4:
                    llSend.setVisibility(View.GONE);
                    llSeller.setVisibility(View.VISIBLE);
                    rlBottomBtn.setVisibility(View.GONE);
                    tvOperation.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } else {
            switch (entry.data.state) {
                case 1:
                case 5:
                    llSend.setVisibility(View.GONE);
                    llSeller.setVisibility(View.GONE);
                    rlBottomBtn.setVisibility(View.GONE);
                    tvOperation.setVisibility(View.GONE);
                    break;
                case 2:
                    llSend.setVisibility(View.VISIBLE);
                    llSeller.setVisibility(View.GONE);
                    rlBottomBtn.setVisibility(View.VISIBLE);
                    tvOperation.setVisibility(View.GONE);
                    break;
                case 3:
                    llSend.setVisibility(View.GONE);
                    llSeller.setVisibility(View.VISIBLE);
                    rlBottomBtn.setVisibility(View.GONE);
                    tvOperation.setVisibility(View.GONE);
                    break;
                case 4:
                    llSend.setVisibility(View.GONE);
                    llSeller.setVisibility(View.VISIBLE);
                    rlBottomBtn.setVisibility(View.GONE);
                    tvOperation.setVisibility(View.VISIBLE);
                    tvOperation.setText("去提现");
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * action "" confirms receipt, "1" ships and "2" cancels. content and pic carry data only for
     * shipping, and the other two pass empty strings.
     */
    private void submitOrderAction(String action, String content, String pic) {
        orderPresenter.addSubscription(orderPresenter.subscribe(new RequestCallback<BackView>() {
            @Override
            public Observable<BackView> createObservable() {
                return ApiClient.getInstance().getService(PaymentOrderDetailActivity.this).updateAssureStateWithPic(userId, orderId, action, content, pic, 1);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                showErrorToast(PaymentOrderDetailActivity.this, e);
            }

            @Override
            public void onNext(BackView entry) {
                if (entry.code == 200) {
                    // Reloads so that the status and buttons reflect the server's new state.
                    loadOrderDetail();
                    String uid = "";
                    int type = 0;
                    // Each action notifies the other party. Example: shipping ("1") sends type 3
                    // to the buyer, cancelling ("2") sends type 5 to the buyer, and confirming
                    // receipt ("") sends type 4 to the seller.
                    if (action.equals("")) {
                        uid = orderDetailInfo.data.seller_uid;
                        type = 4;
                    } else if (action.equals("1")) {
                        uid = orderDetailInfo.data.buy_uid;
                        type = 3;
                    } else if (action.equals("2")) {
                        uid = orderDetailInfo.data.buy_uid;
                        type = 5;
                    }
                    // Posts a plain string event, so any EventBus subscriber to String events that
                    // checks for "refresh_order" can refresh its own order list.
                    EventBus.getDefault().post("refresh_order");

                    // The message carries the order id and both party ids whatever the direction.
                    // It is sent as a private conversation to uid, with the same text as push
                    // content and push data.
                    OrderOperateMessage orderOperateMessage = OrderOperateMessage.obtain("有1个订单更新", orderId, type, orderDetailInfo.data.buy_uid, orderDetailInfo.data.seller_uid);
                    Message messages = Message.obtain(uid, Conversation.ConversationType.PRIVATE, orderOperateMessage);
                    RongIM.getInstance().sendMessage(messages, "有1个订单更新", "有1个订单更新", new IRongCallback.ISendMediaMessageCallback() {
                        // These callbacks only log. A send failure is not shown to the user and
                        // does not undo the order change.
                        @Override
                        public void onProgress(Message message, int i) {
                            Log.v("wfx", "onProgress");
                        }

                        @Override
                        public void onCanceled(Message message) {
                            Log.v("wfx", "onCanceled");
                        }

                        @Override
                        public void onAttached(Message message) {
                            Log.v("wfx", "onAttached");
                        }

                        @Override
                        public void onSuccess(Message message) {
                            Log.v("wfx", "onSuccess");
                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                            Log.v("wfx", "onError");
                        }
                    });
                } else {
                    ToastUtils.showLong(PaymentOrderDetailActivity.this, entry.msg);
                }
            }
        }));
    }


    /**
     * compress is the absolute path of a compressed photo. Each call uploads one file and adds its
     * returned address to sendPicString.
     */
    private void uploadPhoto(String compress) {
        // Reads the stored user id again instead of using the userId field, with the same default
        // of "1".
        final String userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
        final Map<String, RequestBody> params = new HashMap<>();
        String path = compress.substring(compress.lastIndexOf("/") + 1, compress.length());
        // The map key holds the part name followed by a filename parameter, so the part goes out
        // as a file named from the current time in milliseconds with a .jpg ending.
        params.put("myimage\"; filename=\"" + System.currentTimeMillis() + ".jpg", RequestBody.create(MediaType.parse("multipart/form-data"), new File(compress)));
        orderPresenter.addSubscription(orderPresenter.subscribe(new RequestCallback<BackView>() {
            @Override
            public Observable<BackView> createObservable() {
                return ApiClient.getInstance().getService(PaymentOrderDetailActivity.this).uploadPic(userId, "assure", params);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A transport error counts as a failure, just like a non-200 code below, so the
                // ship button's guard can release.
                uploadFailed++;
                ToastUtils.showShort(PaymentOrderDetailActivity.this, "图片上传失败，请重试");
            }

            @Override
            public void onNext(BackView entry) {
                if (entry.code == 200) {
                    // 图片地址以 ||| 拼接，全部上传完成后再提交发货
                    sendPicString = sendPicString + entry.data.pic + "|||";
                    uploadDone++;
                    // Only the upload that brings uploadDone up to uploadTotal submits. If any
                    // photo failed, the count never gets there, nothing is submitted, and the next
                    // tap on tvBtn2 restarts the whole attempt.
                    if (uploadDone == uploadTotal) {
                        // Cuts the trailing "|||" added after the last address before submitting.
                        sendPicString = sendPicString.substring(0, sendPicString.length() - 3);
                        submitOrderAction("1", sendRemarkText, sendPicString);
                    }
                } else {
                    uploadFailed++;
                    ToastUtils.showLong(PaymentOrderDetailActivity.this, entry.msg);
                }
            }
        }));
    }
}
