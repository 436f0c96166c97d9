/*
 * Draws one Baidu map marker per distinct MarkerModel id, each with an icon showing the model's
 * count, and keeps the markers so they can all be removed later. Models are added singly or as a
 * list; each is checked against markerModelList by id, gets a bitmap and an overlay, and is stored
 * in its marker's ExtraInfo under DETAIL_MARKER_OBJECT. The marker and model lists grow in step,
 * and clear removes every tracked marker from the map and empties both lists.
 */
package cn.norvero.bdlsspace.widget.map;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.main.model.MarkerModel;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 缓存相同marker*/
public class CacheSameMarker {
    public final static String DETAIL_MARKER_OBJECT = "DETAIL_MARKER_OBJECT";
    /** 标注位图*/
    private Map<Integer,BitmapDescriptor> markerBitmapMap = new HashMap<>();
    /** 相同图标 Marker集合*/
    private List<Marker> markerList = new ArrayList<>();
    private List<MarkerModel> markerModelList = new ArrayList<>();

    private BaiduMap baiduMap;
    private Activity activity;
    public CacheSameMarker(Activity activity, BaiduMap baiduMap) {
        this.activity = activity;
        this.baiduMap = baiduMap;
    }

    /** 增加标注  追增 群标注*/
    public void addMarkerModleAll(List<MarkerModel> mmList){
        // A null list adds nothing.
        if (mmList != null) {
            for (MarkerModel markerModel : mmList) {
               addMarkerModle(markerModel);
            }
        }
    }

    /** 增加标注  追增对 单个标注*/
    public void addMarkerModle(MarkerModel markerModel){
        // Models whose id is already drawn are skipped, so re-adding an overlapping list draws
        // only the new ids.
        if (!isExistInList(markerModel)) {
            BitmapDescriptor bitmapDescriptor =  markerBitmapMap.get(markerModel.getCount());
            if (bitmapDescriptor == null) {
                bitmapDescriptor =  createBitmapDescriptor(markerModel.getCount());
            }
            // The overlay returned by addOverlay is cast to Marker because it was built from
            // MarkerOptions.
            Marker mMarker = (Marker) (baiduMap.addOverlay(new MarkerOptions().position(new LatLng(markerModel.getLat(), markerModel.getLng()))
                    .icon(bitmapDescriptor)));
            markerList.add(mMarker);
            markerModelList.add(markerModel);
            // Storing the model in the Bundle lets code holding the Marker read it back under
            // DETAIL_MARKER_OBJECT; putSerializable requires MarkerModel to be Serializable.
            Bundle bundle = new Bundle();
            bundle.putSerializable(DETAIL_MARKER_OBJECT, markerModel);
            mMarker.setExtraInfo(bundle);
        }
    }

    /** 根据ID 判断该易租屋是否存在*/
    private boolean isExistInList(MarkerModel markerModel){
        boolean isExist = false;
        for(MarkerModel mm: markerModelList){
            if (markerModel.getId() == mm.getId()){
               isExist = true;
                break;
            }
        }
        return isExist;
    }

    /** 根据 count 生成图片*/
    private BitmapDescriptor createBitmapDescriptor(int count) {
        // Inflates the layout with no parent, writes the count into tv_room_count and renders the
        // view as a bitmap; a count of 12 gives an icon reading 12.
        View view = activity.getLayoutInflater().inflate(R.layout.new_view_icon_middle, null);
        TextView tv_room_count = (TextView) view.findViewById(R.id.tv_room_count);
        tv_room_count.setText(String.valueOf(count));
       return BitmapDescriptorFactory.fromView(view);
    }

    /** 清除Marker*/
    public void clear(){
        for(Marker marker: markerList){
            marker.remove();
            // The icon is recycled only after the marker is off the map.
            marker.getIcon().recycle();
        }
        markerList.clear();
        markerModelList.clear();
    }

}
