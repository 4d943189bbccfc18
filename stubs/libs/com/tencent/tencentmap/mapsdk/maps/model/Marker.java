// Stand-in for the Tencent map SDK (it loads native code that can't run on the JVM): a marker on the map.
package com.tencent.tencentmap.mapsdk.maps.model;

public final class Marker {

    private final MarkerOptions options;

    /** Made by TencentMap.addMarker. */
    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public Object getTag() {
        return options.getTag();
    }
}
