/*
 * Lets the user pay a target user: it collects a remark with a 200 counter, an amount capped by an
 * intent extra, up to three product images and a choice of WeChat or ticket balance. On Save,
 * submitPayment checks the input, compresses each image with Luban, and uploadImage sends each
 * file and collects the returned URLs. When the last URL arrives, requestWechatPay calls
 * addAssure; for WeChat it turns the reply into a PayReq for the WeChat app, whose outcome comes
 * back as a broadcast to PayResultReceiver. imageTotal, uploadedCount and uploadedImageUrls are
 * shared by these callbacks and reset on every submit. onCreate loads the intent extras before
 * initData, because initData reads orderId to prefill an order being edited.
 */
package com.velrotix.h5.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velrotix.h5.R;
import com.velrotix.h5.adapter.common.RecyclerListeners;
import com.velrotix.h5.adapter.recommend.PublishPictureAdapter;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.model.BackView;
import com.velrotix.h5.model.ChangeOrderInfo;
import com.velrotix.h5.model.RYUserInfo;
import com.velrotix.h5.model.WechatPayInfo;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.utils.KeyboardPaddingHelper;
import com.velrotix.h5.utils.KeyboardUtils;
import com.velrotix.h5.widget.PermissionUtils;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.velrotix.h5.widget.imageview.RoundedCornersTransform;
import com.velrotix.h5.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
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
 * Implements OnItemDeleteListener so the image adapter created in initData can report a removed
 * image to onDelete.
 */
public class PaymentActivity extends BaseActivity implements PublishPictureAdapter.OnItemDeleteListener {

