// Stand-in for the Tencent location SDK (it loads native code that can't run on the JVM): receives position fixes.
package com.tencent.map.geolocation;

public interface TencentLocationListener {

    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
