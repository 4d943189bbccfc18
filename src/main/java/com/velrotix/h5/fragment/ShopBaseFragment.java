/*
 * Hosts three child screens (shop list, shop map and contacts) in one container, switched by a tab
 * row whose indicator views mark the active tab. When no address is stored, a banner offers the
 * system location settings. On return, onActivityResult checks the permission, asks MainActivity
 * to start locating and load shop data, and arms pendingLocation. The next "LocationSucess" event
 * on EventBus then rechecks the banner. The root view is inflated once and reused across view
 * recreation, so onDestroyView detaches it and unregisters from EventBus.
 */
package com.velrotix.h5.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.activity.MainActivity;
import com.velrotix.h5.utils.SpUtils;
import com.tencent.map.geolocation.TencentLocationManager;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商家地图、商家列表、消息
 */
public class ShopBaseFragment extends BaseFragment {
    /**
     * Tab ids accepted by showTab; any other value makes showTab change nothing.
     */
    public static final int TAB_CONTACT = 0;
    public static final int TAB_SHOP = 1;
    public static final int TAB_MAP = 2;
    /**
     * Request code for the location settings screen, matched in onActivityResult.
     */
    public static final int REQUEST_LOCATION = 3;
    @Bind(R.id.llLocation)
    LinearLayout llLocation;
    @Bind(R.id.llMap)
    LinearLayout llMap;
    @Bind(R.id.llShop)
    LinearLayout llShop;
    @Bind(R.id.llContact)
    LinearLayout llContact;
    @Bind(R.id.tvStartSetting)
    TextView tvStartSetting;
    @Bind(R.id.tvMapInfo)
    TextView tvMapInfo;
    @Bind(R.id.viewMap)
    View viewMap;
    @Bind(R.id.viewShop)
    View viewShop;
    @Bind(R.id.viewContact)
    View viewContact;
    /**
     * Child-manager tags let showTab find fragments the manager already holds, for example after a
     * restore, instead of adding duplicates.
     */
    private static final String TAG_SHOP_FRAGMENT = "shopFragment";
    public static final String TAG_SHOP_MAP_FRAGMENT = "shopMapFragment";
    private static final String TAG_CONTACT_FRAGMENT = "ContactFragment";
    /**
     * Cached child references stay null until their tab is first shown or found by tag.
     */
    private ShopFragment shopFragment;
    private ShopMapFragment mapFragment;
    private ContactFragment contactFragment;
    /**
     * True only between a successful return from settings and the first "LocationSucess" event, so
     * earlier or later events do not touch the banner.
     */
    private boolean pendingLocation;
    /**
     * Kept across onDestroyView so onCreateView hands back the same inflated and already bound
     * tree.
     */
    private View rootView;

    /**
     * Wires the settings button and the three tab buttons, the ids handled in onViewClick.
     */
    private void initData() {

        setClickListeners(tvStartSetting, llContact, llMap, llShop);

    }


    /**
     * TextUtils.isEmpty is true for both null and "", so a missing or empty stored address shows
     * the banner with the shop-list wording.
     */
    private void initView() {
        if (TextUtils.isEmpty(SpUtils.getInstance(getActivity(), "stone").getString("address"))) {
            llLocation.setVisibility(View.VISIBLE);
            tvMapInfo.setText("查看附近商家，请打开位置");
        } else {
            llLocation.setVisibility(View.GONE);
        }
    }

    public static ShopBaseFragment newInstance() {
        return new ShopBaseFragment();
    }

