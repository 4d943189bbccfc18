/*
 * Shows one order to the seller and runs the seller's actions on it. onCreate reads the order id
 * from the intent, builds the picture grids, then requests the order detail and the list of
 * logistics companies. loadOrderDetail fills the text fields and hands the response to
 * bindOrderState, which shows or hides sections by the numeric order state. To ship, the seller
 * picks up to three photos, a company and a waybill number. Submit compresses the photos with
 * Luban and uploads each one through uploadImage, which builds up uploadedPicPaths and
 * uploadedCount until every photo is in, and then calls submitShipping. Deleting and refunding go
 * through showConfirmDialog and reload the detail when the server answers code 200.
 */
package com.velrotix.h5.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.velrotix.h5.R;
import com.velrotix.h5.adapter.common.CommonAdapter;
import com.velrotix.h5.adapter.common.RecyclerListeners;
import com.velrotix.h5.adapter.common.holder.RecyclerViewHolder;
import com.velrotix.h5.adapter.recommend.PublishPictureAdapter;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.model.BackView;
import com.velrotix.h5.model.OrderDetailInfo;
import com.velrotix.h5.model.TransCompanyListInfo;
import com.velrotix.h5.utils.IoUtils;
import com.velrotix.h5.utils.KeyboardUtils;
import com.velrotix.h5.widget.PermissionUtils;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.velrotix.h5.widget.wheelview.WheelPickerPopup;
import com.velrotix.h5.widget.wheelview.WheelView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import rx.Observable;

/**
 * 卖家订单详情
 */
