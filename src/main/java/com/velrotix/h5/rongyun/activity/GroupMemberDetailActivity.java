/*
 * Shows one chat user's profile, with avatar and name, and lets the viewer either send a friend
 * request to that user or open a private chat with them. onCreate binds the views, then initView
 * reads the target id from the intent and closes the screen if it is missing. Otherwise
 * loadMemberInfo fetches the profile for the stored user id and the target id, and fills the
 * views. It also sets the action button's label, and the click handler later compares that label
 * to decide what to do. The friend request replies with a code that leads to a limit dialog, a
 * private chat or a toast.
 */
package com.velrotix.h5.rongyun.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velrotix.h5.R;
import com.velrotix.h5.activity.BaseActivity;
import com.velrotix.h5.activity.MemberActivity;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.model.BackView;
import com.velrotix.h5.model.RYUserInfo;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.utils.LogUtils;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.velrotix.h5.widget.imageview.RoundedCornersTransform;

import io.rong.imkit.RongIM;

import rx.Observable;

public class GroupMemberDetailActivity extends BaseActivity
{
    /**
     * Both keys are read in initView; callers must put the target id as a String and the source as
     * an int under these names.
     */
    public static final String EXTRA_TARGET_ID = "target_id";
    public static final String EXTRA_FROM = "from";

    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;//返回按钮
    @Bind(R.id.mTitleText)
    TextView mTitleText;//标题文本
    @Bind(R.id.tvName)
    TextView tvName;
    @Bind(R.id.tvAdd)
    TextView tvAdd;
    @Bind(R.id.ivHead)
    ImageView ivHead;
    private String targetId;
    /**
     * Any value other than 0 blanks the title; 0, also the default when the extra is absent, shows
     * the group member title.
     */
    private int fromType = 0;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_group_member_detail;
    }

    private void initView()
    {
        Intent intent = getIntent();
        // Closing the screen here only ends initView; onCreate rechecks targetId to stop the load
        // as well.
        if(intent == null)
        {
            finish();
            return;
        }
        targetId = intent.getStringExtra(EXTRA_TARGET_ID);
        LogUtils.log("wfxfff", targetId);
        fromType = intent.getIntExtra(EXTRA_FROM, 0);
        if(targetId == null)
        {
            finish();
            return;
        }
        if(fromType == 0)
        {
            mTitleText.setText("群成员");
        } else
        {
            mTitleText.setText("");
        }
        // Clicks on these two views arrive in onViewClick, which switches on the view id.
        setClickListeners(mBackImageButton, tvAdd);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initView();
        // finish() does not stop onCreate from continuing, so without this check loadMemberInfo
        // would run with a null target id.
        if(targetId == null)
        {
            return;
        }
        loadMemberInfo();
    }

    @Override
    public void onViewClick(View v)
    {
        switch(v.getId())
        {
            case R.id.mBackImageButton:
                finish();
                break;
            case R.id.tvAdd:
                // The label was set from is_friend in loadMemberInfo. Any other label, including
                // the layout's own text before the profile arrives, falls through to opening a
                // chat.
                if(tvAdd.getText().toString().equals("添加好友"))
                {
                    // The stored user id falls back to "1" when the "stone" preferences hold none.
                    final String userId = SpUtils.getInstance(this, "stone")
                            .getString("userId", "1");
                    presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>()
                    {

                        @Override
                        public Observable<BackView> createObservable()
                        {
                            return ApiClient.getInstance().getService(GroupMemberDetailActivity.this)
                                    .addFriendWithType(userId, targetId, 1);
                        }

                        @Override
                        public void onNext(final BackView response)
                        {
                            int code = response.code;
                            // 202 opens the limit dialog with the server's message, and 201 opens
                            // a chat with the shown name as its title. Any other code just toasts
                            // response.msg.
                            if(code == 202)
                            {
                                showAddLimitDialog(response);
                            } else if(code == 201)
                            {
                                RongIM.getInstance()
                                        .startPrivateChat(GroupMemberDetailActivity.this, targetId, tvName.getText().toString());
                            } else
                            {
                                ToastUtils.showLong(GroupMemberDetailActivity.this, response.msg);
                            }
                        }

                        @Override
                        public void onCompleted()
                        {
                        }

                        @Override
                        public void onError(Throwable e)
                        {
                            showErrorToast(GroupMemberDetailActivity.this, e);
                        }
                    }));
                } else
                {
                    RongIM.getInstance()
                            .startPrivateChat(GroupMemberDetailActivity.this, targetId, tvName.getText().toString());
                }
                break;
        }
    }

    /**
     * Field initializers run when the activity is constructed, so the presenter exists before
     * onCreate even though it is declared after the methods that use it.
     */
    private RequestPresenter presenter = new RequestPresenter(this);

    private void loadMemberInfo()
    {
        final String userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
        presenter.addSubscription(presenter.subscribe(new RequestCallback<RYUserInfo>()
        {

            @Override
            public Observable<RYUserInfo> createObservable()
            {
                return ApiClient.getInstance().getService(GroupMemberDetailActivity.this).getChatUserInfo(userId, targetId);
            }

            @Override
            public void onNext(RYUserInfo response)
            {
                // Each load builds its own rounded-corner transform with radius 5 for the avatar.
                RequestOptions options = new RequestOptions().transform(new RoundedCornersTransform(GroupMemberDetailActivity.this, 5));
                Glide.with(GroupMemberDetailActivity.this).load(response.data.portraitUri).apply(options)
                        .into(ivHead);
                tvName.setText(response.data.name);
                // Only is_friend == 1 gives the chat label; every other value, including 0, offers
                // the friend request.
                if(response.data.is_friend == 1)
                {
                    tvAdd.setText("发起聊天");
                } else
                {
                    tvAdd.setText("添加好友");
                }
            }

            @Override
            public void onCompleted()
            {
            }

            @Override
            public void onError(Throwable e)
            {
                showErrorToast(GroupMemberDetailActivity.this, e);
            }
        }));
    }

    public void showAddLimitDialog(final BackView backView)
    {
        final AlertDialog dialog = new AlertDialog.Builder(GroupMemberDetailActivity.this).create();
        // AlertDialog installs its own content when shown, so the custom layout must be set on the
        // window after show() or it would be replaced.
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if(window != null)
        {

            // A ColorDrawable with no color given is transparent, so the rounded or padded edges
            // of the custom layout show instead of the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_follow);
            TextView tvCancel = (TextView)window.findViewById(R.id.tvCancel);
            TextView tvSure = (TextView)window.findViewById(R.id.tvSure);
            TextView tvContent = (TextView)window.findViewById(R.id.tvContent);
            TextView tvTitle = (TextView)window.findViewById(R.id.tvTitle);
            tvTitle.setText("添加好友超限");
            // The body text is the server's message from the 202 reply.
            tvContent.setText(backView.msg);
            tvSure.setText("查看");
            tvSure.setTextColor(ContextCompat.getColor(GroupMemberDetailActivity.this, R.color.color_ffc7000b));
            tvCancel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });
            tvSure.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                    Intent intent = new Intent(GroupMemberDetailActivity.this, MemberActivity.class);
                    // The aid from the reply's data goes to MemberActivity under "aid"; the dialog
                    // is dismissed first so it does not stay over this screen.
                    intent.putExtra("aid", backView.data.aid);
                    startActivity(intent);
                }
            });
        }
    }

}
