package cn.norvero.bdlsspace.baidumap.clusterutil.clustering;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups items that fall in the same square of about GRID_SIZE pixels at the map's zoom and draws
 * one marker per group, at the group's centre, with the icon of its first item showing the sum of
 * the items' product counts. cluster() redraws; clearItems() removes items and markers.
 */
public class ClusterManager<T extends ClusterItem> {

    private static final int GRID_SIZE = 100;
    private static final int TILE_SIZE = 256;

    private final BaiduMap baiduMap;
    private final List<T> items = new ArrayList<>();
    private final Map<Marker, Cluster<T>> markers = new HashMap<>();

    private OnClusterClickListener<T> onClusterClickListener;
    private OnClusterItemInfoWindowClickListener<T> onClusterItemInfoWindowClickListener;

    public ClusterManager(Context context, BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        this.onClusterClickListener = listener;
    }

    public void setOnClusterItemInfoWindowClickListener(OnClusterItemInfoWindowClickListener<T> listener) {
        this.onClusterItemInfoWindowClickListener = listener;
    }

    public void addItem(T item) {
        items.add(item);
    }

    public void clearItems() {
        items.clear();
        removeMarkers();
    }

    /**
     * The clusters are drawn for the zoom the map has when cluster() runs, so a move needs no work
     * here; the map's owner asks for new items and calls cluster() again.
     */
    public void onMapStatusChangeStart(MapStatus mapStatus) {
    }

    /**
     * A tap on a cluster of several items goes to the cluster listener, on a single item to the
     * item listener. Returns whether the marker was one of the clusters and a listener handled it.
     */
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> cluster = markers.get(marker);
        if (cluster == null) {
            return false;
        }
        if (cluster.getSize() == 1) {
            if (onClusterItemInfoWindowClickListener != null) {
                onClusterItemInfoWindowClickListener.onClusterItemInfoWindowClick(cluster.getItems().iterator().next());
                return true;
            }
            return false;
        }
        return onClusterClickListener != null && onClusterClickListener.onClusterClick(cluster);
    }

    public void cluster() {
        removeMarkers();
        if (items.isEmpty()) {
            return;
        }
        double cellDegrees = 360.0 * GRID_SIZE / (TILE_SIZE * Math.pow(2, baiduMap.getMapStatus().zoom));
        Map<String, StaticCluster<T>> cells = new LinkedHashMap<>();
        for (T item : items) {
            LatLng position = item.getPosition();
            String cell = (long) Math.floor(position.longitude / cellDegrees) + ":"
                    + (long) Math.floor(position.latitude / cellDegrees);
            StaticCluster<T> cluster = cells.get(cell);
            if (cluster == null) {
                cluster = new StaticCluster<>();
                cells.put(cell, cluster);
            }
            cluster.add(item);
        }
        for (StaticCluster<T> cluster : cells.values()) {
            T first = cluster.items.get(0);
            int count = 0;
            for (T item : cluster.items) {
                if (item.getMarkerModel() != null) {
                    count += item.getMarkerModel().getCount();
                }
            }
            Marker marker = (Marker) baiduMap.addOverlay(new MarkerOptions()
                    .position(cluster.getPosition())
                    .icon(first.getBitmapDescriptor(count)));
            markers.put(marker, cluster);
        }
    }

    private void removeMarkers() {
        for (Marker marker : markers.keySet()) {
            marker.remove();
        }
        markers.clear();
    }

    private static class StaticCluster<T extends ClusterItem> implements Cluster<T> {
        private final List<T> items = new ArrayList<>();
        private double latitudeSum;
        private double longitudeSum;

        void add(T item) {
            items.add(item);
            latitudeSum += item.getPosition().latitude;
            longitudeSum += item.getPosition().longitude;
        }

        @Override
        public LatLng getPosition() {
            return new LatLng(latitudeSum / items.size(), longitudeSum / items.size());
        }

        @Override
        public Collection<T> getItems() {
            return items;
        }

        @Override
        public int getSize() {
            return items.size();
        }
    }

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemInfoWindowClickListener<T extends ClusterItem> {
        void onClusterItemInfoWindowClick(T item);
    }
}
