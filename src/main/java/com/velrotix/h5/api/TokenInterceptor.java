package com.velrotix.h5.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.velrotix.h5.activity.LoginActivity;
import com.velrotix.h5.model.BaseBackView;
import com.velrotix.h5.model.TokenInfo;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import io.rong.imkit.RongIM;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import retrofit2.Call;

/**
 * Title: 自定义拦截器来验证用户Token是否失效
 */
public class TokenInterceptor implements Interceptor {
    /**
     * Charset used when the response has no Content-Type.
     */
    public static final Charset UTF8 = Charset.forName("UTF-8");
    private static String TAG = TokenInterceptor.class.getSimpleName();
    private volatile boolean loggedOut;//为了防止重复退出
    private Context context;

    public TokenInterceptor(Context context) {
        this.context = context;
    }


    /**
     * Sends the stored token with each request. If the body reports an expired token, it fetches a
     * new one synchronously, stores it, and resends the original request once with it.
     */
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // An empty stored token means no token header is added.
        String oldToken = SpUtils.getInstance(context, "stone").getString("Token", "");
        SpUtils.getInstance(context, "stone").getString("sessionId", "");
        Request.Builder requestBuilder = chain.request().newBuilder();
        if (!TextUtils.isEmpty(oldToken))
            requestBuilder.header("token", oldToken);
        // The one shared interceptor lives as long as the app: a request with a token (a new
        // login) re-arms the forced logout.
        if (!TextUtils.isEmpty(oldToken))
            loggedOut = false;

        Response originalResponse = chain.proceed(requestBuilder.build());

        ResponseBody responseBody = originalResponse.body();
        BufferedSource source = originalResponse.body().source();
        // The whole body is buffered so it can be inspected here while the caller still receives
        // it in full.
        source.request(Integer.MAX_VALUE); // Buffer the entire body.
        Buffer buffer = source.buffer();
        Charset charset = UTF8;
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            charset = contentType.charset(UTF8);
        }
        // clone() leaves the buffered bytes in place for the caller; reading the buffer itself
        // would consume them.
        if (isTokenInvalid(buffer.clone().readString(charset))) {//token失效,重新请求token
            String userId = SpUtils.getInstance(context, "stone").getString("userId", "1");
            String mobile = SpUtils.getInstance(context, "stone").getString("mobile");
            // This call goes through a client that also carries a TokenInterceptor, so its
            // response is checked for codes 211 and 210 as well.
            Call<TokenInfo> tokenInfoCall = ApiClient.getInstance().getService(context).requestToken(mobile,userId);
            retrofit2.Response<TokenInfo> tokenInfoResponse = tokenInfoCall.execute();
            TokenInfo newToken = tokenInfoResponse.body();
            if (newToken == null || newToken.data == null) {
                return originalResponse;
            }
            SpUtils.getInstance(context, "stone").putString("Token", newToken.data.token);
            Request newRequest = chain.request().newBuilder()
                    .header("token", newToken.data.token)
                    .build();
            // The first response is closed before the retry so its connection is released.
            originalResponse.body().close();
            return chain.proceed(newRequest);
        }
        return originalResponse;
    }

    /**
     * 根据Response，判断Token是否失效
     */
    private boolean isTokenInvalid(String response) {
        //数据格式自己判断
        BaseBackView backView;
        try {
            backView = new Gson().fromJson(response, BaseBackView.class);
        } catch (JsonParseException e) {
            return false;
        }
        if (backView == null) {
            return false;
        }
        if (backView.code == 211) {
            // Code 211 marks a token that can be refreshed.
            return true;
        }

        // Code 210 runs the logout once, until a request carries a token again (intercept re-arms
        // it). It still returns false, so the response passes through unchanged. The context is
        // whichever one first asked ApiClient for the service (an activity, or the application),
        // so the main looper is used directly.
        if (backView.code == 210) {
            synchronized (this) {
                if (loggedOut) {
                    return false;
                }
                loggedOut = true;
            }
            // The session is cleared before the answer reaches its caller, so a caller that
            // refreshes the token on 210 (MySelfFragment) finds no mobile to refresh with.
            SpUtils.getInstance(context, "stone").putString("Token", "");
            SpUtils.getInstance(context, "stone").putString("userinfo", "");
            // Reset to "1", the same default used when userId is read.
            SpUtils.getInstance(context, "stone").putString("userId", "1");
            SpUtils.getInstance(context, "stone").putString("mobile", "");
            SpUtils.getInstance(context, "stone").putBoolean("isLogin", false);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showShort(context, "你已在其它设备登录，请重新登录");
                    RongIM.getInstance().logout();
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }
        return false;
    }
}
