/*
 * Shows the splash screen for about three seconds, then opens the guide screen on first use or the
 * main screen otherwise. onCreate first closes a duplicate launcher start and resets the notice
 * and chat flags in the "stone" preferences. It then reads the first-use and login flags, starts
 * the timer, asks for camera and storage permissions on Android 6.0 and later, and adds a hidden
 * message fragment. The back key is swallowed while this screen is shown. refreshToken fetches a
 * token for the stored mobile and user id and saves it with its expiry.
 */
package com.velrotix.h5.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.velrotix.h5.R;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.fragment.MessageFragment;
import com.velrotix.h5.model.TokenInfo;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.utils.ActivityUtils;
import com.velrotix.h5.utils.DateUtils2;
import com.velrotix.h5.widget.PermissionUtils;
import com.velrotix.h5.utils.SpUtils;
import com.umeng.analytics.MobclickAgent;

import rx.Observable;

/**
 * 启动页，进入GuideActivity或MainActivity
 */

public class SplashActivity extends BaseActivity {
    /**
     * Time the splash timer started, which navigateToMain uses to work out how much splash time
     * remains.
     */
    private long startTime;
    private RequestPresenter presenter34 = new RequestPresenter(this);
    /**
     * Read from preferences in onCreate before the timer starts, and read again by the timer's
     * runnable when it fires.
     */
    private boolean loggedIn, firstTimeUse;
    private final long splashDuration = 3000;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }


    /**
     * 记录启动时间，延时后跳转
     */
    private void startSplashTimer() {
        startTime = System.currentTimeMillis();
        // Both logged-in branches open the main screen, so only firstTimeUse changes the target.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (firstTimeUse) {
                    //第一次使用，跳转到欢迎页
                    ActivityUtils.startActivity(SplashActivity.this, GuideActivity.class);
                    finish();
                } else {
                    //否则，跳转到主界面
                    if (loggedIn) {
                        //已登陆
                        navigateToMain();

                    } else {
                        //未登录，仍跳转到主界面
                        navigateToMain();
                    }

                }
            }
        }, splashDuration);
    }

    private void refreshToken() {
        final String mobile = SpUtils.getInstance(this, "stone").getString("mobile");
        final String userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
        // Without a stored mobile or user id, the saved token is cleared and no request is made.
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(userId)) {
            SpUtils.getInstance(this, "stone").putString("Token", "");
            return;
        }
        presenter34.addSubscription(presenter34.subscribe(new RequestCallback<TokenInfo>() {

            @Override
            public Observable<TokenInfo> createObservable() {
                return ApiClient.getInstance().getService(SplashActivity.this).fetchToken(mobile, userId);
            }

            @Override
            public void onNext(TokenInfo tokenInfo) {
                // Only a response with code 200 updates the token. Other codes and errors leave
                // the stored values unchanged.
                if (tokenInfo.code == 200) {
                    //获取token和有效期时长
                    SpUtils.getInstance(SplashActivity.this, "stone").putString("Token", tokenInfo.data.token);
                    // The expiry is multiplied by 1000 before saving, so 3600 is stored as
                    // 3600000, a millisecond value.
                    SpUtils.getInstance(SplashActivity.this, "stone").putLong("expire_time", tokenInfo.data.expire_time * 1000L);
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }
        }));
    }

    private void navigateToMain() {
        // Waits only for what remains of splashDuration since startTime: 2990 ms elapsed gives a
        // 10 ms delay, and 3000 or more gives 0. It is called from the timer, which already waited
        // splashDuration, so the delay is usually 0.
        long trueDuration = System.currentTimeMillis() - startTime;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityUtils.startActivity(SplashActivity.this, MainActivity.class);
                finish();
            }
        }, trueDuration > splashDuration ? 0 : splashDuration - trueDuration);
    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is not the root of its task and was started as a launcher MAIN intent,
        // it closes at once and skips all setup below.
        if (!isTaskRoot()) {//判断该Activity是不是任务空间的源Activity
            //这里判断是否是从桌面（Launcher）点击图标进入的程序
            if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                    && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        //通知是否显示通知
        if (!DateUtils2.formatMillisAsDate(System.currentTimeMillis()).equals(SpUtils.getInstance(this, "stone").getString("shownoticetime", ""))) {
            SpUtils.getInstance(this, "stone").putBoolean("isshownotice", false);
        }

        SpUtils.getInstance(this, "stone").putBoolean("chat_private", false);
        SpUtils.getInstance(this, "stone").putBoolean("chat_group", false);
        SpUtils.getInstance(this, "stone").getBoolean("isFirstTimeUse", true);
        firstTimeUse = SpUtils.getInstance(this, "stone").getBoolean("isFirstTimeUse", true);
        loggedIn = SpUtils.getInstance(this, "stone").getBoolean("isLogin", false);

        startSplashTimer();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The permission callbacks are empty, so granting or denying does not change where the
            // splash goes.
            PermissionUtils.requestPermissions(this,
                    50,
                    new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                    },
                    new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onGranted() {

                        }

                        @Override
                        public void onDenied(String[] deniedPermissions, boolean alwaysDenied) {

                        }
                    });

        }
        // A MessageFragment is created and added to mHomeFrameLayout, then hidden in the same
        // transaction.
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        MessageFragment messageFragment = MessageFragment.newInstance();
        transaction.add(R.id.mHomeFrameLayout, messageFragment);
        transaction.hide(messageFragment);
        transaction.commit();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on key down, so it cannot leave the splash screen before the timer
        // fires.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(SplashActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(SplashActivity.class.getSimpleName());

    }

}
