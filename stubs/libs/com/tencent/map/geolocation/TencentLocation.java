// Stand-in for the Tencent location SDK (it loads native code that can't run on the JVM): one position fix.
package com.tencent.map.geolocation;

public interface TencentLocation {

    /** Error code of a good fix. */
    int ERROR_OK = 0;

    double getLatitude();

    double getLongitude();

    /** The address of the position, e.g. "福建省厦门市思明区". */
    String getAddress();
}
