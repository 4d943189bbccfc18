/*
 * Adds a payment button to the chat input panel. A tap rejects a chat with oneself, fetches the
 * assurance rules for the stored user and branches on the reply's fk fields. When open_fk is 1, a
 * rule dialog with its own title appears, and agreeing starts PaymentActivity with the target, the
 * limit data and the ticket. Otherwise a one-button dialog shows open_fk_msg. Both dialogs are
 * shown first and then have their window content replaced by a custom layout.
 */
package com.velrotix.h5.i.c.plugin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.velrotix.h5.R;
import com.velrotix.h5.activity.PaymentActivity;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.model.BackView;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

import rx.Observable;

/**
 * 付款插件
 */

public class PaymentPlugin implements IPluginModule {

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.rc_ext_plugin_payment_selector);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.payment);
    }

    @Override
    public void onClick(final Fragment fragment, final RongExtension extension) {
        // userId is read from the "stone" preferences with "1" as the fallback; it serves both the
        // self-check and the request argument.
        final String userId = SpUtils.getInstance(fragment.getActivity(), "stone").getString("userId", "1");
        // A chat whose target equals the current user ends here with a toast, and no request is
        // sent.
        if (userId.equals(extension.getTargetId())) {
            ToastUtils.showLong(fragment.getActivity(), "不能和自己发起收付款");
            return;
        }

        RequestPresenter requestPresenter = new RequestPresenter(fragment.getActivity());
        // This is the same getAssureRules request the collection plugin makes; only the fk fields
        // of the reply steer this flow.
        requestPresenter.addSubscription(requestPresenter.subscribe(new RequestCallback<BackView>() {
            @Override
            public Observable<BackView> createObservable() {
                return ApiClient.getInstance().getService(fragment.getActivity()).getAssureRules(userId);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed request only shows this toast; no dialog opens.
                ToastUtils.showLong(fragment.getActivity(), "请求失败，请稍后重试");
            }

            @Override
            public void onNext(BackView backView) {
                // Only code 200 counts as success; other codes show msg as a toast. onError also
                // shows a toast, so a failed request is reported.
                if (backView.code == 200) {
                    //data.open_fk==1通道开启可付款
                    if (backView.data.open_fk == 1) {
                        // Besides max_price, rules_fk and max_msg, the reply's ticket is carried
                        // through to the payment screen.
                        showPaymentRuleDialog(fragment.getActivity(), extension.getTargetId(), backView.data.max_price, backView.data.rules_fk, backView.data.max_msg, backView.data.ticket);
                    } else {
                        showMessageDialog(fragment.getActivity(), backView.data.open_fk_msg);
                    }
                } else {
                    ToastUtils.showLong(fragment.getActivity(), backView.msg);
                }
            }
        }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    //弹出弹窗确定付款规则提示
    public void showPaymentRuleDialog(final Context context, final String targetId, final String maxMoney, String contentText, final String maxMoneyStr, final String ticket) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        // Showing the dialog before setting the window content lets the custom layout replace the
        // standard alert content.
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // Without a window, the dialog stays shown but gets no layout, text or listeners.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_rule);
            TextView tvCancel = (TextView) window.findViewById(R.id.tvCancel);
            TextView tvRuleTitle = (TextView) window.findViewById(R.id.tvRuleTitle);
            TextView tvSure = (TextView) window.findViewById(R.id.tvSure);
            TextView tvContent = (TextView) window.findViewById(R.id.tvContent);
            tvContent.setText(contentText);
            tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
            // Unlike the collection rule dialog, this one overwrites the layout's rule title.
            tvRuleTitle.setText("担保支付规则");
            tvSure.setText("同意");
            tvSure.setTextColor(ContextCompat.getColor(context, R.color.color_ffc7000b));
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Agreeing closes the dialog, then starts PaymentActivity with targetId,
                    // maxMoney, max_msg and ticket as string extras.
                    dialog.dismiss();
                    Intent intent = new Intent(context, PaymentActivity.class);
                    intent.putExtra("targetId", targetId);
                    intent.putExtra("maxMoney", maxMoney);
                    intent.putExtra("max_msg", maxMoneyStr);
                    intent.putExtra("ticket", ticket);
                    context.startActivity(intent);
                }
            });
        }
    }

    //弹出提示弹窗
    public void showMessageDialog(final Context context, final String contentText) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_custom);
            TextView tvCancel = (TextView) window.findViewById(R.id.tvCancel);
            TextView tvSure = (TextView) window.findViewById(R.id.tvSure);
            TextView tvContent = (TextView) window.findViewById(R.id.tvContent);
            tvContent.setText(contentText);
            tvSure.setText("确定");
            // The cancel button is hidden, so the confirm button, the back key or a touch outside
            // is the way to close the dialog.
            tvCancel.setVisibility(View.GONE);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
    }
}
