/*
 * Shows a list of buildings from the launch Intent as markers on an AMap 2D map, with a bottom
 * detail panel for the selected building and a button that offers routes to it in another map.
 * parseIntent fills the building list and the single mode flag before setup; initMaps then calls
 * refreshList, which clears the map, adds one marker per building through addInfosOverlay and, in
 * single mode, selects the first one. generateMarker picks each marker icon from two inputs:
 * whether the marker is selected, and the zoom level that onCameraChangeFinish tracks. Named icons
 * are cached per building id, and the activity forwards its lifecycle callbacks to the map view.
 */
package cn.norvero.bdlsspace.modules.location.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.AnalystTraceUnit;
import cn.norvero.bdlsspace.bdls.analyst.ApplicationStateMonitor;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.bdls.analyst.TraceAnalyst;
import cn.norvero.bdlsspace.bdls.analyst.TraceFieldInterface;
import cn.norvero.bdlsspace.modules.buildings.fragments.FragmentBuildingDetail;
import cn.norvero.bdlsspace.modules.webview.fragments.FragmentWebView;
import cn.norvero.bdlsspace.ui.activities.BaseActivity;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.utils.CollectionUtils;
import cn.norvero.bdlsspace.utils.MapUtils;
import cn.norvero.bdlsspace.widget.map.PickMap;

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
import com.caltevan.models.BuildingModel;
import com.caltevan.utils.GetResourceUtil;
import com.caltevan.utils.ImageController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 地图展示界面
 */
@AnalystInstrumented
public class SandboxLocationActivity extends BaseActivity implements View.OnClickListener, AMap.OnCameraChangeListener, TraceFieldInterface {
    /**
     * Bundle key under which setSandboxBuildings stores the building list and parseIntent reads it
     * back.
     */
    private static final String BUILDINGLIST = "buildinglist";
    protected AMap aMap;
    protected MapView aMapView;
    /**
     * Buildings to show; filled once from the Intent, and kept in the same order as markersList
     * once addInfosOverlay has run.
     */
    private final List<BuildingModel> buildings = new ArrayList<>();
    protected ActionBar actionBar;
    /**
     * Last zoom reported by onCameraChangeFinish; it starts at the threshold, so markers drawn
     * before any camera event use the zoomed-in icons.
     */
    protected float currentZoomLevel = ZOOM_IN_LEVEL;
    /**
     * Zoom threshold: levels at or above it count as zoomed in for generateMarker, so unselected
     * markers show the building name instead of the plain icon.
     */
    private static final float ZOOM_IN_LEVEL = 15f;
    /**
     * 定位图片
     */
    protected ImageView ic_map_locate_user;

    /**
     * 目的地名称
     */
    private String destName = null;

    /**
     * 目的地经纬度
     */
    private LatLng destLatLng = null;

    /**
     * 用户是否选择定位到自己的位置下
     */
    private boolean isLocationMyPosition = false;

    /**
     * Bundle key for the single mode flag.
     */
    private static final String IS_SINGLE = "IS_SINGLE";
    /**
     * 是否单个mark
     */
    private boolean isSingle = false;
    private View fl_building_detail;
    private ImageView iv_avatar;
    private TextView tv_name, tv_location, tv_comment_count, tv_distance;
    private RatingBar ratingBar;
    private PickMap pickMap;

