/*
 * Shows one chat user's profile and lets the current user start a chat, add or delete them as a
 * friend, toggle the blacklist, edit a remark, open their page or ask for their phone number.
 * onCreate binds views and reads the target id. Only if an id arrived does it register clicks and
 * call loadUserInfo, which sets labels and buttons from is_friend, is_black, name and alias. Every
 * request runs through the shared presenter. Handlers share targetId, userInfo and the tvAddBlack
 * label. Blacklist and delete actions need confirmation, and the phone request may pass through a
 * second dialog.
 */
package com.velrotix.h5.rongyun.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.velrotix.h5.R;
import com.velrotix.h5.activity.BaseActivity;
import com.velrotix.h5.activity.ChangeNickNameActivity;
import com.velrotix.h5.activity.MemberActivity;
import com.velrotix.h5.activity.PersonPageActivity;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.model.BackView;
import com.velrotix.h5.model.RYUserInfo;
import com.velrotix.h5.widget.PermissionUtils;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.velrotix.h5.widget.SelectableRoundedImageView;

import io.rong.imkit.RongIM;

import rx.Observable;

/**
 * 用户信息界面
 */

public class UserDetailActivity extends BaseActivity {

    /**
     * Request code used when launching the remark editor. onActivityResult reloads the profile
     * only for this code together with RESULT_OK.
     */
    public static final int REQUEST_REFRESH = 1;
    /**
     * Intent extra key for the id of the user being shown. If the extra is missing, the screen
     * finishes.
     */
    public static final String TARGET_ID_EXTRA = "target_id";
    /**
     * Id of the viewed user. It is sent with every request and used to open the chat and the
     * user's page, and it is non-null whenever onCreate gets past readTargetId.
     */
    private String targetId;
    /**
     * Last profile response. It stays null until the first onNext and is stored whatever the
     * result code, so readers check it before use.
     */
    private RYUserInfo userInfo;


