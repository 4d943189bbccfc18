// Stand-in for the Tencent map SDK (it loads native code that can't run on the JVM): a camera move.
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;

public final class CameraUpdate {

    private static final float MIN_ZOOM = 3;
    private static final float MAX_ZOOM = 20;

    /** The new position, or null for a zoom step. */
    private final CameraPosition position;
    private final float zoomBy;

    CameraUpdate(CameraPosition position, float zoomBy) {
        this.position = position;
        this.zoomBy = zoomBy;
    }

    CameraPosition applyTo(CameraPosition from) {
        if (position != null) {
            return position;
        }
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, from.zoom + zoomBy));
        return new CameraPosition(from.target, zoom, from.tilt, from.bearing);
    }
}