    /**
     * 默认mark图标
     */
    private Bitmap defaultMarkerDescriptor;
    /**
     * Named marker bitmaps keyed by building id, each rendered once by generateNamedBitmapMarker.
     */
    private final SparseArray<Bitmap> namedBitmaps = new SparseArray<>();
    /**
     * Bold zoomed-in marker bitmaps keyed by building id, used only when a marker is both selected
     * and zoomed in.
     */
    private final SparseArray<Bitmap> namedZoomInBitmaps = new SparseArray<>();
    /**
     * Markers created by addInfosOverlay, in the order of the list passed to it; refreshMarkers
     * walks this list.
     */
    private final List<Marker> markersList = new ArrayList<>();
    /**
     * Marker now drawn as selected; setMarkerActive redraws it as unselected before it switches to
     * another marker.
     */
    private Marker lastActiveMarker;
    /**
     * Id of the selected building, or -1 for none; refreshMarkers compares each marker's building
     * id with it to keep the selected look after a zoom change.
     */
    private int selectedBuildingId = -1;
    private LatLng myLatLng = null;
    private View fa_navigate;
    /**
     * Options of the user's own position marker; null means it has not been added since the map
     * was last cleared.
     */
    protected MarkerOptions myLocationMarker;
    /**
     * 打开外部地图
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(Object o, int position) {
            if (position != -1) {
                Location location = aMap.getMyLocation();
                if (location == null) {
                    return;
                }
                myLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                // Coordinates go longitude first, for both the start and the destination.
                pickMap.openThireMap(myLatLng.longitude, myLatLng.latitude, destLatLng
                        .longitude, destLatLng.latitude, sourceName, destName, pickMap.getAvailables().get(position));
            }
        }
    };
    private String sourceName = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceAnalyst.startTracing(getClass().getName());
        try {
            TraceAnalyst.enterMethod(null, "SandboxLocationActivity#onCreate", null);
        } catch (NoSuchFieldError ex) {
            TraceAnalyst.enterMethod(null, "SandboxLocationActivity#onCreate", null);
        }
        // parseIntent runs before super.onCreate so the building list and isSingle are already set
        // when the views, listeners and markers are set up.
        parseIntent();
        super.onCreate(savedInstanceState);
        // aMapView is dereferenced right after super.onCreate, so findViews must have assigned it
        // by then; the map view must get onCreate before initMaps uses its AMap.
        aMapView.onCreate(savedInstanceState);
        initMaps();
        TraceAnalyst.exitMethod();
    }

    public void _nbs_setTrace(AnalystTraceUnit nbs_v_trace) {
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        EventTraceAnalyst.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        EventTraceAnalyst.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        ApplicationStateMonitor.activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        ApplicationStateMonitor.activityStopped(getClass().getName());
        super.onStop();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Unchecked cast: the elements are assumed to be BuildingModel. A missing bundle
                // or key leaves the list empty, so the map gets no markers and no preselection.
                List<BuildingModel> temp = (List<BuildingModel>) bundle.getSerializable(BUILDINGLIST);
                if (temp != null) {
                    buildings.addAll(temp);
                }
                // Defaults to false, so without the flag markers are clickable and the detail
                // panel opens the building page.
                isSingle = bundle.getBoolean(IS_SINGLE, false);
            }
        }
    }

    /**
     * Builds the extras a caller puts into the Intent for this activity. The list is cast to
     * Serializable, so it must be a Serializable List implementation such as ArrayList, or the
     * cast throws ClassCastException.
     */
    public static Bundle setSandboxBuildings(List<BuildingModel> buildings, boolean isSingle) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(SandboxLocationActivity.BUILDINGLIST, (Serializable) buildings);
        bundle.putBoolean(SandboxLocationActivity.IS_SINGLE, isSingle);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sandbox3_location;
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The map view writes its own state into the same bundle, after the activity's own state.
        aMapView.onSaveInstanceState(bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The action bar is looked up on each resume to enable the up arrow; onOptionsItemSelected
        // finishes the activity for any item.
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        aMapView.onResume();
    }