    @Bind(R.id.ivHead)
    ImageView ivHead;
    @Bind(R.id.etContent)
    EditText etContent;
    @Bind(R.id.etPayAmount)
    EditText etPayAmount;
    @Bind(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.tvSave)
    TextView tvSave;
    @Bind(R.id.tvName)
    TextView tvName;
    @Bind(R.id.tvInputCount)
    TextView tvInputCount;
    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.mBackText)
    TextView mBackText;
    @Bind(R.id.mTitleText)
    TextView mTitleText;

    @Bind(R.id.mRadioGroup)
    RadioGroup mRadioGroup;
    @Bind(R.id.rb1)
    RadioButton rb1;
    @Bind(R.id.rb2)
    RadioButton rb2;
    /**
     * Attached in onCreate to the first child of the content view and detached in onDestroy.
     */
    private KeyboardPaddingHelper keyboardPaddingHelper;
    private IWXAPI wxApi;
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_TARGET_ID = "targetId";
    public static final String EXTRA_MAX_MONEY = "maxMoney";
    public static final String EXTRA_MAX_MSG = "max_msg";
    public static final String EXTRA_TICKET = "ticket";
    /**
     * The WeChat API instance that sends the PayReq in requestWechatPay; wxApi is created and
     * registered but sends nothing here.
     */
    private IWXAPI wxPayApi;
    private String userId;
    /**
     * Every request (order details, user info, uploads, addAssure) is subscribed through this
     * presenter and its subscription added to it.
     */
    private RequestPresenter presenter26 = new RequestPresenter(this);
    DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * An empty or null id means a new order; submitPayment then sends "-1". A non-empty id from
     * EXTRA_ID makes initData load the existing order's text, amount and images.
     */
    private String orderId = "";
    private String targetId = "";
    /**
     * Parsed with new BigDecimal on every amount check, both while typing and on Save.
     */
    private String maxMoney;
    private String maxMsg;
    /**
     * The ticket balance, compared with the amount only when rb2 is checked.
     */
    private String ticket;
    private int mode = 0;
    public static final int REQUEST_SELECT_IMAGE = 3;
    public static final int REQUEST_SHOP_PICTURE = 4;
    /**
     * The same list object is handed to PublishPictureAdapter, so adding to or removing from it
     * followed by notifyDataSetChanged is what updates the grid.
     */
    public ArrayList<String> selectedImages = new ArrayList<>();
    private PublishPictureAdapter imageAdapter;
    private PayResultReceiver payResultReceiver;
    /**
     * Same value as Context.RECEIVER_NOT_EXPORTED; passed when registering the pay receiver on API
     * 33 and above.
     */
    private static final int RECEIVER_NOT_EXPORTED_FLAG = 0x4;
    /**
     * API level 33, the first level where initData registers the receiver with the not-exported
     * flag.
     */
    private static final int SDK_RECEIVER_EXPORT_FLAGS = 33;

    /**
     * Per-submit upload state: imageTotal is how many files are sent, uploadedCount how many came
     * back with code 200, and uploadedImageUrls their URLs joined by "|||".
     */
    private int imageTotal = 0;
    private int uploadedCount = 0;
    private String content;
    private String payAmount;
    private String uploadedImageUrls;
    private WechatPayInfo wechatPayInfo = null;
    /**
     * 0 = WeChat app payment, 1 = ticket balance. It is sent to addAssure and decides what
     * requestWechatPay's onNext does.
     */
    private int payType = 0;

    private void initData() {
        KeyboardUtils.hideKeyboardForEditText(this, etContent);
        setClickListeners(mBackImageButton, tvSave);
        mTitleText.setText("");
        // Created with signature checking on and registered under the app id; only wxPayApi is
        // used to send payment requests.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        wxPayApi = WXAPIFactory.createWXAPI(this, null);
        wxPayApi.registerApp("YOUR_WECHAT_APP_ID");

        // Three columns, matching the limit of three images enforced in the click handler and the
        // picker count.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        imageAdapter = new PublishPictureAdapter(this, selectedImages, 3, this);
        mRecyclerView.setAdapter(imageAdapter);
        payResultReceiver = new PayResultReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.velrotix.h5.wxapi.WX_PAY_ACTION");
        // Below API 33 the receiver is instead guarded by the app's own WX_PAY_RESULT permission,
        // so only a sender holding it can deliver results.
        if (Build.VERSION.SDK_INT >= SDK_RECEIVER_EXPORT_FLAGS) {
            registerReceiver(payResultReceiver, filter, RECEIVER_NOT_EXPORTED_FLAG);
        } else {
            registerReceiver(payResultReceiver, filter, getPackageName() + ".permission.WX_PAY_RESULT", null);
        }
        imageAdapter.setOnItemClickListener(new RecyclerListeners.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Only the cell at index selectedImages.size(), the one after the last picked
                // image, reacts; taps on image cells do nothing here.
                if (position == selectedImages.size()) {

                    if(mode==0){
                        // Position 3 means three images are already picked, so no picker opens.
                        if (position != 3) {
                            //跳转选择专辑
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                PermissionUtils.requestPermissions(PaymentActivity.this,
                                        50, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionUtils.PermissionCallback() {
                                    @Override
                                    public void onGranted() {
                                        //添加图片
                                        Intent intent = new Intent(PaymentActivity.this, MultiImageSelectorActivity.class);
                                        // 是否显示调用相机拍照
                                        intent.putExtra("show_camera", true);
                                        // 最大可选择图片数量
                                        intent.putExtra("max_select_count", 3 - selectedImages.size());
                                        // 选择模式
                                        intent.putExtra("select_count_mode", 1);
                                        // 进入相册
                                        startActivityForResult(intent, REQUEST_SELECT_IMAGE);
                                    }

                                    @Override
                                    public void onDenied(String[] deniedPermission, boolean never) {
                                        ToastUtils.showShort(PaymentActivity.this, "请前往设置打开权限");
                                    }
                                });
                            } else {
                                //添加图片
                                Intent intent = new Intent(PaymentActivity.this, MultiImageSelectorActivity.class);
                                // 是否显示调用相机拍照
                                intent.putExtra("show_camera", true);
                                // 最大可选择图片数量
                                intent.putExtra("max_select_count", 3 - selectedImages.size());
                                // 选择模式
                                intent.putExtra("select_count_mode", 1);
                                // 进入相册
                                startActivityForResult(intent, REQUEST_SELECT_IMAGE);
                            }
                        }
                    }else{
                        // With mode other than 0 the add cell opens ShopPictureActivity for
                        // REQUEST_SHOP_PICTURE instead of the gallery picker.
                        Intent intent = new Intent(PaymentActivity.this, ShopPictureActivity.class);
                        startActivityForResult(intent, REQUEST_SHOP_PICTURE);
                    }

                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });


        // Runs after loadIntentExtras has set orderId; for an existing order the fetched pictures
        // are appended to selectedImages, so the grid shows them as already chosen.
        if(!TextUtils.isEmpty(orderId)){
            presenter26.addSubscription(presenter26.subscribe(new RequestCallback<ChangeOrderInfo>() {
                @Override
                public Observable<ChangeOrderInfo> createObservable() {
                    return ApiClient.getInstance().getService(PaymentActivity.this).getOrderEditInfo(userId, orderId);
                }

                @Override
                public void onNext(ChangeOrderInfo changeOrderInfo) {
                    etContent.setText(changeOrderInfo.data.content);
                    etPayAmount.setText(changeOrderInfo.data.pay_price);
                    selectedImages.addAll(changeOrderInfo.data.pic);
                    imageAdapter.notifyDataSetChanged();
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    showErrorToast(PaymentActivity.this, e);
                }
            }));
        }


        // Rejects keystrokes that would add a second separator or more than two digits after it;
        // see DecimalInputFilter.
        etPayAmount.setFilters(new InputFilter[]{
                new DecimalInputFilter(2)
        });
        etPayAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only warns: an amount above maxMoney, e.g. "100.5" against "100", shows maxMsg
                // but stays in the field; submitPayment blocks it later.
                if (!TextUtils.isEmpty(s)) {
                    BigDecimal b1;
                    try {
                        b1 = new BigDecimal(s.toString());
                    } catch (NumberFormatException e) {
                        // 输入尚不是完整数字（如只有小数点）
                        return;
                    }
                    BigDecimal b2 = new BigDecimal(maxMoney);
                    // BigDecimal.compareTo returns -1, 0 or 1, so == 1 means strictly greater; an
                    // amount equal to maxMoney passes.
                    if (b1.compareTo(b2) == 1) {
                        ToastUtils.showLong(PaymentActivity.this, maxMsg);
                    }
                }
            }
        });

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the character count against 200, e.g. "hello" gives "5/200"; the count is
                // display only and nothing here cuts the text.
                if (TextUtils.isEmpty(editable.toString())) {
                    tvInputCount.setText("0/200");
                } else {
                    tvInputCount.setText(editable.toString().length() + "/200");
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the gallery picker; the picked paths are appended after those already in
        // the list.
        if (requestCode == REQUEST_SELECT_IMAGE && resultCode == RESULT_OK) {
            //获取返回的图片列表
            List<String> select = data.getStringArrayListExtra("select_result");
            selectedImages.addAll(select);
            imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before keyboardPaddingHelper and initData touch them.
        ButterKnife.bind(this);
        keyboardPaddingHelper = new KeyboardPaddingHelper(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        keyboardPaddingHelper.attachKeyboardListener();
        // Must precede initData and loadUserInfo, which read orderId, maxMoney, maxMsg and
        // targetId.
        loadIntentExtras();
        initData();
        loadUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (keyboardPaddingHelper != null) {
            keyboardPaddingHelper.detachKeyboardListener();
        }
        if (payResultReceiver != null) {
            // Pairs with the registerReceiver call in initData.
            unregisterReceiver(payResultReceiver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume; both use the class's simple name as the page key
        // for Umeng's page tracking.
        MobclickAgent.onPageEnd(PaymentActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PaymentActivity.class.getSimpleName());
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.mBackImageButton:
                finish();
                break;

            case R.id.tvSave:
                //验证数数据
                submitPayment();
                break;
        }
    }

    private void submitPayment() {
        // Resets the shared upload state so a retry after a failed upload starts from zero and
        // does not keep URLs from the earlier attempt.
        uploadedImageUrls = "";
        imageTotal = 0;
        uploadedCount = 0;

        content = etContent.getText().toString();

        payAmount = etPayAmount.getText().toString();
        if(TextUtils.isEmpty(payAmount)){
            ToastUtils.showShort(PaymentActivity.this, "请输入付款金额");
            return;
        }
        BigDecimal b1;
        // Text the filter lets through, such as ".", is not a number, so it is reported as a
        // missing amount rather than throwing.
        try {
            b1 = new BigDecimal(payAmount.toString());
        } catch (NumberFormatException e) {
            ToastUtils.showShort(PaymentActivity.this, "请输入付款金额");
            return;
        }
        BigDecimal b2 = new BigDecimal(maxMoney);
        if (b1.compareTo(b2) == 1) {
            ToastUtils.showLong(PaymentActivity.this, maxMsg);
            return;
        }

        // If neither button is checked, payType keeps its previous value, 0 at first.
        switch (mRadioGroup.getCheckedRadioButtonId()) {
            case R.id.rb1:
                payType = 0;
                break;
            case R.id.rb2:
                payType = 1;
                // For ticket payment the amount must not exceed the ticket balance, e.g. "30"
                // against "20" is refused with a prompt to pay by WeChat.
                if(new BigDecimal(payAmount).compareTo(new BigDecimal(ticket))==1){
                    ToastUtils.showShort(this,"辅料劵不足，请选择微信支付");
                    return;
                }
                break;
        }
        // Checks run in order amount, cap, payment type, images, remark, and each failing check
        // returns before the order id or button are touched.
        if (selectedImages == null || selectedImages.size() == 0) {
            ToastUtils.showShort(this, "请上传产品图片");
            return;
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort(this, "备注不能为空");
            return;
        }
        // A new order is sent to addAssure with id "-1".
        if (TextUtils.isEmpty(orderId)) {
            orderId = "-1";
        }
        // Save stays disabled until the order is sent or a step fails, so a second tap can't
        // start another batch while this one runs.
        tvSave.setEnabled(false);
        List<String> paths = new ArrayList<>();
        if (selectedImages != null && selectedImages.size() > 0) {
            for (int i = 0; i < selectedImages.size(); i++) {
                // imageTotal becomes the number of selected images, which uploadImage waits for
                // before sending the order.
                imageTotal++;
                paths.add(selectedImages.get(i));
            }
            if (imageTotal == 0) {
                for (int i = 0; i < selectedImages.size(); i++) {
                    uploadedImageUrls += selectedImages.get(i) + "|||";
                }
                uploadedImageUrls = uploadedImageUrls.substring(0, uploadedImageUrls.length() - 3);
                requestWechatPay();
            } else {
                // 先压缩再逐张上传
                for (int i = 0; i < paths.size(); i++) {
                    // Compressions and uploads run concurrently. A failed compression shows a
                    // message; uploadedCount then never reaches imageTotal and no payment
                    // request is sent.
                    Luban.with(this).load(paths.get(i)).ignoreBy(100).setTargetDir(getExternalCacheDir().getAbsolutePath()).setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            // Each compressed file is uploaded on its own; Luban's ignoreBy(100)
                            // leaves files under 100 KB uncompressed and writes the rest into the
                            // external cache dir.
                            uploadImage(file.getAbsolutePath());
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Re-enables Save so the user can try again; the submit resets the
                            // counters.
                            tvSave.setEnabled(true);
                            ToastUtils.showShort(PaymentActivity.this, "图片压缩失败");
                        }
                    }).launch();
                }
            }
        }
    }

    private void loadIntentExtras() {
        // Read from the "stone" preferences, with "1" when no user id is stored.
        userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
        if (getIntent() != null && getIntent().getExtras() != null) {
            // getString returns null for a missing key, so each of these fields can be null.
            orderId = getIntent().getExtras().getString(EXTRA_ID);
            targetId = getIntent().getExtras().getString(EXTRA_TARGET_ID);
            maxMoney = getIntent().getExtras().getString(EXTRA_MAX_MONEY);
            maxMsg = getIntent().getExtras().getString(EXTRA_MAX_MSG);
            ticket = getIntent().getExtras().getString(EXTRA_TICKET);

        }
    }

    private void loadUserInfo() {
        // Fills the header with the target user's portrait, rounded by RoundedCornersTransform,
        // and name; the default head icon shows while loading or when loading fails.
        presenter26.addSubscription(presenter26.subscribe(new RequestCallback<RYUserInfo>() {
            @Override
            public Observable<RYUserInfo> createObservable() {
                return ApiClient.getInstance().getService(PaymentActivity.this).getChatUserInfo(userId, targetId);
            }

            @Override
            public void onNext(RYUserInfo ryUserInfo) {
                RequestOptions options1 = new RequestOptions();
                options1.transform(new RoundedCornersTransform(PaymentActivity.this, 3));
                Glide.with(PaymentActivity.this)
                        .load(ryUserInfo.data.portraitUri)
                        .centerCrop().apply(options1)
                        .error(R.mipmap.icon_deafult_head)
                        .placeholder(R.mipmap.icon_deafult_head).into(ivHead);
                tvName.setText(TextUtils.isEmpty(ryUserInfo.data.name) ? "" : ryUserInfo.data.name);

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }
        }));
    }

    private void requestWechatPay() {
        presenter26.addSubscription(presenter26.subscribe(new RequestCallback<WechatPayInfo>() {
            @Override
            public Observable<WechatPayInfo> createObservable() {

                // Sends the joined image URLs, amount, remark and payType for orderId, which is
                // "-1" for a new order.
                return ApiClient.getInstance().getService(PaymentActivity.this).addAssure(userId, targetId, orderId,
                        uploadedImageUrls, payAmount, content, 1, payType);
            }

            @Override
            public void onNext(WechatPayInfo weChatPayInfo) {
                // Save is enabled again on any reply, whether it succeeds or not.
                tvSave.setEnabled(true);

                // 200 means the order was accepted, 201 shows the server message in a dialog, and
                // any other code shows it as a toast.
                if (weChatPayInfo.code == 200) {
                    if (payType == 0) {
                        // For WeChat the reply holds the app pay parameters, copied into a PayReq
                        // for the WeChat app.
                        wechatPayInfo = weChatPayInfo;
                        PayReq payReq = new PayReq();
                        payReq.appId = weChatPayInfo.data.appid;
                        payReq.partnerId = weChatPayInfo.data.partnerid;
                        payReq.prepayId = weChatPayInfo.data.prepayid;
                        // WeChat app pay expects the fixed package value "Sign=WXPay"; the other
                        // fields come signed from the server.
                        payReq.packageValue = "Sign=WXPay";
                        payReq.nonceStr = weChatPayInfo.data.noncestr;
                        payReq.timeStamp = weChatPayInfo.data.timestamp;
                        payReq.sign = weChatPayInfo.data.sign;
                        // Hands the request to the WeChat app; the outcome arrives later through
                        // PayResultReceiver, not here.
                        wxPayApi.sendReq(payReq);
                    } else {
                        ToastUtils.showShort(PaymentActivity.this, "支付成功");
                        // A ticket payment completes on the server, so the screen posts the
                        // "refresh_order" event and closes with RESULT_OK at once.
                        EventBus.getDefault().post("refresh_order");
                        setResult(RESULT_OK);
                        finish();
                    }
                } else if (weChatPayInfo.code == 201) {
                    showTipDialog(PaymentActivity.this, weChatPayInfo.msg);
                } else {
                    ToastUtils.showShort(PaymentActivity.this, weChatPayInfo.msg);
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                tvSave.setEnabled(true);
                ToastUtils.showShort(PaymentActivity.this, "支付订单创建失败");
            }
        }));
    }

    @Override
    public void onDelete(int position) {
        // Images are removed only in mode 0; in any other mode a delete tap leaves the list as it
        // is.
        if (mode == 0) {
            selectedImages.remove(position);
            imageAdapter.notifyDataSetChanged();
        }
    }

    public void showTipDialog(Context context, String message) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        // The dialog is shown before its window is used, so setContentView below replaces the
        // standard alert layout with dialog_custom.
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable());
        window.setContentView(R.layout.dialog_custom);
        TextView cancel = (TextView) window.findViewById(R.id.tvCancel);
        TextView sure = (TextView) window.findViewById(R.id.tvSure);
        TextView title = (TextView) window.findViewById(R.id.tvContent);
        title.setText(message);
        sure.setText("确定");
        // Only the confirm button is visible; both buttons just dismiss the dialog.
        cancel.setVisibility(View.GONE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 上传文件
     */
    private void uploadImage(String path) {
        // Reads the user id again from preferences; this local shadows the field inside the
        // request callback below.
        String userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
        Map<String, RequestBody> params = new HashMap<>();
        String nameAndSuffix = path.substring(path.lastIndexOf("/") + 1, path.length());
        // The part key carries a filename, the current time in milliseconds plus ".jpg", into the
        // multipart header, so each upload is named by its send time.
        params.put("myimage\"; filename=\"" + System.currentTimeMillis() + ".jpg",
                RequestBody.create(MediaType.parse("multipart/form-data"), new File(path)));
        presenter26.addSubscription(presenter26.subscribe(new RequestCallback<BackView>() {
            @Override
            public Observable<BackView> createObservable() {
                return ApiClient.getInstance().getService(PaymentActivity.this).uploadPic(userId, "assure", params);
            }

            @Override
            public void onNext(BackView info) {
                if (info.code == 200) {
                    // URLs are appended in the order uploads finish, which can differ from the
                    // order the images were picked.
                    uploadedImageUrls += info.data.pic + "|||";
                    uploadedCount++;
                    // The last upload trims the trailing separator, e.g. "a|||b|||" becomes
                    // "a|||b", then sends the order once.
                    if (uploadedCount == imageTotal) {
                        uploadedImageUrls = uploadedImageUrls.substring(0, uploadedImageUrls.length() - 3);
                        requestWechatPay();
                    }
                } else {
                    tvSave.setEnabled(true);
                    ToastUtils.showLong(PaymentActivity.this, info.msg);
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                tvSave.setEnabled(true);
                ToastUtils.showShort(PaymentActivity.this, "图片上传失败");
            }
        }));
    }

    /**
     * Limits the amount field to one '.' or ',' and to maxDecimals digits after it.
     */
    public class DecimalInputFilter implements InputFilter {

        private final int maxDecimals;

        public DecimalInputFilter(int maxDecimals) {
            this.maxDecimals = maxDecimals;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            // Get index of . or ,
            int dotIndex = -1;
            // Looks at dest, the text already in the field, to find the first separator before the
            // new input is added.
            int len = dest.length();
            for (int i = 0; i < len; i++) {
                char c = dest.charAt(i);
                if (c == '.' || c == ',') {
                    dotIndex = i;
                    break;
                }
            }

            // If found
            if (dotIndex >= 0) {

                // Don't allow more than 1 . or ,
                if (source.equals(".") || source.equals(",")) {
                    return "";
                }

                // Don't allow more than maxDecimals
                if (dend > dotIndex) {
                    if ((len - dotIndex) > maxDecimals) {
                        return "";
                    }
                }
            }
            // Returning null keeps the typed input unchanged; "" drops it.
            return null;
        }

    }

    /**
     * Receives the WeChat pay outcome broadcast registered in initData, while the activity is
     * alive.
     */
    private class PayResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields -1, which matches neither branch, so nothing is shown.
            int errCode = intent.getIntExtra(WXPayEntryActivity.EXTRA_ERR_CODE, -1);
            // In the WeChat SDK, 0 is success and -2 is a user cancel; any other code shows no
            // message and leaves the screen open.
            if (errCode == 0) {
                ToastUtils.showShort(PaymentActivity.this, "支付成功");
                EventBus.getDefault().post("refresh_order");
                PaymentActivity.this.setResult(RESULT_OK);
                finish();
            } else if (errCode == -2) {
                ToastUtils.showShort(PaymentActivity.this, "支付已取消");
            }
        }
    }
}
