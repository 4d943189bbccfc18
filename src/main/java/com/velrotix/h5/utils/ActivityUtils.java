/*
 * Static helpers that build intents and start activities, plus a dispatcher that turns a tapped
 * banner into a screen. openBanner first reads a stored token. If there is none, it asks the
 * calling activity to show its login dialog and stops there. Otherwise it maps the banner's
 * numeric type to an activity, or to a WeChat mini program launch, and then reports the click to
 * the server through reportBannerClick. The generic start methods delegate intent building to
 * IntentFactory and differ only in what starts the intent and whether a result is expected.
 */
package com.velrotix.h5.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrotix.h5.activity.ArticleDetailActivity;
import com.velrotix.h5.activity.BaseActivity;
import com.velrotix.h5.activity.CouponsActivity;
import com.velrotix.h5.activity.GoodsActivity;
import com.velrotix.h5.activity.GroupChatSquareActivity;
import com.velrotix.h5.activity.HelpCenterActivity;
import com.velrotix.h5.activity.MemberActivity;
import com.velrotix.h5.activity.MyCollcetActivity;
import com.velrotix.h5.activity.OrderDetailActivity;
import com.velrotix.h5.activity.PersonPageActivity;
import com.velrotix.h5.activity.SeniorMemberActivity;
import com.velrotix.h5.activity.SettingActivity;
import com.velrotix.h5.activity.SubscribeActivity;
import com.velrotix.h5.activity.SubscribeMessageListActivity;
import com.velrotix.h5.activity.TransactionOrderActivity;
import com.velrotix.h5.activity.WebActivity;
import com.velrotix.h5.activity.WebViewActivity;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.fragment.BaseFragment;
import com.velrotix.h5.model.BackView;
import com.velrotix.h5.model.BannerBean;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import rx.Observable;

/**
 * Activity相关操作类
 */
public class ActivityUtils {

    /**
     * Throwing here means the class can only be used through its static methods, even when the
     * constructor is reached by reflection.
     */
    private ActivityUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 判断Activity是否存在
     *
     * @param context   上下文
     * @param className Activity全名
     * @return true: 存在<br>false: 不存在
     */
    public static boolean isActivityAvailable(Context context, String packageName, String className) {
        Intent intent = new Intent();
        intent.setClassName(packageName, className);
        // All three lookups go through the package manager for the same explicit intent. The
        // result is true only when both resolve calls return non-null and the query returns a
        // non-empty list.
        return context.getPackageManager().resolveActivity(intent, 0) != null && // 是否存在Activity
                intent.resolveActivity(context.getPackageManager()) != null && // 一定可以解析出Activity
                context.getPackageManager().queryIntentActivities(intent, 0).size() != 0;
    }

    /**
     * Same as startNamedActivity with null extras.
     */
    public static void startNamedActivityNoExtras(Context context, String packageName, String activityName) {
        startNamedActivity(context, packageName, activityName, null);
    }

    /**
     * The intent names the component by package and class string, so the target can belong to
     * another app. If nothing matches, startActivity throws ActivityNotFoundException.
     */
    public static void startNamedActivity(Context context, String packageName, String activityName, Bundle extras) {
        context.startActivity(IntentFactory.create(packageName, activityName, extras));
    }

    public static void startActivity(Context context, Class<? extends Activity> activity) {
        startActivityWithExtras(context, activity, null);
    }

    /**
     * The extras may be null, as startActivity passes.
     */
    public static void startActivityWithExtras(Context context, Class<? extends Activity> activity, Bundle extras) {
        Intent intent = IntentFactory.create(context, activity, extras);
        context.startActivity(intent);
    }


    public static void startIntent(Context context, Intent intent) {
        context.startActivity(intent);
    }

