/*
 * Hosts the app's five main tabs as fragments in one container and keeps a stored location fresh
 * for them. onCreate and onNewIntent both read the wanted tab from the intent and pass it to
 * showTab. showTab builds a fragment on first use and otherwise reuses the one found by its tag.
 * The bottom TextViews switch tabs through onViewClick. On start the activity reconnects the Rong
 * chat client when login tokens are stored, and it either locates at once or asks for fine
 * location; onRequestPermissionsResult then hands a grant to the shop fragment or locates itself.
 * Each good fix from onLocationChanged goes into the "stone" preferences, which ReleaseActivity
 * reads when posting.
 */
package com.velrotix.h5.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velrotix.h5.R;
import com.velrotix.h5.fragment.HomeFragment;
import com.velrotix.h5.fragment.MessageFragment;
import com.velrotix.h5.fragment.MySelfFragment;
import com.velrotix.h5.fragment.ReleaseFragment;
import com.velrotix.h5.fragment.ShopBaseFragment;
import com.velrotix.h5.rongyun.db.RongDbHelper;
import com.velrotix.h5.utils.SpUtils;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * 主界面：首页、商家、发布、消息、我的。The tab is chosen by the int extra "position" (0..4), also
 * when the screen is opened again; "systemconversation" opens the message tab. A location fix is
 * stored as the floats locationLat/locationLng and the String address in "stone", then announced
 * with the EventBus String "LocationSucess".
 */
public class MainActivity extends BaseActivity implements TencentLocationListener {

    /**
     * Tab indexes: they index TAGS and tabViews, and getTabFromIntent accepts only 0 to 4.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_SHOP = 1;
    public static final int TAB_RELEASE = 2;
    public static final int TAB_MESSAGE = 3;
    public static final int TAB_MYSELF = 4;
    /**
     * Fragment tags, indexed by tab.
     */
    private static final String[] TAGS = {"HomeFragment", "ShopBaseFragment", "ReleaseFragment",
            "MessageFragment", "MySelfFragment"};
    /**
     * Request code for this activity's own location permission request, checked again in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 1;

    private TextView[] tabViews;
    /**
     * Stays -1 until the first showTab, so getTabFromIntent falls back to home on the first call
     * and to the current tab after that.
     */
    private int currentTab = -1;
    private TencentLocationManager locationManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same order as the TAB_ constants, since showTab highlights tabViews[i] for tab i.
        tabViews = new TextView[]{
                (TextView) findViewById(R.id.tvHome),
                (TextView) findViewById(R.id.tvShop),
                (TextView) findViewById(R.id.tvRelease),
                (TextView) findViewById(R.id.tvMessage),
                (TextView) findViewById(R.id.tvMySelf)};
        setClickListeners(tabViews);
        showTab(getTabFromIntent(getIntent()));

