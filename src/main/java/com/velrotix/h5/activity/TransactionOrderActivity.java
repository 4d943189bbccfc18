/*
 * Shows the user's transaction hub: a balance fetched from the server, plus entries that open
 * buyer and seller order lists, income records, bought works and a withdrawal dialog. onCreate
 * binds the views first, then sets the title and registers the tappable views, then starts a
 * single balance request. The outcome of that request reaches the screen through RequestCallback.
 * onViewClick switches on the tapped view's id to pick the action. Withdrawal is not done in the
 * app; the dialog only opens a RongIM private chat. Page start and end are reported to analytics
 * in onResume and onPause.
 */
package com.velrotix.h5.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.model.BackView;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;

import rx.Observable;

public class TransactionOrderActivity extends BaseActivity {

    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.tvMoney)
    TextView tvMoney;
    @Bind(R.id.tvWithdrawal)
    TextView tvWithdrawal;
    @Bind(R.id.tvBuyer)
    TextView tvBuyer;
    @Bind(R.id.tvSeller)
    TextView tvSeller;
    @Bind(R.id.tvBuyWorks)
    TextView tvBuyWorks;
    @Bind(R.id.tvIncome)
    TextView tvIncome;
    private RequestPresenter presenter = new RequestPresenter(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_transaction_order;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before initData and loadMoney, which read the bound fields; without it
        // they would still be null.
        ButterKnife.bind(this);
        initView();
        initData();
        loadMoney();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TransactionOrderActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TransactionOrderActivity.class.getSimpleName());
    }

    private void loadMoney() {
        // Reads the user id saved in the "stone" preferences; when none is stored, the request is
        // sent for user "1".
        String userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
        presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {

            @Override
            public Observable<BackView> createObservable() {
                return ApiClient.getInstance().getService(TransactionOrderActivity.this).getAssureAccount(userId);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed request shows a fixed "failed to get balance" toast and leaves tvMoney
                // with its layout text.
                ToastUtils.showLong(TransactionOrderActivity.this, "获取余额失败");
            }

            @Override
            public void onNext(BackView backView) {
                // Only code 200 counts as success and puts data.money into tvMoney. Any other code
                // shows the server's msg as a toast and leaves the balance unchanged.
                if (backView.code == 200) {
                    tvMoney.setText(backView.data.money);
                } else {
                    ToastUtils.showLong(TransactionOrderActivity.this, backView.msg);
                }
            }
        }));

    }

    private void initData() {
        // Every id handled in onViewClick is registered here, and all six are listed.
        setClickListeners(mBackImageButton, tvBuyer, tvSeller, tvWithdrawal, tvBuyWorks, tvIncome);
        mTitleText.setText("交易记录");

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.mBackImageButton:
                finish();
                break;
            case R.id.tvWithdrawal:
                showWithdrawalDialog();
                break;
            case R.id.tvBuyer:
                //买家
                Intent intent = new Intent(TransactionOrderActivity.this, OrderListActivity.class);
                // An empty "type" selects the buyer list; the seller case below passes "1" to the
                // same OrderListActivity.
                intent.putExtra("type", "");
                startActivity(intent);
                break;
            case R.id.tvIncome:
                //收入记录
                Intent workIncome = new Intent(TransactionOrderActivity.this, WorksIncomeActivity.class);
                startActivity(workIncome);
                break;
            case R.id.tvBuyWorks:
                Intent buyWorks = new Intent(TransactionOrderActivity.this, BuyWorksActivity.class);
                startActivity(buyWorks);
                break;
            case R.id.tvSeller:
                //卖家
                Intent intent1 = new Intent(TransactionOrderActivity.this, OrderListActivity.class);
                // "1" marks the seller list; this is the only difference from the buyer entry.
                intent1.putExtra("type", "1");
                startActivity(intent1);
                break;
        }
    }

    private void initView() {

    }


    public void showWithdrawalDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // The custom layout is set after show(). AlertDialog installs its own content when it is
        // first shown, and that would replace a layout set earlier.
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            // A ColorDrawable built with no arguments is transparent, so only the custom layout's
            // own background is visible.
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_transaction);
            TextView tvCancel, tvSure;
            TextView tvContent;
            tvCancel = (TextView) window.findViewById(R.id.tvCancel);
            tvSure = (TextView) window.findViewById(R.id.tvSure);
            tvContent = (TextView) window.findViewById(R.id.tvContent);
            tvContent.setText("提现请联系人工客服");
            tvSure.setText("联系客服");
            // Recolours the confirm text to mark it as the main action; the cancel button keeps
            // its layout styling.
            tvSure.setTextColor(ContextCompat.getColor(this, R.color.color_ffc7000b));

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only closes the dialog; nothing else happens.
                    dialog.dismiss();
                }
            });

            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm opens a RongIM private chat with the fixed target id "1055" titled
                    // "客服1", then closes the dialog.
                    RongIM.getInstance().startPrivateChat(TransactionOrderActivity.this, "1055", "客服1");
                    dialog.dismiss();
                }
            });

        }
    }
}