    /**
     * Rebuilds all markers from buildings. Clearing the map also removes the user's position
     * marker, so myLocationMarker is reset and addUserMarkerAndZoomIn will add it again. In single
     * mode markersList.get(0) is in range because addInfosOverlay has just added one marker per
     * building.
     */
    public void refreshList() {
        aMap.clear();
        myLocationMarker = null;
        addInfosOverlay(buildings);
        //显示第一个详情
        if (buildings.size() > 0 && isSingle) {
            setMarkerActive(markersList.get(0));
            showBuildingDetail(buildings.get(0));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        aMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        aMapView.onDestroy();
    }

    @Override
    protected void findViews() {
        super.findViews();
        aMapView = findViewById(R.id.gd_map);
        aMap = aMapView.getMap();
        ic_map_locate_user = findViewById(R.id.ic_map_locate_user);
        fl_building_detail = findViewById(R.id.fl_building_detail);
        fa_navigate = findViewById(R.id.fa_navigate);
        iv_avatar = findViewById(R.id.iv_avatar);
        tv_name = findViewById(R.id.tv_name);
        tv_location = findViewById(R.id.tv_location);
        tv_distance = findViewById(R.id.tv_distance);
        tv_comment_count = findViewById(R.id.tv_total_evaluation_number);
        ratingBar = findViewById(R.id.ratingBar);
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        ic_map_locate_user.setOnClickListener(this);
        fa_navigate.setOnClickListener(this);
        initMarkerClickEvent();
        // In single mode the detail panel consumes every touch, so touches never reach the map
        // underneath and the panel opens nothing; otherwise a tap on it opens the building page
        // through onClick.
        if (isSingle) {
            fl_building_detail.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        } else {
            fl_building_detail.setOnClickListener(this);
        }
    }

    /**
     * Enables the map's location layer, which getMyLocation reads later, and registers the camera
     * listener before the first markers are drawn.
     */
    protected void initMaps() {
        aMap.setMyLocationEnabled(true);
        aMap.setOnCameraChangeListener(this);
        pickMap = new PickMap(this, getResources().getString(R.string.sb_third_map_name_amap), getResources().getString(R.string.sb_third_map_name_baidu));
        refreshList();
    }

    /**
     * Each marker is draggable and carries its building through setObject, which is how marker
     * clicks and refreshMarkers find the model. setMakerUnActive then draws it as unselected at
     * the current zoom.
     */
    public void addInfosOverlay(List<BuildingModel> buildingList) {
        markersList.clear();
        for (int i = 0; i < CollectionUtils.size(buildingList); i++) {
            BuildingModel building = buildingList.get(i);
            Marker marker = aMap.addMarker((new MarkerOptions())
                    .position(new LatLng(building.getLat(), building.getLng()))
                    .icon(BitmapDescriptorFactory.fromBitmap(generateMarker(building, false, currentZoomLevel)))
                    .draggable(true));
            markersList.add(marker);
            marker.setObject(building);
            setMakerUnActive(marker);
        }
    }

    /**
     * Marker clicks are handled only outside single mode. Returning true consumes the click, so
     * the map's default marker handling does not run.
     */
    private void initMarkerClickEvent() {
        if (!isSingle) {
            aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {

                @Override
                public boolean onMarkerClick(Marker marker) {
                    setMarkerActive(marker);
                    aMap.invalidate();
                    return true;
                }
            });
        }
    }

