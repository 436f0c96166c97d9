package cn.norvero.bdlsspace.modules.chat.service;

import android.content.Context;

import com.baidu.location.LocationClient;

/**
 * The application's location client, made once when the application starts.
 */
public class LocationService {
    private final LocationClient client;

    public LocationService(Context context) {
        client = new LocationClient(context);
    }
}
