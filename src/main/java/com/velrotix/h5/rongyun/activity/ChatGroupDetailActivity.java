/*
 * Shows the settings screen for one group conversation, which is named by the target id in the
 * launching intent. onCreate binds the views and reads the id, finishing the screen when the id is
 * missing. initView then sets up the horizontal member row, the click handlers and the mute and
 * pin checkboxes from the RongIM client, and loadGroupInfo fetches the group's name, count and
 * members from the server. The members list is shared with the adapter, so it is refilled in place
 * and then the adapter is notified. groupInfo keeps the last response, and the history search
 * screen needs it before it can open. The delete dialog quits the group on the server, and on code
 * 200 it removes the local conversation and returns RESULT_OK.
 */
package com.velrotix.h5.rongyun.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velrotix.h5.R;
import com.velrotix.h5.activity.BaseActivity;
import com.velrotix.h5.activity.ComplaintActivity;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.im.manager.ConversationManager;
import com.velrotix.h5.model.BackView;
import com.velrotix.h5.model.GroupChatInfo;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.velrotix.h5.widget.SelectableRoundedImageView;
import com.velrotix.h5.widget.imageview.RoundedCornersTransform;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * onViewClick handles the ids of the views that initView passes to setClickListeners.
 */
public class ChatGroupDetailActivity extends BaseActivity {

