// Stand-in for the Tencent map SDK (it loads native code that can't run on the JVM): the camera and markers of a MapView.
package com.tencent.tencentmap.mapsdk.maps;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Every camera move is reported to the camera listener (change, then change finished) from the
 * main looper, as the map would after drawing. A marker is an ImageView on the MapView whose
 * click goes to the marker-click listener, with the title as its content description.
 * Before the first move the camera looks at Beijing at zoom 10.
 */
public final class TencentMap {

    /** Size of the world at zoom 0, in dp. */
    private static final double TILE_SIZE = 256;

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final Map<Marker, ImageView> markers = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CameraPosition camera = new CameraPosition(new LatLng(39.908, 116.397), 10, 0, 0);
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;

    TencentMap(MapView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options);
        ImageView icon = new ImageView(view.getContext());
        if (options.getIcon() != null) {
            icon.setImageResource(options.getIcon().getResourceId());
        }
        icon.setContentDescription(options.getTitle());
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(marker);
                }
            }
        });
        view.addView(icon, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
        markers.put(marker, icon);
        place(marker, icon);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.applyTo(camera);
        placeMarkers();
        final CameraPosition moved = camera;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(moved);
                    cameraChangeListener.onCameraChangeFinished(moved);
                }
            }
        });
    }

    public void clearAllOverlays() {
        for (ImageView icon : markers.values()) {
            view.removeView(icon);
        }
        markers.clear();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    void placeMarkers() {
        for (Map.Entry<Marker, ImageView> entry : markers.entrySet()) {
            place(entry.getKey(), entry.getValue());
        }
    }

    /** Puts the icon's bottom centre on the marker's point. */
    private void place(Marker marker, ImageView icon) {
        LatLng at = marker.getPosition();
        double worldSize = TILE_SIZE * view.getResources().getDisplayMetrics().density
                * Math.pow(2, camera.zoom);
        double x = (mercatorX(at.longitude) - mercatorX(camera.target.longitude)) * worldSize + view.getWidth() / 2.0;
        double y = (mercatorY(at.latitude) - mercatorY(camera.target.latitude)) * worldSize + view.getHeight() / 2.0;
        Drawable drawable = icon.getDrawable();
        int width = drawable != null ? drawable.getIntrinsicWidth() : 0;
        int height = drawable != null ? drawable.getIntrinsicHeight() : 0;
        icon.setTranslationX((float) (x - width / 2.0));
        icon.setTranslationY((float) (y - height));
    }

    private static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinished(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
