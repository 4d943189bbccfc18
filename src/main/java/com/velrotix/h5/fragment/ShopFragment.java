/*
 * Shows a paged list of shops fetched from the server, with filters for company type, main product
 * and verification level. Above the list is a header holding the user's own shop card and a
 * horizontal row of featured stores, plus a banner. onCreateView builds everything once:
 * ButterKnife binds the views, initData wires the adapters and listeners, then the shop list, own
 * shop, banners, the three popups and the filter option lists are requested. Every main-list
 * request goes through loadShopList, which reads the shared page, selectedCompanyType,
 * selectedMainProduct, screenType and location fields, so callers set those first and reset page
 * to 1 for a fresh list. Activity results, the login broadcast and EventBus location events write
 * back into the same fields and trigger reloads.
 */
package com.velrotix.h5.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velrotix.h5.R;
import com.velrotix.h5.activity.CardSettingActivity;
import com.velrotix.h5.activity.LocationMapActivity;
import com.velrotix.h5.activity.MainActivity;
import com.velrotix.h5.activity.LoginActivity;
import com.velrotix.h5.activity.MapActivity;
import com.velrotix.h5.activity.PersonPageActivity;
import com.velrotix.h5.adapter.common.CommonAdapter;
import com.velrotix.h5.adapter.common.RecyclerListeners.OnItemClickListener;
import com.velrotix.h5.adapter.common.holder.RecyclerViewHolder;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.model.BannerBean;
import com.velrotix.h5.model.BannerInfo;
import com.velrotix.h5.model.CompanyTypeInfo;
import com.velrotix.h5.model.MyShopListInfo;
import com.velrotix.h5.model.ShopInfo;
import com.velrotix.h5.model.ShopListInfo;
import com.velrotix.h5.model.StarStore;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.utils.ActivityUtils;
import com.velrotix.h5.utils.DensityUtils;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.velrotix.h5.widget.imageview.RoundedCornersTransform;
import com.velrotix.h5.widget.loadlayout.LoadDataLayout;
import com.velrotix.h5.widget.xrecyclerview.XRecyclerView;
import com.stx.xhb.xbanner.XBanner;
import com.tencent.map.geolocation.TencentLocationManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