    @Bind(R.id.mRecyclerView)
    RecyclerView mRecyclerView;//群成员
    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.tvGroupName)
    TextView tvGroupName;
    @Bind(R.id.tvGroupMember)
    TextView tvGroupMember;
    @Bind(R.id.tvClear)
    TextView tvClear;
    @Bind(R.id.tvRecord)
    TextView tvRecord;
    @Bind(R.id.tvComplaint)
    TextView tvComplaint;
    @Bind(R.id.cbMessage)
    CheckBox cbMessage;
    @Bind(R.id.cbTop)
    CheckBox cbTop;
    @Bind(R.id.tvDel)
    TextView tvDel;

    /**
     * Created in initView. loadGroupInfo's onNext calls notifyDataSetChanged on it, so initView
     * must run before any response arrives, and onCreate keeps that order.
     */
    private ChatGroupMembersAdapter adapter;
    private RequestPresenter presenter = new RequestPresenter(this);
    /**
     * The adapter receives this same list instance in its constructor, so the list is cleared and
     * refilled and never replaced.
     */
    private List<GroupChatInfo.DataBean.GruopModel> members = new ArrayList<>();

    /**
     * Callers put the group's conversation id in the launching intent under this key.
     */
    public static final String TARGET_ID_KEY = "target_id";

    private String targetId;//会话id
    /**
     * Stays null until a response with data arrives, and while it is null a tap on tvRecord does
     * nothing.
     */
    private GroupChatInfo groupInfo;


    /**
     * finish() does not stop execution here. targetId stays null, and onCreate checks that and
     * returns before any setup.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null)
            finish();
        else {
            targetId = intent.getStringExtra(TARGET_ID_KEY);
            if (targetId == null)
                finish();
        }
    }

    private void loadGroupInfo() {
        // The user id comes from the "stone" preferences, and "1" is used when none is stored.
        final String userId= SpUtils.getInstance(this, "stone").getString("userId","1");
        presenter.addSubscription(
                presenter.subscribe(
                        new RequestCallback<GroupChatInfo>() {
                            @Override
                            public Observable<GroupChatInfo> createObservable() {
                                return ApiClient.getInstance().getService(ChatGroupDetailActivity.this).getGroupInfo(userId,targetId);
                            }

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable error) {
                                showErrorToast(ChatGroupDetailActivity.this, error);
                            }

                            @Override
                            public void onNext(GroupChatInfo result) {
                                // A response without data leaves the title, the list and groupInfo
                                // unchanged.
                                if (null == result.data) return;
                                // For example, name "Team" with num 5 gives the title "Team(5)".
                                mTitleText.setText(result.data.info.name + "(" + result.data.info.num + ")");
                                tvGroupName.setText(result.data.info.name);
                                // Clearing and then adding refills the list that the adapter
                                // already holds.
                                members.clear();
                                members.addAll(result.data.user);
                                adapter.notifyDataSetChanged();
                                // groupInfo is only set after the views have been updated from the
                                // same response.
                                groupInfo = result;
                            }
                        }));
    }


    /**
     * Uses targetId for both RongIM queries and both checkbox handlers, so onCreate calls this
     * only once the id is known.
     */
    private void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        //设置布局管理器
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);

        adapter = new ChatGroupMembersAdapter();
        mRecyclerView.setAdapter(adapter);
        setClickListeners(mBackImageButton, tvClear, tvRecord, tvComplaint,tvGroupMember,tvDel);

        //查询有没消息免打扰
        RongIMClient.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP, targetId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                // A NOTIFY status means the group is not muted, so the box is left unchecked. Any
                // other status checks it, which makes a checked cbMessage mean do-not-disturb.
                if (conversationNotificationStatus.equals(Conversation.ConversationNotificationStatus.NOTIFY))
                    cbMessage.setChecked(false);
                else
                    cbMessage.setChecked(true);
            }

            // On failure the checkbox keeps the state it has in the layout.
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });


        //查询有没消息置顶
        RongIMClient.getInstance().getConversation(Conversation.ConversationType.GROUP, targetId, new RongIMClient.ResultCallback<Conversation>() {

            @Override
            public void onSuccess(Conversation conversation) {
                // A null conversation, meaning none is stored, is shown as not pinned, just like a
                // conversation that is not on top.
                if (null != conversation) {
                    if (conversation.isTop())
                        cbTop.setChecked(true);
                    else
                        cbTop.setChecked(false);
                } else
                    cbTop.setChecked(false);
            }

            /**
             * <p>获取指定类型和id的会话失败。</p>
             *
             * @param errorCode 业务处理的错误码
             */
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });

        //消息置顶
        cbTop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checkbox state goes straight through as the pin flag for this group.
                ConversationManager.getInstance().setConversationToTop(Conversation.ConversationType.GROUP, targetId, isChecked);
            }
        });

        //消息免打扰
        cbMessage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is inverted because a checked box means muted, so the notify flag sent
                // is !isChecked.
                ConversationManager.getInstance().setNotificationStatus(Conversation.ConversationType.GROUP, targetId, !isChecked);
            }
        });
    }

    /**
     * Draws each member as an avatar with rounded corners of radius 3, followed by the member's
     * name.
     */
    private class ChatGroupMembersAdapter extends BaseQuickAdapter<GroupChatInfo.DataBean.GruopModel,BaseViewHolder> {
        public ChatGroupMembersAdapter() {
            // Passing the activity's members list makes the adapter read whatever loadGroupInfo
            // puts into it.
            super(R.layout.item_group_membet,members);
        }

        @Override
        protected void convert(BaseViewHolder helper, GroupChatInfo.DataBean.GruopModel item) {
            SelectableRoundedImageView headView=helper.getView(R.id.ivHead);
            RequestOptions options = new RequestOptions()
                    .transform(new RoundedCornersTransform(mContext, 3));
            Glide.with(ChatGroupDetailActivity.this).load(item.avatar).apply(options).into(headView);
            helper.setText(R.id.tvName,item.name);
        }
    }

    /**
     * show() is called before the window is set up because an AlertDialog builds its own content
     * when it is shown. Setting the custom layout afterwards replaces that content.
     */
    public void showClearHistoryDialog() {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(true);
        Window window = dlg.getWindow();
        if (window != null) {
            // A ColorDrawable with no color is transparent, so the layout's own background is the
            // one that shows.
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_follow);
            // 为确认按钮添加事件
            TextView cancel = (TextView) window.findViewById(R.id.tvCancel);
            TextView sure = (TextView) window.findViewById(R.id.tvSure);
            TextView content = (TextView) window.findViewById(R.id.tvContent);
            content.setText("确定删除聊天记录？");
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                }
            });
            sure.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                    // Only local messages are cleared through ConversationManager. The success
                    // toast appears at once and does not wait for any result.
                    ConversationManager.getInstance().clearMessages(Conversation.ConversationType.GROUP, targetId);
                    ToastUtils.showShort(ChatGroupDetailActivity.this, "清除成功");
                }
            });
        }

    }

    /**
     * Resource id of the layout this screen uses.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_group_detail;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound before readIntentExtras and initView, so the fields are filled when
        // initView touches them.
        ButterKnife.bind(this);
        readIntentExtras();
        // With no target id, finish() has already been requested. Returning skips the view setup
        // and the request, since both need the id.
        if (targetId == null) {
            return;
        }
        initView();
        loadGroupInfo();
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
            case R.id.tvComplaint:
                Intent intent = new Intent(ChatGroupDetailActivity.this, ComplaintActivity.class);
                // The complaint screen receives the group id under the key "uid2".
                intent.putExtra("uid2", targetId);
                startActivity(intent);
                break;
            case R.id.tvGroupMember:
                Intent intent0 = new Intent(ChatGroupDetailActivity.this, GroupMemberActivity.class);
                intent0.putExtra(GroupMemberActivity.TARGET_ID_KEY, targetId);
                // FROM_KEY 0 puts GroupMemberActivity in browse mode, where tapping a member opens
                // that member's detail instead of mentioning them.
                intent0.putExtra(GroupMemberActivity.FROM_KEY, 0);
                startActivity(intent0);
                break;
            case R.id.tvRecord:
                // The search screen needs the group name and avatar from the loaded info, so this
                // tap does nothing until loadGroupInfo has succeeded.
                if (null==groupInfo||null==groupInfo.data) return;
                Intent intent1 = new Intent(ChatGroupDetailActivity.this, SearchHistoryMessageActivity.class);
                intent1.putExtra("target_id", targetId);
                // The conversation type is an enum and travels in the intent as a Serializable
                // extra.
                intent1.putExtra("conversation_type", Conversation.ConversationType.GROUP);
                intent1.putExtra("chat_name", groupInfo.data.info.name);
                intent1.putExtra("chat_portrait", groupInfo.data.info.avatar);
                startActivity(intent1);
                break;
            case R.id.tvDel:
                showDeleteDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Shows a full-width dialog anchored to the bottom of the screen that asks before leaving the
     * group.
     */
    public void showDeleteDialog() {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(true);
        Window window = dlg.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.location_popwindow_anim_style);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            // Clearing FLAG_ALT_FOCUSABLE_IM changes how this dialog's window interacts with the
            // soft input method.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setAttributes(params);
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.bottom_del);
            window.findViewById(R.id.tvSure).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The dialog closes before the request starts, so a failure is reported only
                    // by the toast.
                    dlg.dismiss();
                    final String userId= SpUtils.getInstance(ChatGroupDetailActivity.this, "stone").getString("userId","1");
                    presenter.addSubscription(
                            presenter.subscribe(
                                    new RequestCallback<BackView>() {
                                        @Override
                                        public Observable<BackView> createObservable() {
                                            return ApiClient.getInstance().getService(ChatGroupDetailActivity.this).quitGroup(userId,targetId);
                                        }

                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable error) {
                                            // Any error shows the same retry message, and the
                                            // screen stays open.
                                            ToastUtils.showLong(ChatGroupDetailActivity.this, "删除失败，请重试");
                                        }

                                        @Override
                                        public void onNext(BackView result) {
                                            // Only code 200 removes the local conversation, sets
                                            // RESULT_OK and finishes. The server's msg is shown as
                                            // a toast for every code, including 200.
                                            if (result.code == 200){
                                                ConversationManager.getInstance().removeConversation(targetId, Conversation.ConversationType.GROUP);
                                                setResult(RESULT_OK);
                                                finish();
                                            }
                                            ToastUtils.showLong(ChatGroupDetailActivity.this, result.msg);
                                        }
                                    }));
                }
            });
            window.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                }
            });
        }

    }
}
