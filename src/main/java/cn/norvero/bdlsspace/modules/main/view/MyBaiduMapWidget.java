/*
 * Drives a Baidu map that shows listings in three zoom-dependent tiers, plus a freehand
 * range-selection mode. Each finished map move goes through onMapStatusChangeFinish, which picks a
 * tier from the zoom and derives a search radius from the visible width. Through changeStatus it
 * then fills the shared FilterResultModel and hands it to the OnFilterListener. JSON replies
 * arrive in onSuccess tagged with a tier name or TAG_RANGE, and become clusters, counted markers
 * or detail markers. The canvasStatus field orders the drawing mode: togglePaintCanvas opens it,
 * onFinishDraw turns the stroke into a polygon and requests markers inside it, the range reply
 * ends it, and a second toggle tears it down.
 */
package cn.norvero.bdlsspace.modules.main.view;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.SandboxSharedPreferences;
import cn.norvero.bdlsspace.baidumap.clusterutil.clustering.Cluster;
import cn.norvero.bdlsspace.baidumap.clusterutil.clustering.ClusterManager;
import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.modules.location.models.LocationModel;
import cn.norvero.bdlsspace.modules.main.model.BaiduClusterItem;
import cn.norvero.bdlsspace.modules.main.model.FilterResultModel;
import cn.norvero.bdlsspace.modules.main.model.MarkerModel;
import cn.norvero.bdlsspace.modules.main.net.MarkerParse;
import cn.norvero.bdlsspace.widget.map.CacheRemoveNotRangeMarker;
import cn.norvero.bdlsspace.widget.map.CacheSameMarker;
import cn.norvero.bdlsspace.widget.map.PaintView;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mapapi.utils.SpatialRelationUtil;
import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.controller.ViewController;
import com.caltevan.utils.GetResourceUtil;
import com.caltevan.utils.StringUtil;
import com.caltevan.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the map, cluster and network callbacks itself and registers this instance in init, so
 * these events for one BaiduMap all pass through this object.
 */
