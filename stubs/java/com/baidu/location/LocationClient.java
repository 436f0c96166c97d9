// Stand-in for the Baidu location SDK's client (the GPS device). The position comes from the system
// property "bdls.location" ("lat,lng", default a point in central Beijing); the address parts, given
// only when the option asks for the address, from "bdls.location.province", ".city", ".citycode" and
// ".address" (default Beijing's). Once started, the client reports one fix to its registered
// listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentLocation();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    private BDLocation currentLocation() {
        String[] parts = System.getProperty("bdls.location", "39.915,116.404").split(",");
        BDLocation location = new BDLocation();
        location.latitude = Double.parseDouble(parts[0].trim());
        location.longitude = Double.parseDouble(parts[1].trim());
        location.radius = 30f;
        location.locType = 61;
        if (option.isNeedAddress) {
            location.province = System.getProperty("bdls.location.province", "北京市");
            location.city = System.getProperty("bdls.location.city", "北京市");
            location.cityCode = System.getProperty("bdls.location.citycode", "131");
            location.addrStr = System.getProperty("bdls.location.address", "北京市东城区东长安街");
        }
        return location;
    }
}
