// Stand-in for the Tencent map SDK (it loads native code that can't run on the JVM): makes camera moves.
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;

public final class CameraUpdateFactory {

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position, 0);
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate(null, 1);
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate(null, -1);
    }
}
