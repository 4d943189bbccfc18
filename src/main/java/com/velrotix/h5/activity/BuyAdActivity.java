/*
 * Lets a user choose ad categories and a count, enter ad text, and pay for the ad. loadAds fetches
 * the categories and count/price options for the stored user and shows them in two five-column
 * grids. On pay, the chosen ids, count and text go to the server, and the returned order fields
 * are handed to the WeChat SDK. Both adapters share catList and specList, so each choice is kept
 * only in the bean's isCheck flag. The payment result comes back as a broadcast handled by
 * PayResultReceiver, which closes the screen on success.
 */
package com.velrotix.h5.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velrotix.h5.R;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.model.AdsInfo;
import com.velrotix.h5.model.WechatPayInfo;
import com.velrotix.h5.utils.KeyboardPaddingHelper;
import com.velrotix.h5.utils.KeyboardUtils;
import com.velrotix.h5.utils.KeyboardVisibilityHelper;
import com.velrotix.h5.utils.LogUtils;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.velrotix.h5.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class BuyAdActivity extends BaseActivity {
    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.tvDesc)
    TextView tvDesc;
    @Bind(R.id.tvCompany)
    TextView tvCompany;
    @Bind(R.id.tvDetail)
    TextView tvDetail;
    @Bind(R.id.tvInfo)
    TextView tvInfo;
    @Bind(R.id.tvPay)
    TextView tvPay;
    @Bind(R.id.tvPreview)
    TextView tvPreview;
    @Bind(R.id.tvPrice)
    TextView tvPrice;
    @Bind(R.id.rlAdsBg)
    RelativeLayout rlAdsBg;
    @Bind(R.id.mTypeRecycleView)
    RecyclerView mTypeRecycleView;
    @Bind(R.id.mNumRecycleView)
    RecyclerView mNumRecycleView;
    @Bind(R.id.etContent)
    EditText etContent;
    /**
     * Both network requests in this class go through this presenter with subscribe and
     * addSubscription.
     */
    private RequestPresenter presenter = new RequestPresenter(this);
    //后台返回的广告类型
    private List<AdsInfo.DataBean.AdsBean> catList = new ArrayList<>();
    //后台返回的价格
    private List<AdsInfo.DataBean.SpecBean> specList = new ArrayList<>();
    private String userId = "";           //用户id
    /**
     * Built on each pay tap as a comma-separated id list, for example "3,7" when categories 3 and
     * 7 are checked.
     */
    private String selectedCatIds = "";   //用户选择的广告id
    private String content = "";          //广告内容
    /**
     * Holds the num of the one checked spec, or stays empty when no spec is checked.
     */
    private String selectedNum = "";      //选择的条数
    @Bind(R.id.rootView)
    LinearLayout rootView;
    @Bind(R.id.tvTest)
    TextView tvTest;
    @Bind(R.id.viewLine)
    View viewLine;
    /**
     * Each adapter is built on catList or specList itself, so appending to a list and calling
     * notifyDataSetChanged refreshes its grid.
     */
    private CatAdapter catAdapter;
    private SpecAdapter specAdapter;
    private IWXAPI wxApi;
    private IWXAPI wxPayApi;
    private KeyboardPaddingHelper keyboardPaddingHelper;

    /**
     * Registered in initData and unregistered in onDestroy.
     */
    private PayResultReceiver payResultReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before initData, which uses the bound views at once and would otherwise find
        // the fields null.
        ButterKnife.bind(this);

        initData();
        // Runs after initData because its response handler notifies catAdapter and specAdapter,
        // which initData creates.
        loadAds();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (keyboardPaddingHelper != null) {
            keyboardPaddingHelper.detachKeyboardListener();
        }
        if (payResultReceiver != null) {
            unregisterReceiver(payResultReceiver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page span that onResume starts under the same name.
        MobclickAgent.onPageEnd(BuyAdActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(BuyAdActivity.class.getSimpleName());
    }

    private void initData() {
        mTitleText.setText("广告");
        setClickListeners(mBackImageButton, tvPreview, rlAdsBg, tvPay);

        // wxPayApi is the instance that sends the PayReq in onViewClick, while wxApi is only
        // created and registered here.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        wxPayApi = WXAPIFactory.createWXAPI(this, null);
        wxPayApi.registerApp("YOUR_WECHAT_APP_ID");

        // Receives the broadcast with the payment result, which carries the error code read in
        // PayResultReceiver.
        payResultReceiver = new PayResultReceiver();
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.velrotix.h5.wxapi.WX_PAY_ACTION");
        registerReceiver(payResultReceiver, mIntentFilter);


        // While the soft keyboard is shown, rootView's content is scrolled 650 pixels up, and it
        // scrolls back to the top when the keyboard hides.
        KeyboardVisibilityHelper.create(this).setListener(new KeyboardVisibilityHelper.KeyboardListener() {
            @Override
            public void onKeyboardShown() {
                rootView.scrollTo(0, 650);
            }

            @Override
            public void onKeyboardHidden() {
                rootView.scrollTo(0, 0);
            }
        });

        // 分类
        mTypeRecycleView.setLayoutManager(new GridLayoutManager(this, 5));
        // Created before loadAds is called, so the response can safely notify it.
        catAdapter = new CatAdapter();
        mTypeRecycleView.setAdapter(catAdapter);

        catAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap toggles only the tapped category, so any number of categories can be
                // checked at once. The full redraw makes each CheckBox match its isCheck flag.
                catList.get(position).isCheck = !catList.get(position).isCheck;
                catAdapter.notifyDataSetChanged();
            }
        });

        // 价格
        mNumRecycleView.setLayoutManager(new GridLayoutManager(this, 5));
        specAdapter = new SpecAdapter();
        mNumRecycleView.setAdapter(specAdapter);
        specAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Makes specs single-choice: clear every flag, then check the tapped one. The
                // price is shown with a space after the sign, so a price of 99 gives "¥ 99".
                for (int i = 0; i < specList.size(); i++) {
                    specList.get(i).isCheck = false;
                }
                specList.get(position).isCheck = true;
                tvPrice.setText("¥" + ' ' + specList.get(position).price);
                specAdapter.notifyDataSetChanged();
            }
        });


        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Copies the typed text into tvInfo after every change, and clears tvInfo when the
                // field is empty.
                if (TextUtils.isEmpty(editable)) {
                    tvInfo.setText("");
                } else {
                    tvInfo.setText(editable.toString());
                }
            }
        });
    }

    @Override
    public void onViewClick(View v) {
        // Handles the four views that initData registered with setClickListeners.
        switch (v.getId()) {
            case R.id.mBackImageButton:
                finish();
                KeyboardUtils.hideKeyboard(this);
                break;

            case R.id.tvPreview:
                rlAdsBg.setVisibility(View.VISIBLE);
                break;

            case R.id.rlAdsBg:
                // The target depends on tvDetail's text, which loadAds sets from is_card. "详情"
                // opens the user's page with userId, "去创建" opens card setup, and any other text
                // makes the tap do nothing.
                if (tvDetail.getText().toString().equals("详情")) {
                    Intent intent = new Intent(this, PersonPageActivity.class);
                    intent.putExtra("uid", userId);
                    startActivity(intent);
                } else if (tvDetail.getText().toString().equals("去创建")) {
                    Intent intent = new Intent(this, CardSettingActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.tvPay:
                // The selection strings are rebuilt from empty on every tap, so values left by an
                // earlier failed attempt are not carried over.
                content = etContent.getText().toString();
                selectedCatIds = "";
                // Each checked id is followed by a comma, so checked ids 3 and 7 give "3,7,".
                for (int i = 0; i < catList.size(); i++) {
                    if (catList.get(i).isCheck == true) {
                        selectedCatIds += (catList.get(i).id + ",");
                    }
                }

                selectedNum = "";
                for (int i = 0; i < specList.size(); i++) {
                    if (specList.get(i).isCheck == true) {
                        // Takes the first checked spec; the spec click listener keeps at most one
                        // checked.
                        selectedNum=specList.get(i).num;
                        break;
                    }
                }

                // This check must come before the trim below, because substring(0, -1) on an empty
                // string would throw.
                if (TextUtils.isEmpty(selectedCatIds)) {
                    ToastUtils.showLong(this, "请选择广告展示的需求帖分类");
                    return;
                }
                // Drops the trailing comma, so "3,7," becomes "3,7".
                selectedCatIds = selectedCatIds.substring(0, selectedCatIds.length() - 1);

                if (TextUtils.isEmpty(selectedNum)) {
                    ToastUtils.showLong(this, "请选择条数");
                    return;
                }

                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showLong(this, "请输入主营产品+优势");
                    return;
                }

                // The anonymous callback reads the fields when createObservable runs, not when it
                // is created, so it sends whatever values the fields hold at that moment.
                presenter.addSubscription(presenter.subscribe(new RequestCallback<WechatPayInfo>() {
                    @Override
                    public Observable<WechatPayInfo> createObservable() {
                        return ApiClient.getInstance().getService(BuyAdActivity.this)
                                .payXads(userId, selectedCatIds, selectedNum, content);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        showErrorToast(BuyAdActivity.this, throwable);
                        LogUtils.log("dev", throwable.toString());

                    }

                    @Override
                    public void onNext(WechatPayInfo info) {
                        // Only code 200 builds a payment request from the returned order fields,
                        // with packageValue fixed as "Sign=WXPay". Any other code shows the
                        // server's msg. The payment outcome arrives later through
                        // PayResultReceiver.
                        if (info.code == 200) {
                            PayReq req = new PayReq();
                            req.appId = info.data.appid;
                            req.partnerId = info.data.partnerid;
                            req.prepayId = info.data.prepayid;
                            req.packageValue = "Sign=WXPay";
                            req.nonceStr = info.data.noncestr;
                            req.timeStamp = info.data.timestamp;
                            req.sign = info.data.sign;
                            wxPayApi.sendReq(req);

                        } else {
                            ToastUtils.showLong(BuyAdActivity.this, info.msg);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));

                break;

        }

    }

    //获取数据
    private void loadAds() {
        // Read before any request, since payXads and the profile link both use it. "1" is returned
        // when nothing is stored.
        userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
        // The response fills both option lists and the preview card.
        presenter.addSubscription(presenter.subscribe(new RequestCallback<AdsInfo>() {
            @Override
            public Observable<AdsInfo> createObservable() {
                return ApiClient.getInstance().getService(BuyAdActivity.this).getAds(userId);
            }

            @Override
            public void onError(Throwable throwable) {
                showErrorToast(BuyAdActivity.this, throwable);
                LogUtils.log("dev", throwable.toString());
            }

            @Override
            public void onNext(AdsInfo info) {
                // A response with any other code leaves the screen as it was.
                if (info.code == 200) {
                    // addAll appends to what is already there, so each successful response adds
                    // its items again. In this class only onCreate calls loadAds.
                    catList.addAll(info.data.cat);
                    catAdapter.notifyDataSetChanged();
                    specList.addAll(info.data.spec);
                    specAdapter.notifyDataSetChanged();

                    tvDesc.setText(TextUtils.isEmpty(info.data.info) ? "" : info.data.info);
                    // is_vip equal to 1 takes priority. Otherwise, is_real of 1 or 2 picks the
                    // authenticated background, and any other value picks the normal one.
                    if (info.data.is_vip == 1)
                        rlAdsBg.setBackgroundResource(R.mipmap.message_person_bg);
                    else if (info.data.is_real == 1 || info.data.is_real == 2) {
                        rlAdsBg.setBackgroundResource(R.drawable.bg_auth_member);
                    } else {
                        rlAdsBg.setBackgroundResource(R.drawable.bg_normal_user);
                    }

                    // This text is what onViewClick compares to choose where a tap on rlAdsBg
                    // leads.
                    if (info.data.is_card == 1)
                        tvDetail.setText("详情");
                    else
                        tvDetail.setText("去创建");

                    tvCompany.setText(TextUtils.isEmpty(info.data.company) ? "无公司名" : info.data.company);
                }
            }

            @Override
            public void onCompleted() {
            }
        }));
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_buy_ad;
    }

    private class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Uses -1 when the extra is missing. Code 0 shows success and closes the screen, -2
            // shows cancelled, and any other code, including -1, does nothing.
            int code = intent.getIntExtra(WXPayEntryActivity.EXTRA_ERR_CODE, -1);
            if (code == 0) {
                ToastUtils.showShort(BuyAdActivity.this, "支付成功");
                finish();
            } else if (code == -2) {
                ToastUtils.showShort(BuyAdActivity.this, "支付已取消");
            }
        }
    }

    //选择广告类型
    private class CatAdapter extends BaseQuickAdapter<AdsInfo.DataBean.AdsBean, BaseViewHolder> {

        public CatAdapter() {
            // Passes catList itself, so the activity and the adapter share one list. Both adapters
            // inflate the same item layout with the cbSecondType CheckBox.
            super(R.layout.item_release_second_type, catList);
        }

        @Override
        protected void convert(BaseViewHolder helper, AdsInfo.DataBean.AdsBean item) {
            CheckBox cb = helper.getView(R.id.cbSecondType);
            cb.setText(item.title);
            // The checked state is set from isCheck on every bind, so a recycled row does not keep
            // the state of its previous item.
            cb.setChecked(item.isCheck);
        }
    }

    //选择广告价格
    private class SpecAdapter extends BaseQuickAdapter<AdsInfo.DataBean.SpecBean, BaseViewHolder> {

        public SpecAdapter() {
            // Shares specList with the activity in the same way that CatAdapter shares catList.
            super(R.layout.item_release_second_type, specList);
        }

        @Override
        protected void convert(BaseViewHolder helper, AdsInfo.DataBean.SpecBean item) {
            CheckBox cb = helper.getView(R.id.cbSecondType);
            // Shows the count with the 条 suffix, so num "10" appears as "10条".
            cb.setText(item.num + "条");
            cb.setChecked(item.isCheck);
        }
    }

}
