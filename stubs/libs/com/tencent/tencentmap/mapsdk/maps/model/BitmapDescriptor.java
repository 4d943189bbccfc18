// Stand-in for the Tencent map SDK (it loads native code that can't run on the JVM): a marker icon.
package com.tencent.tencentmap.mapsdk.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** The drawable the icon is made from. */
    public int getResourceId() {
        return resourceId;
    }
}
