/*
 * Shows the buildings of the selected city as markers on an AMap 2D map, tracks the user's
 * position with an AMapLocationClient, and opens a detail card for the tapped marker with a route
 * into a third-party map app or a web map. A new list enters through updateBuildingList, which
 * resets all state and calls refreshList; that clears the map, places the camera and starts one
 * LoadImageMarkerTask per building. Finished tasks arrive in handleMessage, which adds each marker
 * if its building is still current and not already drawn. Marker icons depend on selection and on
 * whether the zoom is at least ZOOM_IN_LEVEL, and they are rebuilt when the camera crosses that
 * level. The onCreate, findViews, onResume, onPause and onDestroy steps must keep forwarding to
 * the MapView and location client in order.
 */
package cn.norvero.bdlsspace.modules.buildings.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.SandboxSharedPreferences;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.buildings.BuildingItem;
import cn.norvero.bdlsspace.modules.buildings.BuildingList;
import cn.norvero.bdlsspace.modules.buildings.adapters.BuildingTagsAdapter;
import cn.norvero.bdlsspace.modules.buildings.viewModels.BuildingListItemTagViewModel;
import cn.norvero.bdlsspace.modules.buildings.widget.LoadImageMarkerTask;
import cn.norvero.bdlsspace.modules.location.storage.CitiesPreferences;
import cn.norvero.bdlsspace.modules.webview.fragments.FragmentWebView;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.activities.MenuActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;
import cn.norvero.bdlsspace.utils.CollectionUtils;
import cn.norvero.bdlsspace.utils.MapUtils;
import cn.norvero.bdlsspace.widget.map.PickMap;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.caltevan.akario.controller.AsyncTaskController;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.BuildingModel;
import com.caltevan.models.BuildingTag;
import com.caltevan.models.CityModel;
import com.caltevan.utils.GetResourceUtil;
import com.caltevan.utils.ImageController;
import com.caltevan.utils.StringUtil;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@AnalystInstrumented
public class FragmentSandboxLocation extends BaseFragment
        implements AMapLocationListener, View.OnClickListener, BuildingList, BuildingItem,
        AMap.OnCameraChangeListener {
    private static final String TAG = FragmentSandboxLocation.class.getSimpleName();

    /**
     * Set by the host through setOnBuildingListRefresh and notified on every onResume; when it is
     * null nothing is notified.
     */
    private FragmentBuildingsList.OnBuildingListRefreshListener onBuildingListRefresh;

    /**
     * 高德地图
     */
    private AMap aMap;

    /**
     * 地图 MapView
     */
    private MapView aMapView;

    /**
     * 用户位置 Marker
     */
    private MarkerOptions myLocationMarker;
    /**
     * 上一个选中的 Marker
     */
    private Marker lastActiveMarker;

    /**
     * 默认 Marker 的 Bitmap 资源
     */
    private Bitmap defaultMarkerDescriptor;

    /**
     * 定位到用户位置的按钮
     */
    private View ic_map_locate_user;

    /**
     * Building 列表
     */
    private final List<BuildingModel> buildings = new ArrayList<>();

    /**
     * Building 信息容器
     */
    private View fl_building_detail;

    /**
     * 导航按钮容器
     */
    private View fa_navigate;

    /**
     * Building 信息 UI
     */
    private ImageView iv_avatar;
    /**
     * Filled by the update* methods that showBuildingDetail calls; the local tv_name variables
     * inside the marker generators belong to the inflated marker layout, not to this card.
     */
    private TextView tv_name;
    private TextView tv_location;
    private TextView tv_distance;
    private TextView tv_comment_count;
    private RatingBar ratingBar;

    /**
     * BuildingTagsAdapter
     */
    private BuildingTagsAdapter adapter;

    /**
     * Tags Models
     */
    private ArrayList<AbstractFlexibleItem> tags;

    /**
     * 当前 cityId
     */
    public int currentCityId = -3;

    /**
     * 当前地图显示的放大等级
     */
    private float currentZoomLevel = 12.0f;

    /**
     * 显示放大样式 Marker 的地图级别
     */
    private static final float ZOOM_IN_LEVEL = 15.0f;

    /**
     * 记录地图 Marker 的目的地坐标
     */
    private LatLng destLatLng = null;

    /**
     * 记录地图 Marker 的目的地文字
     */
    private String destName = null;

    /**
     * 是否是第一次定位
     */
    private boolean isFirstLocation = false;

    /**
     * 当前位置纬度
     */
    protected float location_lat = -1;

    /**
     * 当前位置经度
     */
    protected float location_long = -1;

    /**
     * 定位客户端配置
     */
    protected AMapLocationClientOption mLocationOption = null;

    /**
     * 定位发起端
     */
    protected AMapLocationClient mapLocationClient = null;

    /**
     * 存在于地图上的地址 Marker
     */
    private final List<Marker> markersList = new ArrayList<>();
    /**
     * Kept from onCreate so findViews can hand it to MapView.onCreate, which the MapView needs
     * before getMap is used.
     */
    private Bundle savedInstanceState;
    /**
     * Built in onCreate with the two display names; its getAvailables list supplies both the
     * dialog entries and the index the item listener reads.
     */
    private PickMap pickMap;
    /**
     * Bitmap caches keyed by building id, one for the plain named style and one for the zoom-in
     * style; filled by the generators and by handleMessage, emptied on a city change and recycled
     * in clearBitmat.
     */
    private SparseArray<Bitmap> namedBitmaps = new SparseArray<>();
    private SparseArray<Bitmap> namedZoomInBitmaps = new SparseArray<>();
    /**
     * dialog 监听器
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(Object o, int position) {
            // A position of -1 is ignored; any other index picks the app name from
            // pickMap.getAvailables(), the same list whose order pickMapDialogAlertView copied
            // into the dialog entries, so entry i opens the i-th app. Longitude goes before
            // latitude for both ends.
            if (position != -1) {
                pickMap.openThireMap(
                        userLocation.longitude,
                        userLocation.latitude,
                        destLatLng.longitude,
                        destLatLng.latitude,
                        sourceName,
                        destName,
                        pickMap.getAvailables().get(position));
            }
        }
    };

    /**
     * 选择的 building
     */
    private int selectedBuildingId = -1;

    /**
     * Replaces any earlier listener; passing null stops the onResume notification.
     */
    public void setOnBuildingListRefresh(
            FragmentBuildingsList.OnBuildingListRefreshListener onBuildingListRefresh) {
        this.onBuildingListRefresh = onBuildingListRefresh;
    }

    /**
     * 用户位置 LatLng
     */
    private LatLng userLocation;

    /**
     * 地图上的用户位置 Marker
     */
    private Marker userLocationMarker;

    /**
     * 当前位置名称
     */
    private String sourceName = null;

    /**
     * Recycles every non-null bitmap in both caches; the entries themselves stay in the
     * SparseArrays. Only onDestroy calls it, and only when the host activity is a
     * MenuActivityNoCollapsing.
     */
    public void clearBitmat() {
        for (int i = 0; i < namedZoomInBitmaps.size(); i++) {
            if (namedZoomInBitmaps.valueAt(i) != null) {
                namedZoomInBitmaps.valueAt(i).recycle();
            }
        }
        for (int i = 0; i < namedBitmaps.size(); i++) {
            if (namedBitmaps.valueAt(i) != null) {
                namedBitmaps.valueAt(i).recycle();
            }
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_locations;
    }

    /**
     * Messages with what 380 carry a finished marker. The marker is skipped when one for the same
     * building id is already in markersList, or when the building is no longer in buildings
     * because the city changed while the task ran. Otherwise the task's two bitmaps replace the
     * cache entries for that id, and setMakerUnActive at once swaps the icon from the options for
     * the style matching the current zoom.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 380:
                LoadImageMarkerTask.MarkerData markerData = (LoadImageMarkerTask.MarkerData) msg.obj;
                BuildingModel buildingModel = markerData.getBuildingModel();
                if (!equalMarker(buildingModel) && isCurrentBuilding(buildingModel)) {
                    namedBitmaps.put(buildingModel.getId(), markerData.getNamedBitmap());
                    namedZoomInBitmaps.put(buildingModel.getId(), markerData.getNamedZoomInBitmap());
                    Marker marker = aMap.addMarker(markerData.getMarkerOptions());
                    markersList.add(marker);
                    marker.setObject(buildingModel);
                    setMakerUnActive(marker);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Linear scan by id over the current list; an empty list gives false, so results from an
     * earlier city are dropped.
     */
    private boolean isCurrentBuilding(BuildingModel buildingModel) {
        for (BuildingModel building : buildings) {
            if (building.getId() == buildingModel.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Casts each marker's object to BuildingModel; this holds because only handleMessage adds to
     * markersList and it sets the object right after adding.
     */
    private boolean equalMarker(BuildingModel buildingModel) {
        for (int i = 0; i < markersList.size(); i++) {
            if (((BuildingModel) markersList.get(i).getObject()).getId() == buildingModel.getId()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Picks one of three styles. Zoom 16 and active gives the zoom-in named style; zoom 12 and
     * inactive gives the default pin; zoom 16 inactive or zoom 12 active both give the plain named
     * style. A zoom of exactly 15 counts as zoomed in.
     */
    private Bitmap generateMarker(BuildingModel buildingModel, boolean isActive, float zoomLevel) {
        boolean isZoomIn = zoomLevel >= ZOOM_IN_LEVEL;
        return isZoomIn && isActive ? generateNameZoomIndBitmapMarker(buildingModel) : !isZoomIn && !isActive ? generateDefaultBitmapMarker() : generateNamedBitmapMarker(buildingModel);
    }

    /**
     * Scales to the source's own width and height with filtering off, so the returned bitmap has
     * the size and pixels of the cached source.
     */
    private Bitmap duplicateBitmap(Bitmap source) {
        return Bitmap.createScaledBitmap(source, source.getWidth(), source.getHeight(), false);
    }

    /**
     * Inflated without a parent; the caller changes the views and MapUtils.createDrawableFromView
     * turns the result into a Bitmap.
     */
    private View generateMarkerView() {
        return LayoutInflater.from(context).inflate(R.layout.item_marker, null);
    }

    /**
     * On a cache miss the pin image is hidden and the name is shown with the zoom-in background
     * and red text; the rendered bitmap is stored under the building id, and every caller gets it
     * through duplicateBitmap.
     */
    private Bitmap generateNameZoomIndBitmapMarker(BuildingModel buildingModel) {
        Bitmap markerBitmap = namedZoomInBitmaps.get(buildingModel.getId());
        if (markerBitmap != null) {
            return duplicateBitmap(markerBitmap);
        }

        View marker = generateMarkerView();
        TextView tv_name = (TextView) marker.findViewById(R.id.tv_name);
        ImageView iv_marker = (ImageView) marker.findViewById(R.id.iv_marker);
        iv_marker.setVisibility(View.GONE);
        tv_name.setVisibility(View.VISIBLE);
        tv_name.setText(buildingModel.getName());
        tv_name.setBackgroundResource(R.drawable.ic_named_zoomin_marker);
        tv_name.setTextColor(resources.getColor(R.color.sandbox_theme_red));

        markerBitmap = MapUtils.createDrawableFromView(activity, marker);
        namedZoomInBitmaps.put(buildingModel.getId(), markerBitmap);

        return duplicateBitmap(markerBitmap);
    }

    /**
     * Same flow as the zoom-in generator but keeps the layout's own text background and colour,
     * and caches into namedBitmaps.
     */
    private Bitmap generateNamedBitmapMarker(BuildingModel buildingModel) {
        Bitmap markerBitmap = namedBitmaps.get(buildingModel.getId());
        if (markerBitmap != null) {
            return duplicateBitmap(markerBitmap);
        }

        View marker = generateMarkerView();
        TextView tv_name = (TextView) marker.findViewById(R.id.tv_name);
        ImageView iv_marker = (ImageView) marker.findViewById(R.id.iv_marker);
        iv_marker.setVisibility(View.GONE);
        tv_name.setVisibility(View.VISIBLE);
        tv_name.setText(buildingModel.getName());

        markerBitmap = MapUtils.createDrawableFromView(activity, marker);
        namedBitmaps.put(buildingModel.getId(), markerBitmap);

        return duplicateBitmap(markerBitmap);
    }

    /**
     * The default pin does not depend on the building, so one bitmap is rendered once from the
     * unchanged layout and shared by all markers.
     */
    private Bitmap generateDefaultBitmapMarker() {
        if (defaultMarkerDescriptor != null) {
            return duplicateBitmap(defaultMarkerDescriptor);
        }

        View marker = generateMarkerView();
        defaultMarkerDescriptor = MapUtils.createDrawableFromView(activity, marker);

        return duplicateBitmap(defaultMarkerDescriptor);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before findViews, so the enableMyLocation call made there finds a non-null
        // client.
        this.savedInstanceState = savedInstanceState;

        //声明AMapLocationClient类对象
        mapLocationClient = new AMapLocationClient(activity);
        //设置定位监听
        mapLocationClient.setLocationListener(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Battery_Saving，低功耗模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mapLocationClient.setLocationOption(mLocationOption);

        // The two string resources are the app names handed to PickMap.
        pickMap = new PickMap(activity, getResources().getString(R.string.sb_third_map_name_amap), getResources().getString(R.string.sb_third_map_name_baidu));

    }

    /**
     * MapView.onCreate must run before setUpMapIfNeeded asks it for the map; enableMyLocation then
     * starts location fixes, which later move the camera.
     */
    @Override
    protected void findViews(View rootView) {
        aMapView = (MapView) rootView.findViewById(R.id.gd_map);
        aMapView.onCreate(savedInstanceState);
        setUpMapIfNeeded();
        enableMyLocation();

        ic_map_locate_user = rootView.findViewById(R.id.ic_map_locate_user);


        // 构建 building 的视图
        fl_building_detail = rootView.findViewById(R.id.fl_building_detail);
        fa_navigate = rootView.findViewById(R.id.fa_navigate);
        iv_avatar = (ImageView) rootView.findViewById(R.id.iv_avatar);
        tv_name = (TextView) rootView.findViewById(R.id.tv_name);
        tv_location = (TextView) rootView.findViewById(R.id.tv_location);
        tv_distance = (TextView) rootView.findViewById(R.id.tv_distance);
        tv_comment_count = (TextView) rootView.findViewById(R.id.tv_total_evaluation_number);
        ratingBar = (RatingBar) rootView.findViewById(R.id.ratingBar);
        // Horizontal tag list; the adapter is given the same tags list that updateTags clears and
        // refills.
        RecyclerView rv_tags = (RecyclerView) rootView.findViewById(R.id.rv_tags);

        // 设置 tags 列表
        tags = new ArrayList<>();
        adapter = new BuildingTagsAdapter(activity, tags);
        rv_tags.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        rv_tags.setAdapter(adapter);


    }

    @Override
    public void setListeners() {
        super.setListeners();
        // Restarts location; the next successful fix recentres at zoom 16 and stops the client
        // again.
        ic_map_locate_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTraceAnalyst.onClickEventEnter(view, this);
                enableMyLocation();
                EventTraceAnalyst.onClickEventExit();
            }
        });
    }

    private LatLng createLatLngFromBuildingModel(BuildingModel locationModel) {
        return new LatLng(locationModel.getLat(), locationModel.getLng());
    }

    /**
     * 方法描述：根据 Buildings 列表的信息异步生成地图 Marker</br>
     */
    public void addInfosOverlay(List<BuildingModel> buildings) {
        // Starts one task per building with the current zoom and a default pin bitmap; each result
        // comes back through handleMessage, so nothing is added to the map here.
        for (int i = 0; i < CollectionUtils.size(buildings); i++) {
            AsyncTaskController.startTask(new LoadImageMarkerTask(getActivity(), buildings.get(i), currentZoomLevel, generateDefaultBitmapMarker()));
        }
    }

    /**
     * 刷新地图上展示的 Marker，这里用于放大缩小时
     */
    public void refreshMarkers() {
        // Rebuilds every building marker's icon for the current zoom; only the marker whose id
        // equals selectedBuildingId keeps the active style, and markers with no BuildingModel
        // object are left alone.
        for (int i = 0; i < CollectionUtils.size(markersList); i++) {
            Marker marker = markersList.get(i);
            Object markerObject = marker.getObject();
            if (markerObject instanceof BuildingModel) {
                BuildingModel building = (BuildingModel) markerObject;
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(generateMarker(building, building.getId() == selectedBuildingId, currentZoomLevel)));
            }

        }
    }

    /**
     * 地图方法描述：地图Marker点击的事件处理</br>
     */
    private void initMarkerClickEvent() {
        // Returning true consumes the tap, so the map's own marker handling does not run. The
        // user's marker has no object, so setMarkerActive ignores taps on it.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                setMarkerActive(marker);
                aMap.invalidate();
                return true;
            }
        });
    }


    /**
     * 检查是否初始化地图
     */
    private void setUpMapIfNeeded() {
        // Runs once; later calls see a non-null map and do nothing.
        if (aMap == null) {
            aMap = aMapView.getMap();
            aMap.getUiSettings().setMyLocationButtonEnabled(false);//隐藏自带的当前位置功能按钮
            aMap.getUiSettings().setZoomControlsEnabled(false);//隐藏放大、缩小按钮

            // 开启定位能力
            aMap.setMyLocationEnabled(true);

            // 设置放大缩小按钮的位置
            aMap.getUiSettings().setZoomPosition(0);
            // zoomBy changes the zoom relative to the current one, so the real level is read back
            // on the next line to keep currentZoomLevel in step with the camera.
            aMap.moveCamera(CameraUpdateFactory.zoomBy(currentZoomLevel));
            currentZoomLevel = aMap.getCameraPosition().zoom;
            // Listeners are attached only after the starting zoom is recorded, so the first
            // onCameraChangeFinish compares against the real level.
            initMarkerClickEvent();
            // 地图可视范围变更时
            aMap.setOnCameraChangeListener(this);

        }
    }

    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        if (aLocation != null) {
            // An error code of 0 is success; any other code is only logged, and the client keeps
            // polling every 2000 ms until a fix succeeds.
            if (aLocation.getErrorCode() == 0) {
                location_lat = (float) aLocation.getLatitude();
                location_long = (float) aLocation.getLongitude();
                sourceName = aLocation.getAddress();
                userLocation = new LatLng(aLocation.getLatitude(), aLocation.getLongitude());
                addUserMarkerAndZoomIn(userLocation, true);
                // Stops polling after the first good fix, so each enableMyLocation call leads to
                // one recentring, not continuous tracking.
                disableMyLocation();
                Log.d("AmapInfo", FragmentSandboxLocation.class.getName() + " location success!" +
                        "");
            } else {
                //定位失败
                Log.e("AmapInfo", FragmentSandboxLocation.class.getName() + " location Error, ErrCode:" +
                        aLocation.getErrorCode() + ", errInfo:" + aLocation.getErrorInfo());
            }
        }
    }

    /**
     * 在用户位置添加 Marker，需要时将地图移动并放大到该位置
     *
     * @param userLocation
     * @param zoomIn
     */
    protected void addUserMarkerAndZoomIn(LatLng userLocation, boolean zoomIn) {
        // Does nothing until setUpMapIfNeeded has built the map.
        if (aMap != null) {
            // Zoom 16 is above ZOOM_IN_LEVEL, so coming from a lower zoom the camera finish
            // switches all markers to the named styles.
            if (zoomIn) {
                // 切换到指定区域
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(userLocation, 16));
            }
            // The user marker is added only once per map clear. Later fixes move the existing
            // marker to the new position.
            if (myLocationMarker == null) {
                myLocationMarker = new MarkerOptions()
                        .position(userLocation)
                        .anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_my_location));
                userLocationMarker = aMap.addMarker(myLocationMarker);
            } else if (userLocationMarker != null) {
                userLocationMarker.setPosition(userLocation);
            }
        }
    }

    public void enableMyLocation() {
        if (mapLocationClient != null)
            mapLocationClient.startLocation();
    }

    public void disableMyLocation() {
        if (mapLocationClient != null)
            mapLocationClient.stopLocation();
    }

    /**
     * The MapView is destroyed first, then location is stopped and the client released, and cached
     * bitmaps are recycled only in a MenuActivityNoCollapsing host.
     */
    @Override
    public void onDestroy() {
        if (aMapView != null)
            aMapView.onDestroy();
        disableMyLocation();
        if (mapLocationClient != null)
            mapLocationClient.onDestroy();
        if (activity instanceof MenuActivityNoCollapsing)
            clearBitmat();
        super.onDestroy();
    }

    /**
     * The MapView needs the fragment's resume and pause forwarded to it.
     */
    @Override
    public void onResume() {
        super.onResume();
        aMapView.onResume();
        if (onBuildingListRefresh != null) {
            onBuildingListRefresh.onBuildingListResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        aMapView.onPause();
    }

    @Override
    public void onClick(View view) {
        EventTraceAnalyst.onClickEventEnter(view, this);
        EventTraceAnalyst.onClickEventExit();
    }

    /**
     * 设置当前 Marker 点击效果，同时设置上一个 Marker 的效果
     * @param marker
     */
    private void setMarkerActive(Marker marker) {
        // The previous marker is reset before lastActiveMarker is replaced; tapping the same
        // marker twice resets it and then activates it again. selectedBuildingId is stored so
        // refreshMarkers keeps the active style after a zoom change.
        if (marker != null && marker.getObject() != null) {
            setMakerUnActive(lastActiveMarker);
            lastActiveMarker = marker;

            BuildingModel buildingModel = (BuildingModel) marker.getObject();
            selectedBuildingId = buildingModel != null ? buildingModel.getId() : -1;
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(generateMarker(buildingModel, true, currentZoomLevel)));
            showBuildingDetail(buildingModel);
        }
    }

    /**
     * 还原 Marker 显示状态
     * @param marker
     */
    private void setMakerUnActive(Marker marker) {
        // A null marker is allowed, which covers the first selection when no earlier marker
        // exists.
        if (marker != null) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(generateMarker((BuildingModel) marker
                    .getObject(), false, currentZoomLevel)));
        }
    }

    @Override
    public void onSuccess(String tag, Object object, JSONArray response) {

    }

    @Override
    public void onSuccess(String tag, Object object, JSONObject response) {

    }

    @Override
    public void onSuccess(String tag, Object object, String response) {

    }

    /**
     * The first call, while currentCityId still holds -3, is always accepted. Later calls are
     * taken only when isNewest is true and the city differs: with current city 5, a call for city
     * 5 marked newest is ignored, one for city 7 marked newest is taken, and one for city 7 not
     * marked newest is ignored.
     */
    @Override
    public void updateBuildingList(List<BuildingModel> buildingModelList, int cityID, boolean isNewest) {

        if (currentCityId == -3) {
            currentCityId = cityID;
        } else {
            if (isNewest) {
                if (cityID == currentCityId) {
                    return;
                } else {
                    currentCityId = cityID;
                }
            } else {
                return;
            }
        }

        // The caches are emptied without recycling, and markersList is emptied here while the
        // markers themselves leave the map when refreshList calls aMap.clear.
        buildings.clear();
        markersList.clear();
        namedBitmaps.clear();
        namedZoomInBitmaps.clear();
        if (!CollectionUtils.isEmpty(buildingModelList)) {
            buildings.addAll(buildingModelList);
        }
        lastActiveMarker = null;
        selectedBuildingId = -1;
        // Hiding the card and lowering the locate button keep them matched to the cleared
        // selection.
        fl_building_detail.setVisibility(View.GONE);
        moveLocatorDown();
        refreshList();
    }

    @Override
    public void refreshList() {
        // Clearing removes every marker, the user's one included, so myLocationMarker is reset to
        // make addUserMarkerAndZoomIn add a fresh marker on the next fix.
        aMap.clear();
        myLocationMarker = null;
        showWaitDialog(R.string.str_populating_map);
        CityModel cityModel = CitiesPreferences
                .getInstance(activity, CurrentSession.getCurrentUserUsername())
                .getSelectedCityModel(activity);


        // 判断用户当前位置是否在搜索的城市内
        String address = SandboxSharedPreferences.getInstance(activity).getLocationModel().getAddress();
        // When StringUtil.isNull reports the stored address as empty, or the address contains the
        // city name, the user is treated as inside the city.
        if (StringUtil.isNull(address) || address.contains(cityModel.getName())) {
            // isFirstLocation stays false until the first refresh that takes this branch; that
            // refresh starts location so the fix recentres the map, and later ones jump to the
            // city's centre at zoom 10 when its coordinates are non-zero.
            if (!isFirstLocation){
                enableMyLocation();
                isFirstLocation = true;
            }else {
                // 添加搜索城市地址
                if (cityModel.getLongitude() != 0 && cityModel.getLatitude() != 0) {
                    aMap.moveCamera(CameraUpdateFactory
                            .newLatLngZoom(new LatLng(cityModel.getLatitude(), cityModel.getLongitude()), 10));
                }
            }
        }else {
            // 用户当前位置不在搜索的城市内，移动地图到搜索城市
            LatLng latLng;
            int zoomLevel;
            // Coordinates of 0 count as missing, so such a city falls back to the fixed wide view
            // at zoom 4.
            if (cityModel.getLongitude() != 0 && cityModel.getLatitude() != 0) {
                latLng = new LatLng(cityModel.getLatitude(), cityModel.getLongitude());
                zoomLevel = 10;
            } else {
                latLng = new LatLng(35.952033, 104.651159);
                zoomLevel = 4;
            }
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel));
        }

        // Marker tasks are started from the current buildings list, and the wait dialog is hidden
        // as soon as they are started.
        addInfosOverlay(buildings);
        hideWaitDialog();
    }


    /**
     * 功能描述：打开第三方地图界面，
     * @param longitude
     * @param latitude
     */
    private void openThirdPartyMaps(double longitude, double latitude, String name) {
        // The caller passes the building's longitude first and its latitude second. LatLng takes
        // the latitude first, so destLatLng holds the real position.
        destLatLng = new LatLng(latitude, longitude);
        destName = name;
        // The destination is stored before the dialog opens because the item listener reads
        // destLatLng and destName only when an app is picked.
        pickMapDialogAlertView();
    }

    /**
     * 方法描述：对话框列表展示
     */
    protected void pickMapDialogAlertView() {
        // 如果有 pick 的 map 释放执行下一步，否则返回
        if (pickMap == null) {
            return;
        }
        // Without a user position no route can start, so this only starts locating; the user must
        // tap navigate again after a fix arrives.
        if (userLocation == null) {
            enableMyLocation();
            return;
        }

        if (pickMap.isAvailableThirdMap()) {
            // Copies the app names in list order, so the index the dialog reports matches
            // getAvailables in the listener.
            int available = pickMap.getAvailables().size();
            String[] strings = new String[available];
            for (int i = 0; i < available; i++) {
                strings[i] = pickMap.getAvailables().get(i);
            }
            AlertView alertView = new AlertView(
                    GetResourceUtil.getString(activity, R.string.dialog_media_picker_title), null,
                    GetResourceUtil.getString(activity, R.string.button_cancel), null, strings,
                    activity, AlertView.Style.ActionSheet, onItemClickListener).setCancelable(true);
            alertView.show();
        } else {
            // With no third-party map app available, an AMap web route URL is built and shown in
            // FragmentWebView inside a DetailActivityNoCollapsing.
            String url = pickMap.getOpenWebMapFromGaoDeUrl(userLocation.longitude, userLocation.latitude, destLatLng.longitude, destLatLng.latitude, sourceName, destName);
            DetailActivityNoCollapsing.openWithFragment(
                    activity,
                    FragmentWebView.class.getName(),
                    FragmentWebView.makeArguments(url, GetResourceUtil.getString(activity, R.string.sb_third_map_name_amap), null, null),
                    true);
        }
    }

    /**
     * 方法描述：向上移动现实的图标</br>
     */
    private void moveLocatorUp() {
        // Lifts the locate button above the detail card by changing only its bottom margin; the
        // cast requires the button to sit in a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ic_map_locate_user.getLayoutParams();
        int bottomMargin = resources.getDimensionPixelSize(R.dimen.sb_map_bottom_margin_locator_building_visible);
        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, bottomMargin);
        ic_map_locate_user.setLayoutParams(params);
    }

    /**
     * 方法描述：向下移动现实的图标</br>
     */
    private void moveLocatorDown() {
        // Restores the small bottom margin once the card is hidden.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ic_map_locate_user.getLayoutParams();
        int bottomMargin = resources.getDimensionPixelSize(R.dimen.small_spacing);
        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, bottomMargin);
        ic_map_locate_user.setLayoutParams(params);
    }

    /**
     * 根据当前 Marker 展示 Building 信息
     * @param buildingModel
     */
    private void showBuildingDetail(BuildingModel buildingModel) {
        // The slide-up animation and the button move run only when the card goes from hidden to
        // visible, not when switching between markers.
        if (fl_building_detail.getVisibility() == View.GONE) {
            fl_building_detail.setVisibility(View.VISIBLE);
            fl_building_detail.clearAnimation();
            fl_building_detail.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.size_up_from_bottom));
            fl_building_detail.animate();
            moveLocatorUp();
        }

        // 初始展示为空数据
        if (buildingModel == null) {
            // A null model blanks every field and leaves the earlier click listeners in place;
            // setMarkerActive never passes null because it checks the marker's object first.
            updateName(null);
            updateCover(null);
            updateAvatar(null);
            updateTags(null);
            updateRating(0);
            updateCommentsCount(0);
            updateLocation(null);
            updateDistance(0);
        }else {
            updateName(buildingModel.getName());
            updateCover(buildingModel.getCover());
            updateAvatar(buildingModel.getAvatar());
            updateTags(buildingModel.getTagList());
            updateRating(buildingModel.getEvaluationStar());
            updateCommentsCount(buildingModel.getTotalEvaluationNumber());
            updateLocation(buildingModel.getLocation());
            updateDistance(buildingModel.getDistance());
            // Both listeners are rebound on each call so they capture the building now shown.
            fl_building_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventTraceAnalyst.onClickEventEnter(view, this);
                    openBuildingDetail(buildingModel);
                    EventTraceAnalyst.onClickEventExit();
                }
            });
            fa_navigate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventTraceAnalyst.onClickEventEnter(view, this);
                    openThirdPartyMaps(buildingModel.getLng(), buildingModel.getLat(), buildingModel.getName());
                    EventTraceAnalyst.onClickEventExit();
                }
            });
        }

    }

    @Override
    public void updateName(String name) {
        tv_name.setText(name);
    }

    @Override
    public void updateCover(String coverUrl) {

    }

    @Override
    public void updateAvatar(String avatarUrl) {
        ImageController.setImageThumbnail(activity, iv_avatar, avatarUrl, R.drawable.ic_default_company_avatar);
    }

    @Override
    public void updateTags(List<BuildingTag> tagList) {
        // The same list instance the adapter holds is cleared and refilled, and the adapter is
        // updated in both branches, so an empty or null tag list empties the row.
        tags.clear();

        if (CollectionUtils.isEmpty(tagList)) {
            adapter.updateDataSet(tags);
        }else {
            for (BuildingTag tag : tagList) {
                tags.add(new BuildingListItemTagViewModel(activity, tag));
            }
            adapter.updateDataSet(tags);
        }
    }

    @Override
    public void updateRating(float rating) {
        // Negative ratings are shown as zero stars.
        ratingBar.setRating(Math.max(rating, 0));
    }

    @Override
    public void updateCommentsCount(int count) {
        // A count of 0 or less clears the text; otherwise the plural form is chosen by the count,
        // so 3 picks the form for 3 and formats 3 into it.
        if (count <= 0) {
            tv_comment_count.setText(null);
            return;
        }

        tv_comment_count.setText(resources.getQuantityString(R.plurals.sb_buildings_list_comment_count, count, count));
    }

    @Override
    public void updateLocation(String address) {
        tv_location.setText(address);
    }

    @Override
    public void updateDistance(double distance) {
        // A distance of 0 or less clears the label; a positive value is formatted with the
        // distance string resource.
        if (distance > 0) {
            tv_distance.setText(activity.getString(R.string.sb_buildings_list_distance, distance));
        }else {
            tv_distance.setText(null);
        }
    }

    @Override
    public void openBuildingDetail(BuildingModel buildingModel) {
        // Opens FragmentBuildingDetail for the building in a DetailActivityNoCollapsing.
        activity.startActivity(
                DetailActivityNoCollapsing.makeIntent(activity, FragmentBuildingDetail.class.getName(), FragmentBuildingDetail.makeArguments(buildingModel), true)
        );
    }

    /**
     * 方法描述：可视范围变更时的回调</br>
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * 方法描述：可视范围变化完成时的回调</br>
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // The old level is kept to test whether this camera move crossed ZOOM_IN_LEVEL.
        float previousZoomLevel = currentZoomLevel;
        currentZoomLevel = cameraPosition.zoom;

        // 缩放过程中切换 Marker 状态
        if (Math.signum(ZOOM_IN_LEVEL - previousZoomLevel) != Math.signum(ZOOM_IN_LEVEL - currentZoomLevel)) {
            refreshMarkers();
        }
    }

}
