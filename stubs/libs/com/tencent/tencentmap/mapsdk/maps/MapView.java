// Stand-in for the Tencent map SDK (it loads native code that can't run on the JVM): a plain view with the map's markers on it; no tiles.
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Draws a plain background and each marker as a clickable child ImageView, placed around the
 * centre by the Web Mercator projection of the camera. The lifecycle calls have nothing to do.
 */
public class MapView extends FrameLayout {

    private static final int LAND_COLOR = 0xFFEDEAE2;

    private final TencentMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(LAND_COLOR);
        map = new TencentMap(this);
    }

    public TencentMap getMap() {
        return map;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        map.placeMarkers();
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        map.clearAllOverlays();
    }
}