    @Bind(R.id.ivHead)
    SelectableRoundedImageView ivHead;
    @Bind(R.id.profile_tv_group_nick_name)
    TextView profile_tv_group_nick_name;
    @Bind(R.id.profile_tv_detail_display_name)
    TextView profile_tv_detail_display_name;
    @Bind(R.id.tvRemark)
    TextView tvRemark;
    @Bind(R.id.tvPhoneNum)
    TextView tvPhoneNum;
    @Bind(R.id.tvShopCard)
    TextView tvShopCard;
    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.tvDelFriends)
    TextView tvDelFriends;
    @Bind(R.id.tvAddBlack)
    TextView tvAddBlack;
    @Bind(R.id.tvAddFriends)
    TextView tvAddFriends;
    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.profile_btn_detail_start_chat)
    Button profile_btn_detail_start_chat;

    /**
     * Single presenter for every request on this screen. Each RequestCallback supplies the API
     * call in createObservable and handles the outcome in onNext or onError.
     */
    private RequestPresenter presenter = new RequestPresenter(this);

    @Override
    protected int getLayoutId() {
        // The layout must contain every id that the binder looks up, or binding fails.
        return R.layout.profile_activity_user_detail;
    }

    /**
     * Reads targetId from the launching intent. finish only schedules the close, so the caller
     * still has to test targetId for null afterwards.
     */
    private void readTargetId() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        targetId = intent.getStringExtra(TARGET_ID_EXTRA);
        if (targetId == null)
            finish();
    }

    private void loadUserInfo() {
        // Current user's id from the "stone" preferences, falling back to "1" when unset. It is
        // sent together with targetId to getChatUserInfo.
        final String userId = SpUtils.getInstance(UserDetailActivity.this, "stone").getString("userId", "1");
        presenter.addSubscription(presenter.subscribe(new RequestCallback<RYUserInfo>() {
            @Override
            public Observable<RYUserInfo> createObservable() {
                return ApiClient.getInstance().getService(UserDetailActivity.this).getChatUserInfo(userId, targetId);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable error) {
                showErrorToast(UserDetailActivity.this, error);
            }

            @Override
            public void onNext(RYUserInfo result) {
                // Saved before the code check, so later clicks such as start chat and remark see
                // the latest response.
                userInfo = result;
                // Only code 200 updates the views. Any other code shows the server's msg and
                // leaves the screen as it was.
                if (result.code == 200) {
                    Glide.with(UserDetailActivity.this).load(result.data.portraitUri).into(ivHead);
                    // Example: is_friend 0 hides remark and delete and shows add. Any nonzero
                    // value, such as 1, counts as a friend and does the reverse.
                    if (result.data.is_friend == 0) {//不是好友
                        tvRemark.setVisibility(View.GONE);
                        tvDelFriends.setVisibility(View.GONE);
                        tvAddFriends.setVisibility(View.VISIBLE);
                    } else {//是好友
                        tvDelFriends.setVisibility(View.VISIBLE);
                        tvRemark.setVisibility(View.VISIBLE);
                        tvAddFriends.setVisibility(View.GONE);
                    }
                    // An empty name or alias leaves the matching views untouched, so they keep
                    // whatever the layout or an earlier load put there.
                    if (!TextUtils.isEmpty(result.data.name)) {
                        profile_tv_detail_display_name.setVisibility(View.VISIBLE);
                        mTitleText.setText(result.data.name);
                        profile_tv_detail_display_name.setText(result.data.name);
                    }
                    if (!TextUtils.isEmpty(result.data.alias)) {
                        profile_tv_group_nick_name.setVisibility(View.VISIBLE);
                        profile_tv_group_nick_name.setText("备注:" + result.data.alias);
                    }
                    // This label is the only record of blacklist state. onViewClick compares it
                    // with 加入黑名单 to choose dialog type 0 or 1, so these strings must match the
                    // ones used there and in the dialog callbacks.
                    if (result.data.is_black == 0) {//没有拉黑
                        tvAddBlack.setText("加入黑名单");
                    } else {
                        tvAddBlack.setText("移除黑名单");
                    }
                } else {
                    ToastUtils.showShort(UserDetailActivity.this, result.msg);
                }
            }
        }));
    }

    private void initView() {
        // Passes these eight views to setClickListeners. onViewClick has a case for each of their
        // ids, while ivHead and the title get no click handling.
        setClickListeners(tvDelFriends, mBackImageButton, profile_btn_detail_start_chat, tvRemark,
                tvAddBlack, tvAddFriends, tvShopCard, tvPhoneNum);
    }

    /**
     * Asks for confirmation before a relation change: type 0 adds to the blacklist, 1 removes, and
     * 2 deletes the contact. Any other value shows the dialog with no message, and its confirm
     * button sends nothing.
     */
    public void showActionDialog(final int type) {  //0加黑名单，1移除黑名单，2删除联系人
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // show comes before getWindow and setContentView so the window exists and the custom
        // dialog_follow layout replaces the default content.
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            // A ColorDrawable with no colour set is transparent, so only the custom layout's own
            // background shows.
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_follow);
            final TextView tvCancel = (TextView) window.findViewById(R.id.tvCancel);
            final TextView tvSure = (TextView) window.findViewById(R.id.tvSure);
            final TextView tvContent = (TextView) window.findViewById(R.id.tvContent);
            tvSure.setText("确定");
            if (type == 0) {
                tvContent.setText("是否加入黑名单?");
            } else if (type == 1) {
                tvContent.setText("是否移除黑名单?");
            } else if (type == 2) {
                tvContent.setText("是否删除联系人?");
            }
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is closed before the request goes out, so it cannot be confirmed
                    // a second time.
                    dialog.dismiss();
                    // The user id is read at confirmation time and captured by whichever callback
                    // runs below.
                    final String userId = SpUtils.getInstance(UserDetailActivity.this, "stone").getString("userId", "1");
                    if (type == 0) {//加入黑名单
                        presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {
                            @Override
                            public Observable<BackView> createObservable() {
                                return ApiClient.getInstance().getService(UserDetailActivity.this).addToBlacklist(userId, targetId);
                            }

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable error) {
                                showErrorToast(UserDetailActivity.this, error);
                            }

                            @Override
                            public void onNext(BackView result) {
                                ToastUtils.showShort(UserDetailActivity.this, result.msg);
                                // On success the label flips to 移除黑名单, so the next tap on
                                // tvAddBlack opens type 1. On failure the label stays and only the
                                // message shows.
                                if (result.code == 200) {
                                    tvAddBlack.setText("移除黑名单");
                                }
                            }
                        }));
                    } else if (type == 1) {//移除黑名单
                        presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {
                            @Override
                            public Observable<BackView> createObservable() {
                                return ApiClient.getInstance().getService(UserDetailActivity.this).removeFromBlacklist(userId, targetId);
                            }

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable error) {
                                showErrorToast(UserDetailActivity.this, error);
                            }

                            @Override
                            public void onNext(BackView result) {
                                ToastUtils.showShort(UserDetailActivity.this, result.msg);
                                // On success the label returns to 加入黑名单, so the next tap opens
                                // type 0 again.
                                if (result.code == 200) {
                                    tvAddBlack.setText("加入黑名单");
                                }
                            }
                        }));
                    } else if (type == 2) {
                        presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {
                            @Override
                            public Observable<BackView> createObservable() {
                                return ApiClient.getInstance().getService(UserDetailActivity.this).deleteFriend(userId, targetId);
                            }

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable error) {
                                showErrorToast(UserDetailActivity.this, error);
                            }

                            @Override
                            public void onNext(BackView result) {
                                // Deletion only shows the server message. tvDelFriends,
                                // tvAddFriends and tvRemark keep their visibility until the
                                // profile is loaded again.
                                ToastUtils.showShort(UserDetailActivity.this, result.msg);
                            }
                        }));
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads after ChangeNickNameActivity returns RESULT_OK for REQUEST_REFRESH so a changed
        // alias appears. Any other result sends no request.
        if (requestCode ==REQUEST_REFRESH&&resultCode==RESULT_OK){
            loadUserInfo();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding happens first, so the fields are set even if readTargetId finishes the activity.
        ButterKnife.bind(this);
        readTargetId();
        // finish does not end onCreate, so this return skips the listeners and the profile request
        // when no target id arrived.
        if (targetId == null) {
            return;
        }
        initView();
        loadUserInfo();
    }

    @Override
    public void onViewClick(View view) {
        // Read once per tap and captured by the add-friend and phone callbacks below.
        final String userId = SpUtils.getInstance(UserDetailActivity.this, "stone").getString("userId", "1");
        switch (view.getId()) {
            case R.id.mBackImageButton:
                finish();
                break;
            case R.id.profile_btn_detail_start_chat://发起聊天
                // Chat waits for a loaded profile because the user's name from it is passed to
                // startPrivateChat as the conversation title.
                if (userInfo != null && userInfo.data != null) {
                    RongIM.getInstance().startPrivateChat(this, targetId, userInfo.data.name);
                }
                break;
            case R.id.tvDelFriends:
                showActionDialog(2);
                break;
            case R.id.tvAddBlack://加入黑名单
                // Dialog type comes from the current label: 加入黑名单 gives 0, and any other text,
                // including whatever the layout shows before the first load, gives 1.
                if (tvAddBlack.getText().toString().equals("加入黑名单")) {
                    showActionDialog(0);
                } else {
                    showActionDialog(1);
                }
                break;
            case R.id.tvAddFriends://加为好友
                // Adding a friend needs no confirmation and only shows the server message. The
                // friend buttons change on a later profile load.
                presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {
                    @Override
                    public Observable<BackView> createObservable() {
                        return ApiClient.getInstance().getService(UserDetailActivity.this).addFriend(userId, targetId);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable error) {
                        showErrorToast(UserDetailActivity.this, error);
                    }

                    @Override
                    public void onNext(BackView result) {
                        ToastUtils.showShort(UserDetailActivity.this, result.msg);
                    }
                }));
                break;
            case R.id.tvPhoneNum:
                presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {
                    @Override
                    public Observable<BackView> createObservable() {
                        // This request sends 0 as its last argument. The response code decides
                        // what follows in onNext.
                        return ApiClient.getInstance().getService(UserDetailActivity.this).getTelephone
                                (userId, targetId, 0);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable error) {
                        showErrorToast(UserDetailActivity.this, error);
                    }

                    @Override
                    public void onNext(BackView result) {
                        // Code 200 dials result.data.tel. Code 202 opens the type 0 contact dialog
                        // with the server message and a button to MemberActivity. Other codes only
                        // show the message.
                        if (result.code == 200) {
                            callPhone(result.data.tel);
                        } else if (result.code == 202) {
                            showContactDialog("", "", 0, result);
                        } else {
                            ToastUtils.showShort(UserDetailActivity.this, result.msg);
                        }
                    }
                }));
                break;
            case R.id.tvRemark:
                // Needs a loaded profile. The current alias, or an empty string when it has none,
                // goes to the editor as nickname, along with from 1 and the target as uid2.
                if (userInfo != null) {
                    Intent intent1 = new Intent(this, ChangeNickNameActivity.class);
                    intent1.putExtra("from", 1);
                    intent1.putExtra("uid2", targetId);
                    intent1.putExtra("nickname", TextUtils.isEmpty(userInfo.data.alias) ?
                            "" :userInfo.data.alias);
                    // Started for a result so onActivityResult can reload the profile when the
                    // editor reports success.
                    startActivityForResult(intent1,REQUEST_REFRESH);
                }
                break;
            case R.id.tvShopCard:
                // Opens the target's page with uid. Unlike chat and remark, this needs no loaded
                // profile.
                Intent intent = new Intent(this, PersonPageActivity.class);
                intent.putExtra("uid", targetId);
                startActivity(intent);
                break;
        }
    }

    /**
     * 一键拨号
     */
    private void callPhone(final String phone) {
        // From Android 6.0 onward CALL_PHONE is a runtime permission, so the call waits for
        // PermissionUtils to report a grant, and a denial does nothing. Older versions use the
        // install-time grant and dial at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtils.requestPermissions(this, 50, new String[]{Manifest.permission
                    .CALL_PHONE}, new PermissionUtils
                    .PermissionCallback() {
                @Override
                public void onGranted() {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    // ACTION_CALL with a tel: URI places the call directly instead of only opening
                    // the dialer.
                    intent.setData(Uri.parse("tel:" + phone));
                    startActivity(intent);
                }

                @Override
                public void onDenied(String[] deniedPermissions, boolean alwaysDenied) {

                }
            });
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + phone));
            startActivity(intent);
        }
    }

    private void showIntegralDialog(final String uid, final BackView info) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_common);
            TextView tvCancel = (TextView) window.findViewById(R.id.tvCancel);
            TextView tvSure = (TextView) window.findViewById(R.id.tvSure);
            TextView tvContent = (TextView) window.findViewById(R.id.tvContent);
            TextView tvTitle = (TextView) window.findViewById(R.id.tvTitle);
            ImageView ivClose = (ImageView) window.findViewById(R.id.ivClose);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            tvContent.setText("当前积分：" + info.data.integral);
            tvTitle.setText("显示号码，需要消耗" + info.data.num + "个积分");
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String userId = SpUtils.getInstance(UserDetailActivity.this, "stone").getString("userId", "1");
                    presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {
                        @Override
                        public Observable<BackView> createObservable() {
                            return ApiClient.getInstance().getService(UserDetailActivity.this)
                                    .getTelephone(userId, uid, 1);
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable error) {
                            showErrorToast(UserDetailActivity.this, error);
                        }

                        @Override
                        public void onNext(BackView result) {
                            if (result.code == 200) {
                                dialog.dismiss();
                                showContactDialog("", result.data.tel, 1, result);
                            }
                        }
                    }));
                }
            });
        }
    }


    /**
     * With type 0, shows info.msg under 查看 and opens MemberActivity on confirm. With other types
     * and an empty uid, it shows the phone number and calls it on confirm. With a uid, it shows a
     * follow prompt and opens that user's page on confirm.
     */
    private void showContactDialog(final String uid, final String phone, final int type,
                                   final BackView info) {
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
            TextView tvSure = (TextView) window.findViewById(R.id.tvSure);
            TextView tvContent = (TextView) window.findViewById(R.id.tvContent);
            if (type == 0) {
                // Type 0 hides the title so only the server message and the two buttons are shown.
                tvTitle.setVisibility(View.GONE);
                tvContent.setText(info.msg);
                tvSure.setText("查看");
                tvCancel.setText("取消");
                tvSure.setTextColor(ContextCompat.getColor(this, R.color.color_ffc7000b));
            } else {
                if (TextUtils.isEmpty(uid)) {
                    tvContent.setText(phone);
                    tvTitle.setText("联系方式");
                } else {
                    tvContent.setText("请先关注对方,才可私信");
                }
            }
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing first means the dialog is gone whichever screen or call follows.
                    dialog.dismiss();
                    if (type == 0) {
                        Intent intent = new Intent(UserDetailActivity.this, MemberActivity.class);
                        // Passes the aid from the same response whose msg the dialog displayed.
                        intent.putExtra("aid", info.data.aid);
                        startActivity(intent);
                    } else {
                        if (TextUtils.isEmpty(uid)) {//联系电话
                            // Dialing goes through callPhone, so the runtime permission check
                            // applies here too.
                            callPhone(phone);
                        } else {
                            Intent intent = new Intent(UserDetailActivity.this, PersonPageActivity.class);
                            intent.putExtra("uid", uid);
                            startActivity(intent);
                        }
                    }
                }
            });
        }
    }
}
