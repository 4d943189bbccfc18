/*
 * Shows one buyer order fetched from the server and lets the buyer cancel it, confirm receipt,
 * request a return or open its logistics. onCreate binds the views, reads the order id from the
 * intent, builds three image grids, then calls loadDetail. Its callback fills the text views,
 * refills the order pictures and passes the response to updateButtons, which picks the sections to
 * show from the order state. The confirmation dialog sends cancelOrder or confirmOrder and calls
 * loadDetail again when the reply code is 200; a successful return from ApplyReturnActivity
 * triggers the same reload. All requests go through one RequestPresenter and use the shared
 * orderId.
 */
package com.velrotix.h5.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.velrotix.h5.R;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.adapter.common.CommonAdapter;
import com.velrotix.h5.adapter.common.holder.RecyclerViewHolder;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.model.BackView;
import com.velrotix.h5.model.OrderDetailInfo;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/*买家订单详情*/
public class BuyerOrderDetailActivity extends BaseActivity {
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
    @Bind(R.id.tvName)
    TextView tvName;
    @Bind(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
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
    @Bind(R.id.tvLookTrans)
    TextView tvLookTrans;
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
    @Bind(R.id.tvCancelOrder)
    TextView tvCancelOrder;
    @Bind(R.id.mReceiverRecyclerView)
    RecyclerView mReceiverRecyclerView;
    @Bind(R.id.tvTransCompany)
    TextView tvTransCompany;
    @Bind(R.id.tvTransNo)
    TextView tvTransNo;
    @Bind(R.id.tvApplyBack)
    TextView tvApplyBack;
    @Bind(R.id.tvSure)
    TextView tvSure;
    @Bind(R.id.llSend)
    LinearLayout llSend;
    @Bind(R.id.mReturnRecyclerView)
    RecyclerView mReturnRecyclerView;
    @Bind(R.id.tvReturnTransCompany)
    TextView tvReturnTransCompany;
    @Bind(R.id.tvReturnTransNo)
    TextView tvReturnTransNo;
    @Bind(R.id.tvBackReason)
    TextView tvBackReason;
    @Bind(R.id.llReturn)
    LinearLayout llReturn;
    @Bind(R.id.llCancelOrder)
    LinearLayout llCancelOrder;
    @Bind(R.id.rlReceiver)
    RelativeLayout rlReceiver;
    /*回调请求code*/
    public static final int REQUEST_CODE_APPLY_RETURN=1;
    /**
     * One presenter serves every request on this screen; each call site registers its subscription
     * with it through addSubscription.
     */
    private RequestPresenter presenter = new RequestPresenter(this);
    /**
     * Backing list for the order picture grid. picUrls, returnPicUrls and receiverPicUrls are each
     * handed to one adapter in initData and afterwards only cleared and refilled, never
     * reassigned.
     */
    private List<String> picUrls = new ArrayList<>();
    private List<String> returnPicUrls = new ArrayList<>();
    private List<String> receiverPicUrls = new ArrayList<>();
    private CommonAdapter<String> picAdapter;
    private CommonAdapter<String>returnAdapter;
    private CommonAdapter<String>receiverAdapter;
    /**
     * Extra key under which the order id must arrive. The return screen gets the same id under the
     * key "id" instead.
     */
    public static final String EXTRA_ORDER_ID="orderId";
    /**
     * Read once in onCreate and sent with every detail, cancel and confirm request and with the
     * return request.
     */
    private  String orderId;
    /** The order as last loaded; its waybills open the logistics screen. */
    private OrderDetailInfo.DataBean order;

    /**
     * Must run after ButterKnife.bind and before any response is handled. It sets the title and
     * listeners on bound views and creates the three adapters that loadDetail and updateButtons
     * notify.
     */
    private void initData() {
        mTitleText.setText("订单详情");
        // Registers exactly the five views that onViewClick has cases for; a new clickable view
        // has to be added both here and to that switch.
        setClickListeners(mBackImageButton, tvLookTrans, tvCancelOrder, tvApplyBack, tvSure);
        //图片信息
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Each cell loads its URL with Glide, cropped to fill the image view, and hides the ivDel
        // view of the shared picture item layout so only the image shows. The return and receipt
        // grids below repeat this with their own lists.
        picAdapter = new CommonAdapter<String>(this, R.layout.item_picture_publish, picUrls) {
            @Override
            protected void convert(RecyclerViewHolder viewHolder, String item, int position) {
                ImageView imageView = (ImageView) viewHolder.getView(R.id.iv_photo);
                Glide.with(BuyerOrderDetailActivity.this).load(item).centerCrop().into(imageView);
                viewHolder.getView(R.id.ivDel).setVisibility(View.GONE);
            }
        };
        mRecyclerView.setAdapter(picAdapter);
        //退货图片
        mReturnRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Same cell binding as the order grid, fed by returnPicUrls, which only the state 6 and 7
        // branch of updateButtons fills.
        returnAdapter = new CommonAdapter<String>(this, R.layout.item_picture_publish, returnPicUrls) {
            @Override
            protected void convert(RecyclerViewHolder viewHolder, String item, int position) {
                ImageView imageView = (ImageView) viewHolder.getView(R.id.iv_photo);
                Glide.with(BuyerOrderDetailActivity.this).load(item).centerCrop().into(imageView);
                viewHolder.getView(R.id.ivDel).setVisibility(View.GONE);
            }
        };
        mReturnRecyclerView.setAdapter(returnAdapter);
        //收货图片
        mReceiverRecyclerView.setLayoutManager(new GridLayoutManager(this,3));
        // Fed by receiverPicUrls, which the state 3, 4, 6 and 7 branches of updateButtons fill
        // from send_pic.
        receiverAdapter = new CommonAdapter<String>(this, R.layout.item_picture_publish, receiverPicUrls) {
            @Override
            protected void convert(RecyclerViewHolder viewHolder, String item, int position) {
                ImageView imageView = (ImageView) viewHolder.getView(R.id.iv_photo);
                Glide.with(BuyerOrderDetailActivity.this).load(item).centerCrop().into(imageView);
                viewHolder.getView(R.id.ivDel).setVisibility(View.GONE);
            }
        };
        mReceiverRecyclerView.setAdapter(receiverAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the result belongs to the return request and ApplyReturnActivity
        // reported RESULT_OK; any other result leaves the screen as it is.
        if(requestCode==REQUEST_CODE_APPLY_RETURN&&resultCode== Activity.RESULT_OK){
            loadDetail();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: views must be bound before initData touches them, and orderId must be
        // read before loadDetail builds its request.
        ButterKnife.bind(this);
        readIntentId();
        initData();
        loadDetail();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page that onResume started; both calls use the simple class name, so
        // they refer to one page.
        MobclickAgent.onPageEnd(BuyerOrderDetailActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(BuyerOrderDetailActivity.class.getSimpleName());
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.mBackImageButton:
                finish();
                break;
            case R.id.tvCancelOrder:
                //取消订单
                showConfirmDialog(1);
                break;
            case R.id.tvSure:
                //确认收货
                showConfirmDialog(2);
                break;
            case R.id.tvLookTrans:
                //查看物流
                if (order != null) {
                    startActivity(LogisticsActivity.forOrder(this, order));
                }
                break;
            case R.id.tvApplyBack:
                //申请退货
                    Intent intent=new Intent(this,ApplyReturnActivity.class);
                    intent.putExtra("id",orderId);
                    startActivityForResult(intent,REQUEST_CODE_APPLY_RETURN);
                break;
        }
    }

    /**
     * A type of 1 builds the cancel-order prompt and sends cancelOrder; any other value, here 2,
     * builds the confirm-receipt prompt and sends confirmOrder. Nothing is sent unless the user
     * taps the sure button.
     */
    private void showConfirmDialog(final int type) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // show() comes first because AlertDialog installs its own content view when it is first
        // shown, which would replace a layout set on the window before that.
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // When getWindow returns null, the dialog stays up without the custom layout or any button
        // listeners.
        if (window != null) {
            // An empty ColorDrawable replaces the dialog's default background, so only the
            // dialog_follow layout's own background is visible.
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_follow);
            TextView cancel = (TextView) window.findViewById(R.id.tvCancel);
            TextView tvTitle = (TextView) window.findViewById(R.id.tvTitle);
            TextView tvContent = (TextView) window.findViewById(R.id.tvContent);
            TextView tvSure = (TextView) window.findViewById(R.id.tvSure);
            tvTitle.setText("提示");
            if (type == 1) {
                tvContent.setText("确认要取消订单?");
                cancel.setText("再想想");
            } else {
                tvContent.setText("确认后,款项将支付给卖家");
                cancel.setText("取消");
            }
            tvSure.setText("确定");
            tvSure.setTextColor(ContextCompat.getColor(this, R.color.color_ffc7000b));
            cancel.setTextColor(ContextCompat.getColor(this, R.color.color_ff333333));
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // The user id is read from the "stone" preferences at the moment of the tap,
                    // and "1" is used when no userId is stored.
                    final String userId = SpUtils.getInstance(BuyerOrderDetailActivity.this, "stone").getString("userId", "1");
                    if (type == 1) {
                        presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {
                            @Override
                            public Observable<BackView> createObservable() {
                                return ApiClient.getInstance().getService(BuyerOrderDetailActivity.this)
                                        .cancelOrder(userId,orderId);
                            }

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable throwable) {
                                showErrorToast(BuyerOrderDetailActivity.this, throwable);
                            }

                            @Override
                            public void onNext(BackView backView) {
                                // Only code 200 triggers a reload, which redraws the sections for
                                // the new state; the server's msg is toasted for every reply,
                                // success or not.
                                if(backView.code==200){
                                   loadDetail();
                                }
                                ToastUtils.showShort(BuyerOrderDetailActivity.this,backView.msg);
                            }
                        }));
                    }else{
                        presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {
                            @Override
                            public Observable<BackView> createObservable() {
                                return ApiClient.getInstance().getService(BuyerOrderDetailActivity.this)
                                        .confirmOrder(userId,orderId);
                            }

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable throwable) {
                                showErrorToast(BuyerOrderDetailActivity.this, throwable);
                            }

                            @Override
                            public void onNext(BackView  backView) {
                                // Same rule as the cancel branch: reload on 200, and toast msg
                                // always.
                                if(backView.code==200){
                                    loadDetail();
                                }
                                ToastUtils.showShort(BuyerOrderDetailActivity.this,backView.msg);
                            }
                        }));
                    }
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buyer_order_detail;
    }

    /**
     * The launching intent must carry extras that hold EXTRA_ORDER_ID. getExtras returns null when
     * no extras were put, and a missing key leaves orderId null, which then goes into every
     * request.
     */
    private void readIntentId() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        orderId = bundle.getString(EXTRA_ORDER_ID);
    }

    /**
     * Each call subscribes a fresh request; it runs from onCreate and again after a cancel,
     * confirm or return succeeds.
     */
    private void loadDetail() {
        final String userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
        presenter.addSubscription(presenter.subscribe(new RequestCallback<OrderDetailInfo>() {
            @Override
            public Observable<OrderDetailInfo> createObservable() {
                return ApiClient.getInstance().getService(BuyerOrderDetailActivity.this)
                        .getOrderDetail(userId,orderId);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                showErrorToast(BuyerOrderDetailActivity.this, throwable);
            }

            @Override
            public void onNext(OrderDetailInfo orderDetailInfo) {
                // A reply with any other code changes nothing and shows no message, while a
                // transport failure reaches onError and shows a toast.
                if (orderDetailInfo.code == 200) {
                    // Kept for the logistics button in onViewClick, and replaced on every
                    // successful load.
                    order = orderDetailInfo.data;
                    //收货人信息
                    tvReceiverAddr.setText(orderDetailInfo.data.pay.address);
                    // Name and phone share one line, separated by a run of spaces.
                    tvReceiverName.setText(orderDetailInfo.data.pay.name + "        " + orderDetailInfo.data.pay.tel);
                    //基本信息
                    tvOrderCode.setText(orderDetailInfo.data.order_sn);
                    tvName.setText(orderDetailInfo.data.name);
                    tvDes.setText(orderDetailInfo.data.content);
                    // If num is an int, concatenating "" makes setText receive a String; a bare
                    // int would pick TextView's setText(int) overload, which treats it as a string
                    // resource id.
                    tvNum.setText(orderDetailInfo.data.num+"");
                    tvPrice.setText(orderDetailInfo.data.price);
                    tvTotalAmount.setText(orderDetailInfo.data.total_price);
                    tvPayAmount.setText(orderDetailInfo.data.pay_price);
                    tvUnit.setText(orderDetailInfo.data.unit);
                    tvOrderStatus.setText(orderDetailInfo.data.state_name);
                    // Clearing before addAll keeps a reload from appending the pictures twice:
                    // three pictures loaded twice stay three cells, not six.
                    picUrls.clear();
                    picUrls.addAll(orderDetailInfo.data.pic);
                    picAdapter.notifyDataSetChanged();
                    //按钮
                    updateButtons(orderDetailInfo);
                }
            }
        }));
    }

    /**
     * Picks sections by data.state. 2 shows only the cancel section. 3 and 4 show the send section
     * with receipt pictures and data.send in tvTransNo, and 4 also hides the return and confirm
     * buttons. 5 hides all three sections. 6 and 7 show the send and return sections, hide
     * rlReceiver, and fill the return reason, pictures, company and number from data.back. Any
     * other state leaves visibility as it was.
     */
    private void updateButtons(OrderDetailInfo orderDetailInfo) {
        int status = orderDetailInfo.data.state;
        if (status == 2) {
            llCancelOrder.setVisibility(View.VISIBLE);
            llSend.setVisibility(View.GONE);
            llReturn.setVisibility(View.GONE);
        } else if (status == 3) {
            llCancelOrder.setVisibility(View.GONE);
            llSend.setVisibility(View.VISIBLE);
            llReturn.setVisibility(View.GONE);
            receiverPicUrls.clear();
            receiverPicUrls.addAll(orderDetailInfo.data.send_pic);
            receiverAdapter.notifyDataSetChanged();
            tvTransNo.setText(orderDetailInfo.data.send);
        } else if (status == 4) {
            llCancelOrder.setVisibility(View.GONE);
            llSend.setVisibility(View.VISIBLE);
            llReturn.setVisibility(View.GONE);
            receiverPicUrls.clear();
            receiverPicUrls.addAll(orderDetailInfo.data.send_pic);
            receiverAdapter.notifyDataSetChanged();
            tvTransNo.setText(orderDetailInfo.data.send);
            // No branch sets tvApplyBack, tvSure or rlReceiver back to VISIBLE, so once a load
            // hides them they stay hidden for the life of this activity.
            tvApplyBack.setVisibility(View.GONE);
            tvSure.setVisibility(View.GONE);
        } else if (status == 5) {
            llCancelOrder.setVisibility(View.GONE);
            llSend.setVisibility(View.GONE);
            llReturn.setVisibility(View.GONE);
        } else if (status == 6||status==7) {
            llCancelOrder.setVisibility(View.GONE);
            llSend.setVisibility(View.VISIBLE);
            llReturn.setVisibility(View.VISIBLE);
            rlReceiver.setVisibility(View.GONE);
            receiverPicUrls.clear();
            receiverPicUrls.addAll(orderDetailInfo.data.send_pic);
            receiverAdapter.notifyDataSetChanged();
            tvTransNo.setText(orderDetailInfo.data.send);
            // data.back is read only in this branch, so its reason, pic, title and sn only have to
            // be present for states 6 and 7.
            tvBackReason.setText(orderDetailInfo.data.back.reason);
            returnPicUrls.clear();
            returnPicUrls.addAll(orderDetailInfo.data.back.pic);
            returnAdapter.notifyDataSetChanged();
            tvReturnTransCompany.setText(orderDetailInfo.data.back.title);
            tvReturnTransNo.setText(orderDetailInfo.data.back.sn);
        }
    }

}
