/*
 * Android device helpers: reading a video's duration, checking Wi-Fi and general network state,
 * and reading the app's version name. isNetwork reports true when isWiFiActive sees Wi-Fi switched
 * on with a nonzero IP address, or when isNetworkAvailable finds an active network marked
 * available.
 */
package com.caltevan.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.caltevan.akario.XMPPServiceController;

public class Utils {


  /**
   * get video duration.
   *
   * @param path
   */
  public static long getVideoDuration(String path) {
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    try {
      retriever.setDataSource(path);
      // Duration comes back as text in milliseconds; a missing value makes parseLong throw, and
      // the finally block still releases the retriever.
      return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
    } finally {
      try {
        retriever.release();
      } catch (Exception e) {
        XMPPServiceController.printStackTrace(e);
      }
    }
  }

  /**
   * check wifi is enabled and has an IP address
   *
   * @param inContext
   */
  public static boolean isWiFiActive(Context inContext) {
    WifiManager mWifiManager = (WifiManager) inContext.getSystemService(Context.WIFI_SERVICE);
    WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
    // An IP of 0 means Wi-Fi is on but holds no address yet, so it counts as inactive.
    int ipAddress = wifiInfo == null ? 0 : wifiInfo.getIpAddress();
    return (mWifiManager.isWifiEnabled() && ipAddress != 0);
  }

  /**
   * Network is Available?
   *
   * @param inContext
   */
  public static boolean isNetwork(Context inContext) {
    return isWiFiActive(inContext) || isNetworkAvailable(inContext);
  }

  /**
   * check the networking
   *
   * @param context current or getApplicationContext()
   */
  public static boolean isNetworkAvailable(Context context) {
    ConnectivityManager connectivity = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connectivity != null) {
      NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
      if (networkInfo != null) {
        if (networkInfo.isAvailable()) {
          return true;
        } else {
          // Logged only when an active network exists but is not available; a missing manager or
          // network returns false silently.
          System.out.println("**** network is off");
        }
      }
    }
    return false;
  }

  public static String getAppVersionName(Context context){
    String versionName = "";
    try {
      PackageInfo pi=context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      // Blank or "null" version names give "", and any lookup failure is logged and also gives "".
      if(StringUtil.isNull(pi.versionName)) versionName="";
      else versionName = pi.versionName;
    }catch (Exception e){
      XMPPServiceController.printStackTrace(e);
    }
    return versionName;
  }

}