    /**
     * 显示地图，商家列表(数据)，消息
     *
     * @param tab      TAB_CONTACT、TAB_SHOP 或 TAB_MAP
     * @param withAnim 是否使用切换动画
     */
    public void showTab(int tab, boolean withAnim) {
        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        if (withAnim) {
            trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        }

        switch (tab) {
            case TAB_SHOP:
                shopFragment = (ShopFragment) getChildFragmentManager().findFragmentByTag(TAG_SHOP_FRAGMENT);
                if (shopFragment == null) {
                    shopFragment = ShopFragment.newInstance();
                    trans.add(R.id.mMapFrameLayout, shopFragment, TAG_SHOP_FRAGMENT);
                }
                // Only the shop tab refreshes the other two references from their tags, and only
                // while they are null.
                if (mapFragment == null) {
                    mapFragment = (ShopMapFragment) getChildFragmentManager().findFragmentByTag(TAG_SHOP_MAP_FRAGMENT);
                }
                if (contactFragment == null) {
                    contactFragment = (ContactFragment) getChildFragmentManager().findFragmentByTag(TAG_CONTACT_FRAGMENT);
                }
                if (mapFragment != null) {
                    trans.hide(mapFragment);
                }
                if (contactFragment != null) {
                    trans.hide(contactFragment);
                }
                trans.show(shopFragment);

                trans.commit();

                break;
            case TAB_MAP:
                mapFragment = (ShopMapFragment) getChildFragmentManager().findFragmentByTag(TAG_SHOP_MAP_FRAGMENT);
                if (mapFragment == null) {
                    mapFragment = ShopMapFragment.newInstance();
                    trans.add(R.id.mMapFrameLayout, mapFragment, TAG_SHOP_MAP_FRAGMENT);
                }
                if (shopFragment != null) {
                    trans.hide(shopFragment);
                }
                if (contactFragment != null) {
                    trans.hide(contactFragment);
                }
                trans.show(mapFragment);
                trans.commit();
                break;
            case TAB_CONTACT:
                contactFragment = (ContactFragment) getChildFragmentManager().findFragmentByTag(TAG_CONTACT_FRAGMENT);
                if (contactFragment == null) {
                    contactFragment = ContactFragment.newInstance();
                    trans.add(R.id.mMapFrameLayout, contactFragment, TAG_CONTACT_FRAGMENT);
                }
                if (shopFragment != null) {
                    trans.hide(shopFragment);
                }
                if (mapFragment != null) {
                    trans.hide(mapFragment);
                }
                trans.show(contactFragment);
                trans.commit();
                break;
        }

    }

    /**
     * resultCode and data are not read; the outcome is judged from the permission state alone.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_LOCATION:
                // The settings screen can return without permission. If neither fine nor coarse
                // location is granted, fine location is requested with code 1. The result goes to
                // the activity, which calls this method again once it is granted.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                } else {
                    ((MainActivity) getActivity()).setLocationManager(TencentLocationManager.getInstance(getActivity()));
                    ((MainActivity) getActivity()).loadShopData();
                    // Arms onLocationEvent to recheck the banner on the next location success
                    // event.
                    pendingLocation = true;
                }
                break;
        }

    }

    /**
     * Inflates and binds only on the first call. Later calls return the cached view, which
     * onDestroyView removed from its old parent; re-adding a view that still has a parent would
     * throw.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            ButterKnife.bind(this, rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Unregistering pairs with the register in onViewCreated, which runs again on each view
     * creation; EventBus throws if the same subscriber registers twice.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
        }
    }

    /**
     * Ends the analytics page started in onResume under the same class name.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ShopBaseFragment.class.getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ShopBaseFragment.class.getSimpleName());
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_shop_base;
    }


    /**
     * initView runs before showTab so the banner matches the stored address. Each view creation
     * also resets the content to the shop tab.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();

        showTab(TAB_SHOP, false);
        EventBus.getDefault().register(this);
    }

    /**
     * Each tab click makes its indicator visible and the others INVISIBLE, so they keep their
     * layout space, and fades to the tab. Map and shop clicks also reword the banner; contacts
     * leaves the text as it was.
     */
    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tvStartSetting:
                // Started from the fragment, so the result arrives in this fragment's
                // onActivityResult with REQUEST_LOCATION.
                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                        REQUEST_LOCATION);
                break;
            case R.id.llMap://地图列表
                viewContact.setVisibility(View.INVISIBLE);
                viewShop.setVisibility(View.INVISIBLE);
                viewMap.setVisibility(View.VISIBLE);
                showTab(TAB_MAP, true);
                tvMapInfo.setText("查看商家地图，请打开位置");
                break;
            case R.id.llShop://商家列表
                viewContact.setVisibility(View.INVISIBLE);
                viewMap.setVisibility(View.INVISIBLE);
                viewShop.setVisibility(View.VISIBLE);
                showTab(TAB_SHOP, true);
                tvMapInfo.setText("查看附近商家，请打开位置");

                break;
            case R.id.llContact://联系人列表
                viewContact.setVisibility(View.VISIBLE);
                viewShop.setVisibility(View.INVISIBLE);
                viewMap.setVisibility(View.INVISIBLE);
                showTab(TAB_CONTACT, true);
                break;
        }
    }

    /**
     * Receives every String posted to the default bus, on the main thread, so it may touch views.
     * Only "LocationSucess", spelled exactly so, while pendingLocation is true rechecks the
     * banner, and it does so once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationEvent(String s) {
        if (s.equals("LocationSucess") && pendingLocation) {
            pendingLocation = false;
            initView();
        }
    }
}
