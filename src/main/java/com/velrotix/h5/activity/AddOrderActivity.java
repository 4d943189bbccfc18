/*
 * Collects an order form, checks it and submits it to the server, then sends the new order to
 * targetId as a private chat message and closes. The form holds a description, quantity, unit,
 * unit price, a computed total, an amount due and up to three pictures taken from one of two tabs.
 * onCreate reads the intent extras before initData runs, because initData loads an existing order
 * only when an id extra was given. A save runs saveOrder, then Luban compression for local album
 * pictures, then uploadImage per file, then postOrder. The fields picUrls, uploadTotal,
 * existingCount and uploadedCount carry one save attempt across these async callbacks, and
 * pictureMode, set by the tab listener, picks which picture list is checked, saved and edited.
 */
package com.velrotix.h5.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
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
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.adapter.common.RecyclerListeners;
import com.velrotix.h5.adapter.recommend.PublishPictureAdapter;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.model.BackView;
import com.velrotix.h5.model.ChangeOrderInfo;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.rongyun.im.message.SendsCollectionMessage;
import com.velrotix.h5.utils.KeyboardPaddingHelper;
import com.velrotix.h5.utils.KeyboardUtils;
import com.velrotix.h5.widget.PermissionUtils;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.velrotix.h5.widget.tablayout.XTabLayout;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Implements the delete listener so both picture adapters report removals to onDelete, which picks
 * the list by the current tab.
 */
public class AddOrderActivity extends BaseActivity implements PublishPictureAdapter.OnItemDeleteListener {


