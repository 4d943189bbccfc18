/*
 * Adds a shop-card entry to the chat input's plugin panel. A click fetches the current user's card
 * details over the network, and the response code decides what happens next. Code 200 offers to
 * send the card into the open conversation, code 201 offers to create one, and any other code
 * shows the server message as a toast. showFollowDialog builds the confirm dialog. Its confirm
 * button either sends a SendsShopsMessage through RongIM to the extension's target or starts
 * CardSettingActivity.
 */
package com.velrotix.h5.i.c.plugin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.velrotix.h5.R;
import com.velrotix.h5.activity.CardSettingActivity;
import com.velrotix.h5.model.CardDetailInfo;
import com.velrotix.h5.rongyun.im.message.SendsShopsMessage;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.api.ApiClient;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import rx.Observable;

public class ShopCardPlugin implements IPluginModule {

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.rc_ext_plugin_shop_selector);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.shop);
    }

    @Override
    public void onClick(final Fragment currentFragment, final RongExtension extension) {

        // Uses the same preference store and default "1" as the other readers of this id. It is
        // final because the observable factory below captures it.
        final String userId = SpUtils.getInstance(currentFragment.getActivity(), "stone")
                .getString("userId", "1");

        // The callback supplies the request through createObservable and receives the result in
        // onNext or a failure in onError. The resulting subscription is handed to the presenter.
        RequestPresenter requestPresenter = new RequestPresenter(currentFragment.getActivity());
        requestPresenter.addSubscription(requestPresenter.subscribe(new RequestCallback<CardDetailInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed request only logs and shows a toast; no dialog opens.
                Log.e("wfx", "getCardDetail failed", e);
                ToastUtils.showLong(currentFragment.getActivity(), "网络请求失败，请稍后重试");
            }

            @Override
            public void onNext(CardDetailInfo data) {

                // Codes 200 and 201 both open the dialog, which tells them apart itself. Any other
                // code, say 500, shows data.msg as a toast instead.
                if (data.code == 200) {
                    showFollowDialog(currentFragment.getActivity(), extension, data);
                } else if (data.code == 201) {
                    showFollowDialog(currentFragment.getActivity(), extension, data);
                } else {
                    ToastUtils.showLong(currentFragment.getActivity(), data.msg);
                }
            }

            @Override
            public Observable<CardDetailInfo> createObservable() {
                return ApiClient.getInstance()
                        .getService(currentFragment.getActivity())
                        .getCardDetail(userId, userId);
            }
        }));

    }

    @Override
    public void onActivityResult(int i, int i1, Intent intent) {

    }

    public void showFollowDialog(final Context context, final RongExtension extension, final CardDetailInfo data) {

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .create();
        // The dialog is shown before its window content is set, because an AlertDialog installs
        // its own layout when first shown and would replace content set earlier.
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            // The empty ColorDrawable replaces the default window background, so only the custom
            // layout's own background is visible.
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_follow);
            TextView tvCancel = (TextView) window.findViewById(R.id.tvCancel);
            TextView tvSure = (TextView) window.findViewById(R.id.tvSure);
            TextView tvContent = (TextView) window.findViewById(R.id.tvContent);
            // Only codes 200 and 201 set these texts, and onClick calls this method only for those
            // two codes.
            if (data.code == 200) {
                tvContent.setText("发送我的店铺名片");
                tvSure.setText("确定");
            } else if (data.code == 201) {
                tvContent.setText("你还未创建店铺名片");
                tvSure.setText("去创建");
            }
            // Only the colour of the confirm button is changed here; the cancel button keeps the
            // layout's styling.
            tvSure.setTextColor(ContextCompat.getColor(context, R.color.color_ffc7000b));
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed first, so it closes whichever branch runs below.
                    dialog.dismiss();

                    if (data.code == 200) {
                        // The current user id is embedded in the card message, together with the
                        // card's name, position, company, address, is_vip and is_real values.
                        String userId = SpUtils.getInstance(context, "stone")
                                .getString("userId", "1");
                        // The message text and both push strings are built from the card name
                        // followed by the same fixed suffix.
                        SendsShopsMessage shopsMessage = SendsShopsMessage
                                .obtain(data.data.name + "的店铺名片,点击查看",
                                        data.data.name, data.data.position,
                                        data.data.company, data.data.address, userId,
                                        data.data.is_vip, data.data.is_real);
                        // The target id and conversation type come from the extension, so the card
                        // goes to the conversation whose input panel was used.
                        Message message = Message
                                .obtain(extension.getTargetId(),
                                        extension.getConversationType(), shopsMessage);
                        // The two name-based strings are passed as push content and push data for
                        // recipients who are not currently in the app.
                        RongIM.getInstance().sendMessage(message, data.data.name + "的店铺名片,点击查看",
                                data.data.name + "的店铺名片,点击查看", new IRongCallback.ISendMediaMessageCallback() {
                                    // Every send callback only logs, so the user sees neither
                                    // success nor failure.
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
                    } else if (data.code == 201) {
                        // For code 201 the confirm button opens the card settings screen and sends
                        // nothing.
                        Intent intent = new Intent(context, CardSettingActivity.class);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }
}
