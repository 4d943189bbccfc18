/*
 * Phone-number login screen: the user requests an SMS code, types it in, must tick the agreement
 * checkbox, and then logs in. Clicks are routed to onViewClick, which starts each request through
 * a RequestPresenter that onDestroy unsubscribes. A successful code request stores the session id
 * in a field and in the "stone" preferences, then runs a 60-second countdown on the code button.
 * Login sends the phone, the code and that session id. On success, user data is written to
 * preferences, the chat user is registered and connected, and the activity finishes whether or not
 * those chat steps succeed.
 */
package com.velrotix.h5.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.fragment.MessageFragment;
import com.velrotix.h5.model.BackView;
import com.velrotix.h5.model.LoginInfo;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.rongyun.db.RongDbHelper;
import com.velrotix.h5.utils.KeyboardUtils;
import com.velrotix.h5.utils.KeyboardVisibilityHelper;
import com.velrotix.h5.utils.LogUtils;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.velrotix.h5.utils.UserUtils;
import com.velrotix.h5.widget.LollipopFixedWebView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

public class LoginActivity extends BaseActivity {

    @Bind(R.id.etPhone)
    EditText etPhone;
    @Bind(R.id.etCode)
    EditText etCode;
    @Bind(R.id.tvGetCode)
    TextView tvGetCode;
    @Bind(R.id.tvLogin)
    TextView tvLogin;

