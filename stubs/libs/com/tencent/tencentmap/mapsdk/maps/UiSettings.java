// Stand-in for the Tencent map SDK (it loads native code that can't run on the JVM): the map's control switches.
package com.tencent.tencentmap.mapsdk.maps;

/** The stand-in map draws no controls, so the switch changes nothing. */
public final class UiSettings {

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
