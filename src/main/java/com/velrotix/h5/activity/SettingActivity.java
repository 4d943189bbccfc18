/*
 * Shows and edits the signed-in account's settings. Each resume reloads the profile for uid into
 * the rows and into the "stone" preferences. Row taps land in onViewClick, which opens the edit
 * and verification screens or runs the actions here. The nickname, phone and avatar screens are
 * started for a result keyed by the REQUEST_ codes, and onActivityResult writes back what they
 * return. Profile load, logout and update check go through the shared presenter; the update path
 * downloads on a background thread and hands progress and the finished file back to the main
 * thread through a Handler before installing.
 */
package com.velrotix.h5.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.velrotix.h5.R;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.fragment.MultiImageSelectorFragment;
import com.velrotix.h5.model.AppVersionInfo;
import com.velrotix.h5.model.BackView;
import com.velrotix.h5.model.LoginInfo;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.utils.AppDownloadUtils;
import com.velrotix.h5.utils.CacheClearer;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import io.rong.imkit.RongIM;
import rx.Observable;

/**
 * 设置：头像、昵称、绑定手机、个人/企业认证、个人偏好、专属客服、用户协议、清除缓存、检查更新、退出登录。The optional
 * extra "uid" names the account; without it the stored userId is used.
 */
public class SettingActivity extends BaseActivity {

    /**
     * Request codes that onActivityResult uses to tell which started screen returned; they must
     * stay distinct.
     */
    private static final int REQUEST_NICKNAME = 1;
    private static final int REQUEST_PHONE = 2;
    private static final int REQUEST_AVATAR = 3;
    /**
     * app_id of init/Update for this Android app.
     */
    private static final int APP_ID = 1;

    private ImageView ivAvatar;
    private TextView tvNickName;
    private TextView tvPhone;
    private TextView tvPersonAuth;
    private TextView tvCompanyAuth;
    private TextView tvVersion;