public class ShopFragment extends BaseFragment {
    @Bind(R.id.tvMainProducts)
    TextView tvMainProducts;
    @Bind(R.id.tvCompanyStyle)
    TextView tvCompanyStyle;
    @Bind(R.id.tvMyFollow)
    TextView tvMyFollow;
    @Bind(R.id.tvTopBar)
    RelativeLayout tvTopBar;
    @Bind(R.id.ivMap)
    ImageView ivMap;
    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.tvAddress)
    TextView tvAddress;
    @Bind(R.id.llFiler)
    LinearLayout llFiler;
    @Bind(R.id.rlScreen)
    RelativeLayout rlScreen;
    @Bind(R.id.tvScreen)
    TextView tvScreen;
    @Bind(R.id.mRecyclerView)
    XRecyclerView mRecyclerView;
    @Bind(R.id.tvEmpty)
    TextView tvEmpty;
    @Bind(R.id.ivToTop)
    ImageView ivToTop;
    @Bind(R.id.mLoadDataLayout)
    LoadDataLayout mLoadDataLayout;
    @Bind(R.id.llLogin)
    LinearLayout llLogin;
    @Bind(R.id.tvLogin)
    TextView tvLogin;
    @Bind(R.id.llShop)
    LinearLayout llShop;
    @Bind(R.id.mXBanner)
    XBanner mXBanner;
    @Bind(R.id.ivClose)
    ImageView ivClose;
    @Bind(R.id.rlBanner)
    RelativeLayout rlBanner;
    /**
     * Request code for the map screen and the system location settings, and also for the
     * permission request. onActivityResult re-checks location permission whenever this code comes
     * back, whatever the result code.
     */
    private static final int REQUEST_PERMISSION = 1;
    /**
     * Request code for LocationMapActivity; its result replaces the address text and the location
     * string.
     */
    private static final int REQUEST_LOCATION_MAP = 3;
    private View rootView;
    private PopupWindow companyTypePopup;
    /**
     * Lets onLocationEvent apply only the first location fix after it is armed. onLocationEvent
     * clears it, and onActivityResult sets it again after restarting location.
     */
    private boolean needsLocation = true;
    private PopupWindow screenPopup;
    private RequestPresenter requestPresenter = new RequestPresenter(getActivity());
    /**
     * Backing list of shopAdapter, changed in place so that adapter notifications match it. Page 1
     * replaces its contents and later pages append to it; loadFollowedShops writes into the same
     * list.
     */
    private List<ShopInfo> shopList = new ArrayList<>();
    /**
     * An empty string means no filter. The popups store the picked item here, or reset it to empty
     * when the trailing "全部" entry is picked.
     */
    private String selectedCompanyType = "";
    private String selectedMainProduct = "";
    /**
     * 1-based page sent to getCardList and getCollectedCards. onLoadMore increments it before
     * loading, and loadShopList's onError rolls it back.
     */
    private int page = 1;
    private CommonAdapter companyTypeAdapter;
    private CommonAdapter mainProductAdapter;
    private CommonAdapter shopAdapter;
    private PopupWindow mainProductPopup;
    /**
     * Filled once by loadCompanyTypes. The popup adapters were built over these same list objects,
     * so they show whatever has been added.
     */
    private List<String> companyTypes = new ArrayList<>();
    private List<String> mainProductTypes = new ArrayList<>();
    private RecyclerView companyTypeRecycler;
    private View headerView;
    private TextView companyNameText;
    private TextView shopLocationText;
    private TextView authText;
    private LinearLayout vipLayout;
    private ImageView authIcon;
    private ImageView createCardView;
    private RelativeLayout shopLayout;
    private ImageView headImage;
    private LoginReceiver loginReceiver;
    private TextView shopUserNameText;
    RecyclerView popularityRecyclerView;
    private CommonAdapter starAdapter;
    /**
     * Featured stores shown in the header row; replaced whenever page 1 of the shop list arrives.
     */
    private List<StarStore> starStores = new ArrayList();
    private int screenType = 0;// 0，全部，1，认证，2，VIP
    private RecyclerView mainProductRecycler;
    /**
     * Sent unchanged to getCardList. initData and onLocationEvent build it as lat + "," + lng, for
     * example "31.2,121.5".
     */
    private String location = "";

    /**
     * Runs once from onCreateView, after binding. It reads the saved coordinates and address,
     * builds the header and both list adapters, and registers the login receiver that onDestroy
     * unregisters.
     */
    private void initData() {
        setClickListeners(tvMainProducts, rlScreen, tvAddress, tvCompanyStyle, tvMyFollow, ivMap, tvLogin, ivToTop);

        // Reads the same "stone" preference keys that onLocationEvent reads later.
        location = SpUtils.getInstance(getActivity(), "stone").getFloat("locationLat") + ","
                + SpUtils.getInstance(getActivity(), "stone").getFloat("locationLng");
        String address = SpUtils.getInstance(getActivity(), "stone").getString("address");
        // The prompt text set here is also the value onViewClick compares against to choose
        // between the system location settings and the map picker.
        if (TextUtils.isEmpty(address)) {
            tvAddress.setText("暂无定位，请点击设置");
        } else {
            tvAddress.setText(address);
        }
        mBackImageButton.setVisibility(View.GONE);
        tvTopBar.setVisibility(View.GONE);
        mTitleText.setText("商家");

        // Inflated without a parent because addHeaderView attaches it to the list. The header
        // holds the featured row and the user's own shop card.
        headerView = getActivity().getLayoutInflater().inflate(R.layout.header_shop, null);
        popularityRecyclerView = headerView.findViewById(R.id.mPopularityRecyclerView);
        LinearLayoutManager starLayoutManager = new LinearLayoutManager(getActivity());
        starLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        popularityRecyclerView.setLayoutManager(starLayoutManager);
        // Each featured store row loads the avatar with 5-unit rounded corners and shows the store
        // name.
        starAdapter = new CommonAdapter<StarStore>(getActivity(), R.layout.item_store_ranking, starStores) {

            @Override
            protected void convert(RecyclerViewHolder viewHolder, StarStore star, int position) {
                ImageView head = (ImageView) viewHolder.getView(R.id.ivHead);
                ImageView mImageView = viewHolder.getView(R.id.ivAuth);
                RequestOptions rxOptions = new RequestOptions();
                rxOptions.transform(new RoundedCornersTransform(getActivity(), 5));
                Glide.with(mContext).load(star.avatar).apply(rxOptions).into(head);
                viewHolder.setText(R.id.tvName, star.name);
                int is_real = star.is_real;
                if (is_real == 2) {
                    mImageView.setVisibility(View.GONE);
                    mImageView.setImageResource(R.mipmap.icon_person);
                } else if (is_real == 1) {
                    mImageView.setVisibility(View.GONE);
                    mImageView.setImageResource(R.mipmap.icon_company);
                } else {
                    mImageView.setVisibility(View.GONE);
                    mImageView.setImageResource(R.mipmap.icon_person);
                }
            }
        };
        // Positions here index starStores directly, because this horizontal row has no header.
        starAdapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(View itemView, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(getActivity(), PersonPageActivity.class);
                intent.putExtra("uid", starStores.get(position).uid);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        popularityRecyclerView.setAdapter(starAdapter);

        headImage = headerView.findViewById(R.id.ivHead);
        shopLayout = headerView.findViewById(R.id.rlShop);
        companyNameText = headerView.findViewById(R.id.tvName);
        shopUserNameText = headerView.findViewById(R.id.mtext);
        shopLocationText = headerView.findViewById(R.id.tvLocation);
        authText = headerView.findViewById(R.id.tvAuth);
        vipLayout = headerView.findViewById(R.id.llVIP);
        authIcon = headerView.findViewById(R.id.ivAuth);
        createCardView = headerView.findViewById(R.id.ivCreatCar);
        // Both header taps start activities with request code 2, so a RESULT_OK from either one
        // reloads the own-shop card through loadMyShop.
        createCardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CardSettingActivity.class);
                startActivityForResult(intent, 2);
            }
        });
        shopLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Falls back to "1" when no userId is stored; every request in this class uses the
                // same default.
                String userId = SpUtils.getInstance(getActivity(), "stone").getString("userId", "1");
                Intent intent = new Intent(getActivity(), PersonPageActivity.class);
                intent.putExtra("uid", userId);
                startActivityForResult(intent, 2);
            }
        });
        // This header, together with XRecyclerView's refresh header, sits ahead of the first shop
        // row, which puts the first shop at list position 2.
        mRecyclerView.addHeaderView(headerView);
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            // Pull-to-refresh clears both dropdown filters and restores their default labels.
            // screenType and location are kept.
            @Override
            public void onRefresh() {
                page = 1;
                tvMainProducts.setText("主营产品");
                selectedMainProduct = "";
                tvCompanyStyle.setText("公司类型");
                selectedCompanyType = "";
                loadShopList();
            }

            @Override
            public void onLoadMore() {
                // page is advanced before the request. If the request fails, onError decrements
                // it, so the next load-more asks for the same page again.
                page++;
                loadShopList();
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter holds shopList itself, so the loaders change that list and then notify the
        // adapter rather than replacing it.
        shopAdapter = new CommonAdapter<ShopInfo>(getActivity(), R.layout.item_home_shop, shopList) {

            @Override
            protected void convert(RecyclerViewHolder viewHolder, ShopInfo shopInfo, int position) {
                ImageView headImage = (ImageView) viewHolder.getView(R.id.ivHead);
                RequestOptions requestOptions = new RequestOptions();
                requestOptions = RequestOptions.bitmapTransform(new RoundedCornersTransform(getActivity(), 3));
                Glide.with(ShopFragment.this).load(shopInfo.logo)
                        .error(R.mipmap.icon_shop_deafult).placeholder(R.mipmap.icon_shop_deafult).apply(requestOptions).into(headImage);
                viewHolder.setText(R.id.tvName, shopInfo.company);
                viewHolder.setText(R.id.tvLocation, shopInfo.address);
                TextView nearText = viewHolder.getView(R.id.tvNear);
                viewHolder.setText(R.id.tvUserName, shopInfo.name);
                LinearLayout vipLayout = viewHolder.getView(R.id.llVIP);
                // An is_vip of 1 shows the VIP badge. Rows are recycled, so both branches set the
                // visibility explicitly to avoid leftovers from an earlier row.
                if (shopInfo.is_vip == 1) {
                    vipLayout.setVisibility(View.VISIBLE);
                } else {
                    vipLayout.setVisibility(View.GONE);
                }

                ImageView authIcon = viewHolder.getView(R.id.ivAuth);
                TextView authText = viewHolder.getView(R.id.tvAuth);
                // is_real 0 shows the unverified icon and text, 1 shows company verification, and
                // any other value shows personal verification.
                int is_real = shopInfo.is_real;
                if (is_real == 0) {
                    authIcon.setImageResource(R.mipmap.icon_unauth);
                    authText.setText("未认证");
                } else if (is_real == 1) {
                    authIcon.setImageResource(R.mipmap.icon_auth);
                    authText.setText("企业认证");
                } else {
                    authIcon.setImageResource(R.mipmap.icon_auth);
                    authText.setText("个人认证");
                }
                // An empty near value hides the field and also clears its text, so a recycled row
                // shows no stale distance.
                if (TextUtils.isEmpty(shopInfo.near)) {
                    nearText.setVisibility(View.GONE);
                    nearText.setText("");
                } else {
                    nearText.setVisibility(View.VISIBLE);
                    nearText.setText(shopInfo.near);
                }
            }
        };
        shopAdapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder holder, int position) {
                return false;
            }

            @Override
            public void onItemClick(View itemView, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(getActivity(), PersonPageActivity.class);
                // the list position includes the refresh header and the shop header
                intent.putExtra("uid", shopList.get(position - 2).uid);
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(shopAdapter);
        // Checked only when the scroll state changes. The back-to-top button appears once the
        // first visible position is above 2: position 2 is the first shop, so, for example,
        // position 3 means the first shop has scrolled off.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
                    int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    if (firstVisibleItemPosition > 2) {
                        ivToTop.setVisibility(View.VISIBLE);
                    } else {
                        ivToTop.setVisibility(View.GONE);
                    }
                }

            }
        });
        // Registered on the host activity, so a "loginSuccess" broadcast from any screen reloads
        // the list and the own shop. onDestroy unregisters it.
        loginReceiver = new LoginReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("loginSuccess");
        getActivity().registerReceiver(loginReceiver, intentFilter);

        // The models are the BannerBean objects that loadBanners passes to setBannerData.
        mXBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                BannerBean bannerBean = (BannerBean) model;
                ActivityUtils.openBanner(getActivity(), bannerBean);
            }
        });
    }

    /**
     * On login it reloads the shop list with the current page and filters as they stand, and
     * reloads the own-shop card.
     */
    private class LoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            loadShopList();
            loadMyShop();
        }

    }

    /**
     * Takes no arguments; all data is loaded after the view is created.
     */
    public static ShopFragment newInstance() {
        return new ShopFragment();
    }

    /**
     * More than one branch can run for a single result. For example, REQUEST_PERMISSION with
     * RESULT_OK reloads page 1 without filters and then still goes through the permission check
     * further down.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PERMISSION && resultCode == getActivity().RESULT_OK) {
            page = 1;
            tvMainProducts.setText("主营产品");
            selectedMainProduct = "";
            tvCompanyStyle.setText("公司类型");
            selectedCompanyType = "";
            loadShopList();
        }
        if (requestCode == 2 && resultCode == getActivity().RESULT_OK) {
            loadMyShop();
        }
        // The "latitude" extra is stored as the whole location string that getCardList receives.
        if (requestCode == REQUEST_LOCATION_MAP && resultCode == getActivity().RESULT_OK) {
            tvAddress.setText(data.getExtras().getString("address"));
            location = data.getExtras().getString("latitude");
            loadShopList();
        }
        // Runs for any result from the map or location settings. If neither fine nor coarse
        // location is granted, it asks for fine location and returns. Otherwise it restarts
        // location through the host, which must be a MainActivity because of the cast, and re-arms
        // needsLocation so the next success event is applied.
        if (requestCode == REQUEST_PERMISSION) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[] {
                        Manifest.permission.ACCESS_FINE_LOCATION }, REQUEST_PERMISSION);
                return;
            }
            ((MainActivity) getActivity()).setLocationManager(TencentLocationManager.getInstance(getActivity()));
            ((MainActivity) getActivity()).startLocation();
            needsLocation = true;
        }
    }

    /**
     * rootView is kept across view destruction, so binding, setup and the first requests run once
     * per fragment instance. Later calls return the same view, which onDestroyView detached from
     * its old parent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            ButterKnife.bind(this, rootView);
            initData();
            loadShopList();
            loadMyShop();
            loadBanners();
            initScreenPopup();
            initCompanyTypePopup();
            initMainProductPopup();
            loadCompanyTypes();
        }
        return rootView;
    }

    /**
     * The receiver is unregistered here, matching its one-time registration in initData. Nulling
     * it prevents a second unregister attempt.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loginReceiver != null) {
            getActivity().unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
    }

    /**
     * Detaches the cached rootView from its container so that onCreateView can return it again;
     * Android refuses to add a view that still has a parent.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
        }
    }

    /**
     * Ends the analytics page that onResume started, using the class name as the page name.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ShopFragment.class.getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ShopFragment.class.getSimpleName());
        // token is inherited. An empty token shows the login prompt and hides the shop area. The
        // check repeats on every resume, so a login made elsewhere takes effect on return.
        if (TextUtils.isEmpty(token)) {
            mLoadDataLayout.setStatus(11);
            llLogin.setVisibility(View.VISIBLE);
            llShop.setVisibility(View.GONE);
        } else {
            llLogin.setVisibility(View.GONE);
            llShop.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Registered only while the fragment is started, so onLocationEvent receives events between
     * onStart and onStop only.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_shop;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Requests banners for the stored user. On code 200 a non-empty list fills the XBanner and
     * shows its container, and an empty or null list hides the container. Other codes and errors
     * leave the banner unchanged.
     */
    private void loadBanners() {
        final String userId = SpUtils.getInstance(getActivity(), "stone").getString("userId", "1");

        requestPresenter.addSubscription(requestPresenter.subscribe(new RequestCallback<BannerInfo>() {

            @Override
            public void onNext(BannerInfo bannerInfo) {
                if (bannerInfo.code == 200) {
                    List<BannerBean> banner = bannerInfo.data.banner;
                    if(banner!=null && banner.size()>0){
                        rlBanner.setVisibility(View.VISIBLE);
                        mXBanner.setBannerData(bannerInfo.data.banner);
                        // The loader draws each BannerBean's pic centre-cropped, using the banner
                        // background as both placeholder and error image, without animation.
                        mXBanner.loadImage(new XBanner.XBannerAdapter() {
                            @Override
                            public void loadBanner(XBanner banner, Object model, View view, int position) {
                                BannerBean bannerBean = (BannerBean) model;
                                RequestOptions requestOptions = new RequestOptions();
                                Glide.with(ShopFragment.this).load(bannerBean.pic)
                                        .centerCrop().placeholder(R.mipmap.icon_banner_bg).error(R.mipmap.icon_banner_bg).dontAnimate().into((ImageView) view);
                            }
                        });
                    }else {
                        rlBanner.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public Observable<BannerInfo> createObservable() {
                return ApiClient.getInstance().getService(getActivity())
                        .getBanners(userId, "5");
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
     * The popup layout's root is the RecyclerView itself, hence the cast. The adapter shows
     * mainProductTypes, which loadCompanyTypes fills after this runs.
     */
    private void initMainProductPopup() {
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_company_type, null);
        mainProductPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mainProductRecycler = (RecyclerView) popupView;
        mainProductRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainProductAdapter = new CommonAdapter<String>(getActivity(), R.layout.item_company_type, mainProductTypes) {
            @Override
            protected void convert(RecyclerViewHolder viewHolder, final String item, int position) {
                TextView mTextView = (TextView) viewHolder.getView(R.id.tvTypes);
                mTextView.setText(item);
                mTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The trailing "全部" entry clears the filter and restores the default
                        // label. Any other item becomes the main-product value sent to
                        // getCardList, and the list reloads from page 1.
                        if (item.equals("全部")) {
                            tvMainProducts.setText("主营产品");
                            selectedMainProduct = "";
                        } else {
                            tvMainProducts.setText(item);
                            selectedMainProduct = item;
                        }
                        headerView.setVisibility(View.VISIBLE);
                        page = 1;
                        loadShopList();
                        mainProductPopup.dismiss();
                    }
                });
            }

        };
        mainProductRecycler.setAdapter(mainProductAdapter);

        // A non-null background together with outside-touchable lets a tap outside the popup
        // dismiss it.
        mainProductPopup.setBackgroundDrawable(new ColorDrawable());
        mainProductPopup.setOutsideTouchable(true);
        mainProductPopup.update();
    }

    /**
     * The three check boxes act as a single choice. Each click sets screenType, checks its own box
     * and unchecks the other two, resets to page 1, reloads and closes the popup. tvScreen is
     * enabled only when a choice other than all shops is active.
     */
    private void initScreenPopup() {
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_screen, null);
        final CheckBox allShop = popupView.findViewById(R.id.cbAllShop);
        final CheckBox vipShop = popupView.findViewById(R.id.cbVipShop);
        final CheckBox authShop = popupView.findViewById(R.id.cbAuthShop);
        allShop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                screenType = 0;
                page = 1;
                tvScreen.setEnabled(false);
                tvScreen.setText("全部商家");
                allShop.setChecked(true);
                vipShop.setChecked(false);
                authShop.setChecked(false);
                loadShopList();
                screenPopup.dismiss();
            }
        });
        vipShop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                screenType = 2;
                page = 1;
                tvScreen.setEnabled(true);
                tvScreen.setText("VIP商家");
                vipShop.setChecked(true);
                allShop.setChecked(false);
                authShop.setChecked(false);
                loadShopList();
                screenPopup.dismiss();
            }
        });
        authShop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                screenType = 1;
                page = 1;
                tvScreen.setEnabled(true);
                authShop.setChecked(true);
                allShop.setChecked(false);
                vipShop.setChecked(false);
                tvScreen.setText("认证商家");
                loadShopList();
                screenPopup.dismiss();
            }
        });
        // Width is fixed at 120dp converted to pixels, and the final true makes the popup
        // focusable.
        screenPopup = new PopupWindow(popupView, DensityUtils.dp2px(getActivity(), 120.0F),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        screenPopup.setBackgroundDrawable(new ColorDrawable());
        screenPopup.setOutsideTouchable(true);
        screenPopup.update();
    }

    /**
     * Works the same way as the main-product popup, but over companyTypes and selectedCompanyType,
     * with the company-type label as the default text.
     */
    private void initCompanyTypePopup() {
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_company_type, null);
        companyTypePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        companyTypeRecycler = (RecyclerView) popupView;
        companyTypeRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        companyTypeAdapter = new CommonAdapter<String>(getActivity(), R.layout.item_company_type, companyTypes) {
            @Override
            protected void convert(RecyclerViewHolder viewHolder, final String item, int position) {
                TextView mTextView = (TextView) viewHolder.getView(R.id.tvTypes);
                mTextView.setText(item);
                mTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.equals("全部")) {
                            tvCompanyStyle.setText("公司类型");
                            selectedCompanyType = "";
                        } else {
                            tvCompanyStyle.setText(item);
                            selectedCompanyType = item;
                        }
                        page = 1;
                        headerView.setVisibility(View.VISIBLE);
                        loadShopList();
                        companyTypePopup.dismiss();
                    }
                });
            }

        };
        companyTypeRecycler.setAdapter(companyTypeAdapter);

        companyTypePopup.setBackgroundDrawable(new ColorDrawable());
        companyTypePopup.setOutsideTouchable(true);
        companyTypePopup.update();
    }

    /**
     * Loads the user's collected shops into the same shopList the main loader uses: page 1
     * replaces it and later pages append. It leaves the loading layout, the empty view and the
     * featured row as they are. A later pull or load-more goes back through loadShopList.
     */
    private void loadFollowedShops() {
        String userId = SpUtils.getInstance(getActivity(), "stone").getString("userId", "1");

        requestPresenter.addSubscription(requestPresenter.subscribe(new RequestCallback<ShopListInfo>() {

            @Override
            public void onNext(ShopListInfo shopListInfo) {
                if (page == 1) {
                    shopList.clear();
                }
                shopList.addAll(shopListInfo.data.list);
                shopAdapter.notifyDataSetChanged();
            }

            @Override
            public Observable<ShopListInfo> createObservable() {
                return ApiClient.getInstance().getService(getActivity()).getCollectedCards(page, userId, 0);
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
     * Main loader. It sends the current filters, page, user, location and screenType. On code 200
     * it replaces the list for page 1 or appends for later pages; any other code shows the
     * server's msg as a toast.
     */
    private void loadShopList() {
        // Status 10 is set only for a first-page load. Both onNext and onError set 11 before doing
        // anything else.
        if (page == 1) {
            mLoadDataLayout.setStatus(10);
        }
        String userId = SpUtils.getInstance(getActivity(), "stone").getString("userId", "1");

        requestPresenter.addSubscription(requestPresenter.subscribe(new RequestCallback<ShopListInfo>() {

            @Override
            public void onNext(ShopListInfo shopListInfo) {
                mLoadDataLayout.setStatus(11);
                if (mRecyclerView != null) {
                    if (page == 1) {
                        // Ends whichever indicator started this request, chosen by page: the
                        // pull-to-refresh for page 1, load-more otherwise.
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }
                }
                if (shopListInfo.code == 200) {
                    // Compares total with page, so it is used as a page count. With total 3, for
                    // example, the response to page 3 sets the footer texts and marks the list as
                    // having no more.
                    if(page >= shopListInfo.data.total){
                        mRecyclerView.setFootViewText("正在加载...", "仅展示100条");
                        mRecyclerView.setNoMore(true);
                    }
                    // Page 1 also replaces the featured row from data.vip, and shows either the
                    // list or tvEmpty depending on whether data.list is empty.
                    if (page == 1) {
                        shopList.clear();
                        starStores.clear();
                        starStores.addAll(shopListInfo.data.vip);
                        starAdapter.notifyDataSetChanged();
                        List<ShopInfo> list = shopListInfo.data.list;
                        if(list == null || list.size() == 0){
                            mRecyclerView.setVisibility(View.GONE);
                            tvEmpty.setVisibility(View.VISIBLE);
                        }else {
                            mRecyclerView.setVisibility(View.VISIBLE);
                            tvEmpty.setVisibility(View.GONE);
                        }
                    }
                    if (shopListInfo.data.list != null) {
                        shopList.addAll(shopListInfo.data.list);
                    }
                    // Appends notify only the inserted range. For example, 20 shops plus 10 new
                    // ones gives notifyItemRangeInserted(20, 10).
                    if (page == 1) {
                        shopAdapter.notifyDataSetChanged();
                    } else if (shopListInfo.data.list != null) {
                        shopAdapter.notifyItemRangeInserted(shopList.size() - shopListInfo.data.list.size(),
                                shopListInfo.data.list.size());
                    }
                } else {
                    ToastUtils.showShort(getActivity(), shopListInfo.msg);
                }
            }

            @Override
            public Observable<ShopListInfo> createObservable() {
                return ApiClient.getInstance().getService(getActivity()).getCardList(selectedCompanyType,
                        selectedMainProduct, page, userId, location, screenType);
            }

            // Clears the indicators as onNext does. For a failed load-more, page is rolled back,
            // for example from 4 to 3, so the next onLoadMore requests page 4 again. A failed
            // first page leaves the current list in place.
            @Override
            public void onError(Throwable e) {
                mLoadDataLayout.setStatus(11);
                if (mRecyclerView != null) {
                    if (page == 1) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }
                }
                if (page > 1) {
                    page--;
                }

            }

            @Override
            public void onCompleted() {
            }
        }));
    }

    /**
     * Fills the header's own-shop card from the first entry of data when the code is 200, so such
     * a response must carry at least one entry. Code 201 shows the create-card button and hides
     * the card instead. Other codes and errors change nothing.
     */
    private void loadMyShop() {
        String userId = SpUtils.getInstance(getActivity(), "stone").getString("userId", "1");

        requestPresenter.addSubscription(requestPresenter.subscribe(new RequestCallback<MyShopListInfo>() {

            @Override
            public void onNext(MyShopListInfo myshopListInfo) {
                int code = myshopListInfo.code;
                if (code == 200) {
                    RequestOptions rxOptions = new RequestOptions();
                    rxOptions.transform(new RoundedCornersTransform(getActivity(), 3));
                    Glide.with(ShopFragment.this).load(myshopListInfo.data.get(0).logo)
                            .error(R.mipmap.icon_shop_deafult).placeholder(R.mipmap.icon_shop_deafult).apply(rxOptions).into(headImage);
                    companyNameText.setText(myshopListInfo.data.get(0).company);
                    shopUserNameText.setText(myshopListInfo.data.get(0).name);
                    if (myshopListInfo.data.get(0).is_vip == 1) {
                        vipLayout.setVisibility(View.VISIBLE);
                    } else {
                        vipLayout.setVisibility(View.GONE);
                    }
                    // Uses the same is_real mapping as the shop rows: 0 unverified, 1 company,
                    // anything else personal.
                    if (myshopListInfo.data.get(0).is_real == 0) {
                        authIcon.setImageResource(R.mipmap.icon_unauth);
                        authText.setText("未认证");
                    } else if (myshopListInfo.data.get(0).is_real == 1) {
                        authIcon.setImageResource(R.mipmap.icon_auth);
                        authText.setText("企业认证");
                    } else {
                        authIcon.setImageResource(R.mipmap.icon_auth);
                        authText.setText("个人认证");
                    }
                    shopLocationText.setText(myshopListInfo.data.get(0).address);
                    createCardView.setVisibility(View.GONE);
                    shopLayout.setVisibility(View.VISIBLE);
                } else if (code == 201) {
                    createCardView.setVisibility(View.VISIBLE);
                    shopLayout.setVisibility(View.GONE);
                }

            }

            @Override
            public Observable<MyShopListInfo> createObservable() {
                return ApiClient.getInstance().getService(getActivity()).getMyCards(userId);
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
     * Appends the server's types and products to the two popup lists and adds "全部" at the end of
     * each; the popups treat that entry as clearing the filter. Every call appends again, and it
     * is called once, from onCreateView.
     */
    private void loadCompanyTypes() {
        String userId = SpUtils.getInstance(getActivity(), "stone").getString("userId", "1");

        requestPresenter.addSubscription(requestPresenter.subscribe(new RequestCallback<CompanyTypeInfo>() {

            @Override
            public void onNext(CompanyTypeInfo companyTypeInfo) {
                if (companyTypeInfo.code == 200) {
                    companyTypes.addAll(companyTypeInfo.data.types);
                    companyTypes.add("全部");
                    mainProductTypes.addAll(companyTypeInfo.data.products);
                    mainProductTypes.add("全部");
                }
            }

            @Override
            public Observable<CompanyTypeInfo> createObservable() {
                return ApiClient.getInstance().getService(getActivity()).getCompanyTypes(userId);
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
     * Handles the clicks registered through setClickListeners in initData. The map and
     * location-settings paths both use REQUEST_PERMISSION, so returning from either runs the
     * permission check and location restart in onActivityResult.
     */
    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tvCompanyStyle:
                companyTypePopup.showAsDropDown(tvCompanyStyle, 0, 0);
                break;
            case R.id.tvMainProducts:
                mainProductPopup.showAsDropDown(tvMainProducts, 0, 0);
                break;
            // Switches the list to followed shops from page 1 and leaves the filter labels
            // unchanged.
            case R.id.tvMyFollow:
                headerView.setVisibility(View.VISIBLE);
                page = 1;
                loadFollowedShops();
                break;
            case R.id.ivToTop:
                // Position 0 is the refresh header, so this scrolls back past the shop header to
                // the very top.
                mRecyclerView.scrollToPosition(0);
                ivToTop.setVisibility(View.GONE);
                break;
            case R.id.ivMap:
                Intent mapIntent = new Intent(getActivity(), MapActivity.class);
                mapIntent.putExtra("from", 1);
                startActivityForResult(mapIntent, REQUEST_PERMISSION);
                break;
            case R.id.tvAddress:
                // Matching the no-location prompt that initData and onLocationEvent set decides
                // the target: the system location settings when no address is saved, the map
                // picker otherwise.
                if(tvAddress.getText().toString().equals("暂无定位，请点击设置")){
                    startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),REQUEST_PERMISSION);
                }else {
                    Intent locationMapIntent = new Intent(getActivity(), LocationMapActivity.class);
                    startActivityForResult(locationMapIntent, REQUEST_LOCATION_MAP);
                }
                break;
            case R.id.tvLogin:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.rlScreen:
                screenPopup.showAsDropDown(rlScreen, 0, 0);
                break;
        }
    }

    /**
     * Receives String events on the main thread. Only "LocationSucess" while needsLocation is true
     * is handled, and the flag is cleared first, so repeated events do nothing until
     * onActivityResult re-arms it. The reload keeps the current page and filters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationEvent(String event){
        if (event.equals("LocationSucess")) {
            if (needsLocation) {
                needsLocation = false;
                location = SpUtils.getInstance(getActivity(), "stone").getFloat("locationLat") + ","
                        + SpUtils.getInstance(getActivity(), "stone").getFloat("locationLng");
                String address = SpUtils.getInstance(getActivity(), "stone").getString("address");
                if (TextUtils.isEmpty(address)) {
                    tvAddress.setText("暂无定位，请点击设置");
                } else {
                    tvAddress.setText(address);
                }
                loadShopList();
            }
        }
    }
}
