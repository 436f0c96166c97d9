package cn.norvero.bdlsspace.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

/**
 * Helpers for handing a route to a map app installed on the device.
 */
public class AMapUtils {

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /**
     * Whether an app with this package name is installed.
     */
    public static boolean isAvilible(Context context, String packageName) {
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        if (packageInfos != null) {
            for (PackageInfo packageInfo : packageInfos) {
                if (packageInfo.packageName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Converts a Gaode (GCJ-02) point to Baidu's BD-09 coordinates; returns {longitude, latitude}.
     */
    public static double[] gaoDeToBaidu(double gdLon, double gdLat) {
        double x = gdLon;
        double y = gdLat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        return new double[]{z * Math.cos(theta) + 0.0065, z * Math.sin(theta) + 0.006};
    }
}
