/*
 * Drives the account ("我的") screen: it shows the signed-in user's profile, counters and order
 * badges, fills two banner carousels, and sends taps on its entries to other screens. On view
 * creation it binds views, sets the title, click listeners and banner clicks, then requests
 * banners once. Every resume or un-hide calls loadUserInfo, which reads the stored token and user
 * id and either fetches and shows the profile or switches to a logged-out state. Server codes 210
 * or 211 start refreshToken, which stores a new token and calls loadUserInfo again. loginInfo,
 * avatarUrl, profileUserId and token are shared between the loaders and the click handler, and all
 * requests go through one presenter that is unsubscribed before the views are unbound.
 */
package com.velrotix.h5.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velrotix.h5.R;
import com.velrotix.h5.activity.AddOrderActivity;
import com.velrotix.h5.activity.ArticleDetailActivity;
import com.velrotix.h5.activity.BrowseHistoryActivity;
import com.velrotix.h5.activity.BuyMemberActivity;
import com.velrotix.h5.activity.CardSettingActivity;
import com.velrotix.h5.activity.CollectShopActivity;
import com.velrotix.h5.activity.CouponsActivity;
import com.velrotix.h5.activity.HelpCenterActivity;
import com.velrotix.h5.activity.LoginActivity;
import com.velrotix.h5.activity.MemberActivity;
import com.velrotix.h5.activity.MessageActivity;
import com.velrotix.h5.activity.MyCollcetActivity;
import com.velrotix.h5.activity.OrderListActivity;
import com.velrotix.h5.activity.PersonPageActivity;
import com.velrotix.h5.activity.SettingActivity;
import com.velrotix.h5.activity.TransactionOrderActivity;
import com.velrotix.h5.activity.VisitorRecordActivity;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.model.BannerBean;
import com.velrotix.h5.model.BannerInfo;
import com.velrotix.h5.model.LoginInfo;
import com.velrotix.h5.model.TokenInfo;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.utils.ActivityUtils;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.widget.imageview.RoundedCornersTransform;
import com.velrotix.h5.widget.imageview.SelectedCornersTransform;
import com.google.gson.Gson;
import com.stx.xhb.xbanner.XBanner;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;

import java.util.List;

import rx.Observable;

/**
 * 我的 界面
 */

