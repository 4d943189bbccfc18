/*
 * Shows settings for a private chat with one user, whose id arrives in the TARGET_ID extra. The
 * screen shows that user's portrait and name, a do-not-disturb box and a pin-to-top box, plus
 * entries to clear or search the history, report the user and open their profile. onCreate binds
 * the views and reads the id, and only then starts any work. initView reads the current
 * notification and top state from the RongCloud client and wires both boxes to
 * ConversationManager, while loadUserInfo fetches the name and portrait from the app's server. The
 * fetched info is kept in a field, and the history-search entry does nothing until it has arrived.
 */
package com.velrotix.h5.rongyun.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.velrotix.h5.R;
import com.velrotix.h5.activity.BaseActivity;
import com.velrotix.h5.activity.ComplaintActivity;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.im.manager.ConversationManager;
import com.velrotix.h5.model.RYUserInfo;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.velrotix.h5.widget.SelectableRoundedImageView;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import rx.Observable;

/**
 * 聊天详情
 */
public class ChatDetailActivity extends BaseActivity {

    /**
     * The same key carries the id on to SearchHistoryMessageActivity and UserDetailActivity.
     */
    public static final String TARGET_ID = "target_id";

    @Bind(R.id.ivHead)
    SelectableRoundedImageView ivHead;
    @Bind(R.id.tvName)
    TextView tvName;
    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.tvClear)
    TextView tvClear;
    @Bind(R.id.tvRecord)
    TextView tvRecord;
    @Bind(R.id.tvComplaint)
    TextView tvComplaint;
    @Bind(R.id.llHead)
    LinearLayout llHead;
    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.cbMessage)
    CheckBox cbMessage;
    @Bind(R.id.cbTop)
    CheckBox cbTop;
    /**
     * Null until readTargetIdFromIntent runs; every conversation call and the server request below
     * use it.
     */
    private String targetId;

    private RequestPresenter requestPresenter = new RequestPresenter(this);

    /**
     * finish() only schedules closing; onCreate stops on its own when targetId is still null.
     */
    private void readTargetIdFromIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        targetId = intent.getStringExtra(TARGET_ID);
        if (targetId == null) {
            finish();
        }
    }

    /**
     * Set on every server answer, even when code is not 200, so its data may be absent;
     * onViewClick checks for that.
     */
    private RYUserInfo userInfo;

    private void loadUserInfo() {
        // Current user's id from the "stone" preferences, with "1" passed as the default when none
        // is stored.
        final String userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
        requestPresenter.addSubscription(requestPresenter.subscribe(new RequestCallback<RYUserInfo>() {
            @Override
            public Observable<RYUserInfo> createObservable() {
                // The request pairs the current user's id with the chat partner's id.
                return ApiClient.getInstance().getService(ChatDetailActivity.this).getChatUserInfo(userId, targetId);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Only a toast: the header stays empty and userInfo stays null, so the search
                // entry keeps ignoring taps.
                ToastUtils.showShort(ChatDetailActivity.this, "获取用户信息失败");
            }

            @Override
            public void onNext(RYUserInfo data) {
                userInfo = data;
                // Only code 200 fills the header; Glide loads the portrait into ivHead
                // asynchronously, and any other code shows the server's msg.
                if (data.code == 200) {
                    Glide.with(ChatDetailActivity.this).load(data.data.portraitUri).into(ivHead);
                    tvName.setText(data.data.name);
                } else {
                    ToastUtils.showShort(ChatDetailActivity.this, data.msg);
                }
            }
        }));
    }

    private void initView() {
        mTitleText.setText("聊天详情");
        // The switch in onViewClick handles exactly these five ids.
        setClickListeners(mBackImageButton, tvClear, tvRecord, llHead, tvComplaint);

        RongIMClient.getInstance().getConversationNotificationStatus(Conversation.ConversationType.PRIVATE, targetId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                // The box shows the inverse of NOTIFY: a NOTIFY status unchecks it, and any other
                // status checks it.
                if (conversationNotificationStatus.equals(Conversation.ConversationNotificationStatus.NOTIFY)) {
                    cbMessage.setChecked(false);
                } else {
                    cbMessage.setChecked(true);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        RongIMClient.getInstance()
                .getConversation(Conversation.ConversationType.PRIVATE, targetId, new RongIMClient.ResultCallback<Conversation>() {
                    @Override
                    public void onSuccess(Conversation conversation) {
                        // A null conversation, as for a chat with no stored conversation, is shown
                        // as not pinned.
                        if (null != conversation) {

                            if (conversation.isTop()) {
                                cbTop.setChecked(true);
                            } else {
                                cbTop.setChecked(false);
                            }
                        } else {
                            cbTop.setChecked(false);
                        }

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });

        // When a query result arrives after the listeners are attached and changes a box,
        // setChecked fires the listener, which writes that same state back.
        cbTop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                ConversationManager.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE, targetId, b);
            }
        });
        // The value is inverted on the way out: checking the box passes false, and unchecking it
        // passes true.
        cbMessage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // a checked box means "do not disturb"
                ConversationManager.getInstance().setNotificationStatus(Conversation.ConversationType.PRIVATE, targetId, !b);
            }
        });
    }

    public void showClearHistoryDialog() {
        // show() is called before the window content is set, because showing an AlertDialog
        // installs its own content, which would otherwise replace the custom layout.
        final AlertDialog dialog = new AlertDialog.Builder(ChatDetailActivity.this).create();
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            // A ColorDrawable with no color set is transparent, so only the layout's own
            // background shows.
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_follow);
            TextView tvCancel = window.findViewById(R.id.tvCancel);
            TextView tvSure = window.findViewById(R.id.tvSure);
            TextView tvContent = window.findViewById(R.id.tvContent);
            tvContent.setText("确定删除聊天记录？");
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
                    // The toast follows the call directly; no result from clearMessages is read
                    // here.
                    ConversationManager.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, targetId);
                    ToastUtils.showShort(ChatDetailActivity.this, "清除成功");
                }
            });
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, which reads and sets the bound views.
        ButterKnife.bind(this);
        readTargetIdFromIntent();
        if (targetId == null) {
            return;
        }
        initView();
        loadUserInfo();
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.mBackImageButton:
                finish();
                break;
            case R.id.tvClear:
                showClearHistoryDialog();
                break;
            case R.id.tvRecord:
                // The search screen needs the name and portrait as extras, so the tap is ignored
                // until loadUserInfo has delivered data.
                if (userInfo == null || userInfo.data == null) {
                    return;
                }
                Intent intent = new Intent(this, SearchHistoryMessageActivity.class);
                intent.putExtra(TARGET_ID, targetId);
                // The conversation type is an enum, so it is stored in the intent as a
                // Serializable extra.
                intent.putExtra("conversation_type", Conversation.ConversationType.PRIVATE);
                intent.putExtra("chat_name", userInfo.data.name);
                intent.putExtra("chat_portrait", userInfo.data.portraitUri);
                startActivity(intent);
                break;
            case R.id.tvComplaint:
                intent = new Intent(this, ComplaintActivity.class);
                // The complaint screen takes the id under "uid2", not under TARGET_ID.
                intent.putExtra("uid2", targetId);
                startActivity(intent);
                break;
            case R.id.llHead:
                intent = new Intent(this, UserDetailActivity.class);
                intent.putExtra(TARGET_ID, targetId);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        // Every id bound by ChatDetailActivity$$ViewBinder must exist in this layout, or bind
        // throws.
        return R.layout.activity_chat_detail;
    }
}