    /**
     * Every request made here is added to this presenter's subscriptions.
     */
    private RequestPresenter presenter = new RequestPresenter(this);
    /**
     * Account whose profile and update check are requested; logout reads the stored userId
     * instead.
     */
    private String uid;
    /**
     * Last profile answer with code 200 and non-null data; it stays null until one arrives, and
     * the nickname, phone and verification taps check for that.
     */
    private LoginInfo loginInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uid = getIntent().getStringExtra("uid");
        // An absent or empty extra falls back to the stored userId, and to "1" when none is
        // stored, the same value clearLogin writes back.
        if (TextUtils.isEmpty(uid)) {
            uid = SpUtils.getInstance(this, "stone").getString("userId", "1");
        }
        ((TextView) findViewById(R.id.mTitleText)).setText("设置");
        ivAvatar = (ImageView) findViewById(R.id.ivAvatar);
        tvNickName = (TextView) findViewById(R.id.tvNickName);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvPersonAuth = (TextView) findViewById(R.id.tvPersonAuth);
        tvCompanyAuth = (TextView) findViewById(R.id.tvCompanyAuth);
        tvVersion = (TextView) findViewById(R.id.tvVersion);
        // download() writes its progress into this same row and restores this label when it ends.
        tvVersion.setText("检查更新  v" + AppDownloadUtils.getVersionName(this));
        // The views registered here are the ones whose ids onViewClick switches on.
        setClickListeners(findViewById(R.id.mBackImageButton), findViewById(R.id.llAvatar), tvNickName, tvPhone, tvPersonAuth, tvCompanyAuth,
                findViewById(R.id.tvAgreement), findViewById(R.id.tvClearCache), tvVersion,
                findViewById(R.id.tvLogout), findViewById(R.id.tvLike), findViewById(R.id.tvServe));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so the analytics page time covers only the span the
        // screen is visible.
        MobclickAgent.onPageStart(SettingActivity.class.getSimpleName());
        // Again on every return, so a finished verification shows at once.
        loadUserInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(SettingActivity.class.getSimpleName());
    }

    /**
     * 获取账号信息（同"我的"页，保存为 userinfo）
     */
    private void loadUserInfo() {
        // Without the inherited token no profile request is made, and the rows keep their layout
        // text.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        presenter.addSubscription(presenter.subscribe(new RequestCallback<String>() {
            @Override
            public Observable<String> createObservable() {
                return ApiClient.getInstance().getService(SettingActivity.this).getUserInfo(uid);
            }

            @Override
            public void onNext(String strInfo) {
                LoginInfo info = new Gson().fromJson(strInfo, LoginInfo.class);
                // Any other answer, including a non-200 code, is dropped silently: the rows and
                // the stored "userinfo" keep their earlier values.
                if (info != null && info.code == 200 && info.data != null) {
                    loginInfo = info;
                    // The raw JSON is kept under "userinfo"; clearLogin empties it.
                    SpUtils.getInstance(SettingActivity.this, "stone").putString("userinfo", strInfo);
                    Glide.with(SettingActivity.this).load(info.data.avatar).placeholder(R.mipmap.icon_deafult_head).into(ivAvatar);
                    tvNickName.setText("昵称  " + info.data.name);
                    // A null mobile shows as an empty value rather than the word null.
                    tvPhone.setText("绑定手机  " + (info.data.mobile == null ? "" : info.data.mobile));
                    // Only the value 1 counts as verified; any other value of is_auto or is_real
                    // shows 未认证.
                    tvPersonAuth.setText("个人认证  " + (info.data.is_auto == 1 ? "已认证" : "未认证"));
                    tvCompanyAuth.setText("企业认证  " + (info.data.is_real == 1 ? "已认证" : "未认证"));
                }
            }

            @Override
            public void onError(Throwable e) {
                showErrorToast(SettingActivity.this, e);
            }

            @Override
            public void onCompleted() {
            }
        }));
    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.mBackImageButton:
                finish();
                break;
            case R.id.llAvatar:
                // Single mode: onActivityResult reads only the first entry of the returned list.
                startActivityForResult(new Intent(this, MultiImageSelectorActivity.class)
                        .putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorFragment.MODE_SINGLE), REQUEST_AVATAR);
                break;
            case R.id.tvNickName:
                // Before the first profile answer arrives these taps do nothing, since the current
                // name and number come from loginInfo.
                if (loginInfo != null) {
                    Intent intent = new Intent(this, ChangeNickNameActivity.class);
                    intent.putExtra(ChangeNickNameActivity.KEY_FROM, 0);
                    intent.putExtra(ChangeNickNameActivity.KEY_NICKNAME, loginInfo.data.name);
                    startActivityForResult(intent, REQUEST_NICKNAME);
                }
                break;
            case R.id.tvPhone:
                if (loginInfo != null) {
                    Intent intent = new Intent(this, BindPhoneActivity.class);
                    intent.putExtra("PhoneNum", loginInfo.data.mobile);
                    startActivityForResult(intent, REQUEST_PHONE);
                }
                break;
            case R.id.tvPersonAuth:
                // With no profile loaded yet this falls through to the verification screen.
                if (loginInfo != null && loginInfo.data.is_auto == 1) {
                    ToastUtils.showShort(this, "已完成个人认证");
                } else {
                    startActivity(new Intent(this, PersonAuthActivity.class));
                }
                break;
            case R.id.tvCompanyAuth:
                // The checks run in this order, so a verified profile wins over any review state,
                // and one still "认证审核中" shows the pending page even when note_real also holds
                // text; a profile not yet loaded goes straight to the form.
                if (loginInfo != null && loginInfo.data.is_real == 1) {
                    ToastUtils.showShort(this, "已完成企业认证");
                } else if (loginInfo != null && "认证审核中".equals(loginInfo.data.real_msg)) {
                    // 审核中：结果页"提交成功"
                    startActivity(new Intent(this, AuthResultActivity.class).putExtra("from", 1).putExtra("reason", ""));
                } else if (loginInfo != null && !TextUtils.isEmpty(loginInfo.data.note_real)) {
                    // 审核失败：结果页显示原因，可重新认证
                    startActivity(new Intent(this, AuthResultActivity.class).putExtra("from", 2)
                            .putExtra("reason", loginInfo.data.note_real));
                } else {
                    startActivity(new Intent(this, CompanyAuthActivity.class));
                }
                break;
            case R.id.tvLike:
                startActivity(new Intent(this, UserLikeActivity.class));
                break;
            case R.id.tvServe:
                startActivity(new Intent(this, ExclusiveCustomerServiceActivity.class));
                break;
            case R.id.tvAgreement:
                startActivity(new Intent(this, UserAgreementActivity.class));
                break;
            case R.id.tvClearCache:
                // Both the in-memory and the disk cache are cleared before the toast.
                CacheClearer.clearMemory();
                CacheClearer.clearDiskCache();
                ToastUtils.showShort(this, "缓存已清除");
                break;
            case R.id.tvVersion:
                checkUpdate();
                break;
            case R.id.tvLogout:
                showLogoutDialog();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen, or one returning no Intent, changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_NICKNAME) {
            String nickname = data.getStringExtra(ChangeNickNameActivity.KEY_NICKNAME);
            tvNickName.setText("昵称  " + nickname);
            // The new value is also stored under "userName" in the "stone" preferences; the next
            // resume reload rewrites the row from the server anyway.
            SpUtils.getInstance(this, "stone").putString("userName", nickname);
        } else if (requestCode == REQUEST_PHONE) {
            String mobile = data.getStringExtra("MOBILE");
            tvPhone.setText("绑定手机  " + mobile);
            SpUtils.getInstance(this, "stone").putString("mobile", mobile);
        } else if (requestCode == REQUEST_AVATAR) {
            // The clip screen uploads the picture as the avatar; the profile reloaded on return
            // (onResume) shows it.
            startActivity(new Intent(this, ClipPictureActivity.class)
                    .putExtra(ClipPictureActivity.EXTRA_PATH, data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT).get(0))
                    .putExtra(ClipPictureActivity.EXTRA_FROM, "avatar"));
        }
    }

    /**
     * 对话框（dialog_follow）
     */
    private AlertDialog showDialog(String content, String sure, View.OnClickListener onSure) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // show() runs before setContentView so the dialog_follow layout replaces the content
        // AlertDialog installs when first shown; set earlier, it would be overwritten.
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            // A ColorDrawable with no color is transparent, so only the layout's own background
            // shows.
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_follow);
            ((TextView) window.findViewById(R.id.tvTitle)).setText("提示");
            ((TextView) window.findViewById(R.id.tvContent)).setText(content);
            TextView tvSure = (TextView) window.findViewById(R.id.tvSure);
            tvSure.setText(sure);
            // The sure button only runs the caller's listener, which must dismiss the dialog
            // itself; cancel, back and outside taps dismiss it here.
            tvSure.setOnClickListener(onSure);
            window.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        return dialog;
    }

    private void showLogoutDialog() {
        // One-element array: the listener is built before showDialog returns the dialog, so it
        // reads the dialog from the array once it is assigned.
        final AlertDialog[] dialog = new AlertDialog[1];
        dialog[0] = showDialog("确定退出登录？", "退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog[0].dismiss();
                logout();
            }
        });
    }

    /**
     * 退出登录：通知服务器，然后清除本地登录信息（无论服务器是否应答）
     */
    private void logout() {
        // Logout sends the stored userId rather than uid, which may come from the "uid" extra.
        final String userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
        presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {
            @Override
            public Observable<BackView> createObservable() {
                return ApiClient.getInstance().getService(SettingActivity.this).logout(userId);
            }

            @Override
            public void onNext(BackView backView) {
                clearLogin();
            }

            @Override
            public void onError(Throwable e) {
                clearLogin();
            }

            @Override
            public void onCompleted() {
            }
        }));
    }

    private void clearLogin() {
        SpUtils sp = SpUtils.getInstance(this, "stone");
        sp.putString("Token", "");
        sp.putString("userinfo", "");
        // userId goes back to "1", the same fallback onCreate uses when nothing is stored.
        sp.putString("userId", "1");
        sp.putString("mobile", "");
        sp.putString("ryToken", "");
        sp.putBoolean("isLogin", false);
        // The chat session is closed too, then the login screen opens and this screen finishes.
        RongIM.getInstance().logout();
        ToastUtils.showShort(this, "已退出登录");
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * 检查更新：有新版本时下载安装包并打开安装
     */
    private void checkUpdate() {
        presenter.addSubscription(presenter.subscribe(new RequestCallback<AppVersionInfo>() {
            @Override
            public Observable<AppVersionInfo> createObservable() {
                return ApiClient.getInstance().getService(SettingActivity.this).checkAppUpdate(APP_ID, uid);
            }

            @Override
            public void onNext(final AppVersionInfo info) {
                final AppVersionInfo.VersionInfo data = info.getData();
                // Any of these four conditions counts as up to date, so a non-200 answer also
                // shows "已是最新版本". Example: is_update 1, server name "2.1", installed "2.0" opens
                // the dialog; both "2.0" gives the toast. Names are compared as exact strings, not
                // ordered.
                if (info.getCode() != 200 || data == null || data.getIs_update() != 1
                        || TextUtils.equals(data.getVersion_name(), AppDownloadUtils.getVersionName(SettingActivity.this))) {
                    ToastUtils.showShort(SettingActivity.this, "已是最新版本");
                    return;
                }
                final AlertDialog[] dialog = new AlertDialog[1];
                dialog[0] = showDialog("发现新版本 v" + data.getVersion_name() + "\n" + data.getContent(), "更新",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog is dismissed first so it does not stay over the row
                                // that shows the download progress.
                                dialog[0].dismiss();
                                download(data.getApk_url());
                            }
                        });
            }

            @Override
            public void onError(Throwable e) {
                showErrorToast(SettingActivity.this, e);
            }

            @Override
            public void onCompleted() {
            }
        }));
    }

    private void download(final String url) {
        ToastUtils.showShort(this, "开始下载");
        // Bound to the main looper so messages from the download thread may touch tvVersion.
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == AppDownloadUtils.MSG_PROGRESS) {
                    // Only messages of kind MSG_PROGRESS change the label, with msg.obj shown as
                    // the percent: 42 gives "下载中 42%".
                    tvVersion.setText("下载中 " + msg.obj + "%");
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                // downloadFile blocks, so it runs on this new thread; the handler goes along to
                // receive progress.
                final File apk = AppDownloadUtils.downloadFile(url, handler);
                // The result is handed back to the main thread, where the label is restored
                // whether or not the download worked.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tvVersion.setText("检查更新  v" + AppDownloadUtils.getVersionName(SettingActivity.this));
                        // A null, missing or empty file counts as failure; only a file with bytes
                        // goes to install.
                        if (apk == null || !apk.exists() || apk.length() == 0) {
                            ToastUtils.showShort(SettingActivity.this, "下载失败");
                        } else {
                            install(apk);
                        }
                    }
                });
            }
        }).start();
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "com.velrotix.h5.FileProvider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The installer opens in a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
