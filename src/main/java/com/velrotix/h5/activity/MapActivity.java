/*
 * Shows a Tencent map centred on one point with a marker, and offers driving navigation to that
 * point through external map apps. onCreate binds the views and then runs initMap. initMap picks
 * the point from the launching intent when the "from" extra is 0. For any other value it reads the
 * point from the "stone" preferences, shows ivTop and ivCard, installs a marker click handler and
 * requests the card map list. The point is kept in the latitude and longitude fields, which the
 * navigation dialog's buttons pass to the three navigate methods. Each lifecycle callback is
 * forwarded to the MapView.
 */
package com.velrotix.h5.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.model.MapModeInfo;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.umeng.analytics.MobclickAgent;

import rx.Observable;

public class MapActivity extends BaseActivity {

    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.map)
    MapView mMapView;
    @Bind(R.id.ivTop)
    ImageView ivTop;
    @Bind(R.id.ivCard)
    ImageView ivCard;
    @Bind(R.id.ivNavigation)
    ImageView ivNavigation;
    /**
     * Map controller taken from mMapView. It is only set once initMap runs.
     */
    private TencentMap map;
    /**
     * Screen mode. 0 means the intent's post coordinates; any other value means the stored
     * location, the card controls and a card list request.
     */
    private int from;
    private RequestPresenter presenter = new RequestPresenter(this);
    /**
     * Replaced by a new dialog on every showNavigationDialog call. The button listeners dismiss
     * whichever dialog is current.
     */
    private AlertDialog dialog;
    /**
     * Destination read by the navigation buttons at click time. Both branches of initMap set it
     * before any listener can fire.
     */
    private double longitude;
    private double latitude;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_map;
    }

    private void initMap() {

        map = mMapView.getMap();
        // A missing extra reads as 0, so by default the intent-coordinates branch is taken.
        from = getIntent().getIntExtra("from", 0);
        if (from == 0) {
            mTitleText.setText("帖子地图");
            // Missing coordinate extras default to 0, which puts the camera and marker at 0,0.
            latitude = getIntent().getDoubleExtra("locationLat", 0);
            longitude = getIntent().getDoubleExtra("locationLng", 0);
            // Zoom 12, with tilt 0 and bearing 0, so the map opens flat and north-up.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(latitude, longitude),
                    12f,
                    0f,
                    0f));
            map.moveCamera(cameraUpdate);
            map.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude))
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_new)));
        } else {
            ivTop.setVisibility(View.VISIBLE);
            ivCard.setVisibility(View.VISIBLE);
            mTitleText.setText("辅料地图");
            // The stored values are floats. Widening them to double keeps the float rounding; for
            // example, 31.23f becomes roughly 31.229999542.
            float locationLat = SpUtils.getInstance(this, "stone").getFloat("locationLat");
            float locationLng = SpUtils.getInstance(this, "stone").getFloat("locationLng");
            // The stored location is used for the marker and as the navigation destination.
            double markerLat = locationLat;
            double markerLng = locationLng;
            latitude = markerLat;
            longitude = markerLng;
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(markerLat, markerLng),
                    12f,
                    0f,
                    0f));
            map.moveCamera(cameraUpdate);
            map.addMarker(new MarkerOptions().position(new LatLng(markerLat, markerLng))
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_new)));

            map.setOnMarkerClickListener(new TencentMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Reads the object attached to the tapped marker as its tag, casts it to
                    // DataBean and hands it to onMarkerSelected.
                    MapModeInfo.DataModel.DataBean info = (MapModeInfo.DataModel.DataBean) marker.getTag();
                    onMarkerSelected(info);
                    return false;
                }
            });

            // Falls back to "1" when no user id is stored.
            final String userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
            // These locals are effectively final, which the anonymous callback needs in order to
            // capture them.
            float lng = locationLng;
            float lat = locationLat;

            presenter.addSubscription(presenter.subscribe(new RequestCallback<MapModeInfo>() {
                @Override
                public Observable<MapModeInfo> createObservable() {
                    // Longitude is sent before latitude. Each is turned into the float's decimal
                    // string; for example, 121.5f becomes "121.5".
                    return ApiClient.getInstance().getService(MapActivity.this).getCardMapList(userId, lng + "", lat + "");
                }

                @Override
                public void onNext(MapModeInfo info) {

                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable throwable) {

                }
            }));
        }
        // Runs in both modes. ivCard is only made visible in the stored-location mode, so its
        // click only happens there.
        setClickListeners(mBackImageButton,  ivCard, ivNavigation);

    }

    /**
     * Called only from the marker click listener, which exists only in the stored-location mode.
     */
    public void onMarkerSelected(MapModeInfo.DataModel.DataBean info) {

    }

    /**
     * show() runs before the window is set up, because AlertDialog installs its own layout when
     * first shown. Content set earlier would be replaced.
     */
    public void showNavigationDialog() {
        // 创建dialog
        dialog = new AlertDialog.Builder(MapActivity.this).create();
        dialog.show();
        dialog.setCancelable(true);

        // 点击dialog外面是否可以取消dialog
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        // If getWindow returns null, the dialog stays shown with no custom layout and no buttons
        // wired.
        if (window != null) {
            window.setWindowAnimations(R.style.location_popwindow_anim_style);
            WindowManager.LayoutParams lp = window.getAttributes();

            // 设置宽高
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            // AlertDialog may set FLAG_ALT_FOCUSABLE_IM. Clearing it lets this window interact
            // with the soft keyboard normally.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setAttributes(lp);
            window.setGravity(Gravity.BOTTOM);

            // 设置背景
            window.setBackgroundDrawable(new ColorDrawable());
            // 设置自定义的view
            window.setContentView(R.layout.dialog_bottom_map);

            // All four ids must exist in dialog_bottom_map. If one is missing, findViewById
            // returns null and the listener setup below throws.
            TextView tencetButton = (TextView) window.findViewById(R.id.tvTencent);
            TextView gaodeButton = (TextView) window.findViewById(R.id.tvGaode);
            TextView baiduButton = (TextView) window.findViewById(R.id.tvBaidu);
            TextView cancel = (TextView) window.findViewById(R.id.tvCancel);

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Each button is shown only when its package is installed. The navigate methods still
            // check again before launching, and show a toast if the app is absent.
            if (isAppInstalled(this, "com.autonavi.minimap")) {
                gaodeButton.setVisibility(View.VISIBLE);
            } else {
                gaodeButton.setVisibility(View.GONE);
            }

            if (isAppInstalled(this, "com.baidu.BaiduMap")) {
                baiduButton.setVisibility(View.VISIBLE);
            } else {
                baiduButton.setVisibility(View.GONE);
            }

            if (isAppInstalled(this, "com.tencent.map")) {
                tencetButton.setVisibility(View.VISIBLE);
            } else {
                tencetButton.setVisibility(View.GONE);
            }

            tencetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the current latitude and longitude fields with an empty destination
                    // name.
                    navigateTencent(latitude, longitude, "");
                    dialog.dismiss();
                }
            });

            baiduButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    navigateBaidu(latitude, longitude, "");
                    dialog.dismiss();
                }
            });

            gaodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    navigateAmap(latitude, longitude, "");
                    dialog.dismiss();
                }
            });
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must precede initMap, which dereferences the bound views and the map view.
        ButterKnife.bind(this);
        initMap();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each lifecycle method calls the MapView method of the same name, so the map follows the
        // activity's start, resume, pause, stop and destroy.
        mMapView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        // Pairs with onPageStart in onResume, using the class's simple name as the page key.
        MobclickAgent.onPageEnd(MapActivity.class.getSimpleName());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mMapView.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        MobclickAgent.onPageStart(MapActivity.class.getSimpleName());
    }

    @Override
    protected void onStart() {
        super.onStart();
        mMapView.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mMapView.onStop();
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {

            case R.id.mBackImageButton:
                finish();
                break;
            case R.id.ivCard:
                // Returns RESULT_OK to a caller that started this screen for a result, then closes
                // it.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.ivNavigation:
                showNavigationDialog();
                break;

        }
    }


    /**
     * 百度地图导航
     */
    private void navigateBaidu(double lat, double lng, String locaName) {
        boolean baiduMap = isAppInstalled(this, "com.baidu.BaiduMap");
        if (baiduMap) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // With lat 31.2, lng 121.5 and an empty name, the destination part reads
            // name:|latlng:31.2,121.5.
            String uri = "baidumap://map/direction?origin=我的位置&destination=name:" + locaName + "|" +
                    "latlng:" + lat + "," + lng +
                    "&mode=driving&sy=3&index=0&target=1";
            intent.setData(Uri.parse(uri));
            startActivity(intent); // 启动调用
        } else {//未安装
            ToastUtils.showShort(this, "百度地图未安装");
        }
    }

    /**
     * 高德导航
     */
    private void navigateAmap(double lat, double lng, String locaName) {
        if (isAppInstalled(this, "com.autonavi.minimap")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // setPackage limits resolution to that one package, so only that app can handle the
            // route URI.
            intent.setPackage("com.autonavi.minimap");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            String data = "androidamap://route?sourceApplication=2131689623&" + "sname=我的位置&dlat=" + lat + "&dlon=" + lng + "&dname=" + locaName + "&dev=0&m=0&t=0";
            intent.setData(Uri.parse(data));
            startActivity(intent);
        } else {//未安装
            ToastUtils.showShort(this, "高德地图未安装");
        }

    }

    /**
     * 腾讯地图导航
     */
    private void navigateTencent(double lat, double lng, String locaName) {
        if (isAppInstalled(this, "com.tencent.map")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // tocoord carries latitude then longitude, the reverse of the order used in the card
            // list request.
            String uri = "qqmap://map/routeplan?type=drive&from=我的位置&fromcoord=0,0&to=" + locaName + "&tocoord=" + lat + "," + lng + "&policy=0&referer=myapp";
            intent.setData(Uri.parse(uri));
            startActivity(intent); // 启动调用
        } else {//未安装
            ToastUtils.showShort(this, "腾讯地图未安装");
        }
    }


    public boolean isAppInstalled(Context context, String packagename) {
        PackageInfo packageInfo;
        try {
            // Any exception, including the one thrown for an unknown package, is caught. The stack
            // trace is printed, and the package counts as not installed.
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (Exception e) {
            e.printStackTrace();
            packageInfo = null;
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }
}
