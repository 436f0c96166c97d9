// Stand-in for the Baidu map SDK's base of overlay descriptions added with BaiduMap.addOverlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}
