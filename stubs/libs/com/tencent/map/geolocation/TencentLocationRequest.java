// Stand-in for the Tencent location SDK (it loads native code that can't run on the JVM): how to locate.
package com.tencent.map.geolocation;

public final class TencentLocationRequest {

    private TencentLocationRequest() {
    }

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }
}
