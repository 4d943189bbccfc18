/*
 * Shows a Tencent map centred on the location stored in preferences and, each time the camera
 * stops moving, loads shops around the camera's target and draws one marker per shop, with an icon
 * chosen by its type. Each marker carries its shop record as a tag, so tapping it opens a bottom
 * popup with the company name, VIP and verification state, and a link to the person page. A short
 * info popup appears at the top on successful loads until it has been dismissed once. The fragment
 * forwards its own lifecycle calls to the map view. A "LocationSucess" EventBus message re-runs
 * the map setup while needLocate is set; the flag starts true and is set again in
 * onActivityResult.
 */
package com.velrotix.h5.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.activity.MainActivity;
import com.velrotix.h5.activity.PersonPageActivity;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.model.MapModeInfo;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.utils.DensityUtils;
import com.velrotix.h5.utils.SpUtils;
import com.tencent.map.geolocation.TencentLocationManager;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

public class ShopMapFragment extends BaseFragment implements TencentMap.OnCameraChangeListener {
  @Bind(R.id.map)
  MapView mMapView;
  @Bind(R.id.ivTop)
  ImageView ivTop;
  @Bind(R.id.ivCard)
  ImageView ivCard;
  @Bind(R.id.ivAdd)
  ImageView ivAdd;
  @Bind(R.id.ivReduce)
  ImageView ivReduce;
  @Bind(R.id.rlRootView)
  RelativeLayout rlRootView;
  @Bind(R.id.ivNavigation)
  ImageView ivNavigation;

  private TencentMap tencentMap;
  /**
   * Holds the subscriptions of the shop requests made by loadShops.
   */
  private RequestPresenter requestHelper = new RequestPresenter(getActivity());
  /**
   * Coordinates last read from preferences, used for the first centring and by the recentre
   * button.
   */
  private float latitude;
  private float longitude;
  private View rootView;

  private TextView infoText;
  private PopupWindow infoPopup;
  /**
   * Set true only when the delayed dismiss runs, so it stays false for the first 2 s after the
   * info popup appears.
   */
  private boolean infoShown;
  private AlertDialog dialog;
  private CameraPosition cameraPosition;
  private static final int REQUEST_LOCATION = 1;
  /**
   * Lets one location-success event re-run initMap; that event clears it, and onActivityResult
   * sets it again.
   */
  private boolean needLocate = true;

