// Stand-in for the Baidu map SDK's initialiser: keeps the application context for BMapManager. The
// stand-in map works in whatever coordinates it is given, so the coordinate type changes nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
        BMapManager.context = context.getApplicationContext();
    }

    public static void setCoordType(CoordType type) {
    }
}