    @Bind(R.id.tvAgree)
    TextView tvAgree;
    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.tvTopBar)
    RelativeLayout tvTopBar;
    @Bind(R.id.lin_root)
    RelativeLayout lin_root;
    @Bind(R.id.llTop)
    LinearLayout llTop;
    @Bind(R.id.mScrollView)
    ScrollView mScrollView;

    @Bind(R.id.cbCheck)
    CheckBox cbCheck;

    /**
     * Session id from the last successful SMS code request in this activity; it stays null until
     * one succeeds, and login sends whatever it holds.
     */
    private String sessionId;
    /**
     * Phone number read when login is tapped; the login request callback reads this field when it
     * builds its call.
     */
    private String phone;

    /**
     * Current resend countdown, or null when none is running; onFinish and onDestroy cancel and
     * clear it.
     */
    private CodeCountDownTimer countDownTimer;
    private boolean isAgreeChecked;
    private long timestamp;


    /**
     * Each request here is passed through subscribe and then addSubscription on this presenter,
     * and onDestroy calls unsubscribe on it.
     */
    private RequestPresenter presenter=new RequestPresenter(this);

    /**
     * Third-party authorization listener: a completed result map has its "uid" entry saved through
     * UserUtils, while errors and cancels only show a toast.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // A null result map is ignored, so no uid is saved in that case.
            if (map != null) {
                UserUtils.saveUid(map.get("uid"));
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            ToastUtils.showShort(LoginActivity.this, "授权失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            ToastUtils.showShort(LoginActivity.this, "取消授权");
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * 协议弹框
     */
    private void showAgreeDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        if (window != null) {
            // An empty ColorDrawable is transparent, so only the custom layout's own background is
            // visible.
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_agree);

            TextView tvSure = (TextView) window.findViewById(R.id.tvSure);
            TextView tvContent = (TextView) window.findViewById(R.id.tvContent);
            WebView webView = (LollipopFixedWebView) window.findViewById(R.id.mWebView);
            // Lets the content text scroll inside its own bounds.
            tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
            webView.loadUrl("https://www.service.example/agreement.html");

            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            ImageView ivCancel = (ImageView) window.findViewById(R.id.ivCancel);
            ivCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Shown when login is tapped with the agreement box unticked. Its confirm text only dismisses,
     * so the user must tick the box and tap login again.
     */
    private void showCheckDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_check);

            TextView tvSure = (TextView) window.findViewById(R.id.tvSure);
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Called from onCreate after ButterKnife.bind, because it touches the bound views.
     */
    private void initData() {
        KeyboardUtils.hideKeyboardForEditText(this, etPhone);

        // Every time this screen is created, the stored login is reset before any request: the
        // token is emptied, userId becomes "1" and isLogin becomes false.
        SpUtils.getInstance(LoginActivity.this, "stone").put("Token", "");
        SpUtils.getInstance(LoginActivity.this, "stone").put("userId", "1");
        SpUtils.getInstance(LoginActivity.this, "stone").put("isLogin", false);

        tvTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        // These four views are the ones handled by the switch in onViewClick.
        setClickListeners(tvGetCode, tvLogin, mBackImageButton, tvAgree);

        // Scrolls llTop's content up by 300 pixels while the soft keyboard is shown, and back to
        // the origin when it hides.
        KeyboardVisibilityHelper.create(this).setListener(new KeyboardVisibilityHelper.KeyboardListener() {
            @Override
            public void onKeyboardShown() {
                llTop.scrollTo(0, 300);
            }

            @Override
            public void onKeyboardHidden() {
                llTop.scrollTo(0, 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI so the share SDK receives the outcome of
        // authorization screens it launched.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before initData, which reads the bound views.
        ButterKnife.bind(this);
        setTransparentStatusBar();

        initData();
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the countdown here stops its ticks from updating tvGetCode after the activity
        // is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        presenter.unsubscribe();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page that onResume started, keyed by the same simple class name.
        MobclickAgent.onPageEnd(LoginActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts page tracking. The key must match the one passed to onPageEnd in onPause, or the
        // two calls will not pair.
        MobclickAgent.onPageStart(LoginActivity.class.getSimpleName());
    }

    @Override
    public void onViewClick(View view) {
        // Dispatches clicks by view id: request a code, log in, go back, or show the agreement.
        final String phoneNumber;
        switch (view.getId()) {
            case R.id.tvGetCode: // 获取短信验证码
                phoneNumber = etPhone.getText().toString();
                // Only an empty field is rejected here; the number's format is left to the server.
                if(TextUtils.isEmpty(phoneNumber)){
                    ToastUtils.showShort(this,"请输入手机号码");
                    return;
                }

                // The SMS code request passes the phone number with the argument 1 as given.
                // Errors go to showErrorToast, while any server reply, success or not, toasts its
                // msg.
                presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {
                    @Override
                    public Observable<BackView> createObservable() {
                        return ApiClient.getInstance ().getService(LoginActivity.this).sendSmsCodeSimple(phoneNumber, 1);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showErrorToast(LoginActivity.this, e);
                    }

                    @Override
                    public void onNext(BackView result) {
                        // Only code 200 saves the session id and starts the countdown; every other
                        // code just shows the server's message.
                        if (result.code == 200) {
                            sessionId = result.data.session_id;
                            SpUtils.getInstance(LoginActivity.this, "stone").put("sessionId", result.data.session_id);
                            // A countdown of 60 000 ms in 1 000 ms steps, which disables tvGetCode
                            // on each tick until onFinish re-enables it.
                            countDownTimer = new CodeCountDownTimer(60 * 1000, 1000);
                            countDownTimer.start();
                        }
                        ToastUtils.showShort(LoginActivity.this,result.msg);
                    }
                }));

                break;

            case R.id.tvLogin: // 登录
                phone = etPhone.getText().toString();
                final String code = etCode.getText().toString();
                // Checks run in this order: phone, then code, then the agreement box. The first
                // failure shows its message and stops.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showShort(this, "手机号码错误");
                    return;
                }

                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showShort(this, "验证码错误");
                    return;
                }

                if (!cbCheck.isChecked()) {
                    showCheckDialog();
                    return;
                }



                // The login call yields a raw JSON string that onNext parses with Gson, so the
                // full text can also be saved as "userinfo".
                presenter.addSubscription(presenter.subscribe(new RequestCallback<String>() {
                    @Override
                    public Observable<String> createObservable() {
                        return  ApiClient.getInstance ().getService(LoginActivity.this).login(phone, code, sessionId);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any transport or parse failure shows the same generic failure toast,
                        // with no detail from the exception.
                        ToastUtils.showShort(LoginActivity.this, "登录失败");
                    }

                    @Override
                    public void onNext(String s) {
                        Gson gson = new Gson();

                        final LoginInfo loginInfo = gson.fromJson(s, LoginInfo.class);
                        // On code 200, the token, user fields and login flag are stored before the
                        // chat setup begins.
                        if (loginInfo.code == 200) {
                            // 登录成功
                            SpUtils.getInstance(LoginActivity.this, "stone").put("userinfo", s);
                            SpUtils.getInstance(LoginActivity.this, "stone").put("isLogin", true);
                            SpUtils.getInstance(LoginActivity.this, "stone").put("Token", loginInfo.data.token);
                            // Multiplying by 1000L forces long arithmetic, so 2 000 000 000
                            // becomes 2 000 000 000 000 without wrapping. Seconds from the server
                            // are stored as milliseconds.
                            SpUtils.getInstance(LoginActivity.this, "stone").put("expire_time", loginInfo.data.expire_time * 1000L);

                            SpUtils.getInstance(LoginActivity.this, "stone").put("userId", loginInfo.data.uid);
                            SpUtils.getInstance(LoginActivity.this, "stone").put("userName", loginInfo.data.name);
                            SpUtils.getInstance(LoginActivity.this, "stone").put("mobile", loginInfo.data.mobile1);
                            SpUtils.getInstance(LoginActivity.this, "stone").put("userHead", loginInfo.data.avatar);

                            // The "loginSuccess" broadcast and RESULT_OK are sent before the chat
                            // steps, so callers see a successful login even if chat setup later
                            // fails.
                            Intent intent = new Intent();
                            intent.setAction("loginSuccess");
                            sendBroadcast(intent);

                            setResult(RESULT_OK);

                            // Registers the logged-in uid with the chat backend to obtain a chat
                            // token.
                            presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {
                                @Override
                                public Observable<BackView> createObservable() {
                                    return ApiClient.getInstance ().getService(LoginActivity.this).registerChatUser(loginInfo.data.uid);
                                }

                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    // A failed chat registration still closes the screen, with
                                    // login data already saved.
                                    finish();
                                }

                                @Override
                                public void onNext(BackView result) {
                                    // The chat token is stored as "ryToken" before connecting.
                                    SpUtils.getInstance(LoginActivity.this, "stone").put("ryToken", result.data.token);

                                    RongIM.connect(result.data.token, new RongIMClient.ConnectCallback() {

                                        @Override
                                        public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {
                                            LogUtils.log("dev","onDatabaseOpened");
                                        }

                                        @Override
                                        public void onError(RongIMClient.ConnectionErrorCode errorCode) {
                                            LogUtils.log("dev","失败");

                                            // Both branches are empty, so every connection error
                                            // ends the same way, by finishing.
                                            if (errorCode.equals(RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT)) {
                                            } else {
                                            }
                                            finish();
                                        }
                                        @Override
                                        public void onSuccess(String userid) {
                                            LogUtils.log("dev","成功");


                                            // The per-user chat database helper is set up for the
                                            // connected id before the current user's name and
                                            // avatar are handed to RongIM.
                                            RongDbHelper.getInstance(LoginActivity.this).init(userid);
                                            RongIM.getInstance ().setCurrentUserInfo(new UserInfo(userid,loginInfo.data.name, Uri.parse(loginInfo.data.avatar)));

                                            // Outgoing messages will not carry the sender's user
                                            // info.
                                            RongIM.getInstance ().setMessageAttachedUserInfo(false);
                                            // A hidden MessageFragment is added into
                                            // mHomeFrameLayout and committed before finish().
                                            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

                                            MessageFragment messageFragment = MessageFragment.newInstance();

                                            fragmentTransaction.add(R.id.mHomeFrameLayout, messageFragment);
                                            fragmentTransaction.hide(messageFragment);
                                            fragmentTransaction.commit();
                                            // The EventBus post carries the plain string
                                            // "loginSuccess", so subscribers receive it as a
                                            // String event.
                                            EventBus.getDefault().post("loginSuccess");
                                            finish();
                                        }
                                    });

                                }
                            }));
                        } else {
                            // A non-200 login shows the server's message and leaves the screen
                            // open for another try.
                            ToastUtils.showShort(LoginActivity.this,loginInfo.msg);
                        }

                    }
                }));



                break;

            case R.id.mBackImageButton:  // 返回
                // Closing without a login leaves the reset preferences from initData in place.
                finish();
                break;

            case R.id.tvAgree: // 用户协议
                showAgreeDialog();
                break;

            default:
                break;
        }
    }

    /**
     * Drives the resend label on tvGetCode, and calls back on the thread that created it.
     */
    private class CodeCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    从开始调用#start()到倒计时完成并调用#onFinish()的毫秒数
         * @param countDownInterval 接收#onTick(long)回调的间隔时间（毫秒）
         */
        private CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Clears the activity's reference to this timer, so a later successful code request
            // starts a fresh one.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }

            // Restores the original label, enables the button and sets its active color.
            tvGetCode.setText(getResources().getString(R.string.get_code));
            tvGetCode.setEnabled(true);
            tvGetCode.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.color_ffcf4f42));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates: with 42 300 ms left, the label reads the remainder text
            // followed by "42s)". The button is disabled and greyed on every tick.
            tvGetCode.setText(getResources().getString(R.string.remainder_time) + millisUntilFinished / 1000 + "s)");
            tvGetCode.setEnabled(false);
            tvGetCode.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.color_ff999999));
        }
    }



    /**
     * Sets isLogin true, broadcasts the cart-count action, returns RESULT_OK and closes the
     * activity.
     */
    private void finishLogin(LoginInfo loginInfo) {
        SpUtils.getInstance(LoginActivity.this, "stone").put("isLogin", true);
        Intent intent = new Intent();
        intent.setAction("com.velrotix.h5.shopcarcount.action");
        sendBroadcast(intent);
        setResult(RESULT_OK);
        finish();
    }

    private void setTransparentStatusBar() {
    }
}