    /**
     * The result comes back to the activity's onActivityResult tagged with requestCode.
     */
    public static void startActivityForResult(BaseActivity from, Class<? extends Activity> target, Bundle extras, int requestCode) {
        Intent intent = IntentFactory.create(from, target, extras);
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * The context is used only to build the intent; the fragment is what starts it.
     */
    public static void startFragmentActivityForResult(BaseFragment from, Context context, Class<? extends Activity> target, Bundle extras, int requestCode) {
        Intent intent = IntentFactory.create(context, target, extras);
        from.startActivityForResult(intent, requestCode);

    }

    /**
     * The token and userId are read from the same "stone" preferences, so login state and click
     * reporting share one store.
     */
    public static void openBanner(Context context, BannerBean data) {
        String token = SpUtils.getInstance(context, "stone").getString("Token", "");
        // A missing token reads as "" through the default. When there is no token, context must be
        // a BaseActivity for the cast, and no screen opens and no click is reported.
        if (TextUtils.isEmpty(token)) {
            ((BaseActivity) context).showLoginDialog();
            return;
        }
        // Each type opens at most one screen. A type outside 1 to 18, for example 19, opens
        // nothing but still falls through to the click report.
        if (data.type == 1) {//商品详情
            Intent shopIntent = new Intent(context, GoodsActivity.class);
            shopIntent.putExtra("id", data.aid);
            context.startActivity(shopIntent);
        } else if (data.type == 2) {//个人详情
            Intent meIntent = new Intent(context, PersonPageActivity.class);
            meIntent.putExtra("uid", data.aid);
            context.startActivity(meIntent);
        } else if (data.type == 3) {//帮助
            Intent helpIntent = new Intent(context, HelpCenterActivity.class);
            context.startActivity(helpIntent);
        } else if (data.type == 4) {//文章
            Intent artIntent = new Intent(context, ArticleDetailActivity.class);
            artIntent.putExtra("id", data.aid);
            context.startActivity(artIntent);
        } else if (data.type == 5) {//卖家订单
            Intent sellerIntent = new Intent(context, OrderDetailActivity.class);
            sellerIntent.putExtra("orderId", data.aid);
            // Types 5 and 6 open the same OrderDetailActivity with the same id and differ only in
            // this identity extra.
            sellerIntent.putExtra("identity", "seller");
            context.startActivity(sellerIntent);
        } else if (data.type == 6) {//买家订单
            Intent buyerIntent = new Intent(context, OrderDetailActivity.class);
            buyerIntent.putExtra("orderId", data.aid);
            buyerIntent.putExtra("identity", "buyer");
            context.startActivity(buyerIntent);
        } else if (data.type == 7) {//收藏
            Intent colIntent = new Intent(context, MyCollcetActivity.class);
            colIntent.putExtra("from", 2);
            context.startActivity(colIntent);
        } else if (data.type == 8) {//设置
            context.startActivity(new Intent(context, SettingActivity.class));
        } else if (data.type == 9) {
            Intent subIntent = new Intent(context, SubscribeMessageListActivity.class);
            // For type 9 the banner's aid is passed under the "orderId" key.
            subIntent.putExtra("orderId", data.aid);
            context.startActivity(subIntent);
        } else if (data.type == 10) {
            context.startActivity(new Intent(context, SubscribeActivity.class));
        } else if (data.type == 11) {
            context.startActivity(new Intent(context, WebViewActivity.class));
        } else if (data.type == 12) {//普通会员
            context.startActivity(new Intent(context, MemberActivity.class));
        } else if (data.type == 13) {//跳页面
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("url", data.url);
            context.startActivity(intent);
        } else if (data.type == 14) {//群聊广场
            context.startActivity(new Intent(context, GroupChatSquareActivity.class));
        } else if (data.type == 15) {//跳转小程序
            // The request goes to WeChat instead of an activity. The mini program is picked by
            // data.appid and opened in its release build.
            IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = data.appid;
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            api.sendReq(req);
        } else if (data.type == 16) {//高级会员
            context.startActivity(new Intent(context, SeniorMemberActivity.class));
        } else if (data.type == 17) {//领券
            context.startActivity(new Intent(context, CouponsActivity.class));
        } else if (data.type == 18) {
            context.startActivity(new Intent(context, TransactionOrderActivity.class));
        }
        // The report is sent for every banner that passes the token check, always with type 0.
        reportBannerClick(context, data.id, 0);
    }

    /**
     * userId falls back to "1" when none is stored. The request is fire-and-forget: each callback
     * is empty, so results and errors are dropped.
     */
    private static void reportBannerClick(Context context, String bannerId, int type) {
        String userId = SpUtils.getInstance(context, "stone").getString("userId", "1");
        RequestPresenter presenter = new RequestPresenter(context);
        presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {

            @Override
            public Observable<BackView> createObservable() {
                // The request is built from the userId, bannerId and type captured when
                // reportBannerClick was called.
                return ApiClient.getInstance().getService(context)
                        .recordAdsClick(userId, bannerId, type);
            }

            @Override
            public void onNext(BackView data) {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

        }));
    }

}
