package cn.norvero.bdlsspace.baidumap.clusterutil.clustering;

import cn.norvero.bdlsspace.modules.main.model.MarkerModel;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

/**
 * Something the ClusterManager puts on the map: a position, the community it stands for and the
 * icon of a cluster showing a count.
 */
public interface ClusterItem {

    LatLng getPosition();

    MarkerModel getMarkerModel();

    BitmapDescriptor getBitmapDescriptor(int count);
}
