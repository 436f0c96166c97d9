/*
 * Event object carrying one BaiduMapEventType value, which the setter can change after
 * construction.
 */
package cn.norvero.bdlsspace.modules.event;

public class BaiduMapMessageEvent {

    private BaiduMapEventType baiduMapEventType = null;

    public BaiduMapMessageEvent(BaiduMapEventType baiduMapEventType){
        this.baiduMapEventType = baiduMapEventType ;
    }

    public BaiduMapEventType getBaiduMapEventType() {
        return baiduMapEventType;
    }

    public void setBaiduMapEventType(BaiduMapEventType baiduMapEventType) {
        this.baiduMapEventType = baiduMapEventType;
    }

    /**
     * The two event kinds an instance can carry.
     */
    public enum BaiduMapEventType {
        location,
        hide_bottom,
    }
}