public class SellerOrderDetailActivity extends BaseActivity implements PublishPictureAdapter.OnItemDeleteListener {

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
    @Bind(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.tvTopBar)
    RelativeLayout tvTopBar;
    @Bind(R.id.tvOrderStatus)
    TextView tvOrderStatus;
    @Bind(R.id.tvName)
    TextView tvName;
    @Bind(R.id.tvDes)
    TextView tvDes;
    @Bind(R.id.tvOrderCode)
    TextView tvOrderCode;
    @Bind(R.id.tvNum)
    TextView tvNum;
    @Bind(R.id.tvUnit)
    TextView tvUnit;
    @Bind(R.id.tvPrice)
    TextView tvPrice;
    @Bind(R.id.tvTotalAmount)
    TextView tvTotalAmount;
    @Bind(R.id.tvPayAmount)
    TextView tvPayAmount;
    @Bind(R.id.tvDelOrder)
    TextView tvDelOrder;
    @Bind(R.id.tvChangeOrder)
    TextView tvChangeOrder;
    @Bind(R.id.tvSentWeChat)
    TextView tvSentWeChat;
    @Bind(R.id.tvLookTrans)
    TextView tvLookTrans;
    @Bind(R.id.llUnPayStatus)
    LinearLayout llUnPayStatus;
    @Bind(R.id.tvPayTime)
    TextView tvPayTime;
    @Bind(R.id.rlPayTime)
    RelativeLayout rlPayTime;
    @Bind(R.id.mImgRecyclerView)
    RecyclerView mImgRecyclerView;
    @Bind(R.id.tvChooseTrans)
    TextView tvChooseTrans;
    @Bind(R.id.etTransNo)
    EditText etTransNo;
    @Bind(R.id.tvSubmit)
    TextView tvSubmit;
    @Bind(R.id.llUnSend)
    LinearLayout llUnSend;
    @Bind(R.id.mReceiverRecyclerView)
    RecyclerView mReceiverRecyclerView;
    @Bind(R.id.tvTransCompany)
    TextView tvTransCompany;
    @Bind(R.id.tvTransNo)
    TextView tvTransNo;
    @Bind(R.id.tvBackReason)
    TextView tvBackReason;
    @Bind(R.id.viewEmpty)
    View viewEmpty;
    @Bind(R.id.llSend)
    LinearLayout llSend;
    @Bind(R.id.mReturnRecyclerView)
    RecyclerView mReturnRecyclerView;
    @Bind(R.id.tvReturnTransCompany)
    TextView tvReturnTransCompany;
    @Bind(R.id.tvReturnTransNo)
    TextView tvReturnTransNo;
    @Bind(R.id.tvRecevierReturn)
    TextView tvRecevierReturn;
    @Bind(R.id.llReturn)
    LinearLayout llReturn;
    @Bind(R.id.tvReceiverName)
    TextView tvReceiverName;
    @Bind(R.id.tvReceiverAddr)
    TextView tvReceiverAddr;
    @Bind(R.id.llReceiverMsg)
    LinearLayout llReceiverMsg;
    @Bind(R.id.rlTransCompany)
    RelativeLayout rlTransCompany;
    @Bind(R.id.etTransCompany)
    EditText etTransCompany;
    @Bind(R.id.viewMsg)
    View viewMsg;
    /**
     * Created in setupTransPicker and filled with company names by loadTransCompanies. Its confirm
     * button writes the chosen name into tvChooseTrans.
     */
    private WheelPickerPopup transPopup;
    /**
     * The three CommonAdapter fields are built in initData, and each one is bound to one of the
     * lists picList, returnPicList and receiverPicList. Those lists are cleared and refilled in
     * place, never replaced, so each adapter keeps showing the list it was given.
     */
    private CommonAdapter picAdapter;
    private CommonAdapter returnPicAdapter;
    private CommonAdapter receiverPicAdapter;
    /**
     * Read once from the intent. It is then used by every request, by the share path sent to the
     * mini program, and by the edit screen's extras.
     */
    private String orderId;
    /** The order as last loaded; its waybills open the logistics screen. */
    private OrderDetailInfo.DataBean order;
    public static final String ORDER_ID_KEY = "orderId";
    /**
     * Every request in this screen goes through this presenter. Each subscription is registered
     * with addSubscription.
     */
    private RequestPresenter presenter = new RequestPresenter(this);
    private List<String> picList = new ArrayList<>();
    private List<String> returnPicList = new ArrayList<>();
    private List<String> receiverPicList = new ArrayList<>();
    /**
     * Shows the photos picked for shipping, up to three. The delete callback for each cell comes
     * back to onDelete.
     */
    private PublishPictureAdapter imageAdapter;
    public static final int REQUEST_PICK_IMAGE = 3;
    /**
     * The adapter's backing list. It is cleared and refilled in place, never reassigned, so
     * imageAdapter keeps reading the same object.
     */
    private List<String> imagePaths = new ArrayList<>();
    /**
     * Holds the same paths as imagePaths and stays index-aligned with it. onDelete removes the
     * same index from both lists. The size of this list is also the upload total that uploadImage
     * waits for.
     */
    private ArrayList<String> selectedImages = new ArrayList<>();
    /**
     * Both upload fields are reset on every submit. Each successful upload adds to them, and
     * submitShipping reads the joined paths once the count matches the number of selected images.
     */
    private String uploadedPicPaths;
    private int uploadedCount;
    /**
     * Both values are captured from the form when submit is pressed. They are sent later by
     * submitShipping, after all uploads have finished.
     */
    private String transCompanyName;
    private String transNo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_seller_order_detail;
    }

    /**
     * The order of calls matters here. Views must be bound before anything touches them, and
     * orderId must be read before loadOrderDetail uses it. initData must create picAdapter before
     * the detail response notifies it. setupTransPicker must create transPopup before
     * loadTransCompanies fills its wheel.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        readIntentArgs();
        initData();
        loadOrderDetail();
        setupTransPicker();
        loadTransCompanies();
    }

    /**
     * onPause and onResume pair the analytics page end and page start under the same page name,
     * which is the class's simple name.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(SellerOrderDetailActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(SellerOrderDetailActivity.class.getSimpleName());
    }

    /**
     * Sets the title and routes the listed views to onViewClick. It then builds four grids with
     * three columns each. The first three grids only display pictures from the order, so each cell
     * loads its URL with Glide, center-cropped, and hides the delete icon. The fourth grid is the
     * editable photo picker for shipping.
     */
    private void initData() {
        mTitleText.setText("订单详情");
        setClickListeners(mBackImageButton, tvSubmit,tvRecevierReturn,tvChooseTrans,tvOrderCode,tvDelOrder,tvChangeOrder,tvSentWeChat,tvLookTrans);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        picAdapter = new CommonAdapter<String>(this, R.layout.item_picture_publish, picList) {
            @Override
            protected void convert(RecyclerViewHolder holder, String s, int position) {
                ImageView imageView = (ImageView) holder.getView(R.id.iv_photo);
                Glide.with(SellerOrderDetailActivity.this).load(s).centerCrop().into(imageView);
                ImageView ivDel = (ImageView) holder.getView(R.id.ivDel);
                ivDel.setVisibility(View.GONE);
            }
        };
        mRecyclerView.setAdapter(picAdapter);
        mReturnRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        returnPicAdapter = new CommonAdapter<String>(this, R.layout.item_picture_publish, returnPicList) {
            @Override
            protected void convert(RecyclerViewHolder holder, String s, int position) {
                ImageView imageView = (ImageView) holder.getView(R.id.iv_photo);
                Glide.with(SellerOrderDetailActivity.this).load(s).centerCrop().into(imageView);
                ImageView ivDel = (ImageView) holder.getView(R.id.ivDel);
                ivDel.setVisibility(View.GONE);
            }
        };
        mReturnRecyclerView.setAdapter(returnPicAdapter);
        mReceiverRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        receiverPicAdapter = new CommonAdapter<String>(this, R.layout.item_picture_publish, receiverPicList) {
            @Override
            protected void convert(RecyclerViewHolder holder, String s, int position) {
                ImageView imageView = (ImageView) holder.getView(R.id.iv_photo);
                Glide.with(SellerOrderDetailActivity.this).load(s).centerCrop().into(imageView);
                ImageView ivDel = (ImageView) holder.getView(R.id.ivDel);
                ivDel.setVisibility(View.GONE);
            }
        };
        mReceiverRecyclerView.setAdapter(receiverPicAdapter);

        mImgRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The 3 passed here matches the picker's max_select_count of 3 and the position != 3 check
        // below. This activity itself is passed in as the delete listener, so deletes arrive in
        // onDelete.
        imageAdapter = new PublishPictureAdapter(this, imagePaths, 3, this);
        mImgRecyclerView.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener(new RecyclerListeners.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Only a tap on the cell whose index equals the number of picked images opens the
                // picker, and never a tap at index 3 (three pictures already picked).
                if (position == selectedImages.size() && position != 3) {
                    // From Android M onward, camera and storage access must be granted at runtime,
                    // so the picker opens only once the permissions are granted. A denial shows a
                    // toast instead. On earlier versions the picker starts at once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        PermissionUtils.requestPermissions(SellerOrderDetailActivity.this, 50,
                                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionUtils.PermissionCallback() {
                                    @Override
                                    public void onGranted() {
                                        Intent intent = new Intent(SellerOrderDetailActivity.this, MultiImageSelectorActivity.class);
                                        intent.putExtra("show_camera", true);
                                        // The current selection is passed in as default_list only
                                        // when it is not empty. This lets the picker start with
                                        // those images already checked, and its result replaces
                                        // the whole selection.
                                        if (selectedImages != null && selectedImages.size() > 0) {
                                            intent.putExtra("default_list", selectedImages);
                                        }
                                        // Caps the picker at three images in multi-select mode 1.
                                        // This matches the three-cell limit of the grid.
                                        intent.putExtra("max_select_count", 3);
                                        intent.putExtra("select_count_mode", 1);
                                        startActivityForResult(intent, REQUEST_PICK_IMAGE);
                                    }

                                    @Override
                                    public void onDenied(String[] deniedPermissions, boolean notShowRequest) {
                                        ToastUtils.showShort(SellerOrderDetailActivity.this, "请前往设置打开权限");
                                    }
                                });
                    } else {
                        Intent intent = new Intent(SellerOrderDetailActivity.this, MultiImageSelectorActivity.class);
                        intent.putExtra("show_camera", true);
                        if (selectedImages != null && selectedImages.size() > 0) {
                            intent.putExtra("default_list", selectedImages);
                        }
                        intent.putExtra("max_select_count", 3);
                        intent.putExtra("select_count_mode", 1);
                        startActivityForResult(intent, REQUEST_PICK_IMAGE);
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    /**
     * Acts only on the image picker's result and only on RESULT_OK, so a cancel keeps the previous
     * selection. The returned list becomes selectedImages, and imagePaths is refilled with the
     * same paths. Because the picker received the old selection as default_list, its result is the
     * full new selection, not an addition to the old one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE) {
            if (resultCode == RESULT_OK) {
                List<String> images = data.getStringArrayListExtra("select_result");
                imagePaths.clear();
                selectedImages = (ArrayList<String>) images;
                imagePaths.addAll(images);
                imageAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.mBackImageButton:
                finish();
                break;
            // Hides the keyboard first so it does not cover the popup. The window is dimmed to 0.5
            // while the company wheel is shown, and the popup's dismiss listener restores it to
            // 1.0.
            case R.id.tvChooseTrans:
                KeyboardUtils.hideKeyboard(SellerOrderDetailActivity.this);
                transPopup.showAtLocation(tvChooseTrans, Gravity.BOTTOM, 0, 0);
                setWindowAlpha(0.5f);
                break;

            // Shares the order to a WeChat chat as a mini program card. orderId is embedded in the
            // page path. The cover image comes from a bundled mipmap, converted to bytes by
            // IoUtils.bitmapToBytes.
            case R.id.tvSentWeChat:
                IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
                WXMiniProgramObject miniProgram = new WXMiniProgramObject();
                miniProgram.webpageUrl = "https://shop.example/";
                miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
                miniProgram.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
                miniProgram.path = "/pages/order_details?share_app=1&id="+orderId+"&ty=2";           //小程序页面路径
                WXMediaMessage msg = new WXMediaMessage(miniProgram);
                msg.title = "辅料销售单";                    // 小程序消息title
                msg.description = "";               // 小程序消息desc
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.shar_2);
                msg.thumbData = IoUtils.bitmapToBytes(bmp, true);     // 小程序消息封面图片
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "miniProgram";
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
                break;
            // Checks the form in order and stops at the first failure with a toast. The checks
            // are: at least one picture, a chosen company, a typed company name when the choice is
            // 其他, and then a waybill number. If the choice is 其他, the text from etTransCompany
            // replaces the wheel's value as the company name that gets sent.
            case R.id.tvSubmit:
                // 上传图片
                uploadedPicPaths = "";
                uploadedCount = 0;
                transNo = etTransNo.getText().toString();
                transCompanyName = tvChooseTrans.getText().toString();

                if (selectedImages == null || selectedImages.size() <= 0) {
                    ToastUtils.showShort(SellerOrderDetailActivity.this, "至少选择上传一张图片");
                    return;
                }
                if(TextUtils.isEmpty(transCompanyName)){
                    ToastUtils.showShort(SellerOrderDetailActivity.this, "请选择物流公司");
                    return;
                }
                if("其他".equals(transCompanyName)){
                    transCompanyName=etTransCompany.getText().toString();
                    if(TextUtils.isEmpty(transCompanyName)){
                        ToastUtils.showShort(SellerOrderDetailActivity.this, "请输入物流公司名称");
                        return;
                    }
                }
                if(TextUtils.isEmpty(transNo)){
                    ToastUtils.showShort(SellerOrderDetailActivity.this, "请输入物流单号");
                    return;
                }
                // Each file passed to the callback is uploaded separately, and the compressed
                // copies go under the external cache dir. If any file fails, the seller is told
                // and submit is enabled again; uploadedCount never reaches the total and shipping
                // is not submitted.
                tvSubmit.setEnabled(false);
                // Files smaller than 100 KB are left uncompressed because of ignoreBy(100). Either
                // way, onSuccess hands each resulting file to uploadImage. getExternalCacheDir is
                // used as the output folder.
                top.zibin.luban.Luban.with(this).load(selectedImages).ignoreBy(100).setTargetDir(getExternalCacheDir().getAbsolutePath())
                        .setCompressListener(new top.zibin.luban.OnCompressListener() {
                            @Override
                            public void onSuccess(File file) {
                                uploadImage(file.getAbsolutePath());
                            }

                            @Override
                            public void onError(Throwable e) {
                                tvSubmit.setEnabled(true);
                                ToastUtils.showShort(SellerOrderDetailActivity.this, "图片压缩失败,请重试");
                            }

                            @Override
                            public void onStart() {
                            }
                        }).launch();
                break;
            // order is null until the first detail response with code 200 arrives, so a tap before
            // then does nothing.
            case R.id.tvLookTrans:
                if (order != null) {
                    startActivity(LogisticsActivity.forOrder(this, order));
                }
                break;
            // Type 2 is the refund confirmation and type 1 is delete. showConfirmDialog treats any
            // type other than 1 as a refund.
            case R.id.tvRecevierReturn:
                showConfirmDialog(2);
                break;
            case R.id.tvDelOrder:
                showConfirmDialog(1);
                break;
            // Opens AddOrderActivity with this order's id under the extra key "id". This screen
            // does not reload when the user comes back from it.
            case R.id.tvChangeOrder: {
                Intent intent = new Intent(this, AddOrderActivity.class);
                intent.putExtra("id", orderId);
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    /**
     * The dialog is shown before its window gets the custom layout, and setContentView then
     * replaces the default content. The empty ColorDrawable is transparent, so only the layout's
     * own background shows. Type 1 asks to delete the order; any other value asks to refund.
     */
    private void showConfirmDialog(int type) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_follow);
            TextView tvCancel = (TextView) window.findViewById(R.id.tvCancel);
            TextView tvTitle = (TextView) window.findViewById(R.id.tvTitle);
            TextView tvContent = (TextView) window.findViewById(R.id.tvContent);
            TextView tvSure = (TextView) window.findViewById(R.id.tvSure);
            tvTitle.setText("提示");
            if(type==1){
                tvContent.setText("确定删除本订单");
            }else{
                tvContent.setText("一旦确认,款项将直接退回给买家");
            }
            tvSure.setText("确定");
            tvSure.setTextColor(ContextCompat.getColor(SellerOrderDetailActivity.this, R.color.color_ffc7000b));
            tvCancel.setTextColor(ContextCompat.getColor(SellerOrderDetailActivity.this, R.color.color_ff333333));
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
                    // The user id comes from the "stone" preferences and falls back to "1" when no
                    // id is stored.
                    String userId = SpUtils.getInstance(SellerOrderDetailActivity.this, "stone").getString("userId", "1");

                    if(type==1){
                        presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {
                            @Override
                            public Observable<BackView> createObservable() {
                                return ApiClient.getInstance().getService(SellerOrderDetailActivity.this).deleteOrder(userId,orderId);
                            }

                            @Override
                            public void onNext(BackView backView) {
                                // The server's message is shown whatever the code is. The detail
                                // is reloaded only on code 200, so the screen reflects the order's
                                // new state.
                                if (backView.code == 200) {
                                    loadOrderDetail();
                                }
                                ToastUtils.showShort(SellerOrderDetailActivity.this, backView.msg);
                            }

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable throwable) {
                                ToastUtils.showShort(SellerOrderDetailActivity.this, "网络异常,请重试");
                            }
                        }));
                    }else{
                        presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {
                            @Override
                            public Observable<BackView> createObservable() {
                                return ApiClient.getInstance().getService(SellerOrderDetailActivity.this).refundOrder(userId,orderId);
                            }

                            @Override
                            public void onNext(BackView backView) {
                                if (backView.code == 200) {
                                    loadOrderDetail();
                                }
                                ToastUtils.showShort(SellerOrderDetailActivity.this, backView.msg);
                            }

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable throwable) {
                                ToastUtils.showShort(SellerOrderDetailActivity.this, "网络异常,请重试");
                            }
                        }));
                    }
                }
            });
        }
    }

    /**
     * Precondition: the starting intent must carry extras, and the order id must be stored under
     * ORDER_ID_KEY.
     */
    private void readIntentArgs() {
        Bundle bundle = getIntent().getExtras();
        orderId = bundle.getString(ORDER_ID_KEY);
    }

    /**
     * Confirm copies the wheel's selected item into tvChooseTrans. The company-name input row is
     * shown only when that item is 其他 and hidden otherwise. Cancel only dismisses. Every way the
     * popup can close goes through the dismiss listener, so the window's alpha is always restored.
     */
    private void setupTransPicker() {
        transPopup = new WheelPickerPopup(this);
        transPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
        TextView textViewCancel = transPopup.getCancelView();
        transPopup.getConfirmView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transPopup.dismiss();
                tvChooseTrans.setText(transPopup.getWheelView().getSelectedItem());
                if(tvChooseTrans.getText().toString().equals("其他")){
                    rlTransCompany.setVisibility(View.VISIBLE);
                }else{
                    rlTransCompany.setVisibility(View.GONE);
                }
            }
        });
        textViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transPopup.dismiss();
            }
        });
        transPopup.getWheelView().setOnItemSelectedListener(new WheelSelectionListener());
    }

    private class WheelSelectionListener implements WheelView.OnWheelItemSelectedListener {
        @Override
        public void onItemSelected(int pos, String item) {
        }
    }

    /**
     * On code 200 this stores the order for the logistics screen and fills the summary fields. It
     * then replaces the order pictures in place and lets bindOrderState lay out the state-specific
     * sections. Any other code changes nothing on screen, and a network error shows a toast.
     */
    private void loadOrderDetail() {
        String userId = SpUtils.getInstance(SellerOrderDetailActivity.this, "stone").getString("userId", "1");

        presenter.addSubscription(presenter.subscribe(new RequestCallback<OrderDetailInfo>() {
            @Override
            public Observable<OrderDetailInfo> createObservable() {
                return ApiClient.getInstance().getService(SellerOrderDetailActivity.this).getOrderDetail(userId, orderId);
            }

            @Override
            public void onNext(OrderDetailInfo orderDetailInfo) {
                if (orderDetailInfo.code == 200) {
                    order = orderDetailInfo.data;
                    tvOrderCode.setText(orderDetailInfo.data.order_sn);
                    tvName.setText(orderDetailInfo.data.name);
                    tvDes.setText(orderDetailInfo.data.content);
                    // num is turned into a String first because TextView.setText(int) treats an
                    // int as a string resource id, not as text.
                    tvNum.setText(orderDetailInfo.data.num+"");
                    tvPrice.setText(orderDetailInfo.data.price);
                    tvTotalAmount.setText(orderDetailInfo.data.total_price);
                    tvPayAmount.setText(orderDetailInfo.data.pay_price);
                    tvUnit.setText(orderDetailInfo.data.unit);
                    tvOrderStatus.setText(orderDetailInfo.data.state_name);
                    picList.clear();
                    picList.addAll(orderDetailInfo.data.pic);
                    picAdapter.notifyDataSetChanged();
                    bindOrderState(orderDetailInfo);
                }

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                ToastUtils.showShort(SellerOrderDetailActivity.this, "网络异常,请重试");
            }
        }));
    }

    /**
     * Fills the wheel with the returned names and points it at index 0. Errors are ignored, so if
     * the request fails the wheel stays as it was. tvChooseTrans stays empty until the seller
     * confirms a choice in the popup.
     */
    private void loadTransCompanies() {
        String userId = SpUtils.getInstance(SellerOrderDetailActivity.this, "stone").getString("userId", "1");

        presenter.addSubscription(presenter.subscribe(new RequestCallback<TransCompanyListInfo>() {
            @Override
            public Observable<TransCompanyListInfo> createObservable() {
                return ApiClient.getInstance().getService(SellerOrderDetailActivity.this).getTransCompanyList(userId);
            }

            @Override
            public void onNext(TransCompanyListInfo companyListInfo) {
                transPopup.getWheelView().setItems(companyListInfo.data, 0);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {

            }
        }));
    }

    /**
     * Runs only after every selected image has uploaded. It sends the joined picture paths with
     * the waybill number and company name captured at submit. Submit is re-enabled whatever the
     * outcome. On code 200 the detail is reloaded, so bindOrderState can move the screen to the
     * new state.
     */
    private void submitShipping() {
        final String userId = SpUtils.getInstance(SellerOrderDetailActivity.this, "stone").getString("userId", "1");

        presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {
            @Override
            public Observable<BackView> createObservable() {
                return ApiClient.getInstance().getService(SellerOrderDetailActivity.this).deliverOrder(userId, orderId, 1, uploadedPicPaths, transNo, transCompanyName, "");
            }

            @Override
            public void onNext(BackView backView) {
                tvSubmit.setEnabled(true);
                if (backView.code == 200) {
                    loadOrderDetail();
                }else {
                    ToastUtils.showShort(SellerOrderDetailActivity.this,backView.msg);
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                tvSubmit.setEnabled(true);
                ToastUtils.showShort(SellerOrderDetailActivity.this, "网络异常,请重试");
            }
        }));
    }

    /**
     * Removes the same index from both lists. This only works while imagePaths and selectedImages
     * hold the same paths in the same order.
     */
    @Override
    public void onDelete(int position) {
        imagePaths.remove(position);
        selectedImages.remove(position);
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Changes the alpha of the whole activity window. 0.5 dims it behind the company popup, and
     * 1.0 restores it.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Uploads one compressed file as a multipart body. The map key carries quote characters that
     * add a filename clause. The filename is the current time in milliseconds plus .jpg, and the
     * part name stays myimage.
     */
    private void uploadImage(String imagePath) {
        Map<String, RequestBody> params = new HashMap<String, RequestBody>();
        String path = imagePath.substring(imagePath.lastIndexOf("/") + 1, imagePath.length());

        RequestBody imgBody = RequestBody.create(MediaType.parse("multipart/form-data"), new File(imagePath));
        params.put("myimage\"; filename=\"" + System.currentTimeMillis() + ".jpg", imgBody);

        final String userId = SpUtils.getInstance(SellerOrderDetailActivity.this, "stone").getString("userId", "1");
        presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {
            @Override
            public Observable<BackView> createObservable() {
                return ApiClient.getInstance().getService(SellerOrderDetailActivity.this).uploadFileInfo(userId, params);
            }

            @Override
            public void onNext(BackView backView) {
                if (backView.code == 200) {
                    // Paths are appended in the order the responses arrive, each one followed by
                    // the separator. For example, two uploads returning a.jpg and b.jpg give
                    // "a.jpg|||b.jpg|||". Once the count equals the number of selected images, the
                    // last three characters are cut off, leaving "a.jpg|||b.jpg".
                    uploadedPicPaths += backView.data.pic + "|||";
                    uploadedCount++;
                    if (uploadedCount == selectedImages.size()) {
                        uploadedPicPaths = uploadedPicPaths.substring(0, uploadedPicPaths.length() - 3);
                        submitShipping();
                    }
                } else {
                    // A rejected upload re-enables submit and is not counted. uploadedCount then
                    // cannot reach the total, so submitShipping is not called for this attempt.
                    tvSubmit.setEnabled(true);
                    ToastUtils.showShort(SellerOrderDetailActivity.this, "图片上传失败,请重试");
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                tvSubmit.setEnabled(true);
                ToastUtils.showShort(SellerOrderDetailActivity.this, "图片上传失败,请重试");
            }
        }));
    }

    /**
     * Shows or hides the sections by data.state. In state 1 only the unpaid actions are shown. In
     * state 2 the receiver, the pay time and the shipping form are shown. In states 3 and 4 the
     * sent waybill and its photos are shown. In state 5 the receiver is shown without the pay
     * time. In states 6 and 7 both the shipment and the return are shown. Any other value leaves
     * visibility as it was. For example, state 6 shows tvRecevierReturn and state 7 hides it, so
     * the refund can only be confirmed in state 6. Every branch except state 1 reads data.pay.
     */
    private void bindOrderState(OrderDetailInfo orderDetailInfo) {
        int state = orderDetailInfo.data.state;
        if (state == 1) {
            llReceiverMsg.setVisibility(View.GONE);
            viewMsg.setVisibility(View.GONE);
            //待付款
            rlPayTime.setVisibility(View.GONE);
            llUnPayStatus.setVisibility(View.VISIBLE);
            llUnSend.setVisibility(View.GONE);
            llSend.setVisibility(View.GONE);
            llReturn.setVisibility(View.GONE);
        } else if (state == 2) {
            llReceiverMsg.setVisibility(View.VISIBLE);
            viewMsg.setVisibility(View.VISIBLE);
            //待发货
            rlPayTime.setVisibility(View.VISIBLE);
            tvReceiverAddr.setText(orderDetailInfo.data.pay.address);
            tvReceiverName.setText(orderDetailInfo.data.pay.name+"        "+orderDetailInfo.data.pay.tel);
            tvPayTime.setText(orderDetailInfo.data.pay.paydate);
            llUnPayStatus.setVisibility(View.GONE);
            llUnSend.setVisibility(View.VISIBLE);
            llSend.setVisibility(View.GONE);
            llReturn.setVisibility(View.GONE);
        } else if (state == 3 || state == 4) {
            rlPayTime.setVisibility(View.VISIBLE);
            tvPayTime.setText(orderDetailInfo.data.pay.paydate);
            llReceiverMsg.setVisibility(View.VISIBLE);
            viewMsg.setVisibility(View.VISIBLE);
            tvReceiverAddr.setText(orderDetailInfo.data.pay.address);
            tvReceiverName.setText(orderDetailInfo.data.pay.name+"        "+orderDetailInfo.data.pay.tel);
            llUnPayStatus.setVisibility(View.GONE);
            llUnSend.setVisibility(View.GONE);
            llSend.setVisibility(View.VISIBLE);
            llReturn.setVisibility(View.GONE);
            receiverPicList.clear();
            receiverPicList.addAll(orderDetailInfo.data.send_pic);
            receiverPicAdapter.notifyDataSetChanged();
            tvTransNo.setText(orderDetailInfo.data.send);
        }else if(state == 5){
            llReceiverMsg.setVisibility(View.VISIBLE);
            viewMsg.setVisibility(View.VISIBLE);
            tvReceiverAddr.setText(orderDetailInfo.data.pay.address);
            tvReceiverName.setText(orderDetailInfo.data.pay.name+"        "+orderDetailInfo.data.pay.tel);
            rlPayTime.setVisibility(View.GONE);
            llUnPayStatus.setVisibility(View.GONE);
            llUnSend.setVisibility(View.GONE);
            llSend.setVisibility(View.GONE);
            llReturn.setVisibility(View.GONE);
        }else if(state==6||state == 7){
            if(orderDetailInfo.data.state == 7){
                tvRecevierReturn.setVisibility(View.GONE);
            }else{
                tvRecevierReturn.setVisibility(View.VISIBLE);
            }
            llReceiverMsg.setVisibility(View.VISIBLE);
            viewMsg.setVisibility(View.VISIBLE);
            rlPayTime.setVisibility(View.VISIBLE);
            llUnPayStatus.setVisibility(View.GONE);
            llUnSend.setVisibility(View.GONE);
            llSend.setVisibility(View.VISIBLE);
            llReturn.setVisibility(View.VISIBLE);
            // viewEmpty is hidden only in this branch, where the return section is added below the
            // shipment. The other states never change it.
            viewEmpty.setVisibility(View.GONE);
            tvPayTime.setText(orderDetailInfo.data.pay.paydate);
            tvReceiverAddr.setText(orderDetailInfo.data.pay.address);
            tvReceiverName.setText(orderDetailInfo.data.pay.name+"        "+orderDetailInfo.data.pay.tel);
            receiverPicList.clear();
            receiverPicList.addAll(orderDetailInfo.data.send_pic);
            receiverPicAdapter.notifyDataSetChanged();
            tvTransNo.setText(orderDetailInfo.data.send);
            // The return section is filled from data.back: the reason, the pictures (refilled in
            // place), the company title and the waybill number.
            tvBackReason.setText(orderDetailInfo.data.back.reason);
            returnPicList.clear();
            returnPicList.addAll(orderDetailInfo.data.back.pic);
            returnPicAdapter.notifyDataSetChanged();
            tvReturnTransCompany.setText(orderDetailInfo.data.back.title);
            tvReturnTransNo.setText(orderDetailInfo.data.back.sn);
        }
    }
}
