// Stand-in for the Baidu location SDK's fix: position, accuracy, address parts and the fix type
// (61, a satellite fix).
package com.baidu.location;

public class BDLocation {
    double latitude;
    double longitude;
    float radius;
    String province;
    String city;
    String cityCode;
    String addrStr;
    int locType;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public int getLocType() {
        return locType;
    }
}
