// Stand-in for the AMap location SDK (not the real library): receives the fix of AMapLocationClient.startLocation().
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
