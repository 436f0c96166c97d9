/*
 * Finds which of two navigation apps are installed and starts driving directions in the one the
 * user picks, or builds a browser URL for web navigation. The constructor takes a display name for
 * each app and, through initData, adds a name to availables only if its package is installed;
 * callers show those names and pass the chosen one back to openThireMap. That method matches the
 * name to pick the app, converting coordinates for the Baidu app, whose inputs are treated as AMap
 * coordinates.
 */
package cn.norvero.bdlsspace.widget.map;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.norvero.bdlsspace.utils.AMapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：地图选择
 */
public class PickMap {
    /**
     * Package names checked for installation.
     */
    private static final String AMAP = "com.autonavi.minimap";
    private static final String BAIDUMAP = "com.baidu.BaiduMap";
    private Activity activity;
    //高德地图
    private String REAL_NAME_AMAP = null;
    //百度地图
    private String REAL_NAME_BAIDU = null;
    //返回可选择的第三方地图
    private List<String> availables = new ArrayList<>();

    public PickMap(Activity activity, String realAMapName, String realBaiduMapName) {
        this.activity = activity;
        this.REAL_NAME_AMAP = realAMapName;
        this.REAL_NAME_BAIDU = realBaiduMapName;
        initData();
    }

    //检测第三方是否存在，添加可选项
    private void initData() {
        // Checked once, in the constructor; AMap is tested first, which sets list order, and apps
        // installed later are not seen.
        if (AMapUtils.isAvilible(activity, AMAP)) {
            availables.add(REAL_NAME_AMAP);
        }
        if (AMapUtils.isAvilible(activity, BAIDUMAP)) {
            availables.add(REAL_NAME_BAIDU);
        }
    }

    /**
     * 打开第三方地图
     */
    public void openThireMap(double sLon, double sLat, double dLon, double dLat, String sName, String dName, String realMapName) {
        // A name matching neither display name does nothing; if both display names are equal, AMap
        // is chosen.
        if (TextUtils.equals(REAL_NAME_AMAP, realMapName)) {
            //调用高德地图
            openGaoDeMap(sLon, sLat, dLon, dLat, sName, dName);
        } else if (TextUtils.equals(REAL_NAME_BAIDU, realMapName)) {
            //调用百度地图 需要将高德坐标转为百度坐标
            double[] lng_lat = AMapUtils.gaoDeToBaidu(dLon, dLat);
            // Index 0 of each converted pair is used as longitude and index 1 as latitude.
            double[] s_lng_lat = AMapUtils.gaoDeToBaidu(sLon, sLat);
            openBaiduMap(s_lng_lat[0], s_lng_lat[1], lng_lat[0], lng_lat[1], dName);
        }
    }

    /**
     * 打开百度地图
     */
    private void openBaiduMap(double sLon, double sLat, double lon, double lat, String dName) {
        try {
            // The Baidu URI lists latitude before longitude after latlng, and the origin always
            // gets the fixed label 我的位置, so sName is not used here.
            Intent intent = Intent.getIntent("intent://map/direction?" +
                    "origin=latlng:" + sLat + "," + sLon + "|name:我的位置&" +
                    "destination=latlng:" + lat + "," + lon + "|name:" + dName + "&" +
                    "mode=driving&" +
                    "referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开高德地图
     */
    private void openGaoDeMap(double sLon, double sLat, double dLon, double dLat, String sName, String dName) {
        try {
            // Coordinates go in as separate latitude and longitude parameters, source first, with
            // no conversion on this path.
            Intent intent = Intent.getIntent("androidamap://route?" +
                    "sourceApplication=Sandbox3" + "&slat=" + sLat
                    + "&slon=" + sLon + "&sname=" + sName + "&dlat="
                    + dLat + "&dlon=" + dLon + "&dname=" + dName + "&dev=" + 0
                    + "&t=2");
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据坐标生成用浏览器打开高德地图导航的网址
     */
    public String getOpenWebMapFromGaoDeUrl(double sLon, double sLat, double dLon, double dLat, String sName, String dName) {
        StringBuffer stringBuffer = new StringBuffer();
        // Each point is written as longitude,latitude then a label, e.g.
        // from=116.3,39.9,startpoint; sName and dName are not included.
        stringBuffer.append("http://uri.amap.com/navigation?from=");
        stringBuffer.append(sLon);
        stringBuffer.append(",");
        stringBuffer.append(sLat);
        stringBuffer.append(",startpoint");
        stringBuffer.append("&to=");
        stringBuffer.append(dLon);
        stringBuffer.append(",");
        stringBuffer.append(dLat);
        stringBuffer.append(",endpoint");
        stringBuffer.append("&mode=car&policy=1&src=" + "mypage" + "&coordinate=gaode&callnative=0");
        return stringBuffer.toString();
    }

    /**
     * 是否有可用地图
     */
    public boolean isAvailableThirdMap() {
        // True when initData found at least one of the two packages.
        return availables.size() > 0;
    }

    /**
     * 返回可用的地图列表
     */
    public List<String> getAvailables() {
        // Returns the live list, so changes made by callers also change isAvailableThirdMap.
        return availables;
    }
}
