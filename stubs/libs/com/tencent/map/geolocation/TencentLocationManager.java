// Stand-in for the Tencent location SDK (it loads native code that can't run on the JVM): reports the position set by the system property h5.location ("lat,lng"; unset, Xiamen city centre, 24.4798,118.0894) and the address set by h5.address (unset, "福建省厦门市思明区").
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Each request gets one fix, delivered on the main looper: the position does not move, so there
 * is nothing to update after it.
 */
public final class TencentLocationManager {

    public static final String LOCATION_PROPERTY = "h5.location";
    public static final String DEFAULT_LOCATION = "24.4798,118.0894";
    public static final String ADDRESS_PROPERTY = "h5.address";
    public static final String DEFAULT_ADDRESS = "福建省厦门市思明区";

    private static TencentLocationManager sInstance;

    private final Map<TencentLocationListener, Runnable> pending = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private TencentLocationManager() {
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TencentLocationManager();
        }
        return sInstance;
    }

    /** Returns 0: the request is taken. */
    public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
        String[] latLng = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION).split(",");
        final Fix fix = new Fix(Double.parseDouble(latLng[0].trim()), Double.parseDouble(latLng[1].trim()),
                System.getProperty(ADDRESS_PROPERTY, DEFAULT_ADDRESS));
        Runnable report = new Runnable() {
            @Override
            public void run() {
                pending.remove(listener);
                listener.onLocationChanged(fix, TencentLocation.ERROR_OK, "OK");
            }
        };
        removeUpdates(listener);
        pending.put(listener, report);
        handler.post(report);
        return 0;
    }

    /** Drops the listener's fix if it is not delivered yet. */
    public void removeUpdates(TencentLocationListener listener) {
        Runnable report = pending.remove(listener);
        if (report != null) {
            handler.removeCallbacks(report);
        }
    }

    private static final class Fix implements TencentLocation {

        private final double latitude;
        private final double longitude;
        private final String address;

        Fix(double latitude, double longitude, String address) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.address = address;
        }

        @Override
        public double getLatitude() {
            return latitude;
        }

        @Override
        public double getLongitude() {
            return longitude;
        }

        @Override
        public String getAddress() {
            return address;
        }
    }
}
