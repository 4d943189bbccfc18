/*
 * Base for the app's fragments: subclasses supply a layout id and a click handler, and this class
 * inflates the layout, builds a loading dialog, and reloads the user id and token from preferences
 * on each view creation and resume. Clicks from views registered through setClickListeners pass a
 * 500 ms debounce before onViewClick runs. Two helpers turn request failures into short toasts,
 * and one of them also switches a LoadDataLayout to an error status. Pause and resume are reported
 * to Umeng analytics.
 */
package com.velrotix.h5.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrotix.h5.R;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.velrotix.h5.widget.LoadingDialog;
import com.velrotix.h5.widget.loadlayout.LoadDataLayout;
import com.umeng.analytics.MobclickAgent;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

public abstract class BaseFragment extends Fragment implements
        View.OnClickListener {

    /**
     * Read from preferences in onCreateView and again in every onResume; userId falls back to "1"
     * and token to an empty string when the key is absent.
     */
    public String userId;
    public String token;
    public LoadingDialog.Builder loadingBuilder;
    public LoadingDialog loadingDialog;
    /**
     * Time in milliseconds of the last click that was let through; it starts at zero, so the first
     * click always passes.
     */
    private long lastClickTime;

    /**
     * 处理请求错误
     */
    public void handleErrorWithLayout(Context context, LoadDataLayout layout, Throwable throwable) {
        // Network-level failures (unknown host, socket errors, socket timeouts) set the layout to
        // status 14; Retrofit HTTP errors and every other throwable set status 13 and differ only
        // in the toast text.
        if (throwable instanceof UnknownHostException
                || throwable instanceof SocketException
                || throwable instanceof SocketTimeoutException) {
            ToastUtils.showShort(context, R.string.network_error);
            layout.setStatus(14);
        } else if (throwable instanceof HttpException) {
            ToastUtils.showShort(context, R.string.server_error);
            layout.setStatus(13);
        } else {
            ToastUtils.showShort(context, R.string.unknow_error);
            layout.setStatus(13);
        }
    }

    /**
     * 判断是否是短时间内重复点击
     */
    protected boolean isRapidClick() {
        long currentTime = System.currentTimeMillis();
        // A rejected click does not update the timestamp, so the window runs from the last
        // accepted click: with an accepted click at 1000, a click at 1300 is rejected and a click
        // at 1600 passes.
        if (currentTime - lastClickTime < 500) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * Same classification as handleErrorWithLayout, but it only shows the toast and leaves any
     * layout alone.
     */
    public void handleError(Context context, Throwable throwable) {
        if (throwable instanceof UnknownHostException
                || throwable instanceof SocketException
                || throwable instanceof SocketTimeoutException) {
            ToastUtils.showShort(context, R.string.network_error);
        } else if (throwable instanceof HttpException) {
            ToastUtils.showShort(context, R.string.server_error);
        } else {
            ToastUtils.showShort(context, R.string.unknow_error);
        }
    }


    @Override
    public void onClick(View view) {
        if(isRapidClick()) {
            return;
        }
        onViewClick(view);
    }

    /**
     * 处理点击事件
     */
    protected abstract void onViewClick(View view);

    /**
     * 设置监听
     */
    protected void setClickListeners(View... views) {
        // A null array and null entries are skipped, so callers can pass views that may be null.
        if (views != null) {
            for (View view : views) {
                if (view != null) {
                    view.setOnClickListener(this);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is not attached to the container here, because the fragment manager adds the
        // returned view itself.
        final View layoutView = inflater.inflate(getLayoutId(), container, false);
        userId = SpUtils.getInstance(getActivity(), "stone").getString("userId", "1");
        token = SpUtils.getInstance(getActivity(), "stone").getString("Token", "");
        // A new dialog is built on each view creation; it can be cancelled, but not by touching
        // outside it.
        loadingBuilder = new LoadingDialog.Builder(getActivity())
                .setMessage("加载中...")
                .setCancelable(true)
                .setCanceledOnTouchOutside(false);
        loadingDialog = loadingBuilder.build();
        return layoutView;
    }

    public abstract int getLayoutId();

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        userId = SpUtils.getInstance(getActivity(), "stone").getString("userId", "1");
        token = SpUtils.getInstance(getActivity(), "stone").getString("Token", "");
        SpUtils.getInstance(getActivity(), "stone").getLong("expire_time", 0L);

        MobclickAgent.onResume(getActivity());
    }
}