public class MySelfFragment extends BaseFragment {

    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.mTitleText)
    TextView mTitleText;

    @Bind(R.id.tvStatus)
    TextView tvStatus;

    @Bind(R.id.ivHead)
    ImageView ivHead;

    /**
     * Its visibility is changed only by loadBanners, shown when the reply carries privilege
     * banners and hidden when it does not.
     */
    @Bind(R.id.mTopBanner)
    XBanner mTopBanner;

    @Bind(R.id.ivAuth)
    ImageView ivAuth;

    @Bind(R.id.tvName)
    TextView tvName;

    @Bind(R.id.tvPhone)
    TextView tvPhone;

    //积分
    @Bind(R.id.tvIntegral)
    TextView tvIntegral;

    //站内信
    @Bind(R.id.tvMessage)
    TextView tvMessage;
    //我的发布
    @Bind(R.id.tvMyRelease)
    TextView tvMyRelease;
    //访客
    @Bind(R.id.tvCaller_num)
    TextView tvCaller_num;

    @Bind(R.id.tvFans_num)
    TextView tvFans_num;

    @Bind(R.id.tvMyCollect)
    TextView tvMyCollect;

    //帮助中心
    @Bind(R.id.tvHelpCenter)
    TextView tvHelpCenter;

    @Bind(R.id.tvTopBar)
    RelativeLayout tvTopBar;

    @Bind(R.id.ivCustomerService)
    TextView ivCustomerService;//客服

    @Bind(R.id.mXBanner)
    XBanner mXBanner;

    @Bind(R.id.rlSellerDFK)
    LinearLayout rlSellerDFK;

    @Bind(R.id.rlSellerDFH)
    LinearLayout rlSellerDFH;

    @Bind(R.id.rlSellerDSH)
    LinearLayout rlSellerDSH;

    //卖家全部订单
    @Bind(R.id.rlSellerAll)
    LinearLayout rlSellerAll;

    @Bind(R.id.tvTransactionRules)
    TextView tvTransactionRules;//交易规则

    @Bind(R.id.rlBuyDFH)
    LinearLayout rlBuyDFH;

    @Bind(R.id.rlBuyDSH)
    LinearLayout rlBuyDSH;

    @Bind(R.id.rlBuyYWC)
    LinearLayout rlBuyYWC;//买家已完成

    @Bind(R.id.rlBuyAll)
    LinearLayout rlBuyAll;

    @Bind(R.id.llSeller)
    LinearLayout llSeller;

    @Bind(R.id.llBuyer)
    LinearLayout llBuyer;

    /**
     * Every network call is registered on this one presenter, so the single unsubscribe in
     * onDestroyView cancels all of them together.
     */
    private RequestPresenter presenter = new RequestPresenter(getActivity());

    /**
     * Assigned from each parsed profile response before its code is checked, so after a 210 or 211
     * reply it holds that reply; the tvStatus and tvAddOrder cases return early while it is still
     * null.
     */
    private LoginInfo loginInfo;

    @Bind(R.id.tvTransactionOrder)
    TextView tvTransactionOrder;

    /**
     * User id the profile is fetched for and passed as the uid extra to PersonPageActivity and
     * SettingActivity; it is re-read from preferences in initData and in every loadUserInfo call,
     * falling back to "1" when none is stored.
     */
    private String profileUserId = "";

    @Bind(R.id.tvSellerDFKCount)
    TextView tvSellerDFKCount;
    @Bind(R.id.tvSellerDFHCount)
    TextView tvSellerDFHCount;
    @Bind(R.id.tvSellerDSHCount)
    TextView tvSellerDSHCount;
    @Bind(R.id.tvSellerALLCount)
    TextView tvSellerALLCount;

    @Bind(R.id.tvBuyerDFHCount)
    TextView tvBuyerDFHCount;
    @Bind(R.id.tvBuyerDSHCount)
    TextView tvBuyerDSHCount;
    @Bind(R.id.tvBuyerYWCLCount)
    TextView tvBuyerYWCLCount;
    @Bind(R.id.tvBuyerALLCount)
    TextView tvBuyerALLCount;

    @Bind(R.id.tvAuthStatus)
    TextView tvAuthStatus;

    @Bind(R.id.tvUnLogin)
    TextView tvUnLogin;

    @Bind(R.id.tvBrowseHistory)
    TextView tvBrowseHistory;//浏览历史记录

    /**
     * URL of the avatar currently loaded into ivHead; loadUserInfo reloads the image only when
     * this is empty or differs from the response, and the logged-out branch resets it to empty so
     * the next login loads the avatar again.
     */
    private String avatarUrl = "";

    @Bind(R.id.tvMyShop)
    TextView tvMyShop;

    @Bind(R.id.tvAddOrder)
    TextView tvAddOrder;

    @Bind(R.id.tvSetting)
    TextView tvSetting;

    /**
     * Requests a new token for the stored mobile and user id and, on a code 200 reply, saves it
     * under "Token" and reloads the profile; nothing is sent when either value is empty, and
     * request errors are ignored.
     */
    private void refreshToken() {
        final String mobile = SpUtils.getInstance(getActivity(), "stone").getString("mobile");
        // Because the user id falls back to "1" when absent, its emptiness check only trips when
        // an empty value is actually stored.
        final String userId = SpUtils.getInstance(getActivity(), "stone").getString("userId", "1");

        if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(userId)) {
            presenter.addSubscription(presenter.subscribe(new RequestCallback<TokenInfo>() {
                @Override
                public Observable<TokenInfo> createObservable() {
                    return ApiClient.getInstance().getService(getActivity()).fetchToken(mobile, userId);
                }

                @Override
                public void onNext(TokenInfo tokenInfo) {
                    // Any other code leaves the stored token as it was and ends the refresh
                    // without reloading the profile.
                    if (tokenInfo.code == 200) {
                        SpUtils.getInstance(getActivity(), "stone").putString("Token", tokenInfo.data.token);
                        // loadUserInfo reads the token from preferences, so the put above must
                        // happen first; this call closes the loop that a 210 or 211 profile reply
                        // started.
                        loadUserInfo();
                    }
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onCompleted() {

                }
            }));
        }
    }

    /**
     * Fetches the profile when a token is stored and fills the header, counters and order badges
     * from it; with no token it switches the screen to its logged-out state with zero counters. It
     * is called from onResume, onHiddenChanged and after a token refresh, so it can run several
     * times while the fragment is on screen.
     */
    private void loadUserInfo() {
        profileUserId = SpUtils.getInstance(getActivity(), "stone").getString("userId", "1");
        // onViewClick checks this same token to decide whether to show the login prompt, so this
        // assignment keeps the click gating in step with what is stored.
        token = SpUtils.getInstance(getActivity(), "stone").getString("Token", "");
        if (!TextUtils.isEmpty(token)) {

            presenter.addSubscription(presenter.subscribe(new RequestCallback<String>() {
                @Override
                public Observable<String> createObservable() {
                    // The reply is taken as a raw string so the exact JSON can be cached under
                    // "userinfo" once the parse succeeds with code 200.
                    return ApiClient.getInstance().getService(getActivity()).getUserInfo(profileUserId);
                }

                @Override
                public void onNext(String strInfo) {
                    Gson gson = new Gson();
                    loginInfo = gson.fromJson(strInfo, LoginInfo.class);
                    // Visibility is reset on each success, undoing the logged-out branch: the
                    // order sections and auth status are hidden, the name, phone and status shown,
                    // and the login prompt hidden.
                    if (loginInfo.code == 200) {
                        llSeller.setVisibility(View.GONE);
                        tvStatus.setVisibility(View.VISIBLE);
                        llBuyer.setVisibility(View.GONE);
                        tvName.setVisibility(View.VISIBLE);
                        tvPhone.setVisibility(View.VISIBLE);
                        tvAuthStatus.setVisibility(View.GONE);
                        tvUnLogin.setVisibility(View.GONE);
                        SpUtils.getInstance(getActivity(), "stone").putString("userinfo", strInfo);

                        // The avatar is requested only when it is not already shown: an empty
                        // avatarUrl means nothing has loaded since the last logout, otherwise a
                        // reload happens only if the URL changed. Both paths use the same
                        // rounded-corner transform and the default head image as placeholder and
                        // error image.
                        if (TextUtils.isEmpty(avatarUrl)) {
                            RequestOptions options = new RequestOptions();
                            options.skipMemoryCache(false);
                            options.transform(new RoundedCornersTransform(getActivity(), 5));
                            avatarUrl = loginInfo.data.avatar;

                            Glide.with(MySelfFragment.this)
                                    .load(loginInfo.data.avatar)
                                    .error(R.mipmap.icon_deafult_head)
                                    .placeholder(R.mipmap.icon_deafult_head)
                                    .apply(options)
                                    .into(ivHead);
                        } else {
                            if (!avatarUrl.equals(loginInfo.data.avatar)) {
                                RequestOptions options = new RequestOptions();
                                options.skipMemoryCache(false);
                                options.transform(new RoundedCornersTransform(getActivity(), 5));
                                avatarUrl = loginInfo.data.avatar;

                                Glide.with(MySelfFragment.this)
                                        .load(loginInfo.data.avatar)
                                        .error(R.mipmap.icon_deafult_head)
                                        .placeholder(R.mipmap.icon_deafult_head)
                                        .apply(options)
                                        .into(ivHead);
                            }
                        }

                        // The status label follows a fixed order: card not set, then not
                        // authenticated, then not a member; only an account past all three sees
                        // its remaining days. For example is_card 1 with is_auto 0 shows "免费认证"
                        // whatever is_vip is. The tvStatus click case checks in the same order.
                        if (loginInfo.data.is_card == 0) {
                            tvStatus.setText(("创建店铺"));
                        } else if (loginInfo.data.is_auto == 0) {
                            tvStatus.setText("免费认证");
                        } else {
                            if (loginInfo.data.is_vip == 0) {
                                tvStatus.setText("开通会员");
                            } else {
                                tvStatus.setText("VIP天数：" + loginInfo.data.days);
                            }
                        }

                        tvAuthStatus.setText(loginInfo.data.real_msg);

                        // Names longer than ten characters are cut to their first ten plus "...",
                        // so a 12-character name shows characters 0 to 9 followed by the ellipsis;
                        // an empty or null name shows nothing.
                        if (TextUtils.isEmpty(loginInfo.data.name)) {
                            tvName.setText(("" + ""));
                        } else if (loginInfo.data.name.length() <= 10) {
                            tvName.setText(loginInfo.data.name);
                        } else {
                            tvName.setText(loginInfo.data.name.substring(0, 10) + "...");
                        }
                        tvPhone.setText(loginInfo.data.mobile);

                        // The coupon label has three characters, so this call passes from = 1 to
                        // keep the bold span off all three; the other three counters have
                        // two-character labels and pass 0.
                        setStyledText(loginInfo.data.ticket + "\n辅料券", tvIntegral, 1);

                        setStyledText(loginInfo.data.pub_num + "\n发布", tvMyRelease, 0);

                        setStyledText(loginInfo.data.caller_num + "\n访客", tvCaller_num, 0);

                        setStyledText(loginInfo.data.fans_num + "\n粉丝", tvFans_num, 0);


                        // Badges are updated only when a seller list is present; the buyer list is
                        // read inside the same check, and each list is indexed 0 to 2, so both
                        // must carry at least three entries. A zero count hides its badge, and any
                        // other count is shown as text.
                        if (loginInfo.data.seller != null) {

                            if (loginInfo.data.seller.get(0).intValue() != 0) {

                                tvSellerDFKCount.setVisibility(View.VISIBLE);
                                tvSellerDFKCount.setText(loginInfo.data.seller.get(0).toString());
                            } else {
                                tvSellerDFKCount.setVisibility(View.GONE);
                            }

                            if (loginInfo.data.seller.get(1).intValue() != 0) {

                                tvSellerDFHCount.setVisibility(View.VISIBLE);
                                tvSellerDFHCount.setText(loginInfo.data.seller.get(1).toString());
                            } else {
                                tvSellerDFHCount.setVisibility(View.GONE);
                            }

                            if (loginInfo.data.seller.get(2).intValue() != 0) {
                                tvSellerDSHCount.setVisibility(View.VISIBLE);
                                tvSellerDSHCount.setText(loginInfo.data.seller.get(2).toString());
                            } else {
                                tvSellerDSHCount.setVisibility(View.GONE);
                            }


                            if (loginInfo.data.buy.get(0).intValue() != 0) {

                                tvBuyerDFHCount.setVisibility(View.VISIBLE);
                                tvBuyerDFHCount.setText(loginInfo.data.buy.get(0).toString());
                            } else {
                                tvBuyerDFHCount.setVisibility(View.GONE);
                            }

                            if (loginInfo.data.buy.get(1).intValue() != 0) {

                                tvBuyerDSHCount.setVisibility(View.VISIBLE);
                                tvBuyerDSHCount.setText(loginInfo.data.buy.get(1).toString());
                            } else {
                                tvBuyerDSHCount.setVisibility(View.GONE);
                            }

                            if (loginInfo.data.buy.get(2).intValue() != 0) {

                                tvBuyerYWCLCount.setVisibility(View.VISIBLE);
                                tvBuyerYWCLCount.setText(loginInfo.data.buy.get(2).toString());
                            } else {
                                tvBuyerYWCLCount.setVisibility(View.GONE);
                            }

                        }
                    } else if (loginInfo.code == 211 || loginInfo.code == 210) {
                        // Codes 210 and 211 fetch a new token, which calls back into loadUserInfo
                        // on success; any other non-200 code leaves the views as they were.
                        refreshToken();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Errors are reported only while the fragment is visible, so a failure that
                    // arrives after it was hidden shows nothing.
                    if (isVisible()) handleError(getActivity(), e);
                }

                @Override
                public void onCompleted() {

                }
            }));
        } else {
            // Logged-out state: profile fields, auth views and order sections are hidden, the
            // login prompt is shown, and ivHead is given an empty URL with the default head image
            // as placeholder and error image.
            llSeller.setVisibility(View.GONE);
            tvStatus.setVisibility(View.GONE);
            llBuyer.setVisibility(View.GONE);
            tvName.setVisibility(View.GONE);
            tvPhone.setVisibility(View.GONE);
            tvAuthStatus.setVisibility(View.GONE);
            ivAuth.setVisibility(View.GONE);
            tvUnLogin.setVisibility(View.VISIBLE);
            avatarUrl = "";
            RequestOptions options = new RequestOptions();
            options.transform(new RoundedCornersTransform(getActivity(), 5));
            Glide.with(MySelfFragment.this)
                    .load("")
                    .error(R.mipmap.icon_deafult_head)
                    .placeholder(R.mipmap.icon_deafult_head)
                    .apply(options)
                    .into(ivHead);

            // Counters show zero with the same layout and bolding rule as the logged-in path.
            setStyledText(0 + "\n辅料劵", tvIntegral, 1);

            setStyledText(0 + "\n发布", tvMyRelease, 0);

            setStyledText(0 + "\n访客", tvCaller_num, 0);

            setStyledText(0 + "\n粉丝", tvFans_num, 0);

        }
    }

    /**
     * One-time setup after binding: hides the back button, sets the title, registers the shared
     * click handler, colours and hides the top bar, and wires both banners' item clicks. It must
     * run after ButterKnife.bind, since every view field is null before that.
     */
    private void initData() {
        mBackImageButton.setVisibility(View.GONE);
        mTitleText.setText("我的");
        // The 26 views listed here match the ids onViewClick switches on one for one; a new entry
        // needs both a case there and a place in this list.
        setClickListeners(tvMyShop, tvTransactionOrder, tvUnLogin, tvStatus, tvAddOrder, tvAuthStatus, tvFans_num,
                tvSetting, tvCaller_num, tvMessage, tvIntegral, tvMyRelease, tvMyCollect, tvHelpCenter,
                tvTransactionRules, ivCustomerService, tvBrowseHistory, rlSellerDFK, rlSellerDFH, rlSellerDSH,
                rlSellerAll, rlBuyDFH, rlBuyDSH, rlBuyYWC, rlBuyAll, ivHead
        );

        mTitleText.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_ffffffff));
        tvTopBar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_ffcf4f42));
        tvTopBar.setVisibility(View.GONE);

        profileUserId = SpUtils.getInstance(getActivity(), "stone").getString("userId", "1");

        // Both carousels are filled with BannerBean lists in loadBanners, which is why the item
        // model can be cast straight to BannerBean.
        mXBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                ActivityUtils.openBanner(getActivity(), (BannerBean) model);
            }
        });

        mTopBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                ActivityUtils.openBanner(getActivity(), (BannerBean) model);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_myself;
    }

    /**
     * Single click handler for every registered view. Every case except the customer-service chat
     * and tvUnLogin first checks token, and when it is empty shows the login prompt and returns
     * before any screen opens.
     */
    @Override
    public void onViewClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ivCustomerService://客服


                // Opens a private chat with a fixed target id and title, with no login check.
                RongIM.getInstance().startPrivateChat(getActivity(), "1055", "客服1");

                break;
            case R.id.ivHead://头像
                if (TextUtils.isEmpty(token)) {
                    showLoginDialog();
                    return;
                }
                intent = new Intent(getActivity(), PersonPageActivity.class);
                intent.putExtra("uid", profileUserId);
                startActivity(intent);
                break;
            // The order shortcuts all open OrderListActivity with a type and a starting tab: buyer
            // entries pass an empty type with tabs 0, 1, 2, 3 for rlBuyAll, rlBuyDFH, rlBuyDSH,
            // rlBuyYWC; seller entries pass "1" with tabs 0, 1, 2, 3 for rlSellerAll, rlSellerDFK,
            // rlSellerDFH, rlSellerDSH.
            case R.id.rlBuyAll://全部订单
                if (TextUtils.isEmpty(token)) {
                    showLoginDialog();
                    return;
                }
                intent = new Intent(getActivity(), OrderListActivity.class);
                intent.putExtra("type", "");
                intent.putExtra("current_position", 0);
                startActivity(intent);
                break;
            case R.id.rlBuyDFH://买家待发货
                if (TextUtils.isEmpty(token)) {
                    showLoginDialog();
                    return;
                }
                intent = new Intent(getActivity(), OrderListActivity.class);
                intent.putExtra("type", "");
                intent.putExtra("current_position", 1);
                startActivity(intent);
                break;
            case R.id.rlBuyDSH://买家待收货
                if (TextUtils.isEmpty(token)) {
                    showLoginDialog();
                    return;
                }
                intent = new Intent(getActivity(), OrderListActivity.class);
                intent.putExtra("current_position", 2);
                intent.putExtra("type", "");
                startActivity(intent);
                break;
            case R.id.rlBuyYWC://买家已完成
                if (TextUtils.isEmpty(token)) {
                    showLoginDialog();
                    return;
                }
                intent = new Intent(getActivity(), OrderListActivity.class);
                intent.putExtra("type", "");
                intent.putExtra("current_position", 3);
                startActivity(intent);
                break;
            case R.id.rlSellerAll://卖家全部订单
                if (TextUtils.isEmpty(token)) {
                    showLoginDialog();
                    return;
                }
                intent = new Intent(getActivity(), OrderListActivity.class);
                intent.putExtra("type", "1");
                intent.putExtra("current_position", 0);
                startActivity(intent);
                break;
            case R.id.rlSellerDFH://卖家待发货
                if (TextUtils.isEmpty(token)) {
                    showLoginDialog();
                    return;
                }
                intent = new Intent(getActivity(), OrderListActivity.class);
                intent.putExtra("type", "1");
                intent.putExtra("current_position", 2);
                startActivity(intent);
                break;
            case R.id.rlSellerDFK://卖家待付款
                if (TextUtils.isEmpty(token)) {
                    showLoginDialog();
                    return;
                }
                intent = new Intent(getActivity(), OrderListActivity.class);
                intent.putExtra("type", "1");
                intent.putExtra("current_position", 1);
                startActivity(intent);
                break;
            case R.id.rlSellerDSH://卖家待收货
                if (TextUtils.isEmpty(token)) {
                    showLoginDialog();
                    return;
                }
                intent = new Intent(getActivity(), OrderListActivity.class);
                intent.putExtra("type", "1");
                intent.putExtra("current_position", 3);
                startActivity(intent);
                break;


            case R.id.tvTransactionOrder://全部交易订单
                if (TextUtils.isEmpty(token)) {
                    showLoginDialog();
                    return;
                }
                startActivity(new Intent(getActivity(), TransactionOrderActivity.class));
                break;

            case R.id.tvBrowseHistory:
                if (TextUtils.isEmpty(token)) {
                    showLoginDialog();
                    return;
                }
                startActivity(new Intent(getActivity(), BrowseHistoryActivity.class));
                break;
            case R.id.tvUnLogin:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.tvCaller_num:
                if (TextUtils.isEmpty(token)) {
                    showLoginDialog();
                    return;
                }
                startActivity(new Intent(getActivity(), VisitorRecordActivity.class));//访客
                break;
            case R.id.tvFans_num:
                if (TextUtils.isEmpty(token)) {
                    showLoginDialog();
                    return;
                }
                startActivity(new Intent(getActivity(), CollectShopActivity.class));//粉丝/关注
                break;

            case R.id.tvIntegral://辅料劵
                if (TextUtils.isEmpty(token)) {
                    showLoginDialog();
                    return;
                }
                startActivity(new Intent(getActivity(), CouponsActivity.class));//辅料劵
                break;
            case R.id.tvMessage://站内信
                if (TextUtils.isEmpty(token)) {
                    showLoginDialog();
                    return;
                }

                startActivity(new Intent(getActivity(), MessageActivity.class));//站内信
                break;

            case R.id.tvMyRelease://我的发布
                if (TextUtils.isEmpty(token)) {
                    showLoginDialog();
                    return;
                }
                intent = new Intent(getActivity(), MyCollcetActivity.class);
                intent.putExtra("from", 2);
                startActivity(intent);
                break;

            case R.id.tvMyCollect://商品关注
                if (TextUtils.isEmpty(token)) {
                    showLoginDialog();
                    return;
                }
                intent = new Intent(getActivity(), MyCollcetActivity.class);
                intent.putExtra("from", 1);
                startActivity(intent);
                break;

            case R.id.tvHelpCenter://帮助中心
                if (TextUtils.isEmpty(token)) {
                    showLoginDialog();
                    return;
                }
                startActivity(new Intent(getActivity(), HelpCenterActivity.class));
                break;
            case R.id.tvTransactionRules://交易规则
                if (TextUtils.isEmpty(token)) {
                    showLoginDialog();
                    return;
                }
                // This is the same article id that the permission dialog's fourth case opens, so
                // both entries lead to one page.
                intent = new Intent(getActivity(), ArticleDetailActivity.class);
                intent.putExtra("id", "77");
                startActivity(intent);
                break;

            case R.id.tvStatus:
                if (TextUtils.isEmpty(token)) {
                    showLoginDialog();
                    return;
                }

                // Before the first profile reply is parsed loginInfo is null, and the tap does
                // nothing.
                if (loginInfo == null) {
                    return;
                }
                LoginInfo.DataBean data = loginInfo.data;

                // Mirrors the label chosen in loadUserInfo: the tap opens the screen for the first
                // unmet step, and for a member it only rewrites the days label.
                if (data.is_card == 0) {//0 未设置名片
                    startActivity(new Intent(getActivity(), CardSettingActivity.class));
                } else if (data.is_auto == 0) {
                    startActivity(new Intent(getActivity(), SettingActivity.class));
                } else {
                    if (data.is_vip == 0) {
                        intent = new Intent(getActivity(), BuyMemberActivity.class);
                        intent.putExtra("aid", "1");
                        startActivity(intent);
                    } else {
                        tvStatus.setText("VIP天数：" + loginInfo.data.days);
                    }
                }
                break;
            case R.id.tvMyShop:
                if (TextUtils.isEmpty(token)) {
                    showLoginDialog();
                    return;
                }
                intent = new Intent(getActivity(), PersonPageActivity.class);
                intent.putExtra("uid", profileUserId);
                startActivity(intent);
                break;

            case R.id.tvAddOrder:
                if (TextUtils.isEmpty(token)) {
                    showLoginDialog();
                    return;
                }

                if (loginInfo == null) {
                    return;
                }
                LoginInfo.DataBean accountInfo = loginInfo.data;

                // Creating an order needs a card, authentication, membership and is_shop equal to
                // 1, checked in that order; the first failing check picks dialog type 1 to 4, so a
                // member whose is_shop is 0 gets type 4.
                if (accountInfo.is_card == 0) {//0 未设置名片
                    showPermissionDialog(1);
                    return;
                } else if (accountInfo.is_auto == 0) {
                    showPermissionDialog(2);
                    return;
                } else if (accountInfo.is_vip == 0) {
                    showPermissionDialog(3);
                    return;
                } else {
                    if (accountInfo.is_shop != 1) {//是否有制单权限 1有权限
                        showPermissionDialog(4);
                        return;
                    } else {
                        startActivity(new Intent(getActivity(), AddOrderActivity.class));
                    }
                }


                break;

            case R.id.tvAuthStatus:
                if (TextUtils.isEmpty(token)) {
                    showLoginDialog();
                    return;
                }
                // tvAuthStatus and tvSetting both open SettingActivity with the same uid extra.
                intent = new Intent(getActivity(), SettingActivity.class);
                intent.putExtra("uid", profileUserId);
                startActivity(intent);
                break;

            case R.id.tvSetting:
                if (TextUtils.isEmpty(token)) {
                    showLoginDialog();
                    return;
                }
                intent = new Intent(getActivity(), SettingActivity.class);
                intent.putExtra("uid", profileUserId);
                startActivity(intent);
                break;
        }
    }

    /**
     * Shows the dialog_follow layout with texts and a confirm target chosen by type 1 to 4,
     * matching the step that failed in the tvAddOrder case; any other type keeps the layout's own
     * texts, and its confirm button only dismisses the dialog.
     */
    private void showPermissionDialog(int type) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        // show() comes before setContentView because AlertDialog installs its own content the
        // first time it is shown, and a layout set earlier would be replaced.
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            // A ColorDrawable created without a colour is transparent, so only the layout's own
            // background is visible.
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_follow);
            TextView tvCancel = (TextView) window.findViewById(R.id.tvCancel);
            TextView tvTitle = (TextView) window.findViewById(R.id.tvTitle);
            TextView tvContent = (TextView) window.findViewById(R.id.tvContent);
            TextView tvSure = (TextView) window.findViewById(R.id.tvSure);
            if (type == 1) {
                tvTitle.setText("提示");
                tvContent.setText("请先做设置名片");
                tvSure.setText("设置名片");
            } else if (type == 2) {
                tvTitle.setText("提示");
                tvContent.setText("请先做个人认证");
                tvSure.setText("个人认证");
            } else if (type == 3) {
                tvTitle.setText("提示");
                tvContent.setText("制单功能，仅对会员开放");
                tvSure.setText("了解会员");
            } else if (type == 4) {
                tvTitle.setText("提示");
                tvContent.setText("暂无权限，请联系客服开通");
                tvSure.setText("查看规则");
            }


            tvTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_ff333333));
            tvSure.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_ffc7000b));
            tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // type is read again when confirm is tapped, opening the screen that clears
                    // the reported step, and the dialog is then dismissed whichever branch ran.
                    if (type == 1) {
                        Intent intent = new Intent(getActivity(), CardSettingActivity.class);
                        startActivity(intent);
                    } else if (type == 2) {
                        Intent intent = new Intent(getActivity(), SettingActivity.class);
                        startActivity(intent);
                    } else if (type == 3) {
                        Intent intent = new Intent(getActivity(), MemberActivity.class);
                        startActivity(intent);
                    } else if (type == 4) {
                        Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
                        intent.putExtra("id", "77");
                        startActivity(intent);
                    }
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * No arguments are set; everything the fragment shows comes from preferences and network
     * calls.
     */
    public static MySelfFragment newInstance() {
        return new MySelfFragment();
    }

    /**
     * Binding must happen before initData and loadBanners, which both use bound view fields; the
     * profile itself is loaded later, from onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);

        initData();
        loadBanners();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Cancelling the presenter's requests before unbinding stops late callbacks from writing
        // to view fields that unbind has just set to null.
        super.onDestroyView();
        presenter.unsubscribe();
        ButterKnife.unbind(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing this fragment again after it was hidden, not paused, still refreshes the
        // profile.
        if (!hidden)
            loadUserInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page tracking ends here under the same class name that onResume starts it with, so each
        // visible period is recorded as one page view.
        MobclickAgent.onPageEnd(MySelfFragment.class.getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume makes a login or profile change made on another screen appear
        // on return.
        loadUserInfo();
        MobclickAgent.onPageStart(MySelfFragment.class.getSimpleName());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Requests the banners once per view creation and fills both carousels when the reply code is
     * 200; errors and other codes leave both as they were.
     */
    private void loadBanners() {
        final String userId = SpUtils.getInstance(getActivity(), "stone").getString("userId", "1");
        presenter.addSubscription(presenter.subscribe(new RequestCallback<BannerInfo>() {
            @Override
            public Observable<BannerInfo> createObservable() {
                return ApiClient.getInstance().getService(getActivity()).getBanners(userId, "2");
            }

            @Override
            public void onNext(BannerInfo bannerInfo) {
                if (bannerInfo.code == 200) {

                    List<BannerBean> bannerBeans = bannerInfo.data.banner;
                    // mXBanner is left untouched when its list is null or empty, whereas
                    // mTopBanner below is hidden in that case.
                    if (bannerBeans != null && bannerBeans.size() > 0) {
                        mXBanner.setBannerData(bannerInfo.data.banner);
                        mXBanner.loadImage(new XBanner.XBannerAdapter() {
                            @Override
                            public void loadBanner(XBanner banner, Object model, View view, int position) {
                                // Each page's image is loaded through this adapter as the carousel
                                // shows it, using the shared banner background as placeholder and
                                // error image.
                                RequestOptions options = new RequestOptions();
                                options.transform(new RoundedCornersTransform(getActivity(), 5));
                                Glide.with(getActivity()).load(((BannerBean) model).pic)
                                        .centerCrop()
                                        .apply(options)
                                        .placeholder(R.mipmap.icon_banner_bg)
                                        .error(R.mipmap.icon_banner_bg)
                                        .dontAnimate()
                                        .into((ImageView) view);
                            }
                        });
                    }


                    List<BannerBean> top_bannerBeans = bannerInfo.data.privilege;
                    if (top_bannerBeans != null && top_bannerBeans.size() > 0) {
                        mTopBanner.setVisibility(View.VISIBLE);
                        mTopBanner.setBannerData(bannerInfo.data.privilege);
                        mTopBanner.loadImage(new XBanner.XBannerAdapter() {
                            @Override
                            public void loadBanner(XBanner banner, Object model, View view, int position) {
                                // 5dp is converted to pixels so the corner radius keeps the same
                                // physical size on any screen density; only the corners switched
                                // on by setCorners are rounded.
                                SelectedCornersTransform selectedCornersTransform =
                                        new SelectedCornersTransform(getActivity(),
                                                com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(5.0F));
                                selectedCornersTransform.setCorners(true, true, false, false);
                                RequestOptions options = new RequestOptions().transform(selectedCornersTransform);

                                Glide.with(getActivity()).load(((BannerBean) model).pic)
                                        .apply(options)
                                        .placeholder(R.mipmap.icon_banner_bg)
                                        .error(R.mipmap.icon_banner_bg)
                                        .dontAnimate()
                                        .into((ImageView) view);
                            }
                        });
                    } else {
                        mTopBanner.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onCompleted() {

            }
        }));
    }

    /**
     * Shared prompt for every login-gated click. Confirming dismisses the dialog and opens
     * LoginActivity, the same screen tvUnLogin opens.
     */
    public void showLoginDialog() {
        // Uses the same dialog_follow layout and the same show-then-setContentView order as
        // showPermissionDialog, but leaves the title view as the layout defines it.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_follow);
            TextView tvCancel = (TextView) window.findViewById(R.id.tvCancel);
            TextView tvSure = (TextView) window.findViewById(R.id.tvSure);
            TextView tvContent = (TextView) window.findViewById(R.id.tvContent);
            tvSure.setText("去登录");
            tvContent.setText("您还未登录");
            tvSure.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_ffc7000b));
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);

                }
            });
        }
    }

    /**
     * Bolds the number in front of a counter label: the span runs from 0 to length minus 3 when
     * from is 1, else to length minus 2. For "12\n发布" (length 5) it covers "12\n"; for "12\n辅料券"
     * (length 6) with from 1 it also ends at 3, so only the label stays regular.
     */
    private void setStyledText(String stringText, TextView tvTextView, int from) {
        //创建一个 SpannableString对象
        SpannableString sb = new SpannableString(stringText);

        //设置粗体，末尾的标签文字不加粗
        StyleSpan bss = new StyleSpan(Typeface.BOLD);
        if (from == 1) {
            sb.setSpan(bss, 0, stringText.length() - 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            sb.setSpan(bss, 0, stringText.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }


        //使用TextView的setText()方法显示
        tvTextView.setText(sb);
    }
}
