/*
 * Lets a user move a bound phone number to a new one through three panels: llChangePhone shows the
 * current number, llOldPhone checks a code sent to the old number, and llNewPhone binds the new
 * number with its own code. Each request goes through RequestPresenter with a RequestCallback:
 * createObservable builds the ApiClient call and onNext reacts to the reply code, where 200 means
 * success. A 200 reply to either sendSmsCode call stores its session_id in sessionId, and the next
 * bindAccount call sends it. When the new number is bound, it goes back to the caller as the
 * MOBILE extra with RESULT_OK.
 */
package com.velrotix.h5.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.model.BackView;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import rx.Observable;

public class BindPhoneActivity extends BaseActivity {

    @Override
    public void onViewClick(View view) {
        // Reached only through BaseActivity.onClick, so taps within 500 ms of the last accepted
        // one never get here.
        switch (view.getId()) {
            case R.id.mBackImageButton:
                finish();

                break;
            case R.id.tvAgree:
                // Opens ArticleDetailActivity with a fixed id extra.
                Intent intent = new Intent(this, ArticleDetailActivity.class);
                intent.putExtra("id", "13");
                startActivity(intent);
                break;
            case R.id.tvChangePhone://更换手机号
                // Only switches to the old-number panel on screen; nothing is sent until a code
                // button is tapped.
                llChangePhone.setVisibility(View.GONE);
                llOldPhone.setVisibility(View.VISIBLE);
                break;
            case R.id.tvOldSure:
                final String oldCode = etOldCode.getText().toString().trim();

                // The text is trimmed first, so an empty or whitespace-only code is rejected
                // before any request.
                if (TextUtils.isEmpty(oldCode)) {
                    ToastUtils.showShort(this, "请输入验证码");
                    return;
                }

                // The old number comes from the mobile key in the stone store, not from the
                // PhoneNum extra shown on screen.
                oldMobile = SpUtils.getInstance(this, "stone").getString("mobile");
                // sessionId is whatever the most recent successful sendSmsCode stored. It is null if
                // no code has been requested since this screen opened.
                presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {
                    @Override
                    public Observable<BackView> createObservable() {
                        //校验原手机号的验证码
                        return ApiClient.getInstance().getService(BindPhoneActivity.this)
                                .bindAccount(oldMobile, 1, userId, sessionId, oldCode);
                    }

                    @Override
                    public void onNext(BackView backView) {
                        int status = backView.code;
                        // Only code 200 moves on: both earlier panels are hidden and the
                        // new-number panel is shown. Any other code shows the server msg as a
                        // toast and the panel stays.
                        if (status == 200) {
                            llChangePhone.setVisibility(View.GONE);
                            llOldPhone.setVisibility(View.GONE);
                            llNewPhone.setVisibility(View.VISIBLE);
                        } else {
                            ToastUtils.showShort(BindPhoneActivity.this, backView.msg);
                        }
                    }
                    @Override
                    public void onError(Throwable throwable) {
                        ToastUtils.showShort(BindPhoneActivity.this, "网络异常，请稍后重试");
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));

                break;

            case R.id.tvGetOldCode:
                // Asks for a code for the stored old number, sending the userId loaded in
                // initIntentData.
                oldMobile = SpUtils.getInstance(this, "stone").getString("mobile");
                presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {
                    @Override
                    public Observable<BackView> createObservable() {
                        //获得原手机号的验证码
                        return ApiClient.getInstance().getService(BindPhoneActivity.this)
                                .sendSmsCode(oldMobile, 2, userId);
                    }

                    @Override
                    public void onNext(BackView backView) {
                        int status = backView.code;
                        if (status == 200) {
                            // The session id from this reply is the one the old-number confirm
                            // sends. A 60 s timer with 1 s ticks then locks this button. A non-200
                            // reply shows no message here.
                            sessionId = backView.data.session_id;
                            oldCodeTimer = new CodeCountDownTimer(60 * 1000, 1000);
                            oldCodeTimer.start();
                        }
                    }
                    @Override
                    public void onError(Throwable throwable) {
                        ToastUtils.showShort(BindPhoneActivity.this, "网络异常，请稍后重试");
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
                break;

            case R.id.tvNewSure:
                // Phone and code are both trimmed and must both be non-empty; the number's format
                // is not checked here.
                final String phone = etNewPhone.getText().toString().trim();

                final String newCode = etNewCode.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showShort(this, "请输入手机号");
                    return;
                }

                if (TextUtils.isEmpty(newCode)) {
                    ToastUtils.showShort(this, "请输入验证码");
                    return;
                }

                oldMobile = SpUtils.getInstance(this, "stone").getString("mobile");
                presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {
                    @Override
                    public Observable<BackView> createObservable() {
                        //绑定新手机号
                        return ApiClient.getInstance().getService(BindPhoneActivity.this)
                                .bindAccount(phone, 2, userId, sessionId, newCode);
                    }

                    @Override
                    public void onNext(BackView backView) {
                        int status = backView.code;
                        // On 200 the new number goes back to the caller as the MOBILE extra with
                        // RESULT_OK, then the activity finishes. The server msg on the next line
                        // is shown on success and failure alike.
                        if (status == 200) {
                            Intent intent = new Intent();
                            intent.putExtra("MOBILE", phone);
                            setResult(RESULT_OK, intent);
                            finish();

                        }
                        ToastUtils.showShort(BindPhoneActivity.this, backView.msg);
                    }
                    @Override
                    public void onError(Throwable throwable) {
                        ToastUtils.showShort(BindPhoneActivity.this, "网络异常，请稍后重试");
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
                break;

            case R.id.tvGetNewCode:
                // The code is sent to whatever is typed in etNewPhone at the moment of the tap.
                final String phone1 = etNewPhone.getText().toString();

                if (TextUtils.isEmpty(phone1)) {
                    ToastUtils.showShort(this, "请输入手机号码");
                    return;
                }

                presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {
                    @Override
                    public Observable<BackView> createObservable() {
                        //获得新手机号的验证码
                        return ApiClient.getInstance().getService(BindPhoneActivity.this)
                                .sendSmsCode(phone1, 3, userId);
                    }

                    @Override
                    public void onNext(BackView backView) {
                        int status = backView.code;
                        if (status == 200) {
                            // Replaces the session id from the old-number step, so the bindAccount
                            // call in tvNewSure sends this newer one. The button then locks for 60
                            // s, as in the old-number step.
                            sessionId = backView.data.session_id;
                            newCodeTimer = new CodeCountDownTimer(60 * 1000, 1000);
                            newCodeTimer.start();
                        } else {
                            ToastUtils.showShort(BindPhoneActivity.this, backView.msg);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ToastUtils.showShort(BindPhoneActivity.this, "网络异常，请稍后重试");
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));

                break;
        }
    }

    /**
     * One class serves both code buttons. Each tick updates only the button of the timer that is
     * ticking.
     */
    private class CodeCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
         *                          until the countdown is done and {@link #onFinish()} is called.
         * @param countDownInterval The interval along the way to receive {@link #onTick(long)} callbacks.
         */
        private CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The label is remainder_time, then the whole seconds left, then "s)". At 42,700 ms
            // left, integer division gives 42, so the text ends in "42s)". Each tick also keeps
            // the button disabled.
            if (this == oldCodeTimer) {
                String remainderStr = getResources().getString(R.string.remainder_time)
                        + millisUntilFinished / 1000 + "s)";
                tvGetOldCode.setText(remainderStr);
                tvGetOldCode.setEnabled(false);
            }

            if (this == newCodeTimer) {
                String remainderStr = getResources().getString(R.string.remainder_time)
                        + millisUntilFinished / 1000 + "s)";
                tvGetNewCode.setText(remainderStr);
                tvGetNewCode.setEnabled(false);
            }
        }

        @Override
        public void onFinish() {
            // Only the button of the timer that finished is re-enabled and relabelled.
            if (this == oldCodeTimer) {
                // Clearing the field stops the identity checks from matching this finished timer;
                // the button then shows get_code and is enabled again.
                oldCodeTimer.cancel();
                oldCodeTimer = null;

                tvGetOldCode.setText(getResources().getString(R.string.get_code));
                tvGetOldCode.setEnabled(true);
            }

            if (this == newCodeTimer) {
                newCodeTimer.cancel();
                newCodeTimer = null;

                tvGetNewCode.setText(getResources().getString(R.string.get_code));
                tvGetNewCode.setEnabled(true);
            }

        }
    }

    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.tvChangePhone)
    TextView tvChangePhone;
    @Bind(R.id.llChangePhone)
    LinearLayout llChangePhone;
    @Bind(R.id.etOldCode)
    EditText etOldCode;
    @Bind(R.id.tvGetOldCode)
    TextView tvGetOldCode;
    @Bind(R.id.tvOldSure)
    TextView tvOldSure;
    @Bind(R.id.llOldPhone)
    LinearLayout llOldPhone;
    @Bind(R.id.etNewPhone)
    EditText etNewPhone;
    @Bind(R.id.etNewCode)
    EditText etNewCode;
    @Bind(R.id.tvGetNewCode)
    TextView tvGetNewCode;
    @Bind(R.id.tvNewSure)
    TextView tvNewSure;
    @Bind(R.id.tvAgree)
    TextView tvAgree;
    @Bind(R.id.tvOldPhone)
    TextView tvOldPhone;
    @Bind(R.id.tvOldPhoneNum)
    TextView tvOldPhoneNum;
    @Bind(R.id.llNewPhone)
    LinearLayout llNewPhone;
    /**
     * Read from the stone store again just before each request.
     */
    private String oldMobile;
    /**
     * Taken from the PhoneNum extra and used only for the two labels in initData.
     */
    private String phoneNum;
    /**
     * Loaded from the stone store in initIntentData, with "1" as the fallback, and sent with every
     * request.
     */
    private String userId;
    /**
     * Non-null only while its button's countdown runs; onTick and onFinish compare against these
     * two fields to pick the button to update.
     */
    private CodeCountDownTimer oldCodeTimer;
    private CodeCountDownTimer newCodeTimer;
    /**
     * Set only by a 200 sendSmsCode reply and null until the first one.
     */
    private String sessionId;

    /**
     * This activity's own presenter, used for all four requests, because BaseActivity's presenter
     * is private.
     */
    private RequestPresenter presenter = new RequestPresenter(this);

    /**
     * The same key that initIntentData uses to read the number.
     */
    public static final String PHONE_NUM_EXTRA = "PhoneNum";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, which sets the layout that the bound ids are looked up in.
        ButterKnife.bind(this);
        initIntentData();
        // Runs after binding, because it writes to the bound views and registers them for clicks.
        initData();
    }

    private void initIntentData() {
        phoneNum = getIntent().getStringExtra("PhoneNum");
        userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
    }

    private void initData() {
        mTitleText.setText("绑定手机");
        tvOldPhone.setText("你已经绑定手机号：" + phoneNum);
        tvOldPhoneNum.setText("原手机号码：" + phoneNum);
        // Registers every button that onViewClick handles; a button left out here would never
        // reach the switch.
        setClickListeners(mBackImageButton, tvAgree, tvChangePhone, tvOldSure, tvNewSure, tvGetOldCode, tvGetNewCode);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page tracking ends after BaseActivity's onPause has reported the pause.
        MobclickAgent.onPageEnd(BindPhoneActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts after BaseActivity's onResume has reloaded the token and reported
        // the resume.
        MobclickAgent.onPageStart(BindPhoneActivity.class.getSimpleName());
    }
}