public class MyBaiduMapWidget implements PaintView.PaintViewListener,
        BaiduMap.OnMapStatusChangeListener,
        BaiduMap.OnMapLoadedCallback,
        BaiduMap.OnMarkerClickListener,
        NetworkResponseInterface,
        BaiduMap.OnMapClickListener,
        BaiduMap.OnMapTouchListener,
        ClusterManager.OnClusterClickListener<BaiduClusterItem>,
        ClusterManager.OnClusterItemInfoWindowClickListener<BaiduClusterItem> {


    /**
     * Net tag for range-selection requests; onSuccess tells these replies apart from tier replies,
     * whose tags are the MapZoomType names.
     */
    private static final String TAG_RANGE = "TAG_RANGE";
    /**
     * Zoom thresholds: from 15.65 up shows detail markers, from 11.03 up to 15.65 shows counted
     * markers, and below 11.03 shows clusters; for example, zoom 12 gives zoom_marker.
     */
    public static final float ZOOM_LEVEL_DETAIL = 15.65f; // 详细mark map级别
    private final static float ZOOM_LEVEL_MARKER = 11.03f; // 普通mark map级别
    /**
     * processClusterMarker only runs clustering above this zoom.
     */
    private static final float ZOOM_LEVEL_NOCLUSTER = 6.44f; // 没有聚合数据map级别
    /**
     * ARGB colours passed to MyLocationConfiguration for the accuracy circle in showMyLocation.
     */
    private static final int accuracyCircleStrokeColor = 0xaa00ff00; // 精度圈边框颜色
    private static final int accuracyCircleFillColor = 0xaaffff88; // 精度圈填充颜色

    /**
     * Container that holds the PaintView while drawing; kept so onFinishDraw can hide it.
     */
    private ViewGroup viewGroup;
    /**
     * Drawing-mode phase; changeStatus reads it to choose between a range request, a tier request
     * or no request.
     */
    private CanvasStatus canvasStatus = CanvasStatus.none_canvas;
    private PaintView paintView;

    private BaiduMap mBaiduMap;

    private Activity activity;
    /**
     * Last requested search radius in kilometres, set in requestGetBuildingMarker.
     */
    private float currentRadius;

    private OnMyBaiduMapListener onMyBaiduMapListener;
    private OnFilterListener onFilterListener;
    /**
     * Shared request model; no marker request is sent while it is null, so nothing loads until
     * setFilterResultModel is called.
     */
    private FilterResultModel filterResultModel;

    private LocationClient mLocationClient = null;

    /**
     * Tier currently shown; starting at zoom_none makes the first status change count as a tier
     * change, which clears the map.
     */
    private MapZoomType mapZoomType = MapZoomType.zoom_none;

    // 用来缓存marker
    private CacheSameMarker markerCache = null;

    /**
     * Clusters markers for the zoom_cluster tier; its items are replaced on each cluster reply.
     */
    private ClusterManager<BaiduClusterItem> mClusterManager;

    /**
     * Field initializers, including myListener and rangeDetailCache, run before this body, so init
     * can already register and use them.
     */
    public MyBaiduMapWidget(BaiduMap mBaiduMap, Activity activity, OnFilterListener onFilterListener) {
        this.mBaiduMap = mBaiduMap;
        this.activity = activity;
        this.onFilterListener = onFilterListener;
        init();
    }

    @Override
    public void onSuccess(String tag, Object fromTag, JSONArray response) {

        // Tags equal the enum names or TAG_RANGE, the values requestGetBuildingMarker writes with
        // setNetTag, so each reply is routed to the handler for the tier it was requested for.
        if (MapZoomType.zoom_detail.toString().equals(tag)) { // 缩放level为更大详细模式
            // 创建marker
            processBigDetailMark(MarkerParse.parseMarkerModels(response));
        } else if (MapZoomType.zoom_marker.toString().equals(tag)) {
            List<MarkerModel> markerModelList = MarkerParse.parseMarkerModels(response);
            processMarkCounter(markerModelList);
            // Reports the sum of the count fields of the returned models; for example, counts 4, 0
            // and 7 give 11.
            onMyBaiduMapListener.onShowAllCount(getTotalCount(markerModelList));
        } else if (MapZoomType.zoom_cluster.toString().equals(tag)) {
            List<MarkerModel> markerModelList = MarkerParse.parseMarkerModels(response);
            processClusterMarker(markerModelList);
            onMyBaiduMapListener.onShowAllCount(getTotalCount(markerModelList));
        } else if (TAG_RANGE.equals(tag)) {
            processRangeDetailMarker(MarkerParse.parseMarkerModels(response));
            // Moving to end_canvas after the range reply makes later status changes send no
            // request until togglePaintCanvas tears the drawing down.
            canvasStatus = CanvasStatus.end_canvas; // 后台数据结束
        }
    }

    /**
     * Returns 0 for a null list as well as for an empty one.
     */
    private int getTotalCount(List<MarkerModel> markerModelList) {
        int count = 0;

        if (markerModelList == null) {
            return count;
        }

        for (MarkerModel markerModel : markerModelList) {
            count += markerModel.getCount();
        }

        return count;
    }

    @Override
    public void onSuccess(String tag, Object fromTag, JSONObject response) {
    }

    @Override
    public void onSuccess(String tag, Object fromTag, String response) {
    }

    @Override
    public void onError(String tag, Object fromTag, int code, VolleyError error) {
    }

    @Override
    public void onNetworkUnAvailable(String tag, Object fromTag, boolean isShowNetSetingDialog) {
    }

    /**
     * Marker currently shown in the selected style, or null; only setMarkerClick changes it.
     */
    private Marker clickedMarker = null;

    /**
     * Selection state machine: null deselects the current marker and reports onHideMarker. With
     * nothing selected, the argument becomes selected. A different marker swaps the two styles,
     * and passing the already selected marker does nothing. With both null, clickedMarker stays
     * null and setClickMarker returns at once.
     */
    public void setMarkerClick(Marker markerClick) {
        if (markerClick == null && clickedMarker != null) {
            setClickMarker(clickedMarker, false);
            clickedMarker = null;
            if (onMyBaiduMapListener != null)
                onMyBaiduMapListener.onHideMarker();
        } else if (clickedMarker == null) {
            clickedMarker = markerClick;
            setClickMarker(clickedMarker, true);
        } else if (clickedMarker != markerClick) {
            setClickMarker(clickedMarker, false);
            setClickMarker(markerClick, true);
            clickedMarker = markerClick;
        }
    }

    /**
     * 设置marker点击后或取消点击后的样式
     */
    private void setClickMarker(Marker marker, boolean isBlue) {
        // Markers without a DETAIL_OBJECT bundle are left unchanged.
        if (marker == null)
            return;

        Bundle bundle = marker.getExtraInfo();
        if (bundle == null)
            return;

        // Raised above neighbouring markers so the restyled icon stays visible.
        marker.setToTop();
        MarkerModel markerModel = (MarkerModel) bundle.get("DETAIL_OBJECT");

        // The icon is rebuilt from the layout on every style change, because a marker icon is a
        // bitmap made from a view and cannot be edited in place.
        View v = activity.getLayoutInflater().inflate(R.layout.new_view_icon_big, null);
        TextView tv_marker_room_count = (TextView) v.findViewById(R.id.tv_marker_room_count);
        TextView tv_marker_room_price = (TextView) v.findViewById(R.id.tv_marker_room_price);
        ImageView iv_marker_favorite = (ImageView) v.findViewById(R.id.iv_marker_favorite);
        TextView tv_marker_room_unit = (TextView) v.findViewById(R.id.tv_marker_room_unit);

        tv_marker_room_count.setText(String.format(GetResourceUtil.getString(activity, R.string.sb_new_baidu_map_marker_room_count),
                markerModel.getCount()));
        tv_marker_room_price.setText(String.format(GetResourceUtil.getString(activity, R.string.sb_marker_price), markerModel.getMinBasePrice()) + "");

        if (StringUtil.isNull(markerModel.getMinUnitPrice())) {
            ViewController.setVisible(false, tv_marker_room_unit);
        } else {
            ViewController.setVisible(true, tv_marker_room_unit);
            tv_marker_room_unit.setText("/" + markerModel.getMinUnitPrice() + "");
        }

        if (isBlue) {

            // The selected marker is reported and the map is recentred on it at the current zoom;
            // both happen only when a listener is set.
            if (onMyBaiduMapListener != null) {
                onMyBaiduMapListener.onShowMarker(markerModel);
                moveNewLatLng(new LatLng(markerModel.getLat(), markerModel.getLng()));
            }


            // Selected style: zoom-in background with accent-coloured text and the pressed
            // favourite image.
            v.setBackgroundResource(R.drawable.ic_named_zoomin_marker);
            tv_marker_room_price.setTextColor(GetResourceUtil.getColor(activity, R.color.accent_color));
            tv_marker_room_count.setTextColor(GetResourceUtil.getColor(activity, R.color.accent_color));
            tv_marker_room_unit.setTextColor(GetResourceUtil.getColor(activity, R.color.accent_color));
            if(markerModel.isFavorite())
            {
                ViewController.setVisible(true,iv_marker_favorite);
                iv_marker_favorite.setImageResource(R.drawable.ic_press_favorite);
            }else
            {
                ViewController.setVisible(false,iv_marker_favorite);
            }

        } else {

            // Unselected style: white text on the normal background, matching the icons built by
            // processBigDetailMark and processRangeDetailMarker.
            v.setBackgroundResource(R.drawable.ic_named_marker);
            tv_marker_room_price.setTextColor(GetResourceUtil.getColor(activity, R.color.white));
            tv_marker_room_count.setTextColor(GetResourceUtil.getColor(activity, R.color.white));
            tv_marker_room_unit.setTextColor(GetResourceUtil.getColor(activity, R.color.white));

            if(markerModel.isFavorite())
            {
                ViewController.setVisible(true,iv_marker_favorite);
                iv_marker_favorite.setImageResource(R.drawable.ic_normal_favorite);
            }else
            {
                ViewController.setVisible(false,iv_marker_favorite);
            }

        }

        // The old icon bitmap is recycled before the new one is set, so the old descriptor must
        // not be used after this line.
        marker.getIcon().recycle();

        marker.setIcon(BitmapDescriptorFactory.fromView(v));
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }

    @Override
    public void onTouch(MotionEvent event) {
        // Any touch on the map clears the current selection.
        setMarkerClick(null);
    }

    @Override
    public boolean onClusterClick(Cluster<BaiduClusterItem> cluster) {
        return false;
    }

    @Override
    public void onClusterItemInfoWindowClick(BaiduClusterItem item) {

    }

    /**
     * Drawing-mode phases: none, then begin when the canvas opens, move after a stroke is
     * finished, and end once the range reply arrives.
     */
    enum CanvasStatus {
        begin_canvas, // 展示绘制
        move_canvas,    // 开始使用绘制
        end_canvas, // 完成
        none_canvas // 就是没有绘制
    }

    /**
     * Map status from the last onMapStatusChangeFinish; processClusterMarker reads its zoom when a
     * cluster reply arrives.
     */
    private MapStatus currentMapStatus;


    /**
     * Callbacks to the hosting screen for drawing completion, range results, visible totals and
     * marker selection.
     */
    public interface OnMyBaiduMapListener {
        void onDrawFinish();

        void onShowResult(int count, List<MarkerModel> markerModelList);

        void onShowAllCount(int count);

        void onShowMarker(MarkerModel markerModel);

        void onHideMarker();
    }

    /**
     * Clears only the in-memory marker caches, not the map overlays, then re-runs the request for
     * the current view with the new filter.
     */
    public void setFilterResultModel(FilterResultModel filterResultModel) {
        this.filterResultModel = filterResultModel;
        clearAllMemResource();
        onMapStatusChangeFinish(mBaiduMap.getMapStatus());
    }

    /**
     * The names are sent as net tags and compared in onSuccess, so renaming a constant changes the
     * tag on both sides.
     */
    public enum MapZoomType {
        zoom_cluster,
        zoom_marker,
        zoom_detail,
        zoom_none
    }


    // 用来缓存
    private CacheRemoveNotRangeMarker detialDetailCache = new CacheRemoveNotRangeMarker();

    /**
     * Each cache tracks the markers already drawn for its mode, so a later reply does not add the
     * same marker twice.
     */
    private CacheRemoveNotRangeMarker smallDistrictCache = new CacheRemoveNotRangeMarker();

    /**
     * Drawn stroke in map coordinates; used both as the polygon overlay and as the containment
     * test in processRangeDetailMarker.
     */
    private List<LatLng> drawLatLngList = new ArrayList<>(); // 绘制的

    /**
     * True from the moment the canvas opens until it is torn down; it changes how onMarkerClick
     * treats taps in zoom_marker.
     */
    private boolean isCanvas = false;

    private void init() {
        //初始化其他操作、或注册相关操作
        mClusterManager = new ClusterManager<BaiduClusterItem>(activity, mBaiduMap);
        mClusterManager.setOnClusterClickListener(this);
        mClusterManager.setOnClusterItemInfoWindowClickListener(this);

        mBaiduMap.setOnMapStatusChangeListener(MyBaiduMapWidget.this);
        mBaiduMap.setOnMapLoadedCallback(MyBaiduMapWidget.this);
        mBaiduMap.setOnMarkerClickListener(MyBaiduMapWidget.this);
        mBaiduMap.setOnMapClickListener(MyBaiduMapWidget.this);
        mBaiduMap.setOnMapTouchListener(MyBaiduMapWidget.this);

        // Location runs in high-accuracy mode and reports bd09ll coordinates, Baidu's coordinate
        // system, the same system as the map's LatLng values.
        mLocationClient = new LocationClient(activity);
        mLocationClient.registerLocationListener(myListener);

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true); // 可选，是否需要地址信息
        option.setIsNeedLocationDescribe(true);
        mLocationClient.setLocOption(option);


        // Cache that draws the counted markers of the zoom_marker tier onto the same map.
        markerCache = new CacheSameMarker(activity, mBaiduMap); // 马克缓存

    }

    @Override
    public void onMapLoaded() {
        // A stored position with either coordinate exactly 0 is treated as absent, and the map
        // stays where it is.
        LocationModel locationModel = SandboxSharedPreferences.getInstance(activity).getLocationModel();
        if (locationModel.getLatitude() != 0.0 && locationModel.getLongitude() != 0.0) {
            moveNewLatLng(new LatLng(locationModel.getLatitude(), locationModel.getLongitude()), ZOOM_LEVEL_DETAIL);
        }
    }

    /**
     * 开始定位
     */
    public void startLocaton() {
        // The listener stops the client after the first fix, so each call yields one location
        // update.
        if (mLocationClient != null) {
            mLocationClient.start();
        }
    }

    /**
     * 结束定位
     */
    public void stopLocation() {
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
        // Only the cluster manager hears about the start of a move; marker requests wait for
        // onMapStatusChangeFinish.
        mClusterManager.onMapStatusChangeStart(mapStatus);
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // Stored first so that processClusterMarker sees this status when the reply arrives.
        currentMapStatus = mapStatus;

        boolean isChange = false;
        MapZoomType currentLevelShouldMapZoomType = MapZoomType.zoom_none;
        if (mapStatus != null) {
            // Tier chosen from zoom: 16 gives zoom_detail, 12 gives zoom_marker and 10 gives
            // zoom_cluster.
            if (mapStatus.zoom >= ZOOM_LEVEL_DETAIL) {
                currentLevelShouldMapZoomType = MapZoomType.zoom_detail;
            } else if (mapStatus.zoom < ZOOM_LEVEL_MARKER || mapStatus.zoom >= ZOOM_LEVEL_DETAIL) {
                currentLevelShouldMapZoomType = MapZoomType.zoom_cluster;
            } else if (mapStatus.zoom >= ZOOM_LEVEL_MARKER && mapStatus.zoom < ZOOM_LEVEL_DETAIL) {
                currentLevelShouldMapZoomType = MapZoomType.zoom_marker;
            }


            // isChange is true only when the tier differs from the last one; this makes
            // changeStatus clear all overlays and caches before it requests.
            if (currentLevelShouldMapZoomType != mapZoomType) {
                isChange = true;
                mapZoomType = currentLevelShouldMapZoomType;
            }
            // The radius is the distance in metres from the centre to the east edge at the same
            // latitude, which is half the visible width; for example, 2500 m becomes a 2.5 km
            // range in requestGetBuildingMarker.
            changeStatus(mapStatus.target, DistanceUtil.getDistance(mapStatus.target, new LatLng(mapStatus.target.latitude, mapStatus.bound.northeast.longitude)), isChange, mapZoomType, mapStatus.zoom);
        }
    }

    public boolean isCanvas() {
        return isCanvas;
    }

    /**
     * 切换绘制画布的开启与关闭
     *
     * @param viewGroup
     */
    public boolean togglePaintCanvas(ViewGroup viewGroup) {
        // none opens the canvas, and begin or move closes it; end is left as it is, so logicCanvas
        // tears the drawing down.
        if (canvasStatus == CanvasStatus.none_canvas) {
            canvasStatus = CanvasStatus.begin_canvas;
        } else if (canvasStatus == CanvasStatus.begin_canvas || canvasStatus == CanvasStatus.move_canvas) {
            canvasStatus = CanvasStatus.end_canvas;
        }

        logicCanvas(viewGroup);

        // isCanvas follows the state left by logicCanvas, which turns end back into none; the
        // return value tells the caller whether drawing mode is now on.
        if (canvasStatus == CanvasStatus.none_canvas) {
            isCanvas = false;
        } else {
            isCanvas = true;
        }

        return isCanvas;

    }

    /**
     * 地图移动到改地点
     *
     * @param latLng
     * @param zoom
     */
    public void moveNewLatLng(LatLng latLng, float zoom) {
        // Animated move to the point at the given zoom.
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, zoom));
    }

    /**
     * 没有动画
     *
     * @param cenpt
     * @param zoom
     * @param iwantemyselfcontrol
     */
    public void moveNewLatLng(LatLng cenpt, float zoom, boolean iwantemyselfcontrol) {
        // Applies the status at once, without animation; the boolean argument only selects this
        // overload.
        MapStatus mapStatus = new MapStatus.Builder().target(cenpt).zoom(zoom).build();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
    }

    /**
     * 地图移动到改地点
     *
     * @param latLng
     */
    public void moveNewLatLng(LatLng latLng) {
        // Keeps the current zoom and only recentres.
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, mBaiduMap.getMapStatus().zoom));
    }

    /**
     * @param viewGroup
     */
    private void logicCanvas(final ViewGroup viewGroup) {
        // 到底显示还是隐藏
        if (canvasStatus == CanvasStatus.begin_canvas) {
            // 先获取点
            onMapStatusChangeFinish(mBaiduMap.getMapStatus());
            // The onMapStatusChangeFinish call just made runs with begin_canvas, so changeStatus
            // clears the map before the canvas is shown.
            this.viewGroup = viewGroup;
            viewGroup.setVisibility(View.VISIBLE);
            // The PaintView is sized from the container, so the container must already be laid
            // out.
            paintView = new PaintView(activity, viewGroup.getWidth(), viewGroup.getHeight());
            paintView.setPaintViewListener(this);
            viewGroup.addView(paintView);
            paintView.requestFocus();
            // Map gestures are turned off so that finger strokes reach the PaintView instead of
            // panning the map.
            mBaiduMap.getUiSettings().setAllGesturesEnabled(false);
        } else if (canvasStatus == CanvasStatus.end_canvas) {
            // Reset to none before the final onMapStatusChangeFinish, so changeStatus takes the
            // normal tier path and reloads markers.
            canvasStatus = CanvasStatus.none_canvas;
            mBaiduMap.clear();
            clearAllResource();

            viewGroup.removeAllViews();
            paintView = null;

            mBaiduMap.getUiSettings().setAllGesturesEnabled(true);
            // Rotation stays off after the other gestures are restored.
            mBaiduMap.getUiSettings().setRotateGesturesEnabled(false);
            // 直接跑
            onMapStatusChangeFinish(mBaiduMap.getMapStatus());
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // 显示详情 或者显示小商圈或者显示范围
        if (mapZoomType == MapZoomType.zoom_cluster) {
            // In the cluster tier a tap zooms straight to the detail level at the tapped position,
            // and the next status change then switches the tier.
            mClusterManager.onMarkerClick(marker);
            moveNewLatLng(marker.getPosition(), ZOOM_LEVEL_DETAIL);

        } else {
            Bundle bundle = marker.getExtraInfo();
            // Markers without a bundle are ignored.
            if (bundle == null)
                return false;

            if (mapZoomType == MapZoomType.zoom_detail) {
                MarkerModel markerModel = (MarkerModel) bundle.get("DETAIL_OBJECT");
                setMarkerClick(marker);
                showMarkerDetailInfo(markerModel);

            } else if (mapZoomType == MapZoomType.zoom_marker) {

                // While drawing, counted markers can be selected like detail markers; otherwise a
                // tap zooms in to the detail tier.
                if (isCanvas) {
                    MarkerModel markerModel = (MarkerModel) bundle.get("DETAIL_OBJECT");
                    setMarkerClick(marker);
                    showMarkerDetailInfo(markerModel);
                } else {
                    moveNewLatLng(marker.getPosition(), ZOOM_LEVEL_DETAIL);

                }

            }
        }

        return false;
    }

    private void showMarkerDetailInfo(MarkerModel markerModel) {


        // Only logs the id.
        Log.i("showInfo", "" + markerModel.getId());
    }

    private void showMarkerDistrictInfo(MarkerModel markerModel) {
        moveNewLatLng(new LatLng(markerModel.getLat(), markerModel.getLng()), ZOOM_LEVEL_MARKER);
    }


    @Override
    public void onFinishDraw(List<Point> ponts) {
        // move_canvas makes the next changeStatus send a TAG_RANGE request instead of a tier
        // request.
        canvasStatus = CanvasStatus.move_canvas;
        //当绘制完成，获取绘制线，地图根据绘制的线来进行移动，移动完成就执行

        drawLatLngList.clear();
        for (int i = 0; i < ponts.size(); i++) {
            // Screen pixels are projected with the current projection, so the map must not move
            // between drawing and this call.
            drawLatLngList.add(mBaiduMap.getProjection().fromScreenLocation(ponts.get(i)));
        }

        paintView.clear();
        // With fewer than three points no overlay is drawn, but the range request still proceeds.
        if (drawLatLngList.size() >= 3) { // 少于三个线就不做处理了
            mBaiduMap.addOverlay(new PolygonOptions()
                    .points(drawLatLngList) // 设置多边形坐标点列表，不能少于3个点
                    .stroke(new Stroke(5, 0xe6018edf)).fillColor(0x19ee2f4e));
        }

        mBaiduMap.getUiSettings().setAllGesturesEnabled(true);

        // The container is hidden, not emptied; logicCanvas removes the PaintView when drawing
        // ends.
        viewGroup.setVisibility(View.GONE);

        // 开始启动刷新地图 工作
        MapStatus ms = mBaiduMap.getMapStatus();
        // Below the marker zoom a toast is shown and no request is sent, so canvasStatus stays at
        // move_canvas.
        if (ms.zoom < ZOOM_LEVEL_MARKER) {
            ToastUtil.showToastShort(activity, GetResourceUtil.getString(activity, R.string.sb_sandbox_range_limit));

        } else {
            onMapStatusChangeFinish(ms);
        }

        // The host is told drawing has finished whether or not a request went out.
        if (onMyBaiduMapListener != null) {
            onMyBaiduMapListener.onDrawFinish();
        }

    }

    /**
     * Removes every overlay, including the drawn polygon, and empties all four marker caches.
     */
    public void clearAllResource() {
        mBaiduMap.clear(); // 所有的都有销毁

        detialDetailCache.clearAllMarker();
        markerCache.clear(); // 缓存清除
        smallDistrictCache.clearAllMarker();
        rangeDetailCache.clearAllMarker();
    }

    /**
     * Same as clearAllResource, but leaves the overlays on the map.
     */
    private void clearAllMemResource() {
        // 所有的都有销毁

        detialDetailCache.clearAllMarker();
        markerCache.clear(); // 缓存清除
        smallDistrictCache.clearAllMarker();
        rangeDetailCache.clearAllMarker();
    }

    /**
     * 请求所有
     *
     * @param centerLatLng
     * @param centerRadius
     * @param isChangeZoom   是否刷新 范围
     * @param mapZoomType
     * @param mapCurrentZoom
     */
    private void changeStatus(LatLng centerLatLng, double centerRadius, boolean isChangeZoom, MapZoomType mapZoomType, float mapCurrentZoom) {

        Log.i("changeStatus",
                "zoom:" + mapCurrentZoom +
                        " center:" + centerLatLng.toString() +
                        " radius:" + centerRadius +
                        " isChangeZoom:" + isChangeZoom +
                        " mapZoomType:" + mapZoomType.toString());

        // begin clears everything, move requests markers in the drawn range, end does nothing, and
        // none runs the normal tier request.
        if (canvasStatus == CanvasStatus.begin_canvas) {
            // 开始了 初始化各种东西
            clearAllResource();
        } else if (canvasStatus == CanvasStatus.move_canvas) {
            requestGetBuildingMarker(centerLatLng, centerRadius, TAG_RANGE);

        } else if (canvasStatus == CanvasStatus.end_canvas) {
            // 啥也不用干，这代表当前已经结束绘制了

        } else {
            // 普通模式 就应该分等级了，模拟不同等级后要处理的缓存情况
            // 1、如果判断是变的 肯定请求变的界别的数据

            if (isChangeZoom) {
                // A tier change wipes the previous tier's markers before the new request.
                clearAllResource();
            }

            requestGetBuildingMarker(centerLatLng, centerRadius, mapZoomType);

        }
    }


    private void requestGetBuildingMarker(LatLng centerLatLng, double centerRadius, MapZoomType mapZoomType) {
        // No request is made until a filter model is set.
        if (this.filterResultModel != null) {
            requestGetBuildingMarker(centerLatLng, centerRadius, mapZoomType.toString());
        }
    }

    private void requestGetBuildingMarker(LatLng centerLatLng, double centerRadius, String tag) {
        // Metres become kilometres; the value is stored even when no filter is set.
        currentRadius = ((float) centerRadius) / 1000.0f;
        if (this.filterResultModel != null) {
            // The shared model is updated in place with centre, range and tag, then handed to the
            // listener, so any reference the listener keeps sees these values.
            filterResultModel.setLng(centerLatLng.longitude);
            filterResultModel.setLat(centerLatLng.latitude);
            filterResultModel.setRange(currentRadius);
            filterResultModel.setNetTag(tag);
            onFilterListener.onFilterResult(this.filterResultModel, false);
        }
    }

    /**
     * Markers shown for the drawn range; each reply only adds markers that are not yet cached.
     */
    private CacheRemoveNotRangeMarker rangeDetailCache = new CacheRemoveNotRangeMarker();

    /**
     * @param markerModelValues
     */
    private void processRangeDetailMarker(List<MarkerModel> markerModelValues) {
        // The reply list is passed as the new list before the loop and as the old list after it,
        // the same bracket processBigDetailMark uses.
        rangeDetailCache.addNewMarkerModelList(markerModelValues);

        for (MarkerModel marker : markerModelValues) {
            // Only points inside the drawn polygon that are not yet cached get a marker.
            boolean isInRange = SpatialRelationUtil.isPolygonContainsPoint(drawLatLngList, new LatLng(marker.getLat(), marker.getLng()));
            if (!rangeDetailCache.isMarkInCache(marker) && isInRange) {
                View v = activity.getLayoutInflater().inflate(R.layout.new_view_icon_big, null);
                TextView tv_marker_room_count = (TextView) v.findViewById(R.id.tv_marker_room_count);
                TextView tv_marker_room_price = (TextView) v.findViewById(R.id.tv_marker_room_price);
                tv_marker_room_count.setText(String.format(GetResourceUtil.getString(activity, R.string.sb_new_baidu_map_marker_room_count), marker.getCount()));
                tv_marker_room_count.setTextColor(GetResourceUtil.getColor(activity, R.color.white));
                tv_marker_room_price.setText(String.format(GetResourceUtil.getString(activity, R.string.sb_marker_price), marker.getMinBasePrice()) + "");
                tv_marker_room_price.setTextColor(GetResourceUtil.getColor(activity, R.color.white));
                TextView tv_marker_room_unit = (TextView) v.findViewById(R.id.tv_marker_room_unit);
                ImageView iv_marker_favorite = (ImageView)v.findViewById(R.id.iv_marker_favorite);
                tv_marker_room_unit.setTextColor(GetResourceUtil.getColor(activity, R.color.white));

                if (StringUtil.isNull(marker.getMinUnitPrice())) {
                    ViewController.setVisible(false, tv_marker_room_unit);
                } else {
                    ViewController.setVisible(true, tv_marker_room_unit);
                    tv_marker_room_unit.setText("/" + marker.getMinUnitPrice() + "");
                }

                if(marker.isFavorite())
                {
                    ViewController.setVisible(true, iv_marker_favorite);
                }else
                {
                    ViewController.setVisible(false, iv_marker_favorite);
                }

                Marker mMarker = (Marker) mBaiduMap.addOverlay(
                        new MarkerOptions()
                                .position(new LatLng(marker.getLat(), marker.getLng()))
                                .icon(BitmapDescriptorFactory.fromView(v))
                );
                // The model is stored under DETAIL_OBJECT so that onMarkerClick and setClickMarker
                // can read it back.
                Bundle bundle = new Bundle();
                bundle.putSerializable("DETAIL_OBJECT", marker);
                mMarker.setExtraInfo(bundle);

                rangeDetailCache.addMarkerToCache(mMarker, "DETAIL_OBJECT");
            }
        }


        // Totals are taken from all cached range markers, not just this reply; for example, cached
        // counts 3 and 5 report 8 with two models.
        List<MarkerModel> markerModels = new ArrayList<>();
        int count = 0;
        Set<Map.Entry<Integer, Marker>> markerSet = rangeDetailCache.getMarkerMap().entrySet();
        for (final Map.Entry<Integer, Marker> markerEntry : markerSet) {
            Bundle bundle = markerEntry.getValue().getExtraInfo();
            MarkerModel markerModel = (MarkerModel) bundle.getSerializable("DETAIL_OBJECT");
            count += markerModel.getCount();
            markerModels.add(markerModel);
        }

        if (onMyBaiduMapListener != null)
            onMyBaiduMapListener.onShowResult(count, markerModels);

        rangeDetailCache.addOldMarkerModelList(markerModelValues);
    }

    private void processBigDetailMark(List<MarkerModel> markerModelValues) {
        // Replies that arrive after the tier has left zoom_detail are dropped.
        if (mapZoomType == MapZoomType.zoom_detail) {
            detialDetailCache.addNewMarkerModelList(markerModelValues);

            for (MarkerModel marker : markerModelValues) {
                if (!detialDetailCache.isMarkInCache(marker)) {
                    View v = activity.getLayoutInflater().inflate(R.layout.new_view_icon_big, null);
                    TextView tv_marker_room_count = (TextView) v.findViewById(R.id.tv_marker_room_count);
                    TextView tv_marker_room_price = (TextView) v.findViewById(R.id.tv_marker_room_price);
                    tv_marker_room_count.setText(String.format(GetResourceUtil.getString(activity, R.string.sb_new_baidu_map_marker_room_count), marker.getCount()));
                    tv_marker_room_count.setTextColor(GetResourceUtil.getColor(activity, R.color.white));
                    tv_marker_room_price.setText(String.format(GetResourceUtil.getString(activity, R.string.sb_marker_price), marker.getMinBasePrice()) + "");
                    tv_marker_room_price.setTextColor(GetResourceUtil.getColor(activity, R.color.white));
                    TextView tv_marker_room_unit = (TextView) v.findViewById(R.id.tv_marker_room_unit);
                    ImageView iv_marker_favorite = (ImageView)v.findViewById(R.id.iv_marker_favorite);
                    tv_marker_room_unit.setTextColor(GetResourceUtil.getColor(activity, R.color.white));

                    if (StringUtil.isNull(marker.getMinUnitPrice())) {
                        ViewController.setVisible(false, tv_marker_room_unit);
                    } else {
                        ViewController.setVisible(true, tv_marker_room_unit);
                        tv_marker_room_unit.setText("/" + marker.getMinUnitPrice() + "");
                    }

                    if(marker.isFavorite())
                    {
                        ViewController.setVisible(true, iv_marker_favorite);
                    }else
                    {
                        ViewController.setVisible(false, iv_marker_favorite);
                    }

                    Marker mMarker = (Marker) mBaiduMap.addOverlay(
                            new MarkerOptions()
                                    .position(new LatLng(marker.getLat(), marker.getLng()))
                                    .icon(BitmapDescriptorFactory.fromView(v))
                    );
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("DETAIL_OBJECT", marker);
                    mMarker.setExtraInfo(bundle);

                    detialDetailCache.addMarkerToCache(mMarker, "DETAIL_OBJECT");

                }
            }

            detialDetailCache.addOldMarkerModelList(markerModelValues);
        }
    }

    private void processMarkCounter(List<MarkerModel> markerModelValues) {
        // Counted markers are drawn by markerCache, and only while the tier is still zoom_marker.
        if (mapZoomType == MapZoomType.zoom_marker) {
            markerCache.addMarkerModleAll(markerModelValues);
        }
    }

    private void processClusterMarker(List<MarkerModel> markerModelList) {
        // Items are fully replaced on each reply rather than merged.
        mClusterManager.clearItems();

        for (MarkerModel markerModel : markerModelList) {
            BaiduClusterItem clusterItem = new BaiduClusterItem(activity, new LatLng(markerModel.getLat(), markerModel.getLng()), markerModel);
            mClusterManager.addItem(clusterItem);
        }


        // Above 6.44 clustering runs; at or below it the items are added but not clustered here.
        if (currentMapStatus.zoom > ZOOM_LEVEL_NOCLUSTER) {
            mClusterManager.cluster();
        }

    }

    /****************************************
     * 定位我自己的位置
     ****************************************/

    private BDLocationListener myListener = new MyLocationListener();

    /**
     * 用于显示位置的图标
     *
     * @param location
     */
    private void showMyLocation(BDLocation location) {

        // Saves the fix, enables the location layer in following mode with a custom icon and the
        // accuracy colours, then animates to the fix at detail zoom.
        if (mBaiduMap != null) {

            saveCurrentLocatoin(location);

            mBaiduMap.setMyLocationEnabled(true);
            // The heading is fixed at 100 degrees rather than read from the fix.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, BitmapDescriptorFactory.fromView(activity.getLayoutInflater().inflate(R.layout.view_my_locaton_point, null)), accuracyCircleFillColor, accuracyCircleStrokeColor);
            mBaiduMap.setMyLocationConfiguration(config);

            // 移动到新地点
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), ZOOM_LEVEL_DETAIL));

        }


    }

    private void saveCurrentLocatoin(BDLocation mBDLocation) {


        LocationModel locationModel = new LocationModel(mBDLocation.getProvince(), mBDLocation.getCityCode(),
                mBDLocation.getLongitude(), mBDLocation.getLatitude(), mBDLocation.getAddrStr(),
                mBDLocation.getCity(), mBDLocation.getLocType());
        // The model is stored in its string form; the service is then sent a message whose what
        // value is 2900.
        SandboxSharedPreferences.getInstance(activity).saveMapLocationInfo(locationModel.toString());
        XMPPServiceController.sendToServiceCurrentClient(Message.obtain(null, 2900));

    }

    /**
     * One-shot listener: shows the fix, then stops the client.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation mBDLocation) {

            showMyLocation(mBDLocation);
            stopLocation();

        }

        public void onConnectHotSpotMessage(String s, int i) {

        }

    }

    /**
     * Callbacks guarded by a null check are skipped while no listener is set.
     */
    public void setOnMyBaiduMapListener(OnMyBaiduMapListener onMyBaiduMapListener) {
        this.onMyBaiduMapListener = onMyBaiduMapListener;
    }
}
