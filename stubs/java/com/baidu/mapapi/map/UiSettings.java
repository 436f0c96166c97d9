// Stand-in for the Baidu map SDK's gesture and control switches. The stand-in map neither pans, zooms
// nor rotates under the finger and shows no compass, so the switches change nothing.
package com.baidu.mapapi.map;

public class UiSettings {
    public void setCompassEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }
}
