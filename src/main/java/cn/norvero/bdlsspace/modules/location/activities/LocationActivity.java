/*
 * Runs a 2D AMap map screen in one of two modes, chosen by whether the launching intent carries a
 * LocationContentData under "location_result". With one, the screen only shows that place as a
 * titled marker, hides the pointer and the list, and hides the send item. Without one, it acts as
 * a picker: a single location fix centres the map, fills the list with a current-position entry,
 * and stops the client. Camera moves and list taps then update the shared
 * location_lat/location_long, placesModels and currentPlacesModel. The send item returns the
 * selected place as a string. initMaps depends on findViews having set aMapView, and on
 * setLocationContentData having run first.
 */
package cn.norvero.bdlsspace.modules.location.activities;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.norvero.bdlsspace.Constants;
import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.AnalystTraceUnit;
import cn.norvero.bdlsspace.bdls.analyst.ApplicationStateMonitor;
import cn.norvero.bdlsspace.bdls.analyst.BitmapFactoryInstrumentation;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.bdls.analyst.TraceAnalyst;
import cn.norvero.bdlsspace.bdls.analyst.TraceFieldInterface;
import cn.norvero.bdlsspace.modules.location.adapters.LocationListAdapter;
import cn.norvero.bdlsspace.ui.activities.BaseActivity;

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
import com.amap.api.maps2d.model.MyLocationStyle;
import com.caltevan.akario.controller.PlaceModelController;
import com.caltevan.akario.model.PlaceContentData;
import com.caltevan.akario.model.contentdata.LocationContentData;
import com.caltevan.utils.GetResourceUtil;
import com.caltevan.utils.MLog;
import com.caltevan.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@AnalystInstrumented
public class LocationActivity extends BaseActivity implements AMapLocationListener, AMap.OnCameraChangeListener,
        AdapterView.OnItemClickListener, AMap.CancelableCallback, AMap.InfoWindowAdapter, Toolbar.OnMenuItemClickListener,
        TraceFieldInterface
{
    public static final String TAG = LocationActivity.class.getSimpleName();
    /**
     * Camera animation length passed to animateCamera in onItemClick, in milliseconds.
     */
    private static final long ANIMATE_TIME = 1000;
    private AMap aMap;
    private MapView aMapView;
    private View rl_gd;
    /**
     * Place that send returns; set only through setSelectIndex. While it is null the send item is
     * disabled, and send finishes without a result.
     */
    private PlaceContentData currentPlacesModel = null;
    /**
     * Absolute zoom used by newLatLngZoom; only send mode updates it from camera changes.
     */
    private float currentZoomLevel = 16f;
    protected boolean googleIsRun = false;
    /**
     * Cleared while a list tap animates the camera, so the finish callback that follows does not
     * rebuild the list; setOnCameraFinish sets it back to true.
     */
    private boolean isCameraChange = true;

    private LocationListAdapter locationListAdapter = null;
    /**
     * -1 means no position yet: addMyLocation needs both values >= 0, so a negative latitude or
     * longitude also never produces an own-position entry.
     */
    protected float location_lat = -1;
    protected float location_long = -1;

    protected AMapLocationClientOption mLocationOption = null;
    protected AMapLocationClient mapLocationClient = null;
    private MenuItem send_menu;
    /**
     * Backs the adapter; index 0 holds the own-position entry whenever a position is known.
     */
    private List<PlaceContentData> placesModels = new ArrayList<PlaceContentData>();
    private ImageView iv_location;
    private ListView places_list;

    //聊天界面传入的数据
    private LocationContentData locationContentData;
    protected ActionBar actionBar;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        TraceAnalyst.startTracing(getClass().getName());
        try {
            TraceAnalyst.enterMethod(null, "LocationActivity#onCreate", null );
        }catch (NoSuchFieldError e){
            TraceAnalyst.enterMethod(null, "LocationActivity#onCreate", null );
        }

        // Must run before initMaps, which calls isSend() and reads locationContentData directly in
        // view mode.
        setLocationContentData();
        super.onCreate(savedInstanceState);
        initMaps(savedInstanceState);

        TraceAnalyst.exitMethod();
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

    /**
     * Empty body satisfies TraceFieldInterface; no trace unit is kept.
     */
    public void _nbs_setTrace(AnalystTraceUnit traceUnit) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_location;
    }

    @Override
    protected void onResume(){
        super.onResume();
        // aMapView is null until findViews has run, so each MapView lifecycle call is guarded.
        if (aMapView != null) {
            aMapView.onResume();
        }
        //修改标题
        this.setTitle(R.string.chataction_local);
        //修改actionbar返回按钮样式
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

    }

    @Override
    public void onPause() {
        if (aMapView != null) {
            aMapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (aMapView != null) {
            aMapView.onSaveInstanceState(outState);
        }
    }

    /**
     * Leaves locationContentData null when there is no intent, no extras or no value under the
     * key; that null is what selects send mode.
     */
    public void setLocationContentData(){
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle=intent.getExtras();
            if(bundle!=null){
                locationContentData = (LocationContentData)bundle.getSerializable("location_result");
            }
        }
    }

    /**
     * True in picker mode, i.e. when nothing was passed in to display.
     */
    private boolean isSend() {
        return locationContentData == null;
    }

    @Override
    protected void findViews() {
        super.findViews();
        iv_location = (ImageView) findViewById(R.id.iv_location);
        places_list = (ListView) findViewById(R.id.places_list);
        aMapView = (MapView) findViewById(R.id.gd_map);
        rl_gd = findViewById(R.id.rl_gd);
        locationListAdapter = new LocationListAdapter(LocationActivity.this);
        places_list.setAdapter(locationListAdapter);

        // View mode needs only the map, so the pointer and list go and the map container takes the
        // full height; the cast requires rl_gd to sit inside a LinearLayout.
        if (!isSend()) {
            iv_location.setVisibility(View.GONE);
            places_list.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams) rl_gd.getLayoutParams()).height = LinearLayout.LayoutParams.MATCH_PARENT;
            // Assigning the params again makes the view pick up the changed height.
            rl_gd.setLayoutParams(rl_gd.getLayoutParams());
        }

        try
        {
            // If decoding runs out of memory, the error is only logged and the pointer is left
            // without this background.
            iv_location.setBackground(new BitmapDrawable(BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.ic_map_marker)));
        }
        catch (OutOfMemoryError e)
        {
            MLog.e(TAG, e.getMessage());
        }

        toolbar.inflateMenu(R.menu.menu_location);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_location, menu);
        // send_menu stays null until the menu is created, so earlier updateSendButtonStatus calls
        // do nothing.
        send_menu=menu.findItem(R.id.loc_send);
        updateSendButtonStatus();
        return true;
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        places_list.setOnItemClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                EventTraceAnalyst.onClickEventEnter(v, this);
                onBackPressed();
                EventTraceAnalyst.onClickEventExit();
            }
        });
        toolbar.setOnMenuItemClickListener(this);
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what)
        {

            // obj carries the fetched places. The list is rebuilt as own position plus those
            // places and then sorted, so the own entry stays at index 0 only if the comparator
            // puts it first; index 0 is selected either way.
            case 5901:
            {
                placesModels.clear();
                addMyLocation();

                placesModels.addAll((List<PlaceContentData>) msg.obj);
                Collections.sort(placesModels, PlaceModelController.PlaceModelComparator.getInstance());

                setLocationInfoAndButtonStatus();

                break;
            }
            // Failure case: obj is the message text, shown as a toast, and the list shrinks to the
            // own-position entry alone.
            case 5902:
                placesModels.clear();
                addMyLocation();

                setLocationInfoAndButtonStatus();

                ToastUtil.showToastShort(LocationActivity.this, (String) msg.obj);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPhoneBookUpdate() {
    }

    /**
     * Publishes placesModels, selects its first item and refreshes the send item, in that order,
     * so the button sees the new selection.
     */
    private void setLocationInfoAndButtonStatus()
    {
        locationListAdapter.setData( placesModels);
        setSelectIndex(0);
        updateSendButtonStatus();
    }

    /**
     * Writes slot 0 rather than appending, so repeated calls never grow the list. For example, lat
     * 39.9 and long 116.4 give the title "[116.4,39.9]". A non-empty list has its first item
     * replaced whatever it was.
     */
    private void addMyLocation()
    {
        if (location_lat >= 0 && location_long >= 0) {
            PlaceContentData placesModel = new PlaceContentData("["+location_long+","+location_lat+"]", null, location_lat, location_long, 0, 0);
            if (placesModels.size() == 0) {
                placesModels.add(0, placesModel);
            } else {
                placesModels.set(0, placesModel);
            }
        }
    }

    protected void initMaps(Bundle savedInstanceState) {
        // Sets up a one-shot fix in Battery_Saving mode; with setOnceLocation(true) the client
        // stops after one result, so the 2000 ms interval has little effect.
        mapLocationClient = new AMapLocationClient(this);
        //设置定位监听
        mapLocationClient.setLocationListener(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        mLocationOption.setInterval(2000);
        mLocationOption.setOnceLocation(true);
        //设置定位参数
        mapLocationClient.setLocationOption(mLocationOption);
        googleIsRun = false;
        // The MapView must receive onCreate before getMap is used in setUpMapIfNeeded.
        aMapView.onCreate(savedInstanceState);
        // 此方法须覆写
        setUpMapIfNeeded();
        // View mode puts the passed place on the map before location starts, so the camera is
        // already there; the later fix does not move it.
        if (!isSend()) {
            addMarker(locationContentData.getLatitude(), locationContentData.getLongitude());
        }
        // Location starts in both modes; only send mode stops it in onLocationChanged, and
        // onDestroy stops it in any case.
        enableMyLocation();
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMapIfNeeded()
    {
        // Guarded so the listeners, style and zoom are applied once per map instance.
        if (aMap == null)
        {
            aMap = aMapView.getMap();
            aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
            aMap.setOnCameraChangeListener(this);
            aMap.getUiSettings().setZoomControlsEnabled(true);
            aMap.setMyLocationEnabled(true);
            // zoomBy changes the zoom relative to the current level, unlike the absolute
            // newLatLngZoom used elsewhere.
            aMap.moveCamera(CameraUpdateFactory.zoomBy(currentZoomLevel));
            // 自定义定位蓝点图标
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_my_location));
            myLocationStyle.radiusFillColor(GetResourceUtil.getColor(this, R.color.location_background));
            aMap.setMyLocationStyle(myLocationStyle);

            // getInfoWindow supplies the whole window, so getInfoContents is never needed.
            aMap.setInfoWindowAdapter(this);
        }
    }

    /**
     * 定位完成后响应方法
     */
    @Override
    public void onLocationChanged(AMapLocation aLocation)
    {
            // An error code of 0 is AMap's success value; failed or null results leave the stored
            // position untouched.
            if (aLocation != null && aLocation.getErrorCode() == 0)
            {
                location_lat = (float) aLocation.getLatitude();
                location_long = (float) aLocation.getLongitude();
                gdLocation(new LatLng(aLocation.getLatitude(), aLocation.getLongitude()));
                if (isSend())
                {
                    setLocationIconXY();
                    requestPlaces(location_lat, location_long);
                    disableMyLocation();
                }
            }
    }

    /**
     * 添加到地图显示
     */
    private void addMarker(float latitude, float longitude)
    {
        // Reads locationContentData for the title, so it may only be called in view mode; the info
        // window opens at once.
        LatLng gdlatLng = new LatLng(latitude, longitude);
        Marker marker = aMap.addMarker(new MarkerOptions().position(gdlatLng).title(locationContentData.getTitle())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_shadom)).draggable(true));
        marker.showInfoWindow();
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(gdlatLng, currentZoomLevel));
    }

    /**
     * 用当前位置刷新地址列表
     */
    private void requestPlaces(float location_lat, float location_long)
    {
        // Reads the fields, not the shadowing parameters, though both hold the same values at each
        // call site. Only the own-position entry is refreshed, and other entries stay.
        addMyLocation();
        setLocationInfoAndButtonStatus();
        addMyLocation();
    }

    protected void gdLocation(LatLng gdlatLng)
    {
        if (aMap != null)
        {
            // Only send mode recentres on the fix; view mode keeps the camera on the passed place
            // and just adds a position marker.
            if (isSend())
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(gdlatLng, currentZoomLevel));

            aMap.addMarker(new MarkerOptions().position(gdlatLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_my_location)));

            startAnimate();
        }
    }

    /**
     * 位置改变后，刷新LocationImageView图标纵坐标
     */
    private void setLocationIconXY()
    {
        // The pointer's bottom edge is set to half the map height, so its tip sits at the map
        // centre. For example, a 300 px map and a 48 px icon give top 102 and bottom 150.
        int y = GetResourceUtil.getDimenPx(this, R.dimen.map_height) / 2;
        iv_location.layout(iv_location.getLeft(), y - iv_location.getHeight(), iv_location.getRight(), y);
    }

    public void enableMyLocation() {
        if (mapLocationClient != null) {
            mapLocationClient.startLocation();
        }
    }

    public void disableMyLocation() {
        if (mapLocationClient != null) {
            mapLocationClient.stopLocation();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Releases the MapView first, then stops and destroys the location client, which may
        // still be running in view mode.
        if (aMapView != null) {
            aMapView.onDestroy();
        }
        disableMyLocation();
        if (mapLocationClient != null) {
            mapLocationClient.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        EventTraceAnalyst.onItemClickEnter(view, position, this);
        // The tapped place becomes the current position, and the camera animates to it at the
        // current zoom. During the animation, onCameraChange keeps overwriting
        // location_lat/location_long with the camera target in send mode.
        PlaceContentData placesModel = locationListAdapter.getItem(position);
        this.location_lat = placesModel.getLatitude();
        this.location_long = placesModel.getLongitude();
        startAnimate();
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location_lat, location_long), currentZoomLevel),
                ANIMATE_TIME, this);
        // Set after the animation starts, so the finish callback it triggers skips requestPlaces
        // and the list keeps its order and selection.
        isCameraChange = false;
        setSelectIndex(position);
        EventTraceAnalyst.onItemClickExit();
    }

    /**
     * Both CancelableCallback outcomes restore the pointer drawable, whether the animation ends or
     * is interrupted.
     */
    @Override
    public void onCancel()
    {
        stopAnimate();

    }

    @Override
    public void onFinish()
    {
        stopAnimate();
    }

    /**
     * 中心图标移动动画，恢复Drawable
     */
    private void stopAnimate()
    {
        // Swaps the pointer to the shadowed marker drawable; startAnimate swaps it back to the
        // plain one.
        iv_location.setBackgroundResource(R.drawable.ic_map_marker_shadom);
    }

    /**
     * 中心图标移动动画
     */
    private void startAnimate()
    {
        iv_location.setBackgroundResource(R.drawable.ic_map_marker);
    }

    /**
     * 选中地址数据
     *
     * @param selectIndex 选中的item
     */
    public void setSelectIndex(int selectIndex)
    {
        // The adapter highlight and currentPlacesModel are always set together, so send returns
        // the highlighted item.
        locationListAdapter.setSelectedIndex(selectIndex);
        currentPlacesModel = locationListAdapter.getItem(selectIndex);
    }

    /**
     * 更新发送按钮状态
     */
    protected void updateSendButtonStatus()
    {
        // Send mode enables the item only once a place is selected; view mode hides it entirely.
        if (send_menu != null) {
            if (isSend()) {
                send_menu.setEnabled(currentPlacesModel != null);
            }else send_menu.setVisible(false);

        }
    }

    public void render(String title, View view)
    {
        TextView title_tv = (TextView) view.findViewById(R.id.title);

        if (title != null)
        {
            SpannableString titleText = new SpannableString(title);
            title_tv.setText(titleText);
        }
        else
        {
            // A null title shows as empty text rather than leaving the layout's default.
            title_tv.setText("");
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition)
    {
        // Passes the camera target latitude and longitude as x and y.
        setCurrentZommLevel(cameraPosition.zoom, (float) cameraPosition.target.latitude, (float) cameraPosition.target.longitude);

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition)
    {
        setOnCameraFinish();

    }

    public void setCurrentZommLevel(float currentZommLevel, float x, float y)
    {
        // View mode ignores camera moves, so its zoom and stored position stay fixed.
        if (isSend())
        {
            this.currentZoomLevel = currentZommLevel;
            this.location_lat = x;
            this.location_long = y;

        }

    }

    private void setOnCameraFinish()
    {
        // Example: a user drag ends with the flag true, so the list refreshes at the new centre. A
        // list tap ends with it false, so nothing refreshes, and the flag is reset for the next
        // drag.
        if (isCameraChange) {
            requestPlaces(location_lat, location_long);
        }
        isCameraChange = true;
    }

    @Override
    public View getInfoContents(Marker marker)
    {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker)
    {
        return getInfoWindowView(marker.getTitle());
    }

    private View getInfoWindowView(String title)
    {
        // Inflated fresh for every window request with no parent; render fills the title.
        View infoWindow = getLayoutInflater().inflate(R.layout.frame_location_custominfo_window, null);
        render(title, infoWindow);
        return infoWindow;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case R.id.loc_send: {
                if (currentPlacesModel != null) {
                    // Reuses the launching intent, so any other extras it carried go back with the
                    // result.
                    Intent data = getIntent();
                    // The result goes back under the same key the activity reads on entry, as the
                    // selected place's toString() with RESULT_LOCATION_CODE. The activity finishes even
                    // when nothing is selected, and then no result is set.
                    data.putExtra("location_result", currentPlacesModel.toString());
                    setResult(Constants.RESULT_LOCATION_CODE, data);

                }
                finish();
                result = true;
                break;
            }
            default:{
                // Items other than send fall back to the options-menu handling.
                result = super.onOptionsItemSelected(item);
            }
        }

        return result;
    }
}
