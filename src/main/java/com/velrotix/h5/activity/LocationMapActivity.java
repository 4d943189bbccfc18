/*
 * Lets the user pick a place on a Tencent map and returns its title and coordinates to the caller.
 * The map opens on the location stored in preferences. Each time the camera settles,
 * onCameraChangeFinished restarts a paged nearby-place query whose results fill mRecyclerView, and
 * scrolling to the end loads further pages. Tapping the keyword box swaps in recyclerView, which
 * shows TencentSearch suggestions as the text changes; cancel swaps back and recentres the map. A
 * tap on a row in either list moves the marker there, sets the result and finishes. MapView
 * receives the start, restart, resume, pause, stop and destroy callbacks.
 */
package com.velrotix.h5.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velrotix.h5.common.ApiConstants;
import com.velrotix.h5.R;
import com.velrotix.h5.api.ApiService;
import com.velrotix.h5.adapter.common.CommonAdapter;
import com.velrotix.h5.adapter.common.RecyclerListeners;
import com.velrotix.h5.adapter.common.holder.RecyclerViewHolder;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.model.AddressListInfo;
import com.velrotix.h5.model.TXPoiAddressBean;
import com.velrotix.h5.utils.KeyboardUtils;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.widget.xrecyclerview.XRecyclerView;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.SuggestionParam;
import com.tencent.lbssearch.object.result.SuggestionResultObject;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class LocationMapActivity extends BaseActivity implements TencentMap.OnCameraChangeListener {

    @Bind(R.id.mMapView)
    MapView mMapView;

    public static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";
    public static final String AMAP_PACKAGE = "com.autonavi.minimap";
    public static final String TENCENT_MAP_PACKAGE = "com.tencent.map";

    public static final String EXTRA_ADDRESS = "address";
    public static final String EXTRA_LATITUDE = "latitude";
    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;

    /**
     * This is taken from mMapView in initData, and every camera move and marker change goes
     * through it.
     */
    private TencentMap map;
    /**
     * This is the last settled camera, set only in onCameraChangeFinished. loadPois reads its
     * target, so it must be set before loadPois runs.
     */
    private CameraPosition cameraPosition;

    @Bind(R.id.mRecyclerView)
    XRecyclerView mRecyclerView;

    private CommonAdapter addressAdapter;

    private RequestPresenter resultHelper = new RequestPresenter(this);
    /**
     * Page size and 1-based page number sent to the geocoder. pageIndex returns to 1 when the
     * camera settles, rises by one on each load-more, and is rolled back when a later page fails.
     */
    private int pageSize = 20;
    private int pageIndex = 1;
    /**
     * This holds the most recent geocoder request; the callbacks treat responses from any other
     * call as outdated.
     */
    private Call<AddressListInfo> poiCall;
    private List<AddressListInfo.ResultBean.PoisBean> poiList = new ArrayList<>();

    private boolean cameraChanged;

    /**
     * Title and coordinates of the last tapped row, kept as strings for the result intent.
     */
    private String selectedTitle;
    private String selectedLatitude;
    private String selectedLongitude;
    @Bind(R.id.et_keyword)
   EditText et_keyword;
    TencentSearch             tencentSearch;
    @Bind(R.id.recyclerView)
    RecyclerView              recyclerView;
    private CommonAdapter keywordAdapter;
    /**
     * Rebuilt from the current text on every non-empty edit and read by searchSuggestions.
     */
    SuggestionParam suggestionParam;
    /**
     * Rows backing keywordAdapter; the list is emptied and refilled on each successful suggestion
     * response that has data.
     */
    private  List<TXPoiAddressBean> keywordResultList = new ArrayList<>();
    @Bind(R.id.tvCancel)
    TextView tvCancel;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_location_map;
    }




    /**
     * Wires up the map, both lists and the keyword box. It needs the views already bound, so
     * onCreate calls it after ButterKnife.bind.
     */
    private void initData() {
        setClickListeners(new View[]{tvCancel,mBackImageButton,et_keyword});
        tencentSearch = new TencentSearch(this);
        map = mMapView.getMap();
        map.setOnCameraChangeListener(this);
        map.getUiSettings().setZoomControlsEnabled(false);
        // The saved location comes from the stone preferences file; cancel reads the same two keys
        // again when it recentres the map.
        float lat = SpUtils.getInstance(this, "stone").getFloat("locationLat");
        float lng = SpUtils.getInstance(this, "stone").getFloat("locationLng");
        // This local shadows the cameraPosition field, which stays unset until
        // onCameraChangeFinished. The camera uses zoom 19 with zero tilt and bearing.
        CameraPosition cameraPosition = new CameraPosition(
                new LatLng(lat, lng), 19, 0, 0);
        CameraUpdate update = CameraUpdateFactory.newCameraPosition(cameraPosition);
        map.moveCamera(update);
        // Clearing overlays before adding a marker keeps a single marker on the map; each recentre
        // below follows the same clear-then-add order.
        map.clearAllOverlays();
        map.addMarker(new MarkerOptions(new LatLng(lat, lng))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_new)));
        // Only load-more is enabled; pull-to-refresh is off, so onRefresh stays empty.
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // The page number is advanced before loading so that loadPois asks for the next
                // page. For example, with page 1 shown, reaching the end requests page 2.
                pageIndex = pageIndex + 1;
                loadPois();
            }
        });
        addressAdapter = new CommonAdapter<AddressListInfo.ResultBean.PoisBean>(this, R.layout.item_address, poiList) {
            @Override
            protected void convert(RecyclerViewHolder holder, AddressListInfo.ResultBean.PoisBean item, int position) {
                holder.setText(R.id.tvAddress, item.getTitle());
                holder.setText(R.id.tvAddressDetail, item.getAddress());
                CheckBox cbCheck = (CheckBox) holder.getView(R.id.cbCheck);
                cbCheck.setChecked(item.isCheck);
            }
        };

        mRecyclerView.setAdapter(addressAdapter);
        addressAdapter.setOnItemClickListener(new RecyclerListeners.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Every flag is cleared before one is set, so only the tapped row ends up checked.
                for (int i = 0; i < poiList.size(); i++) {
                    poiList.get(i).isCheck = false;
                }
                // the XRecyclerView header occupies position 0
                poiList.get(position - 1).isCheck = true;
                addressAdapter.notifyDataSetChanged();


                // Centres the map on the chosen place and replaces the marker before the result is
                // returned.
                CameraPosition cameraPosition = new CameraPosition(
                        new LatLng(poiList.get(position - 1).getLocation().getLat(), poiList.get(position - 1).getLocation().getLng()),
                        19, 0, 0);
                CameraUpdate update = CameraUpdateFactory.newCameraPosition(cameraPosition);
                map.moveCamera(update);
                map.clearAllOverlays();
                map.addMarker(new MarkerOptions(new LatLng(poiList.get(position - 1).getLocation().getLat(), poiList.get(position - 1).getLocation().getLng()))
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_new)));
                selectedTitle = poiList.get(position -1).getTitle();
                selectedLatitude = poiList.get(position - 1).getLocation().getLat() + "";
                selectedLongitude = poiList.get(position - 1).getLocation().getLng() + "";
                Intent intent = new Intent();
                intent.putExtra(EXTRA_ADDRESS, selectedTitle);
                // The coordinates go back as one lat,lng string under the latitude key; for
                // example, 26.08 and 119.3 give 26.08,119.3.
                intent.putExtra(EXTRA_LATITUDE, selectedLatitude + "," + selectedLongitude);
                setResult(RESULT_OK, intent);
                // Finishing hands the choice back to the caller straight away.
                finish();

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        keywordAdapter = new CommonAdapter<TXPoiAddressBean>(this,R.layout.item_poi_keyword_search,keywordResultList) {
            @Override protected void convert(RecyclerViewHolder holder, TXPoiAddressBean item, int position) {
                holder.setText(R.id.tv_detailAddress,item.getTitle());
                holder.setText(R.id.tv_content,item.getAddress());
                CheckBox cbCheck = (CheckBox) holder.getView(R.id.cbCheck);
               cbCheck.setChecked(item.isCheck);
            }
        };
        keywordAdapter.setOnItemClickListener(new RecyclerListeners.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Unlike the address list, this plain RecyclerView has no header, so position
                // indexes keywordResultList directly.
                CameraPosition cameraPosition = new CameraPosition(
                        new LatLng(keywordResultList.get(position).getLatLng()),
                        19, 0, 0);
                CameraUpdate update = CameraUpdateFactory.newCameraPosition(cameraPosition);
                map.moveCamera(update);
                for (int i = 0; i < keywordResultList.size(); i++) {
                    keywordResultList.get(i).isCheck = false;
                }
                keywordResultList.get(position).isCheck = true;
                keywordAdapter.notifyDataSetChanged();
                map.clearAllOverlays();
                map.addMarker(new MarkerOptions(new LatLng(keywordResultList.get(position).getLatLng()))
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_new)));
                selectedTitle = keywordResultList.get(position).getTitle();
                // Same result format as the address list, read from the suggestion's LatLng.
                selectedLatitude = keywordResultList.get(position).getLatLng().getLatitude() + "";
                selectedLongitude = keywordResultList.get(position).getLatLng().getLongitude() + "";
                Intent intent = new Intent();
                intent.putExtra(EXTRA_ADDRESS, selectedTitle);
                intent.putExtra(EXTRA_LATITUDE, selectedLatitude + "," + selectedLongitude);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        recyclerView.setAdapter(keywordAdapter);
        // The box starts unfocusable; onViewClick makes it focusable when it is tapped, and cancel
        // makes it unfocusable again.
        et_keyword.setFocusable(false);
        et_keyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text starts no search, so clearing the box leaves the last suggestions in
                // place.
                if (!TextUtils.isEmpty(editable.toString())) {
                     // Each non-empty edit sends a new suggestion query for the region given as
                     // the second argument; earlier queries are not cancelled.
                     suggestionParam = new SuggestionParam(editable.toString(), "福建");
                    searchSuggestions();
                }

            }
        });


    }

   @Override protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Binding must come before initData, which uses every bound view.
      ButterKnife.bind(this);
      initData();
   }

   /**
    * These overrides pass each of these lifecycle events on to the map view from the matching
    * activity callback.
    */
   @Override protected void onStart() {
      super.onStart();
      mMapView.onStart();
   }

   @Override protected void onRestart() {
      super.onRestart();
      mMapView.onRestart();
   }

   @Override protected void onResume() {
      super.onResume();
      mMapView.onResume();
      // The MobclickAgent page start here pairs with the page end in onPause.
      MobclickAgent.onPageStart(LocationMapActivity.class.getSimpleName());
   }

   @Override protected void onPause() {
      super.onPause();
      mMapView.onPause();
      MobclickAgent.onPageEnd(LocationMapActivity.class.getSimpleName());
   }

   @Override protected void onStop() {
      super.onStop();
      mMapView.onStop();
   }

   @Override protected void onDestroy() {
       super.onDestroy();
       mMapView.onDestroy();
   }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinished(CameraPosition cameraPosition) {
        // Stores the settled position for loadPois and starts over from page 1. setNoMore(false)
        // turns load-more back on if an empty page had turned it off.
        this.cameraPosition = cameraPosition;
        cameraChanged = true;
        pageIndex = 1;
        mRecyclerView.setNoMore(false);
        loadPois();
    }

    @Override
    public void onViewClick(View v) {
        int i = v.getId();
        // Entering search: focus the box, show the keyboard and swap the address list for the
        // suggestion list.
        if (i == R.id.et_keyword) {
            et_keyword.setFocusable(true);
            et_keyword.setFocusableInTouchMode(true);
            et_keyword.requestFocus();
            KeyboardUtils.showKeyboard(this,et_keyword);
            mRecyclerView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

        } else if (i == R.id.mBackImageButton) {
            finish();

        } else if (i == R.id.tvCancel) {
            // Cancel undoes search mode. It clears the text, which starts no query, hides the
            // keyboard, recentres on the saved location and shows the address list again.
            et_keyword.setText("");
            et_keyword.setFocusable(false);
            KeyboardUtils.hideKeyboardForEditText(this,et_keyword);
            float lat = SpUtils.getInstance(this, "stone").getFloat("locationLat");
            float lng = SpUtils.getInstance(this, "stone").getFloat("locationLng");
            CameraPosition cameraPosition = new CameraPosition(
                    new LatLng(lat, lng), 19, 0, 0);
            CameraUpdate update = CameraUpdateFactory.newCameraPosition(cameraPosition);
            map.moveCamera(update);
            map.clearAllOverlays();
            map.addMarker(new MarkerOptions(new LatLng(lat, lng))
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_new)));
            recyclerView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);

        }
    }
    /**
     * Sends suggestionParam and, on success, replaces keywordResultList with one TXPoiAddressBean
     * per returned entry. A failure is only logged and keeps the old list.
     */
    private void searchSuggestions() {
        tencentSearch.suggestion(suggestionParam, new HttpResponseListener() {
            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                Log.e("test", "error code:"+i+", msg:"+s);
            }

            @Override
            public void onSuccess(int i, Object o) {
                Log.e("test", "suggestion:"+i);
                SuggestionResultObject obj = (SuggestionResultObject)o;
                // A null data array leaves the previous suggestions in place.
                if(obj.data != null) {
                    keywordResultList.clear();

                    for(SuggestionResultObject.SuggestionData data :obj.data) {
                        LatLng latlng = data.latLng;
                        String address = data.address;
                        String titleString = data.title;
                        String adcodeString = data.adcode;
                        String provinceString = data.province;
                        String cityString = data.city;
                        String districtString = data.district;
                        // The adcode, province, city and district are copied along with the title,
                        // address and coordinates.
                        TXPoiAddressBean txPoiAddressBean = new TXPoiAddressBean(latlng,titleString,adcodeString,provinceString,cityString,districtString,address);
                        keywordResultList.add(txPoiAddressBean);
                    }
                    keywordAdapter.notifyDataSetChanged();

                }
            }
        });
    }

    /**
     * Queries places around the settled camera target for the current pageIndex. Page 1 replaces
     * poiList, and later pages append to it.
     */
    private void loadPois() {
        // A new Retrofit client is built on each call, against the geocoder set by h5.geocoder (by
        // default the app's own server). Scalars is added before Gson, so String
        // bodies go to the scalars converter. The answer is handed over on the main thread, as
        // Retrofit does by default only when it detects Android.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("h5.geocoder", ApiConstants.BASE_URL))
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        ApiService apiService = retrofit.create(ApiService.class);
        // The location is sent as lat,lng, and paging as one string; for example, page 3 gives
        // page_size=20;page_index=3.
        Call<AddressListInfo> call = apiService.queryGeocoder(cameraPosition.target.latitude + "," + cameraPosition.target.longitude, 1, "YOUR_TENCENT_MAP_KEY", "page_size=" + pageSize + ";page_index=" + pageIndex);
        // Recording the call here makes every earlier call count as outdated in the callbacks
        // below.
        poiCall = call;
        // The page is captured now because pageIndex may change before the answer arrives.
        final int requestPage = pageIndex;
        call.enqueue(new Callback<AddressListInfo>() {
            @Override
            public void onResponse(Call<AddressListInfo> call, Response<AddressListInfo> response) {
                AddressListInfo addressListInfo = response.body();
                // The page is taken when the request is sent. A response to a request that a
                // later one has replaced only ends the footer's loading state.
                if (call != poiCall) {
                    if (requestPage != 1) {
                        mRecyclerView.loadMoreComplete();
                    }
                    return;
                }
                // Page 1 means a new camera position, so the older rows are dropped.
                if (requestPage == 1) {
                    poiList.clear();
                } else {
                    mRecyclerView.loadMoreComplete();
                }
                // A missing body, data or pois list stops here without notifying the adapter.
                if (addressListInfo == null || addressListInfo.getData() == null || addressListInfo.getData().getPois() == null) {
                    return;
                }

                // An empty page turns off further load-more until the camera next settles.
                if (addressListInfo.getData().getPois().size() == 0) {
                    mRecyclerView.setNoMore(true);
                }
                poiList.addAll(addressListInfo.getData().getPois());
                addressAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(Call<AddressListInfo> call, Throwable t) {
                // The footer is released even for outdated calls, so it does not stay in its
                // loading state.
                if (requestPage != 1) {
                    mRecyclerView.loadMoreComplete();
                }
                if (call != poiCall) {
                    return;
                }
                // Undoes the increment from onLoadMore so the next scroll retries the same page.
                // For example, a failed page 3 leaves pageIndex at 2, and the next load-more asks
                // for page 3 again.
                if (requestPage != 1) {
                    pageIndex = requestPage - 1;
                }
                Toast.makeText(LocationMapActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });

    }


}
