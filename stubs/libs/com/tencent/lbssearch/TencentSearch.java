// Stand-in for the Tencent lbssearch SDK (it needs the Tencent web service): suggestions are asked of the Tencent-shaped web service the app's geocoder setting points at (h5.geocoder, else h5.api).
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.SuggestionParam;
import com.tencent.lbssearch.object.result.SuggestionResultObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A suggestion query goes to ws/place/v1/suggestion/ on a worker thread; its answer (or failure)
 * is handed to the listener on the main looper, as the SDK does.
 */
public class TencentSearch {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The context is ignored in this stub, unlike the SDK, which reads the app's key from its
     * manifest through it.
     */
    public TencentSearch(Context context) {
    }

    public void suggestion(final SuggestionParam param, final HttpResponseListener<SuggestionResultObject> listener) {
        // Requests go to the address in these system properties and carry no key, whereas the SDK
        // calls Tencent's own web service with the app's key.
        final String base = System.getProperty("h5.geocoder", System.getProperty("h5.api", "http://localhost:8080/"));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(base + "ws/place/v1/suggestion/?keyword=" + URLEncoder.encode(param.getKeyword(), "UTF-8")
                            + "&region=" + URLEncoder.encode(param.getRegion() == null ? "" : param.getRegion(), "UTF-8"));
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
                    }
                    JSONObject reply = new JSONObject(body.toString("UTF-8"));
                    final int status = reply.optInt("status", -1);
                    if (status != 0) {
                        fail(listener, status, reply.optString("message"), null);
                        return;
                    }
                    final SuggestionResultObject result = new SuggestionResultObject();
                    JSONArray places = reply.optJSONArray("data");
                    for (int i = 0; places != null && i < places.length(); i++) {
                        JSONObject place = places.getJSONObject(i);
                        SuggestionResultObject.SuggestionData data = new SuggestionResultObject.SuggestionData();
                        data.title = place.optString("title");
                        data.address = place.optString("address");
                        data.adcode = place.optString("adcode");
                        data.province = place.optString("province");
                        data.city = place.optString("city");
                        data.district = place.optString("district");
                        JSONObject location = place.getJSONObject("location");
                        data.latLng = new LatLng(location.getDouble("lat"), location.getDouble("lng"));
                        result.data.add(data);
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(HttpURLConnection.HTTP_OK, result);
                        }
                    });
                } catch (Exception e) {
                    fail(listener, -1, String.valueOf(e.getMessage()), e);
                }
            }
        }).start();
    }

    private void fail(final HttpResponseListener<?> listener, final int status, final String message, final Throwable error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(status, message, error);
            }
        });
    }
}