        connectRong();
        // 定位：已授权直接定位，否则先申请
        if (hasLocationPermission()) {
            setLocationManager(TencentLocationManager.getInstance(this));
            startLocation();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_LOCATION_PERMISSION);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current for later reads. The tab comes from the new intent: a
        // second launch with "systemconversation" true switches to the message tab, while the
        // other fragments stay alive and hidden.
        setIntent(intent);
        showTab(getTabFromIntent(intent));
    }

    /**
     * "systemconversation" wins over "position"; a missing or unknown position is the home tab.
     */
    private int getTabFromIntent(Intent intent) {
        if (intent.getBooleanExtra("systemconversation", false)) {
            return TAB_MESSAGE;
        }
        // Without a "position" extra the current tab is kept, so a new intent with no extras while
        // on tab 2 stays on 2. Out-of-range values such as 7 or -1 become TAB_HOME.
        int position = intent.getIntExtra("position", currentTab < 0 ? TAB_HOME : currentTab);
        return position < TAB_HOME || position > TAB_MYSELF ? TAB_HOME : position;
    }

    /**
     * Shows the tab's fragment, creating it on first use, and hides the others.
     */
    private void showTab(int tab) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        // Looked up by tag so that a fragment the FragmentManager restored after recreation is
        // reused instead of being added a second time.
        Fragment target = fm.findFragmentByTag(TAGS[tab]);
        if (target == null) {
            target = createTab(tab);
            trans.add(R.id.mHomeFrameLayout, target, TAGS[tab]);
        }
        // Hides every other tab's fragment already in the manager. A fragment added in this same
        // transaction is not found yet, which is harmless because it is the target.
        for (String tag : TAGS) {
            Fragment other = fm.findFragmentByTag(tag);
            if (other != null && other != target) {
                trans.hide(other);
            }
        }
        trans.show(target);
        // commitAllowingStateLoss does not throw when the state was already saved, as can happen
        // when onNewIntent arrives while the activity is stopped.
        trans.commitAllowingStateLoss();

        currentTab = tab;
        // Marks exactly one tab view as selected and gives it the highlight color; every other tab
        // view is reset.
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == tab);
            tabViews[i].setTextColor(ContextCompat.getColor(this,
                    i == tab ? R.color.color_ffcf4f42 : R.color.color_ff333333));
        }
    }

    private Fragment createTab(int tab) {
        switch (tab) {
            case TAB_SHOP:
                return ShopBaseFragment.newInstance();
            case TAB_RELEASE:
                return ReleaseFragment.newInstance();
            case TAB_MESSAGE:
                return MessageFragment.newInstance();
            case TAB_MYSELF:
                return MySelfFragment.newInstance();
            default:
                // Any index not matched above, including TAB_HOME, yields the home fragment.
                return HomeFragment.newInstance();
        }
    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tvHome:
                showTab(TAB_HOME);
                break;
            case R.id.tvShop:
                showTab(TAB_SHOP);
                break;
            case R.id.tvRelease:
                showTab(TAB_RELEASE);
                break;
            case R.id.tvMessage:
                showTab(TAB_MESSAGE);
                break;
            case R.id.tvMySelf:
                showTab(TAB_MYSELF);
                break;
        }
    }

    /**
     * 已登录时重连融云（登录时保存的 ryToken）
     */
    private void connectRong() {
        SpUtils sp = SpUtils.getInstance(this, "stone");
        String ryToken = sp.getString("ryToken");
        // Skips the connection when the login "Token" or the chat "ryToken" is empty, or when the
        // client is already connected, so a repeated onCreate does not reconnect.
        if (TextUtils.isEmpty(sp.getString("Token")) || TextUtils.isEmpty(ryToken)
                || RongIM.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            return;
        }
        RongIM.connect(ryToken, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                // The local chat database is set up for the connected user id. Connection errors
                // and database status are ignored.
                RongDbHelper.getInstance(MainActivity.this).init(userId);
            }

            @Override
            public void onError(RongIMClient.ConnectionErrorCode errorCode) {
            }

            @Override
            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {
            }
        });
    }

    // =============================定位==============================

    private boolean hasLocationPermission() {
        // Either fine or coarse permission counts as granted, although onCreate only requests
        // fine.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public void setLocationManager(TencentLocationManager locationManager) {
        this.locationManager = locationManager;
    }

    /**
     * Asks for one location fix; onLocationChanged stores it.
     */
    public void startLocation() {
        // Obtained lazily so that loadShopData and the permission path work even when onCreate
        // took the request branch and never set a manager.
        if (locationManager == null) {
            locationManager = TencentLocationManager.getInstance(this);
        }
        // Updates keep coming until a fix with ERROR_OK arrives. onLocationChanged then removes
        // them, so each call stores one fix.
        locationManager.requestLocationUpdates(TencentLocationRequest.create(), this);
    }

    /**
     * Locates again for the shop screens, which reload on the "LocationSucess" event.
     */
    public void loadShopData() {
        startLocation();
    }

    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        // Failed or empty fixes are ignored, and the request stays active.
        if (error != TencentLocation.ERROR_OK || location == null) {
            return;
        }
        locationManager.removeUpdates(this);
        SpUtils sp = SpUtils.getInstance(this, "stone");
        // Stored as floats. ReleaseActivity sends them as "lat,lng" and treats both values being 0
        // as no fix.
        sp.put("locationLat", (float) location.getLatitude());
        sp.put("locationLng", (float) location.getLongitude());
        sp.putString("address", location.getAddress());
        // Posted after the stores, so a subscriber that reads the preferences on this event sees
        // the new fix.
        EventBus.getDefault().post("LocationSucess");
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Also answers the shop screen's request, which goes to this activity: once granted, the
        // shop screen takes its own path (locate, reload the shops, hide its location bar).
        if (requestCode == REQUEST_LOCATION_PERMISSION && hasLocationPermission()) {
            // When no shop fragment exists yet, this activity just locates. A denied request
            // leaves everything as it is.
            Fragment shop = getSupportFragmentManager().findFragmentByTag(TAGS[TAB_SHOP]);
            if (shop != null) {
                shop.onActivityResult(ShopBaseFragment.REQUEST_LOCATION, RESULT_OK, null);
            } else {
                startLocation();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Null when permission was never granted and no location request was started.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page statistics: this onPageEnd pairs with the onPageStart in onResume under the same
        // class name.
        MobclickAgent.onPageEnd(MainActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(MainActivity.class.getSimpleName());
    }
}
