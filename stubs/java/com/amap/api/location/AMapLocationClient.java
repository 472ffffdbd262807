// Stand-in for the AMap location SDK (not the real library): no GPS. startLocation() reports one fix to the listener
// on the main looper; stopLocation() withdraws a fix not yet reported. The coordinates are LATITUDE/LONGITUDE (a default city location), unless the system
// properties "amap.lat" / "amap.lng" give others.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    public static double LATITUDE = 39.9087;
    public static double LONGITUDE = 116.3975;

    private AMapLocationListener listener;
    private AMapLocationClientOption option;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        final AMapLocation location = new AMapLocation(
                Double.parseDouble(System.getProperty("amap.lat", String.valueOf(LATITUDE))),
                Double.parseDouble(System.getProperty("amap.lng", String.valueOf(LONGITUDE))));
        handler.post(pending = new Runnable() {
            @Override
            public void run() {
                listener.onLocationChanged(location);
            }
        });
    }

    public void stopLocation() {
        handler.removeCallbacks(pending);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
