/*
 * Wraps one map point and its MarkerModel as a cluster item and draws the marker icon when asked.
 * The constructor stores the position, the model and the activity. getBitmapDescriptor later uses
 * that activity to inflate a badge layout showing a count, so the activity must still be usable
 * when icons are drawn.
 */
package cn.norvero.bdlsspace.modules.main.model;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.baidumap.clusterutil.clustering.ClusterItem;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.model.LatLng;

public class BaiduClusterItem implements ClusterItem {
    private final LatLng mPosition;
    private final MarkerModel markerModel;
    /**
     * Kept only so getBitmapDescriptor can reach a layout inflater.
     */
    private Activity activity;

    public BaiduClusterItem(Activity activity, LatLng latLng, MarkerModel markerModel) {
        this.mPosition = latLng;
        this.markerModel = markerModel;
        this.activity=activity;
    }

    @Override
    public  MarkerModel getMarkerModel() {
        return  markerModel;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    @Override
    public BitmapDescriptor getBitmapDescriptor(int count) {
        // A fresh view is inflated with no parent on every call, so each icon gets its own count
        // text and no view is shared between icons.
        View customMarkerView = activity.getLayoutInflater().inflate(R.layout.new_view_icon_middle, null);
        // 设置marker图标为带数字的标注图标
        TextView numTextView = ((TextView)customMarkerView.findViewById(R.id.tv_room_count));
        numTextView.setText(String.valueOf(count));
        return BitmapDescriptorFactory.fromView(customMarkerView);  // 由view生成图标
    }
}
