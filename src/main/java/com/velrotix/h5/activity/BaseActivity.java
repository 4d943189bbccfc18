/*
 * Gives its subclasses a shared setup: onCreate registers the activity with AppManager, inflates
 * the layout from getLayoutId and sets up the status bar, and onDestroy unregisters it. Clicks on
 * views passed to setClickListeners go through onClick, which drops repeats within 500 ms before
 * calling the subclass's onViewClick. onResume reloads the token from the "stone" preference
 * store, and onResume and onPause report to Umeng analytics. getResources pins the font scale to
 * the default. showLoadError and showErrorToast turn request failures into toast messages.
 */
package com.velrotix.h5.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velrotix.h5.R;
import com.velrotix.h5.common.AppManager;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.StatusBarDarkMode;
import com.velrotix.h5.utils.ToastUtils;
import com.velrotix.h5.widget.PermissionUtils;
import com.velrotix.h5.widget.loadlayout.LoadDataLayout;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.HttpException;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Request presenter tied to this activity; it is private, so a subclass such as
     * BindPhoneActivity keeps its own.
     */
    private RequestPresenter presenter = new RequestPresenter(this);
    private Map<Integer, ActivityCallback> callbacks = new HashMap<>();
    /**
     * Refreshed from the "stone" store on every onResume; it is an empty string when no token is
     * stored.
     */
    public String token;//请求token
    /**
     * Time in ms of the last click that isFastClick accepted; it starts at 0, so a first click
     * passes.
     */
    private long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy.
        AppManager.getInstance().addActivity(this);
        // The layout must be set here before subclasses bind views; BindPhoneActivity calls
        // ButterKnife.bind only after this super call returns.
        setContentView(getLayoutId());
        StatusBarDarkMode.setStatusBarDarkMode(this, false);
        StatusBarDarkMode.initStatusBar(this);
        setTransparentStatusBar();
        // Must run after setTransparentStatusBar: on API 23+ it replaces the system UI flags, so
        // it adds SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN again to keep content drawn under the status
        // bar.
        setStatusBarDark(true);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
    }
    /**
     * onResume。
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Read again on each resume, so a token saved while this activity was paused is picked up.
        token = SpUtils.getInstance(this, "stone").getString("Token", "");
        SpUtils.getInstance(this, "stone").getLong("expire_time", 0L);

        /**
         * U-MENG 统计
         */
        MobclickAgent.onResume(this);
    }

    /**
     * onPause。
     */
    @Override
    protected void onPause() {
        super.onPause();

        /**
         * U-MENG 统计
         */
        MobclickAgent.onPause(this);
    }

    /**
     * 加载布局文件。
     */
    protected abstract int getLayoutId();

    /**
     * onPostCreate。
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * 设置密度非放大模式（不随系统字体大小而变化）
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Any scale other than 1.0, for example 1.3 from a large system text setting, triggers a
        // reset to a default Configuration whose fontScale is 1. Layouts then keep their sizes
        // whatever the system font setting is.
        if (resources.getConfiguration().fontScale != 1.0f) {
            Configuration config = new Configuration();
            config.setToDefaults();
            resources.updateConfiguration(config, resources.getDisplayMetrics());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                createConfigurationContext(config);
            } else {
                resources.updateConfiguration(config, resources.getDisplayMetrics());
            }
        }
        return resources;
    }
    /**
     * 设置透明状态栏，4.4以上版本有效。(5.0起状态栏完全透明，4.4为半透明)
     */
    private boolean setTransparentStatusBar() {
        int version = Build.VERSION.SDK_INT;
        // On API 21+ content is laid out behind the status bar and the bar is painted transparent;
        // the boolean result reports whether either branch applied.
        if (version >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            return true;
        }
        // API 19 and 20 only get the translucent-status flag; below 19 nothing changes and false
        // is returned.
        if (version >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            return true;
        }
        return false;
    }

    /**
     * 是否快速点击事件。
     *
     * @return 结果
     */
    protected boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        // Example: an accepted click at 10,000 ms and the next at 10,300 ms gives 300 < 500, so
        // the second is rejected and lastClickTime stays 10,000. A click at 10,600 passes.
        // Rejected clicks do not extend the window.
        if ((currentTime - lastClickTime) < 500) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    //防止快速重复点击（500毫秒内）
    @Override
    public void onClick(View view) {
        if (isFastClick()) return;
        onViewClick(view);
    }
    /**
     * 点击事件。
     *
     * @param view the view
     */
    protected abstract void onViewClick(View view);

    /**
     * 设置布局注册点击事件。
     *
     * @param views 集合
     */
    protected void setClickListeners(View... views) {
        // A null array and null entries are skipped. Each view gets this activity as its listener,
        // so its clicks pass through the 500 ms check in onClick.
        if (views == null) return;
        for (View v : views) {
            if (v != null)
                v.setOnClickListener(this);
        }
    }

    protected interface ActivityCallback {
        void onRefresh();

        void onStatusChanged(boolean status);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionUtils handles the result before the superclass handler runs.
        PermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    // =============================Start:状态栏设置=============================

    /**
     * 设置状态栏文字颜色（深色或白色）
     *
     * @param isDark
     */
    public void setStatusBarDark(boolean isDark) {
        //小米设置失败而魅族设置成功时，不再使用系统方法
        if (!setMiuiStatusBarDark(getWindow(), isDark) && setMeizuStatusBarDark(getWindow(), isDark)) {
            // This early exit happens only when the MIUI call failed and the Meizu call worked. If
            // the MIUI call succeeded, the Meizu call is never made and the API 23+ flags below
            // are still applied.
            return;
        }
        // On API 23+ setSystemUiVisibility replaces all the flags, so LAYOUT_FULLSCREEN is
        // included in both branches; LIGHT_STATUS_BAR is what makes the status bar text dark.
        // Below 23 only the vendor calls above have any effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isDark) {//深色
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//设置状态栏文字颜色为深色
            } else {//白
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);//设置状态栏文字颜色为白色
            }
        }
    }

    /**
     * 设置小米系统的状态栏字体颜色。(返回是否设置成功)
     */
    private boolean setMiuiStatusBarDark(Window window, boolean isDark) {
        boolean result = false;
        Class clazz = window.getClass();
        try {
            // Looks up a class and field that exist only on MIUI builds; elsewhere forName or
            // getField throws and false is returned. setExtraFlags gets the flag or 0 as its first
            // argument and the flag as its second in both cases.
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
            setExtraFlags.invoke(window, isDark ? darkModeFlag : 0, darkModeFlag);
            result = true;
        } catch (Exception e) {
        }
        // Any reflection failure, such as a missing method or an access error, is swallowed and
        // leaves result false.
        return result;
    }

    /**
     * 设置魅族系统的状态栏字体颜色。(返回是否设置成功)
     */
    private boolean setMeizuStatusBarDark(Window window, boolean isDark) {
        boolean result = false;
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Both fields are read by reflection from WindowManager.LayoutParams; on builds
            // without them getDeclaredField throws and false is returned.
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            // Only the dark-icon bit changes: with value 0b0100 and bit 0b0001, dark gives 0b0101
            // and light gives 0b0100, and all other bits are kept.
            if (isDark) {//深色
                value |= bit;
            } else {//白
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // Writes the modified params back so the change reaches the window; editing lp alone
            // would not.
            window.setAttributes(lp);
            result = true;
        } catch (Exception e) {
        }
        return result;
    }
    // =============================END:状态栏设置==============================

    /**
     * 显示加载错误提示
     */
    public void showLoadError(Context context, LoadDataLayout loadDataLayout, Throwable throwable) {
        // Unknown-host, socket and timeout failures give network_error and layout status 14.
        // Retrofit's HttpException, thrown for non-2xx responses, gives server_error and status
        // 13. Anything else, null included, gives unknow_error and status 13.
        if (throwable instanceof UnknownHostException || throwable instanceof SocketException
                || throwable instanceof SocketTimeoutException) {
            ToastUtils.showShort(context, R.string.network_error);
            loadDataLayout.setStatus(14);
        } else if (throwable instanceof HttpException) {
            ToastUtils.showShort(context, R.string.server_error);
            loadDataLayout.setStatus(13);
        } else {
            ToastUtils.showShort(context, R.string.unknow_error);
            loadDataLayout.setStatus(13);
        }
    }


    /**
     * Uses the same mapping as showLoadError without a LoadDataLayout, for callers that only need
     * the toast.
     */
    public void showErrorToast(Context context, Throwable throwable) {
        if (throwable instanceof UnknownHostException || throwable instanceof SocketException
                || throwable instanceof SocketTimeoutException) {
            ToastUtils.showShort(context, R.string.network_error);
        } else if (throwable instanceof HttpException) {
            ToastUtils.showShort(context, R.string.server_error);
        } else {
            ToastUtils.showShort(context, R.string.unknow_error);
        }
    }


    /**
     * Passes the lookup to the superclass unchanged.
     */
    @Override
    @NonNull
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // When the system scale changes while the activity stays alive, the default font scale is
        // applied again through getResources before the superclass sees the new configuration.
        if (newConfig.fontScale != 1)
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 登录对话框
     */
    public void showLoginDialog() {
        // The dialog is shown before setContentView is called on its window, so the dialog_follow
        // layout replaces the content that AlertDialog installs on show.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        if (window != null) {
            // A ColorDrawable with no color is transparent, so only the layout's own background
            // shows.
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_follow);

            // Views are looked up in the dialog window, not the activity. The layout must contain
            // tvCancel, tvSure and tvContent, or the calls below fail.
            TextView tvCancel = (TextView) window.findViewById(R.id.tvCancel);
            TextView tvSure = (TextView) window.findViewById(R.id.tvSure);
            TextView tvContent = (TextView) window.findViewById(R.id.tvContent);
            // The shared dialog layout gets login texts and a confirm color here.
            tvSure.setText("去登录");
            tvContent.setText("您还未登录");
            tvSure.setTextColor(ContextCompat.getColor(this, R.color.color_ffc7000b));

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
                    // The confirm button dismisses the dialog and opens LoginActivity.
                    // Cancel and touching outside only dismiss it.
                    Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            });
        }

    }

}