    /**
     * Request codes that onActivityResult switches on: 3 for the album picker and 4 for the shop
     * gallery picker.
     */
    public static final int REQUEST_CODE_ALBUM = 3;
    public static final int REQUEST_CODE_SHOP_GALLERY = 4;
    /**
     * Extra keys read by readIntentArgs. Each value is read as a String and is null when the
     * caller leaves it out.
     */
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_TARGET_ID = "targetId";
    public static final String EXTRA_MAX_MONEY = "maxMoney";
    public static final String EXTRA_MAX_MSG = "max_msg";
    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.mBackText)
    TextView mBackText;
    @Bind(R.id.etContent)
    EditText etContent;
    @Bind(R.id.mTabLayout)
    XTabLayout mTabLayout;
    //手机相册
    @Bind(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    //店铺图库
    @Bind(R.id.mPhotoRecyclerView)
    RecyclerView mPhotoRecyclerView;
    @Bind(R.id.etProductNum)
    EditText etProductNum;
    @Bind(R.id.etPricingUnit)
    EditText etPricingUnit;
    @Bind(R.id.etPrice)
    EditText etPrice;
    @Bind(R.id.tvTotalPrice)
    TextView tvTotalPrice;
    @Bind(R.id.etPayAmount)
    EditText etPayAmount;
    @Bind(R.id.tvSave)
    TextView tvSave;
    @Bind(R.id.tvLookAll)
    TextView tvLookAll;
    private String userId;
    private RequestPresenter presenter = new RequestPresenter(this);
    /**
     * Always prints two decimal places; for example, 37.5 becomes 37.50.
     */
    DecimalFormat priceFormat = new DecimalFormat("0.00");
    /**
     * Starts empty. readIntentArgs may set it to null, and saveOrder turns either empty or null
     * into "-1" before posting.
     */
    private String orderId = "";
    private String targetId = "";
    private KeyboardPaddingHelper immersiveHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_order;
    }

    /**
     * Snapshots of the form taken when save is tapped. postOrder sends these values, not the live
     * field text, even if uploads take a while.
     */
    private String content;
    private String productNum;
    private String pricingUnit;
    private String price;
    private String payAmount;
    /**
     * 0 means the album tab and 1 the shop gallery tab. Only the tab listener changes it, and it
     * starts at 0 to match the first tab.
     */
    private int pictureMode = 0;
    /**
     * Album selections as local paths, plus any server URLs loaded for an existing order. Entries
     * containing "http" are treated as already uploaded when saving.
     */
    public ArrayList<String> cameraPictures = new ArrayList<>();
    public ArrayList<String> shopPictures = new ArrayList<>();
    private PublishPictureAdapter productAdapter;
    private PublishPictureAdapter photoAdapter;
    /**
     * maxMoney is the ceiling for the amount due, and a null value turns the check off. maxMsg is
     * the toast shown when the ceiling is exceeded.
     */
    private String maxMoney;
    private String maxMsg;

    /**
     * Counters for one save attempt; saveOrder resets them. postOrder runs only once
     * uploadedCount reaches uploadTotal.
     */
    private int uploadTotal = 0;
    /**
     * existingCount counts album entries that are already remote. uploadTotal counts local files
     * to send, and uploadedCount counts the successful uploads so far.
     */
    private int existingCount = 0;
    private int uploadedCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        //键盘顶起输入框
        View root = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        immersiveHelper = new KeyboardPaddingHelper(this, root);
        immersiveHelper.attachKeyboardListener();

        // Must run before initData, which decides from orderId whether to load an existing order.
        readIntentArgs();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (immersiveHelper != null) {
            immersiveHelper.detachKeyboardListener();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(AddOrderActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(AddOrderActivity.class.getSimpleName());
    }

    private void initData() {
        KeyboardUtils.hideKeyboardForEditText(AddOrderActivity.this, etContent);

        // The back, save and rules views; onViewClick switches on these same ids.
        setClickListeners(mBackImageButton, tvSave, tvLookAll);

        mTitleText.setText("卖家收款");

        // Tab index 0 is the album and index 1 is the shop gallery, matching the pictureMode
        // values set in onTabSelected.
        mTabLayout.addTab(mTabLayout.newTab().setText("手机相册"));
        mTabLayout.addTab(mTabLayout.newTab().setText("店铺图库"));

        mTabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // Switching tabs only swaps which grid is visible. Both lists keep their pictures,
                // but only the list of the selected tab is checked and saved.
                if (tab.getPosition() == 0) {
                    pictureMode = 0;
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mPhotoRecyclerView.setVisibility(View.GONE);
                } else if (tab.getPosition() == 1) {
                    pictureMode = 1;
                    mPhotoRecyclerView.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });

        // Three-column grid; the adapter is also given 3 as its picture limit.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        productAdapter = new PublishPictureAdapter(this, cameraPictures, 3, this);
        mRecyclerView.setAdapter(productAdapter);
        productAdapter.setOnItemClickListener(new RecyclerListeners.OnItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
                // A click at position equal to the list size is the cell after the last picture.
                // At position 3 three pictures are already held, so nothing opens. The picker may
                // add 3 minus the current count; for example, with one picture held, two more can
                // be picked.
                if (position == cameraPictures.size() && pictureMode == 0) {
                    if (position != 3) {
                        // Runtime permissions exist only from Android 6.0 (M) onward, so older
                        // versions open the picker directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            String[] permissions = {
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                            };
                            // Request code 50 identifies this permission request. Only onGranted
                            // opens the picker; a denial just shows a toast.
                            PermissionUtils.requestPermissions(AddOrderActivity.this, 50, permissions, new PermissionUtils.PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    // 用户同意授权
                                    Intent intent = new Intent(AddOrderActivity.this, MultiImageSelectorActivity.class);
                                    // 是否显示拍摄图片
                                    intent.putExtra("show_camera", true);
                                    // 最大可选择图片数量
                                    intent.putExtra("max_select_count", 3 - cameraPictures.size());
                                    // 选择模式
                                    intent.putExtra("select_count_mode", 1);
                                    startActivityForResult(intent, REQUEST_CODE_ALBUM);
                                }

                                @Override
                                public void onDenied(String[] deniedPermissions, boolean neverAskAgain) {
                                    // 用户不同意,提示前往设置
                                    ToastUtils.showShort(AddOrderActivity.this, "请前往设置打开权限");
                                }
                            });
                        } else {
                            Intent intent = new Intent(AddOrderActivity.this, MultiImageSelectorActivity.class);
                            // 是否显示拍摄图片
                            intent.putExtra("show_camera", true);
                            // 最大可选择图片数量
                            intent.putExtra("max_select_count", 3 - cameraPictures.size());
                            // 选择模式
                            intent.putExtra("select_count_mode", 1);
                            startActivityForResult(intent, REQUEST_CODE_ALBUM);
                        }
                    }
                } else if (position == cameraPictures.size() && pictureMode == 1) {
                    Intent intent = new Intent(AddOrderActivity.this, ShopPictureActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SHOP_GALLERY);
                }
            }

            @Override
            public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        mPhotoRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        photoAdapter = new PublishPictureAdapter(this, shopPictures, 3, this);
        mPhotoRecyclerView.setAdapter(photoAdapter);
        photoAdapter.setOnItemClickListener(new RecyclerListeners.OnItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
                // Same add-cell rule as the album grid. The picker is told the limit of 3 and how
                // many pictures are already held.
                if (position == shopPictures.size() && position != 3) {
                    Intent intent = new Intent(AddOrderActivity.this, ShopPictureActivity.class);
                    intent.putExtra("selectedMax", 3);
                    intent.putExtra("selectedNum", shopPictures.size());
                    startActivityForResult(intent, REQUEST_CODE_SHOP_GALLERY);
                }
            }

            @Override
            public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });


        // Editing an existing order: fill the form and both picture lists from the server. A load
        // error is shown as a toast.
        if (!TextUtils.isEmpty(orderId)) {
            presenter.addSubscription(presenter.subscribe(new RequestCallback<ChangeOrderInfo>() {
                @Override
                public Observable<ChangeOrderInfo> createObservable() {
                    return ApiClient.getInstance().getService(AddOrderActivity.this).getOrderEditInfo(userId, orderId);
                }

                @Override
                public void onNext(ChangeOrderInfo json) {
                    // Copies the server fields into the form. The same picture list is appended to
                    // both lists, so either tab starts with the order's pictures.
                    etContent.setText(json.data.content);
                    etPayAmount.setText(json.data.pay_price);
                    tvTotalPrice.setText(json.data.total_price);
                    etPrice.setText(json.data.price);
                    etPricingUnit.setText(json.data.unit);
                    etProductNum.setText(json.data.num);
                    cameraPictures.addAll(json.data.pic);
                    shopPictures.addAll(json.data.pic);
                    productAdapter.notifyDataSetChanged();
                    photoAdapter.notifyDataSetChanged();
                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    showErrorToast(AddOrderActivity.this, e);
                }
            }));
        }


        //商品单价
        etPrice.setFilters(new InputFilter[]{new AddOrderActivity.DecimalInputFilter(3)});
        etPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Total is price × quantity, computed in BigDecimal and shown with two decimals;
                // for example, 12.5 × 3 = 37.5 shows as 37.50. The total is cleared when either
                // field is empty or unparsable, such as a lone ".".
                if (TextUtils.isEmpty(s.toString()) || TextUtils.isEmpty(etProductNum.getText().toString())) {
                    tvTotalPrice.setText("");
                } else {
                    try {
                        tvTotalPrice.setText(priceFormat.format(new BigDecimal(s.toString()).multiply(new BigDecimal(etProductNum.getText().toString()))));
                    } catch (NumberFormatException e) {
                        tvTotalPrice.setText("");
                    }
                }
            }
        });

        //商品数量
        etProductNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirror of the price watcher, so the total updates whichever of the two fields
                // changes.
                if (TextUtils.isEmpty(s.toString()) || TextUtils.isEmpty(etPrice.getText().toString())) {
                    tvTotalPrice.setText("");
                } else {
                    try {
                        tvTotalPrice.setText(priceFormat.format(new BigDecimal(s.toString()).multiply(new BigDecimal(etPrice.getText().toString()))));
                    } catch (NumberFormatException e) {
                        tvTotalPrice.setText("");
                    }
                }
            }
        });

        //应付金额
        etPayAmount.setFilters(new InputFilter[]{new AddOrderActivity.DecimalInputFilter(2)});
        etPayAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // BigDecimal.compareTo returns 1 when the typed value is larger. With maxMoney
                    // "100", typing 100.5 shows maxMsg. This only warns; saveOrder repeats the
                    // check and blocks there. An unparsable value, or an unparsable maxMoney, is
                    // ignored.
                    if (!TextUtils.isEmpty(s) && maxMoney != null && new BigDecimal(s.toString()).compareTo(new BigDecimal(maxMoney)) == 1) {
                        ToastUtils.showLong(AddOrderActivity.this, maxMsg);
                    }
                } catch (NumberFormatException e) {
                }
            }
        });
    }

    /**
     * Leaves input alone until the text holds a '.' or ','. After that it rejects a second
     * separator and limits how many characters may follow the first separator.
     */
    public class DecimalInputFilter implements InputFilter {

        private final int maxDecimalPlaces;

        public DecimalInputFilter(int maxDecimalPlaces) {
            this.maxDecimalPlaces = maxDecimalPlaces;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            //"."或","所在的位置，-1表示"."或","未找到
            int dotPos = -1;

            // Scans the current text, not the incoming one, for the first separator.
            int len = dest.length();
            for (int i = 0; i < len; i++) {
                char c = dest.charAt(i);
                if (c == '.' || c == ',') {
                    dotPos = i;
                    break;
                }
            }

            if (dotPos >= 0) {//存在"."或","
                // A typed lone separator skips the checks below and is rejected because a
                // separator is already present.
                if (!source.equals(".") && !source.equals(",")) {
                    //光标在"."或","之前输入
                    if (dend <= dotPos) {
                        return null;
                    }
                    //小数位数未满
                    if (len - dotPos <= maxDecimalPlaces) {
                        return null;
                    }
                }
                //不允许再输入"."或","，或小数位数已满
                return "";
            }

            // With no separator in the text yet, anything is accepted, including the first
            // separator.
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are appended only on RESULT_OK; a cancelled picker leaves the lists unchanged.
        // Album paths arrive under "select_result" and shop images under "img".
        switch (requestCode) {
            case REQUEST_CODE_ALBUM://手机相册
                if (resultCode == RESULT_OK) {
                    List<String> path = data.getStringArrayListExtra("select_result");
                    cameraPictures.addAll(path);
                    productAdapter.notifyDataSetChanged();
                }
                break;

            case REQUEST_CODE_SHOP_GALLERY://店铺图库
                if (resultCode == RESULT_OK) {
                    shopPictures.addAll(data.getStringArrayListExtra("img"));
                    photoAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.mBackImageButton:
                finish();
                break;
            case R.id.tvSave:
                saveOrder();
                break;
            case R.id.tvLookAll:
                showRulesDialog();
                break;
        }
    }

    /**
     * Picture references joined with "|||". It is built up across upload callbacks and read by
     * postOrder.
     */
    private String picUrls = "";

    private void saveOrder() {
        // Resetting here means a retried save starts from empty, with no leftover URLs or counts.
        picUrls = "";
        existingCount = 0;
        uploadTotal = 0;
        uploadedCount = 0;

        content = etContent.getText().toString();
        productNum = etProductNum.getText().toString();
        pricingUnit = etPricingUnit.getText().toString();
        price = etPrice.getText().toString();
        payAmount = etPayAmount.getText().toString();

        // Only the list of the selected tab has to be non-empty.
        if (pictureMode == 0) {
            if (cameraPictures == null || cameraPictures.size() == 0) {
                ToastUtils.showShort(AddOrderActivity.this, "请上传产品图");
                return;
            }
        } else {
            if (shopPictures == null || shopPictures.size() == 0) {
                ToastUtils.showShort(AddOrderActivity.this, "请上传产品图");
                return;
            }
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort(AddOrderActivity.this, "产品描述不能为空");
            return;
        }
        if (TextUtils.isEmpty(productNum)) {
            ToastUtils.showShort(AddOrderActivity.this, "请输入产品数量");
            return;
        }
        if (TextUtils.isEmpty(price)) {
            ToastUtils.showShort(AddOrderActivity.this, "请输入产品单价");
            return;
        }
        if (TextUtils.isEmpty(payAmount)) {
            ToastUtils.showShort(AddOrderActivity.this, "请输入应付金额");
            return;
        }

        try {
            // Same greater-than check as the watcher, but here it blocks the save. An unparsable
            // amount is reported the same way as a missing one.
            if (maxMoney != null && new BigDecimal(payAmount.toString()).compareTo(new BigDecimal(maxMoney)) == 1) {
                ToastUtils.showLong(AddOrderActivity.this, maxMsg);
                return;
            }
        } catch (NumberFormatException e) {
            ToastUtils.showShort(AddOrderActivity.this, "请输入应付金额");
            return;
        }

        // An empty or null orderId is sent as "-1".
        if (TextUtils.isEmpty(orderId)) {
            orderId = "-1";
        }

        // Save stays disabled until the order is sent or a step fails, so a second tap can't
        // start another batch while this one runs.
        tvSave.setEnabled(false);
        // Shop mode joins the entries and posts at once. For example, ["a","b"] becomes "a|||b|||"
        // and then "a|||b". The check above guarantees at least one entry, so there is always a
        // trailing separator to cut.
        if (pictureMode == 1) {
            for (int i = 0; i < shopPictures.size(); i++) {
                picUrls = picUrls + shopPictures.get(i) + "|||";
            }
            picUrls = picUrls.substring(0, picUrls.length() - 3);
            postOrder();
        } else {
            List<String> needUploadLists = new ArrayList<>();
            if (cameraPictures != null && cameraPictures.size() > 0) {
                for (int i = 0; i < cameraPictures.size(); i++) {
                    // Entries containing "http" count as already uploaded and are not sent again.
                    if (cameraPictures.get(i).contains("http")) {
                        existingCount++;
                    } else {
                        uploadTotal++;
                        needUploadLists.add(cameraPictures.get(i));
                    }
                }
                if (uploadTotal != 0) {
                    //压缩后上传本地图片
                    for (int i = 0; i < needUploadLists.size(); i++) {
                        // Each local file is compressed into the external cache directory and
                        // uploaded when compression succeeds. ignoreBy(100) sets Luban's size
                        // threshold below which files are not compressed. The compressions run
                        // independently, so uploads may finish in any order.
                        Luban.with(this).load(needUploadLists.get(i)).ignoreBy(100)
                                .setTargetDir(getExternalCacheDir().getAbsolutePath())
                                .setCompressListener(new OnCompressListener() {
                                    @Override
                                    public void onSuccess(File file) {
                                        uploadImage(file.getAbsolutePath());
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // A compression failure turns save back on and shows a
                                        // toast.
                                        tvSave.setEnabled(true);
                                        ToastUtils.showShort(AddOrderActivity.this, "图片压缩失败，请重试");
                                    }

                                    @Override
                                    public void onStart() {
                                    }
                                }).launch();
                    }
                } else {
                    // When every entry is already remote, they are joined and posted directly, the
                    // same way as in shop mode.
                    for (int i = 0; i < cameraPictures.size(); i++) {
                        picUrls = picUrls + cameraPictures.get(i) + "|||";
                    }
                    picUrls = picUrls.substring(0, picUrls.length() - 3);
                    postOrder();
                }
            }
        }
    }

    private void readIntentArgs() {
        // userId comes from the "stone" preferences and defaults to "1". Extras are read only when
        // a bundle exists, and any missing key leaves its field null.
        userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
        if (getIntent() != null && getIntent().getExtras() != null) {
            orderId = getIntent().getExtras().getString(EXTRA_ID);
            targetId = getIntent().getExtras().getString(EXTRA_TARGET_ID);
            maxMoney = getIntent().getExtras().getString(EXTRA_MAX_MONEY);
            maxMsg = getIntent().getExtras().getString(EXTRA_MAX_MSG);
        }
    }

    /**
     * Shows a rules dialog whose content view is set only after show(). The transparent
     * ColorDrawable lets the layout's own background show. The text scrolls, and the close icon,
     * the back key or a touch outside dismisses the dialog.
     */
    private void showRulesDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(AddOrderActivity.this).create();
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        final Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_rules);
            ImageView ivClose = (ImageView) window.findViewById(R.id.ivClose);
            TextView tvContent = (TextView) window.findViewById(R.id.tvContent);
            tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Sends the form snapshot from saveOrder together with picUrls. On code 200 it forwards the
     * new order id to the chat and closes the screen.
     */
    private void postOrder() {
        presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {
            @Override
            public Observable<BackView> createObservable() {
                return ApiClient.getInstance().getService(AddOrderActivity.this).addAssureDetail(userId, targetId, orderId, picUrls, productNum, price, payAmount, content);
            }

            @Override
            public void onNext(BackView json) {
                // Save is turned back on for every response code, so the user can retry after a
                // 201 or another error.
                tvSave.setEnabled(true);
                if (json.code == 200) {
                    // The first picture is used as the message preview: the text before the first
                    // "|||", or the whole string when there is only one.
                    String pic = picUrls.contains("|||") ? picUrls.substring(0, picUrls.indexOf("|||")) : picUrls;
                    SendsCollectionMessage sendsCollectionMessage = SendsCollectionMessage.obtain(json.data.id, pic, price, productNum, payAmount, "交易订单", content);

                    // The message goes to a private conversation with targetId. Its callbacks only
                    // log and do not affect the screen.
                    Message myMessage = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, sendsCollectionMessage);
                    RongIM.getInstance().sendMessage(myMessage, "交易订单", "交易订单", new IRongCallback.ISendMediaMessageCallback() {

                        @Override
                        public void onProgress(Message message, int i) {
                            Log.v("qmz", "onProgress");
                        }

                        @Override
                        public void onCanceled(Message message) {
                            Log.v("qmz", "onCanceled");
                        }

                        @Override
                        public void onAttached(Message message) {
                            Log.v("qmz", "onAttached");
                        }

                        @Override
                        public void onSuccess(Message message) {
                            Log.v("qmz", "onSuccess");
                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                            Log.v("qmz", "onError");
                        }
                    });


                    // Finishes right after sendMessage returns, without waiting for the send
                    // callbacks.
                    finish();
                } else if (json.code == 201) {
                    showCustomDialog(AddOrderActivity.this, json.msg);
                } else {
                    ToastUtils.showShort(AddOrderActivity.this, json.msg);
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                tvSave.setEnabled(true);
                ToastUtils.showShort(AddOrderActivity.this, "提交失败，请重试");
            }
        }));
    }

    @Override
    public void onDelete(int position) {
        // The position comes from whichever adapter raised the delete, and pictureMode picks the
        // list it indexes.
        if (pictureMode == 0) {
            cameraPictures.remove(position);
            productAdapter.notifyDataSetChanged();
        } else {
            shopPictures.remove(position);
            photoAdapter.notifyDataSetChanged();
        }
    }


    /**
     * One-button message dialog. The cancel view is hidden, and the confirm button only dismisses
     * the dialog.
     */
    public void showCustomDialog(final Context mContext, String dialogContent) {
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        final Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_custom);
            TextView tvCancel = (TextView) window.findViewById(R.id.tvCancel);
            TextView tvSure = (TextView) window.findViewById(R.id.tvSure);
            TextView tvContent = (TextView) window.findViewById(R.id.tvContent);

            tvContent.setText(dialogContent);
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
     * Uploads one compressed file. On success it adds the returned URL to picUrls and calls
     * postOrder once every local file has been uploaded.
     */
    private void uploadImage(String imgPath) {
        final String id = SpUtils.getInstance(this, "stone").getString("userId", "1");
        final Map<String, RequestBody> params = new HashMap<>();
        String imgName = imgPath.substring(imgPath.lastIndexOf("/") + 1, imgPath.length());
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), new File(imgPath));
        // The map key puts a filename made from the current time in milliseconds after the field
        // name, so each part carries its own name.
        params.put("myimage\"; filename=\"" + System.currentTimeMillis() + ".jpg", requestBody);
        presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {
            @Override
            public Observable<BackView> createObservable() {
                return ApiClient.getInstance().getService(AddOrderActivity.this).uploadPic(id, "assure", params);
            }

            @Override
            public void onNext(BackView json) {
                if (json.code == 200) {
                    // URLs are appended in the order responses arrive, not in the order of the
                    // album list.
                    picUrls = picUrls + json.data.pic + "|||";
                    uploadedCount++;
                    // After the last upload, the first existingCount entries of cameraPictures are
                    // put in front. For example, with one remote entry R and uploads giving U1 and
                    // U2, the string is "R|||U1|||U2|||", trimmed to "R|||U1|||U2", and then
                    // posted.
                    if (uploadedCount == uploadTotal) {
                        if (existingCount != 0) {
                            String temp = "";
                            for (int i = 0; i < existingCount; i++) {
                                temp = temp + cameraPictures.get(i) + "|||";
                            }
                            picUrls = temp + picUrls;
                        }
                        picUrls = picUrls.substring(0, picUrls.length() - 3);
                        postOrder();
                    }
                } else {
                    // A non-200 reply turns save back on and shows the server message.
                    // uploadedCount does not grow, so this attempt never reaches postOrder.
                    tvSave.setEnabled(true);
                    ToastUtils.showLong(AddOrderActivity.this, json.msg);
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A network failure behaves the same way: save is turned back on and this attempt
                // does not post.
                tvSave.setEnabled(true);
                ToastUtils.showShort(AddOrderActivity.this, "图片上传失败，请重试");
            }
        }));
    }
}