  /**
   * Because setTouchable is false, the info popup does not take touches while it is shown.
   */
  private void initPopup() {
    //绑定布局
    View popView = LayoutInflater.from(getActivity()).inflate(R.layout.popwinow_map_shop, null);
    infoText = (TextView) popView.findViewById(R.id.tvMapInfo);
    //设置Popupwindow的宽高
    infoPopup = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, true);
    infoPopup.setBackgroundDrawable(new ColorDrawable());
    //设置Popupwindow外部是否可点击
    infoPopup.setOutsideTouchable(false);
    //设置是否可触摸
    infoPopup.setTouchable(false);
    //设置软键盘模式
    infoPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    infoPopup.update();
  }

  public static ShopMapFragment newInstance() {
    return new ShopMapFragment();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // When the host returns with this code, location starts only if fine or coarse location is
    // granted; if neither is, fine location is requested with code 1, the same value as
    // REQUEST_LOCATION.
    if (requestCode == REQUEST_LOCATION) {
      if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
          && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        ActivityCompat.requestPermissions(getActivity(),
            new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
      } else {
        ((MainActivity) getActivity()).setLocationManager(TencentLocationManager.getInstance(getActivity()));
        ((MainActivity) getActivity()).startLocation();
        // Arms onLocationEvent, so the coming success event re-centres the map on the new stored
        // location.
        needLocate = true;
      }
    }
  }

  @Override
  public void onCameraChange(CameraPosition cameraPosition) {

  }

  @Override
  public void onCameraChangeFinished(CameraPosition cameraPosition) {
    this.cameraPosition = cameraPosition;
    // Each finished camera move fetches the shops around the new target, passing longitude first
    // as loadShops expects.
    loadShops("" + cameraPosition.target.longitude, "" + cameraPosition.target.latitude);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The view is inflated and bound once per view lifecycle; onDestroyView clears it so the next
    // call inflates a fresh view.
    if (rootView == null) {
      rootView = super.onCreateView(inflater, container, savedInstanceState);
      ButterKnife.bind(this, rootView);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The map view's destroy call is tied to the end of the fragment's view, not to the fragment
    // itself.
    mMapView.onDestroy();
    rootView = null;
    // Pairs with the registration in onViewCreated, so each view lifecycle holds a single
    // subscription.
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onPause() {
    super.onPause();
    // Map view pause, resume, start and stop follow the fragment's own calls, and analytics page
    // timing uses the class's simple name.
    mMapView.onPause();
    MobclickAgent.onPageEnd(ShopMapFragment.class.getSimpleName());

  }

  @Override
  public void onResume() {
    super.onResume();
    mMapView.onResume();
    MobclickAgent.onPageStart(ShopMapFragment.class.getSimpleName());
  }

  @Override
  public void onStart() {
    super.onStart();
    mMapView.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
    mMapView.onStop();
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Both initMap and initPopup use views that ButterKnife bound in onCreateView, and the info
    // popup is built here because shop responses use it.
    initMap();
    initPopup();
    EventBus.getDefault().register(this);
  }

  private void initMap() {
    // Centres the map at zoom level 15 on the stored coordinates and requests shops there.
    // onLocationEvent can call this again, which re-sets the listeners and the click listeners.
    tencentMap = mMapView.getMap();
    tencentMap.setOnCameraChangeListener(this);
    ivTop.setVisibility(View.GONE);
    ivNavigation.setVisibility(View.GONE);
    latitude = SpUtils.getInstance(getActivity(), "stone").getFloat("locationLat");
    longitude = SpUtils.getInstance(getActivity(), "stone").getFloat("locationLng");
    CameraUpdate cameraUpdate =
        CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(latitude, longitude), 15, 0, 0));
    tencentMap.moveCamera(cameraUpdate);
    tencentMap.setOnMarkerClickListener(new TencentMap.OnMarkerClickListener() {
      @Override
      public boolean onMarkerClick(Marker marker) {
        // The tag is the shop record attached when loadShops added the marker.
        final MapModeInfo.DataModel.DataBean dataBean = (MapModeInfo.DataModel.DataBean) marker.getTag();

        showCompanyDialog(dataBean);
        return false;
      }
    });
    loadShops("" + longitude, "" + latitude);

    setClickListeners(ivCard, ivNavigation, ivAdd, ivReduce);
  }

  private void loadShops(final String longitude, final String latitude) {
    // userId is read again for each request instead of using the base class field.
    final String userId = SpUtils.getInstance(getActivity(), "stone").getString("userId", "1");
    requestHelper.addSubscription(requestHelper.subscribe(new RequestCallback<MapModeInfo>() {
      @Override
      public Observable<MapModeInfo> createObservable() {
        return ApiClient.getInstance().getService(getActivity())
            .getCardMapList(userId,
                "" + longitude,
                "" + latitude);
      }

      @Override
      public void onNext(final MapModeInfo info) {
        // The response can arrive after the fragment has left its activity, and in that case
        // nothing is drawn.
        if (getActivity() == null) {
          return;
        }
        if (info.code == 200) {
          // The popup shows on each successful response until the 2 s dismiss has run once; after
          // that, later loads skip it.
          if (!infoShown) {
            infoText.setText(info.data.info);
            infoPopup.showAtLocation(rlRootView, Gravity.TOP, 0, DensityUtils.dp2px(getActivity(), 80));
            new Handler().postDelayed(new Runnable() {
              @Override
              public void run() {
                infoShown = true;
                infoPopup.dismiss();
              }
            }, 2000);
          }

          // Old markers are removed first, so the map shows only the shops from the latest
          // response.
          tencentMap.clearAllOverlays();
          getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              for (int i = 0; i < info.data.list.size(); i++) {
                int markrRes;
                // Icon values 1 to 3 pick the company, person and member markers; 0 and every
                // other value fall back to the normal marker, so icon 5 gets icon_map_normal.
                if (info.data.list.get(i).icon == 0) {
                  markrRes = R.mipmap.icon_map_normal;
                } else if (info.data.list.get(i).icon == 1) {
                  markrRes = R.mipmap.icon_map_company;
                } else if (info.data.list.get(i).icon == 2) {
                  markrRes = R.mipmap.icon_map_person;
                } else if (info.data.list.get(i).icon == 3) {
                  markrRes = R.mipmap.icon_map_member;
                } else {
                  markrRes = R.mipmap.icon_map_normal;
                }
                tencentMap.addMarker(new MarkerOptions()
                    .position(new LatLng(info.data.list.get(i).latitude, info.data.list.get(i).longitud))
                    .icon(BitmapDescriptorFactory.fromResource(markrRes))
                    .tag(info.data.list.get(i))
                    .title(info.data.list.get(i).name)
                );
              }
            }
          });
        }
      }

      @Override
      public void onError(Throwable e) {
        // Errors only show a toast, and only while the fragment is attached; the markers already
        // on the map stay.
        if (getActivity() != null) handleError(getActivity(), e);
      }

      @Override
      public void onCompleted() {

      }
    }));
  }

  @Override
  public void onViewClick(View view) {
    // ivNavigation is registered but falls to default, so its clicks do nothing here. ivCard
    // re-centres at zoom 15 on the coordinates currently in preferences.
    switch (view.getId()) {
      case R.id.ivCard:
        latitude = SpUtils.getInstance(getActivity(), "stone").getFloat("locationLat");
        longitude = SpUtils.getInstance(getActivity(), "stone").getFloat("locationLng");
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(latitude, longitude), 15, 0, 0));
        tencentMap.moveCamera(cameraUpdate);
        break;
      case R.id.ivAdd:
        tencentMap.moveCamera(CameraUpdateFactory.zoomIn());
        break;
      case R.id.ivReduce:
        tencentMap.moveCamera(CameraUpdateFactory.zoomOut());
        break;

      default:
        break;
    }
  }

  /**
   * Builds a new focusable popup for each marker tap and shows it at the bottom. It closes on an
   * outside touch because a background is set and outside touch is enabled.
   */
  private void showCompanyDialog(final MapModeInfo.DataModel.DataBean dataBean) {
    //绑定布局
    View popView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_map_company, null);
    //设置Popupwindow的宽高
    PopupWindow popup = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, true);
    popup.setBackgroundDrawable(new ColorDrawable());
    //设置Popupwindow外部可点击
    popup.setOutsideTouchable(true);
    //设置是否可触摸
    popup.setTouchable(true);
    //设置软键盘模式
    popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    //设置窗口显示的动画效果
    popup.setAnimationStyle(R.style.location_popwindow_anim_style);

    TextView tvName = (TextView) popView.findViewById(R.id.tvName);
    TextView tvLookDetail = (TextView) popView.findViewById(R.id.tvLookDetail);
    LinearLayout llVIP = (LinearLayout) popView.findViewById(R.id.llVIP);
    if (dataBean.is_vip == 1) {
      llVIP.setVisibility(View.VISIBLE);
    } else {
      llVIP.setVisibility(View.GONE);
    }

    ImageView ivAuty = (ImageView) popView.findViewById(R.id.ivAuth);
    TextView tvAuty = (TextView) popView.findViewById(R.id.tvAuth);
    // is_real 0 shows unverified, 1 shows enterprise verification, and any other value shows
    // personal verification.
    if (dataBean.is_real == 0) {
      //未认证
      ivAuty.setImageResource(R.mipmap.icon_unauth);
      tvAuty.setText("未认证");

    } else if (dataBean.is_real == 1) {
      //企业认证
      ivAuty.setImageResource(R.mipmap.icon_auth);
      tvAuty.setText("企业认证");
    } else {
      //个人认证
      ivAuty.setImageResource(R.mipmap.icon_auth);
      tvAuty.setText("个人认证");
    }

    tvName.setText(dataBean.company);
    tvLookDetail.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(getActivity(), PersonPageActivity.class);
        // The person page receives the shop's uid under the key "uid".
        intent.putExtra("uid", dataBean.uid);
        startActivity(intent);
      }
    });
    popup.update();
    popup.showAtLocation(rlRootView, Gravity.BOTTOM, 0, 0);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onLocationEvent(String str) {
    // Only the exact message "LocationSucess" counts, and needLocate limits it to one re-run of
    // initMap until onActivityResult sets the flag again.
    if (str.equals("LocationSucess")) {
      if (needLocate) {
        needLocate = false;
        initMap();
      }
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_shop_map;
  }
}
