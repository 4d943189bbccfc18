/*
 * Adds a collection button to the chat input panel. A tap first rejects a chat with oneself, then
 * fetches the server's assurance rules for the stored user and branches on the reply. When open_sk
 * is 1, a rule dialog opens whose agree button starts AddOrderActivity with the target and limit
 * data. Otherwise a one-button dialog shows open_sk_msg. Both dialogs are built the same way:
 * shown first, then given a custom layout as their window content.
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
import com.velrotix.h5.activity.AddOrderActivity;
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
 * 收款插件
 */

public class CollectionPlugin implements IPluginModule {

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.rc_ext_plugin_money_selector);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.collection);
    }

    @Override
    public void onClick(final Fragment fragment, final RongExtension extension) {
        // userId comes from the "stone" preferences and falls back to "1" when none is stored; the
        // same value drives the self-check below and the rules request.
        final String userId = SpUtils.getInstance(fragment.getActivity(), "stone").getString("userId", "1");
        // Tapping the plugin in a conversation whose target is the current user stops here with a
        // toast, before any request is made.
        if (userId.equals(extension.getTargetId())) {
            ToastUtils.showLong(fragment.getActivity(), "不能和自己发起收付款");
            return;
        }

        // A new presenter is created on each tap, and the rules request's subscription is added to
        // it.
        RequestPresenter requestPresenter = new RequestPresenter(fragment.getActivity());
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
                ToastUtils.showLong(fragment.getActivity(), "网络异常，请稍后重试");
            }

            @Override
            public void onNext(BackView backView) {
                // Only code 200 counts as success; any other code shows the server's msg as a
                // toast. A failed request shows a toast from onError.
                if (backView.code == 200) {
                    //data.open_sk==1通道开启可收款
                    if (backView.data.open_sk == 1) {
                        // max_price becomes the maxMoney extra, rules_sk becomes the dialog text,
                        // and max_msg becomes the max_msg extra.
                        showCollectionRuleDialog(fragment.getActivity(), extension.getTargetId(), backView.data.max_price, backView.data.rules_sk, backView.data.max_msg);
                    } else {
                        showMessageDialog(fragment.getActivity(), backView.data.open_sk_msg);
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

    //弹出弹窗确定收款规则提示
    public void showCollectionRuleDialog(final Context context, final String targetId, final String maxMoney, String contentText, final String maxMoneyStr) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        // The dialog is shown before its window content is set, so the custom layout replaces the
        // standard alert content.
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // If the dialog has no window, it stays shown with no custom layout and no button
        // listeners.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_rule);
            TextView tvCancel = (TextView) window.findViewById(R.id.tvCancel);
            TextView tvSure = (TextView) window.findViewById(R.id.tvSure);
            TextView tvContent = (TextView) window.findViewById(R.id.tvContent);
            tvContent.setText(contentText);
            // Lets long rule text scroll inside the text view.
            tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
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
                    // Agreeing closes the dialog and starts AddOrderActivity with the chat target
                    // and the two limit values as string extras.
                    dialog.dismiss();
                    Intent intent = new Intent(context, AddOrderActivity.class);
                    intent.putExtra("targetId", targetId);
                    intent.putExtra("maxMoney", maxMoney);
                    intent.putExtra("max_msg", maxMoneyStr);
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
            // Only the confirm button stays visible, and the listener below is attached to a
            // hidden button. The confirm button, the back key or a touch outside closes the
            // dialog.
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