    /**
     * Markers without an attached object are ignored. The previous marker is unselected first, so
     * only one marker is drawn as selected; then the id is recorded, the icon is redrawn as
     * selected and the panel is filled.
     */
    private void setMarkerActive(Marker marker) {
        if (marker == null || marker.getObject() == null) {
            return;
        }
        setMakerUnActive(lastActiveMarker);
        lastActiveMarker = marker;
        BuildingModel buildingModel = (BuildingModel) marker.getObject();
        selectedBuildingId = buildingModel != null ? buildingModel.getId() : -1;
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(generateMarker(buildingModel, true, currentZoomLevel)));
        showBuildingDetail(buildingModel);
    }

    /**
     * The first time the panel is hidden it is shown with a slide-up animation and the locate
     * button is raised. A null building hides the panel again; otherwise the views are filled and
     * the camera is recentred on the building with changeLatLng, which keeps the zoom.
     */
    private void showBuildingDetail(BuildingModel buildingModel) {
        if (fl_building_detail.getVisibility() == View.GONE) {
            fl_building_detail.setVisibility(View.VISIBLE);
            fl_building_detail.clearAnimation();
            fl_building_detail.setAnimation(AnimationUtils.loadAnimation(this, R.anim.size_up_from_bottom));
            fl_building_detail.animate();
            moveLocatorUp();
        }
        if (buildingModel == null) {
            fl_building_detail.setVisibility(View.GONE);
        } else {
            tv_name.setText(String.valueOf(buildingModel.getName()));
            ImageController.setImageThumbnail(this, iv_avatar, buildingModel.getAvatar(), R.drawable.ic_default_company_avatar);
            // Negative ratings are clamped to 0.
            ratingBar.setRating(Math.max(buildingModel.getEvaluationStar(), 0.0f));
            int numComments = buildingModel.getTotalEvaluationNumber();
            // A count of zero or less clears the text; otherwise the count is both the plural
            // quantity and the format argument, so 3 selects the plural form and shows 3.
            if (numComments <= 0) {
                tv_comment_count.setText(null);
            } else {
                tv_comment_count.setText(getResources().getQuantityString(R.plurals.sb_buildings_list_comment_count, numComments, numComments));
            }
            tv_location.setText(buildingModel.getLocation());
            double distance = buildingModel.getDistance();
            // The distance is shown only when it is positive; 0 or a negative value leaves the
            // field empty.
            if (distance > 0) {
                tv_distance.setText(getResources().getString(R.string.sb_buildings_list_distance, distance));
            } else {
                tv_distance.setText(null);
            }
            // Both views carry the building as their tag, so onClick reads it straight from the
            // clicked view.
            fa_navigate.setTag(buildingModel);
            fl_building_detail.setTag(buildingModel);
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(buildingModel.getLat(), buildingModel.getLng())));
        }
    }

    /**
     * Raises the locate button while the panel is visible by replacing only its bottom margin with
     * a dimension resource. The cast requires the button's parent to be a FrameLayout.
     */
    private void moveLocatorUp() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ic_map_locate_user.getLayoutParams();
        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, getResources().getDimensionPixelSize(R.dimen.sb_map_bottom_margin_locator_building_visible));
        ic_map_locate_user.setLayoutParams(params);
    }

    /**
     * Draws the marker as unselected at the current zoom: a name label when zoomed in, the plain
     * icon otherwise. Null is ignored, which covers the first selection when no marker was active.
     */
    private void setMakerUnActive(Marker building) {
        if (building != null) {
            building.setIcon(BitmapDescriptorFactory.fromBitmap(generateMarker((BuildingModel) building.getObject(), false, currentZoomLevel)));
        }
    }

    /**
     * When isZoomIn is set, moves the camera to the user at zoom 16. The position marker is
     * centred on the point by the 0.5/0.5 anchor and added only once per map clear; later calls do
     * not move an existing marker.
     */
    protected void addUserMarkerAndZoomIn(LatLng userLatLng, boolean isZoomIn) {
        if (aMap == null) {
            return;
        }
        if (isZoomIn) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(userLatLng, 16));
        }

        if (myLocationMarker == null) {
            myLocationMarker = new MarkerOptions()
                    .position(userLatLng)
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_my_location));
            aMap.addMarker(myLocationMarker);
        }
    }


    @Override
    public void onClick(View v) {
        EventTraceAnalyst.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.ic_map_locate_user:
                // Only the first press that finds a location moves the camera, because
                // isLocationMyPosition is never cleared in this class. A press before the map has
                // a fix leaves the flag false, so the press can be repeated.
                if (!isLocationMyPosition) {
                    Location location = aMap.getMyLocation();
                    if (location != null) {
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                        isLocationMyPosition = true;
                    }
                }
                break;
            case R.id.fl_building_detail:
                // In single mode the panel has no click listener, and this check also keeps it
                // from opening the building page.
                if (!isSingle) {
                    openBuildingDetail((BuildingModel) v.getTag());
                }
                break;
            case R.id.fa_navigate:
                BuildingModel buildingModel = (BuildingModel) v.getTag();
                if (buildingModel != null) {
                    openThirdPartyMaps(buildingModel.getLng(), buildingModel.getLat(), buildingModel.getName());
                }
                break;
            default:
                break;
        }
        EventTraceAnalyst.onClickEventExit();

    }

    /**
     * Opens the building detail fragment inside DetailActivityNoCollapsing, with arguments built
     * from the model.
     */
    public void openBuildingDetail(BuildingModel buildingModel) {
        startActivity(DetailActivityNoCollapsing.makeIntent(this, FragmentBuildingDetail.class.getName(), FragmentBuildingDetail.makeArguments(buildingModel), true));
    }

    /**
     * Stores the destination for pickMapDialogAlertView and onItemClickListener; the arguments
     * come longitude first, but LatLng takes latitude first.
     */
    private void openThirdPartyMaps(double lng_p, double lat_p, String title) {
        destLatLng = new LatLng(lat_p, lng_p);
        destName = title;
        pickMapDialogAlertView();
    }

    /**
     * 地图选择采用alertview
     */
    protected void pickMapDialogAlertView() {
        // If pickMap reports available maps, their names are copied into the action sheet in the
        // same order that onItemClickListener indexes. Otherwise a web map built from the current
        // location and the destination opens in FragmentWebView; with no location fix, nothing
        // happens.
        if (pickMap != null) {
            if (pickMap.isAvailableThirdMap()) {
                int size = pickMap.getAvailables().size();
                String[] arrays = new String[size];
                for (int i = 0; i < size; i++) {
                    arrays[i] = pickMap.getAvailables().get(i);
                }
                new AlertView(GetResourceUtil.getString(getApplicationContext(), R.string.dialog_media_picker_title)
                        , null, GetResourceUtil.getString(getApplicationContext(), R.string.button_cancel),
                        null, arrays, this, AlertView.Style.ActionSheet, onItemClickListener).setCancelable(true).show();
            } else {
                Location location = aMap.getMyLocation();
                if (location == null) {
                    return;
                }
                myLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                DetailActivityNoCollapsing.openWithFragment(this, FragmentWebView.class.getName(), FragmentWebView.makeArguments(pickMap.getOpenWebMapFromGaoDeUrl(myLatLng.longitude, myLatLng.latitude, destLatLng.longitude, destLatLng.latitude, sourceName, destName), GetResourceUtil.getString(this, R.string.sb_third_map_name_amap), null, null), true);
            }
        }
    }

    /**
     * 地图滑动监听
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Markers are redrawn only when the zoom crosses the threshold, since icons depend on the
        // zoom only through that comparison.
        float prevZoom = currentZoomLevel;
        currentZoomLevel = cameraPosition.zoom;
        // Example: zoom 14 to 16 gives signum(1) and signum(-1), so the markers are redrawn; 16 to
        // 17 gives -1 both times, so nothing changes. Landing exactly on 15 gives 0, which differs
        // from both signs, so 14 to 15 also redraws.
        if (Math.signum(ZOOM_IN_LEVEL - prevZoom) != Math.signum(ZOOM_IN_LEVEL - currentZoomLevel)) {
            refreshMarkers();
        }
    }

    /**
     * Redraws every building marker at the current zoom, keeping the selected look for the one
     * whose id matches selectedBuildingId.
     */
    public void refreshMarkers() {
        for (int i = 0; i < CollectionUtils.size(markersList); i++) {
            Marker marker = markersList.get(i);
            Object obj = marker.getObject();
            if (obj instanceof BuildingModel) {
                BuildingModel building = (BuildingModel) obj;
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(generateMarker(building, building.getId() == selectedBuildingId, currentZoomLevel)));
            }
        }
    }

    /**
     * 生成mark
     */
    private Bitmap generateMarker(BuildingModel building, boolean isActive, float zoomLevel) {
        // Example at threshold 15: zoom 16 and selected gives the bold zoomed-in label; zoom 16
        // unselected or zoom 12 selected gives the plain name label; zoom 12 unselected gives the
        // default icon.
        boolean isZoomIn = zoomLevel >= ZOOM_IN_LEVEL;
        if (isZoomIn && isActive) {
            return generateNameZoomIndBitmapMarker(building);
        } else if (isZoomIn || isActive) {
            return generateNamedBitmapMarker(building);
        } else {
            return generateDefaultBitmapMarker();
        }
    }

    /**
     * 生成默认mark
     */
    private Bitmap generateDefaultBitmapMarker() {
        Bitmap bitmap;
        // The default bitmap is rendered once from the marker layout, left as inflated, and reused
        // for later calls.
        if (defaultMarkerDescriptor != null) {
            bitmap = duplicateBitmap(defaultMarkerDescriptor);
        } else {
            defaultMarkerDescriptor = MapUtils.createDrawableFromView(this, generateMarkerView());
            bitmap = duplicateBitmap(defaultMarkerDescriptor);
        }
        return bitmap;
    }

    /**
     * 生成带名字mark
     */
    private Bitmap generateNamedBitmapMarker(BuildingModel building) {
        // The first request for an id hides the marker image, shows the name text and renders the
        // bitmap. Later requests with the same id reuse it, even if the building's name has
        // changed.
        Bitmap bitmap = namedBitmaps.get(building.getId());
        if (bitmap != null) {
            return duplicateBitmap(bitmap);
        } else {
            View view = generateMarkerView();
            TextView tv = view.findViewById(R.id.tv_name);
            ImageView img = view.findViewById(R.id.iv_marker);
            img.setVisibility(View.GONE);
            tv.setVisibility(View.VISIBLE);
            tv.setText(String.valueOf(building.getName()));
            bitmap = MapUtils.createDrawableFromView(this, view);
            namedBitmaps.put(building.getId(), bitmap);
            return duplicateBitmap(bitmap);
        }
    }

    /**
     * 生成带名字zoomin   mark
     */
    private Bitmap generateNameZoomIndBitmapMarker(BuildingModel building) {
        Bitmap bitmap = namedZoomInBitmaps.get(building.getId());
        if (bitmap != null) {
            return duplicateBitmap(bitmap);
        } else {
            View view = generateMarkerView();
            TextView tv = view.findViewById(R.id.tv_name);
            ImageView img = view.findViewById(R.id.iv_marker);
            img.setVisibility(View.GONE);
            tv.setVisibility(View.VISIBLE);
            // Unlike the plain named marker, this one gets a background drawable, the active text
            // colour and bold text.
            tv.setText(building.getName());
            tv.setBackgroundResource(R.drawable.ic_named_zoomin_marker);
            tv.setTextColor(getResources().getColor(R.color.sb_mark_font_active));
            tv.setTypeface(Typeface.DEFAULT_BOLD);
            bitmap = MapUtils.createDrawableFromView(this, view);
            namedZoomInBitmaps.put(building.getId(), bitmap);
            return duplicateBitmap(bitmap);
        }
    }

    private Bitmap duplicateBitmap(Bitmap org) {
        // Every marker icon is passed through here, rather than handing the cached bitmap to the
        // map directly. It returns createScaledBitmap at the source's own width and height, with
        // no filtering.
        return Bitmap.createScaledBitmap(org, org.getWidth(), org.getHeight(), false);
    }

    /**
     * 生成mark的view
     */
    private View generateMarkerView() {
        // Inflated without a parent; in every use here the view only goes to
        // MapUtils.createDrawableFromView.
        return LayoutInflater.from(this).inflate(R.layout.item_marker, null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow enabled in onResume, finishes the activity
        // before the superclass handles the item.
        finish();
        return super.onOptionsItemSelected(item);
    }

}
