/*
 * Runs a Baidu map screen where the user filters rentable spaces by type, location, range and
 * search text, then browses matching buildings and rooms. findViews builds the map, the
 * MyBaiduMapWidget and the filter dialog, then schedules setFilterType one second later.
 * setFilterType picks a per-type filter model, publishes it in the static filterResultModel and
 * calls onFilterResult, which sends the marker and room requests. JSON responses come back through
 * the onSuccess overloads: room results update the count, the list and the bottom text, and every
 * response is also passed to the widget. The widget reports marker taps, region-drawing results
 * and counts through the OnMyBaiduMapListener callbacks. EventBus events arrive only between
 * onStart and onStop.
 */
package cn.norvero.bdlsspace.modules.main.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.bdls.ui.SearchDialog;
import cn.norvero.bdlsspace.modules.buildings.fragments.FragmentBuildingDetail;
import cn.norvero.bdlsspace.modules.event.BaiduMapMessageEvent;
import cn.norvero.bdlsspace.modules.main.fragment.MainMapFragment;
import cn.norvero.bdlsspace.modules.main.model.FilterResultModel;
import cn.norvero.bdlsspace.modules.main.model.MapRoomItemViewModel;
import cn.norvero.bdlsspace.modules.main.model.MapRoomModel;
import cn.norvero.bdlsspace.modules.main.model.MarkerModel;
import cn.norvero.bdlsspace.modules.main.net.BaiduMarkerRequest;
import cn.norvero.bdlsspace.modules.main.net.MapRoomParse;
import cn.norvero.bdlsspace.modules.main.view.FilterViewSelectDialog;
import cn.norvero.bdlsspace.modules.main.view.FragmentMapRoomList;
import cn.norvero.bdlsspace.modules.main.view.MyBaiduMapWidget;
import cn.norvero.bdlsspace.modules.main.view.OnFilterListener;
import cn.norvero.bdlsspace.modules.rooms.adapters.RoomListAdapter;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;
import cn.norvero.bdlsspace.utils.CollectionUtils;
import cn.norvero.bdlsspace.widget.view.CircleButton;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.caltevan.akario.controller.ViewController;
import com.caltevan.models.BuildingModel;
import com.caltevan.utils.DensityUtil;
import com.caltevan.utils.GetResourceUtil;
import com.hedgehog.ratingbar.RatingBar;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the filter dialog's OnFilterListener, the click handler for its own views, and the
 * listener for map widget callbacks, so all three drive the same shared filter and room state.
 */
@AnalystInstrumented
public class BaiduMapFramgnet extends BaseFragment implements OnFilterListener, View.OnClickListener, MyBaiduMapWidget.OnMyBaiduMapListener {

    /**
     * Points to whichever of the four per-type models setFilterType last chose, and is shared
     * through the class rather than the instance. It stays null until the delayed setFilterType
     * runs. showBottomFilterDistanceRoomCount, getBottomStringRes and the search and result
     * handlers all dereference it.
     */
    public static FilterResultModel filterResultModel = null;
    private View root_view;
    /**
     * 当前筛选的结果数量
     */
    private int currentCount = 0;
    private TextView tv_filter_result_conetent;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private View linear_view_bottom;
    private View linear_view_bottom_canvase;
    private View frame_top_filter_tip_view;
    /**
     * Rooms from the latest TAG_BAIDU_ROOM response. In canvas mode the list is narrowed to
     * buildings inside the drawn region. onShowMarker picks a tapped building's rooms out of it.
     */
    private List<MapRoomModel> currentMapRoomModelList = new ArrayList<>();
    private View view_room;
    private CircleButton btn_locaiton;
    private CircleButton btn_canvas;
    private View view_filter_dialog;
    /**
     * Each of these four models keeps its own type and type id. onFilterResult copies location,
     * range, tag and query into all four, so switching type keeps the same place and search.
     */
    private FilterResultModel filterResultModelDesk = null;
    private FilterResultModel filterResultModelMetting = null;
    private FilterResultModel filterResultModelOffice = null;
    private FilterResultModel filterResultModelOther = null;
    private FilterViewSelectDialog filterViewSelectDialog = null;
    private TextView tv_filter_show_conetent;
    /**
     * Copy of the rooms last shown in the panel for a tapped marker.
     */
    private List<MapRoomModel> markerMapRoomModelList = new ArrayList<>();
    private RoomListAdapter roomListAdapter;
    private RecyclerView rv_items;
    private TextView tv_building_name;
    private RatingBar ratingBar;
    private TextView tv_man_count;
    private TextView tv_marker_address;
    private MyBaiduMapWidget myBaiduMapWidget = null;
    private View relative_list;
    private View relative_building;
    private FrameLayout frame_canvas;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSuccess(String tag, Object request, JSONArray jsonArray) {
        // Array responses are not handled here; they go straight to the widget.
        myBaiduMapWidget.onSuccess(tag, request, jsonArray);
    }

    @Override
    public void onSuccess(String tag, Object request, JSONObject jsonObject) {
        // Only the room request is handled locally. Every JSONObject response, this one included,
        // still reaches the widget at the end of the method.
        if ("TAG_BAIDU_ROOM".equals(tag)) {
            int count = MapRoomParse.parseRoomCount(jsonObject);
            currentCount = count;

            List<MapRoomModel> mapRoomModelList = MapRoomParse.parseRoomArray(jsonObject);
            currentMapRoomModelList.clear();
            currentMapRoomModelList.addAll(mapRoomModelList);


            // In canvas mode, only rooms whose building id matches a marker from the drawn region
            // are kept, using markers that onShowResult stored earlier. Example: markers {3, 7}
            // and rooms in buildings 3, 5 and 7 keep only the rooms of 3 and 7. Because of the
            // nested loops, a room is added once per matching marker.
            if (myBaiduMapWidget.isCanvas()) {
                rangeMapRoomModelList.clear();
                for (MarkerModel markerModel : rangeMarkerModelList) {
                    for (MapRoomModel mapRoomModel : currentMapRoomModelList) {
                        if (markerModel.getId() == mapRoomModel.getRoomModel().getBuilding().getId()) {
                            rangeMapRoomModelList.add(mapRoomModel);
                        }
                    }
                }

                currentMapRoomModelList.clear();
                currentMapRoomModelList.addAll(rangeMapRoomModelList);
            }
            // Outside canvas mode the bottom bar shows the type-specific text with distance. In
            // canvas mode, onShowResult has already written the region wording.
            if (!myBaiduMapWidget.isCanvas()) {

                showBottomFilterDistanceRoomCount(true);
            }
            // The dialog receives the raw count from the response, not the size of the narrowed
            // list.
            filterViewSelectDialog.setFilterResultCount(count);
        }


        myBaiduMapWidget.onSuccess(tag, request, jsonObject);
    }

    /**
     * Maps the model's type to the bottom-bar string and returns 0 for any other type, including
     * null. The model itself must not be null.
     */
    public static int getBottomStringRes(FilterResultModel filterResultModel) {
        if ("meeting".equals(filterResultModel.getType())) {
            return R.string.sb_new_baidu_map_marker_result_room_meeting_count;
        } else if ("office".equals(filterResultModel.getType())) {
            return R.string.sb_new_baidu_map_marker_result_room_office_count;
        } else if ("desk".equals(filterResultModel.getType())) {
            return R.string.sb_new_baidu_map_marker_result_room_desk_count;
        } else if ("others".equals(filterResultModel.getType())) {
            return R.string.sb_new_baidu_map_marker_result_room_space_count;
        }
        return 0;
    }

    private String currentDistance;
    private int currentClickBuildingModeId;

    /**
     * 绘制距离和数量效果
     */
    private void showBottomFilterDistanceRoomCount(boolean showWithType) {
        // The range is doubled and formatted to one decimal in the default locale, so a range of
        // 1.5 becomes "3.0". The value is kept for the room list screen opened from relative_list.
        String distance = String.format("%.1f", filterResultModel.getRange() * 2.0F);
        currentDistance = distance;
        String content;
        if (showWithType) {
            // The type-specific string takes the distance and then the count as format arguments.
            content = String.format(GetResourceUtil.getString(activity, getBottomStringRes(filterResultModel), distance, currentCount));
        } else {
            // The region string takes only the count, because a drawn region has no radius.
            content = String.format(GetResourceUtil.getString(activity, R.string.sb_new_baidu_map_marker_result_room_range_count_region, currentCount));
        }
        tv_filter_result_conetent.setText(content);
    }

    @Override
    public void onSuccess(String tag, Object request, String s) {
        myBaiduMapWidget.onSuccess(tag, request, s);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.baidu_main_map;
    }


    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    protected void findViews(View v) {
        root_view = v.findViewById(R.id.root_view);

        //地图初始化
        mMapView = (MapView) v.findViewById(R.id.map_baidu);
        // Zoom buttons, the compass and rotate gestures are all switched off, so the map stays
        // north-up and is zoomed by gesture only.
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.getUiSettings().setCompassEnabled(false);
        mBaiduMap.getUiSettings().setRotateGesturesEnabled(false);
        view_filter_dialog = v.findViewById(R.id.view_filter_dialog);
        tv_filter_show_conetent = (TextView) v.findViewById(R.id.tv_filter_show_conetent);
        btn_locaiton = (CircleButton) v.findViewById(R.id.btn_locaiton);
        btn_canvas = (CircleButton) v.findViewById(R.id.btn_canvas);

        // This holds a color value, not a resource id.
        int iconTintColor = getContext().getResources().getColor(R.color.primary_main_bg);
        ((ImageView) v.findViewById(R.id.iv_filter_list_btn)).setColorFilter(iconTintColor);
        ((ImageView) v.findViewById(R.id.iv_filter_dialog_btn)).setColorFilter(iconTintColor);
        ((ImageView) v.findViewById(R.id.iv_baidu_left_hand)).setColorFilter(iconTintColor);

        btn_locaiton.setColorFilter(iconTintColor);
        btn_canvas.setColorFilter(iconTintColor);
        relative_list = v.findViewById(R.id.relative_list);
        frame_canvas = (FrameLayout) v.findViewById(R.id.frame_canvas);

        view_room = v.findViewById(R.id.view_room);
        rv_items = (RecyclerView) view_room.findViewById(R.id.rv_items);
        relative_building = view_room.findViewById(R.id.relative_building);
        tv_building_name = (TextView) view_room.findViewById(R.id.tv_building_name);
        ratingBar = (RatingBar) view_room.findViewById(R.id.ratingBar);
        tv_man_count = (TextView) view_room.findViewById(R.id.tv_man_count);
        tv_marker_address = (TextView) view_room.findViewById(R.id.tv_marker_address);

        // The adapter starts with an empty list; processDetailRooms replaces its data each time a
        // marker is tapped.
        roomListAdapter = new RoomListAdapter(activity, new ArrayList<>());
        rv_items.setLayoutManager(new LinearLayoutManager(activity));
        rv_items.setAdapter(roomListAdapter);
        tv_filter_result_conetent = (TextView) v.findViewById(R.id.tv_filter_result_conetent);
        linear_view_bottom = v.findViewById(R.id.linear_view_bottom);
        linear_view_bottom_canvase = v.findViewById(R.id.linear_view_bottom_canvase);
        frame_top_filter_tip_view = v.findViewById(R.id.frame_top_filter_tip_view);
        // These four models must exist before any onFilterResult call, since it writes into all of
        // them.
        filterResultModelOffice = new FilterResultModel();
        filterResultModelMetting = new FilterResultModel();
        filterResultModelDesk = new FilterResultModel();
        filterResultModelOther = new FilterResultModel();
        // The widget wraps mBaiduMap and reports back to this fragment. setListeners registers
        // this fragment with it again.
        myBaiduMapWidget = new MyBaiduMapWidget(mBaiduMap, activity, this);

        filterViewSelectDialog = new FilterViewSelectDialog(activity, this);
        // The filter dialog is anchored at the bottom centre of the window.
        Window dialogWindow = filterViewSelectDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dialogWindow.setAttributes(lp);

        // The first filter, and with it the first marker and room requests, happens one second
        // after the views are found, through the base class handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setFilterType();
            }
        }, 1000);
    }

    /**
     * Fills the building header with the marker's name, star rating, comment count and address.
     * String.valueOf turns a null title or address into the text "null" instead of throwing.
     */
    private void updateMarkerContent(int id, String title, float rating, int evalution_count, String address) {
        tv_building_name.setText(String.valueOf(title));
        ratingBar.setStar(rating);
        tv_man_count.setText(String.format(GetResourceUtil.getString(activity, R.string.sb_sandbox_people_comment), evalution_count));
        tv_marker_address.setText(String.valueOf(address));

    }

    private void processDetailRooms(List<MapRoomModel> values) {
        //需要动态计算recyclerView高度
        if (roomListAdapter != null) {
            markerMapRoomModelList.clear();
            markerMapRoomModelList.addAll(values);


            // Locks on the adapter so that the height change and the data replacement happen as
            // one step against other code that syncs on the same adapter.
            synchronized (roomListAdapter) {
                ArrayList<AbstractFlexibleItem> viewModels = new ArrayList<>();
                int size = CollectionUtils.size(values);
                MapRoomModel roomModel;

                // With more than two rooms, the list is capped at 200dp so the panel does not push
                // the map away. With two or fewer, it wraps its content.
                if (size > 2) {
                    ViewGroup.LayoutParams layoutParams = rv_items.getLayoutParams();
                    layoutParams.height = DensityUtil.dip2px(activity, 200.0F);
                } else {
                    rv_items.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                for (int i = 0; i < size; i++) {
                    roomModel = values.get(i);
                    viewModels.add(makeViewModel(roomModel));
                }
                roomListAdapter.updateDataSet(viewModels);
            }
        }
    }

    /**
     * Wraps one room in the flexible-adapter item used by the panel list.
     */
    public MapRoomItemViewModel makeViewModel(MapRoomModel roomModel) {
        return new MapRoomItemViewModel(activity, roomModel);
    }

    /**
     * Uses myBaiduMapWidget and the views found in findViews, so it must run after findViews.
     */
    @Override
    protected void setListeners() {
        super.setListeners();
        tv_filter_show_conetent.setOnClickListener(this);
        btn_locaiton.setOnClickListener(this);
        btn_canvas.setOnClickListener(this);

        relative_list.setOnClickListener(this);
        view_filter_dialog.setOnClickListener(this);
        relative_building.setOnClickListener(this);
        myBaiduMapWidget.setOnMyBaiduMapListener(this);
        linear_view_bottom_canvase.setOnClickListener(this);
    }

    /**
     * The map height saved just before the room panel shrinks it; it is restored when the panel
     * hides.
     */
    int originalMapHeight = 0;

    private void showBottomViewCalculate(boolean isShow) {
        if (isShow) {
            // The map gives up exactly the panel's layout height. For example, a 1200px map and a
            // 400px panel leave the map at 800px until showBottomViewCalculate(false) restores
            // 1200.
            originalMapHeight = mMapView.getHeight();
            int roomHeight = view_room.getLayoutParams().height;
            mMapView.getLayoutParams().height = originalMapHeight - roomHeight;
        } else {
            mMapView.getLayoutParams().height = originalMapHeight;
        }

    }


    @Override
    public void onPause() {
        // MapView needs the host's lifecycle forwarded to it. This method and the following
        // overrides each pass on the matching call.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mMapView.onResume();
        super.onResume();
        decideLoginBeans();
        decideGuestShowAlert();
    }

    @Override
    public void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Scratch list used in onSuccess to narrow rooms to the drawn region.
     */
    private List<MapRoomModel> rangeMapRoomModelList = new ArrayList<>();
    /**
     * Markers inside the drawn region, stored by onShowResult and used when the next room response
     * arrives in canvas mode.
     */
    private List<MarkerModel> rangeMarkerModelList = new ArrayList<>();

    @Override
    public void onFilterResult(FilterResultModel filterResultModel, boolean isRightNowFilterRooms) {

        // Copies the shared criteria into all four models, but not the type. The model passed in
        // is usually one of these four, so it copies onto itself too.
        filterResultModelOffice.setLng(filterResultModel.getLng());
        filterResultModelOffice.setLat(filterResultModel.getLat());
        filterResultModelOffice.setRange(filterResultModel.getRange());
        filterResultModelOffice.setNetTag(filterResultModel.getNetTag());
        filterResultModelOffice.setQuery(filterResultModel.getQuery());
        filterResultModelMetting.setLng(filterResultModel.getLng());
        filterResultModelMetting.setLat(filterResultModel.getLat());
        filterResultModelMetting.setRange(filterResultModel.getRange());
        filterResultModelMetting.setNetTag(filterResultModel.getNetTag());
        filterResultModelMetting.setQuery(filterResultModel.getQuery());
        filterResultModelDesk.setLng(filterResultModel.getLng());
        filterResultModelDesk.setLat(filterResultModel.getLat());
        filterResultModelDesk.setRange(filterResultModel.getRange());
        filterResultModelDesk.setNetTag(filterResultModel.getNetTag());
        filterResultModelDesk.setQuery(filterResultModel.getQuery());
        filterResultModelOther.setLng(filterResultModel.getLng());
        filterResultModelOther.setLat(filterResultModel.getLat());
        filterResultModelOther.setRange(filterResultModel.getRange());
        filterResultModelOther.setNetTag(filterResultModel.getNetTag());
        filterResultModelOther.setQuery(filterResultModel.getQuery());
        if (isRightNowFilterRooms) {
            // A zoom_detail tag keeps the existing markers on the map. Any other immediate filter
            // clears them before new ones are requested.
            if (!MyBaiduMapWidget.MapZoomType.zoom_detail.toString().equals(filterResultModel.getNetTag())) {
                myBaiduMapWidget.clearAllResource();

            }
        }
        // The marker request is always sent, using the model's netTag as its tag. Rooms are
        // fetched only for an immediate filter or for a zoom_detail tag.
        BaiduMarkerRequest.getMapMarker(activity, this, filterResultModel.getNetTag(), filterResultModel);
        if (isRightNowFilterRooms || MyBaiduMapWidget.MapZoomType.zoom_detail.toString().equals(filterResultModel.getNetTag())) {
            BaiduMarkerRequest.getRooms(activity, this, "TAG_BAIDU_ROOM", filterResultModel);
        }
    }


    @Override
    public void onClick(View view) {
        // Every click is wrapped in the tracing enter and exit calls, whichever case runs.
        EventTraceAnalyst.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.btn_locaiton:
                // Asks for location permission, then starts locating without waiting for the
                // answer.
                baseActivity.requestPermissionsMyLocation();
                myBaiduMapWidget.startLocaton();
                break;
            case R.id.btn_canvas:
            case R.id.linear_view_bottom_canvase:
                // A true result means drawing mode is now on: the canvas bottom bar shows, the
                // normal bar and the top tip hide, and the button uses its selected icon. False
                // reverses all four.
                if (!myBaiduMapWidget.togglePaintCanvas(frame_canvas)) {
                    ViewController.setVisible(false, linear_view_bottom_canvase);
                    ViewController.setVisible(true, linear_view_bottom);
                    ViewController.setVisible(true, frame_top_filter_tip_view);
                    btn_canvas.setImageResource(R.drawable.ic_location_baidu_canvas);
                } else {
                    ViewController.setVisible(true, linear_view_bottom_canvase);
                    ViewController.setVisible(false, linear_view_bottom);
                    ViewController.setVisible(false, frame_top_filter_tip_view);
                    btn_canvas.setImageResource(R.drawable.ic_location_baidu_canvas_selected);
                }
                break;
            case R.id.view_filter_dialog:
                // The dialog UI is refreshed from the current model before it is shown.
                filterViewSelectDialog.changeUi();
                filterViewSelectDialog.show();
                break;
            case R.id.relative_list:
                // Request code 6 is the one onActivityResult reacts to. The screen receives the
                // distance and count last shown in the bottom bar.
                DetailActivityNoCollapsing.openWithFragmentForResult(this, activity, 6, FragmentMapRoomList.class.getName(), FragmentMapRoomList.makeArguments(currentDistance, currentCount), true);
                break;
            case R.id.relative_building:
                // Only the id is set, taken from the marker most recently tapped in onShowMarker.
                // The detail screen works from that id.
                BuildingModel buildingModel = new BuildingModel();
                buildingModel.setId(currentClickBuildingModeId);

                DetailActivityNoCollapsing.openWithFragmentForResult(this, activity, 6, FragmentBuildingDetail.class.getName(), FragmentBuildingDetail.makeArguments(buildingModel), true);

                break;
            case R.id.tv_filter_show_conetent:
                // The search dialog opens with the current query. Its callback stores the new
                // query, reruns an immediate filter, and shows either the query or the default
                // hint when the query is empty.
                SearchDialog dialog = new SearchDialog(getContext(), filterResultModel.getQuery(), new SearchDialog.SearchListener() {
                    @Override
                    public void click(String s) {
                        filterResultModel.setQuery(s);
                        onFilterResult(filterResultModel, true);
                        if (!TextUtils.isEmpty(s)) {
                            tv_filter_show_conetent.setText(s);
                        } else {
                            tv_filter_show_conetent.setText("在当前范围内搜索您想租用的工位或社区");
                        }
                    }
                });

                dialog.show();
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for code 6 with non-null data, whatever the resultCode, refreshes the dialog
        // tip and reruns an immediate filter with the shared model.
        if (requestCode == 6 && data != null) {
            filterViewSelectDialog.setFilterTip(filterResultModel);
            onFilterResult(filterResultModel, true);
        }
    }

    @Override
    public void onShowMarker(MarkerModel markerModel) {
        // Shows the panel and shrinks the map, then lists the tapped building's rooms. For
        // example, marker id 12 picks every current room whose building id is 12.
        showOrHiddenAni(true, view_room, activity);
        showBottomViewCalculate(true);

        List<MapRoomModel> list = new ArrayList<>();
        for (MapRoomModel mapRoomModel : currentMapRoomModelList) {
            if (markerModel.getId() == mapRoomModel.getRoomModel().getBuilding().getId()) {
                list.add(mapRoomModel);
            }
        }
        currentClickBuildingModeId = markerModel.getId();
        processDetailRooms(list);

        updateMarkerContent(markerModel.getId(), markerModel.getName(), markerModel.getEvaluationStar(), markerModel.getTotalEvaluationNumber(), markerModel.getAddress());
    }

    @Override
    public void onHideMarker() {
        // Slides the panel out and gives the map back its saved height.
        showOrHiddenAni(false, view_room, activity);
        showBottomViewCalculate(false);
    }

    @Override
    public void onShowResult(int count, List<MarkerModel> markerModels) {
        // A region draw reports its own count, so the bottom text switches to the region wording.
        // The markers are kept for narrowing the next room response.
        currentCount = count;
        showBottomFilterDistanceRoomCount(false);
        rangeMarkerModelList.clear();
        rangeMarkerModelList.addAll(markerModels);
    }

    @Override
    public void onDrawFinish() {
        // After drawing, the normal bottom bar returns and the canvas bar hides. The top tip view
        // is left as it is.
        ViewController.setVisible(true, linear_view_bottom);
        ViewController.setVisible(false, linear_view_bottom_canvase);
    }

    @Override
    public void onShowAllCount(int allCount) {
        // Replaces the count with the total the widget reports and shows the type-specific wording
        // again.
        currentCount = allCount;
        showBottomFilterDistanceRoomCount(true);
    }

    @Override
    public boolean onBackPressed() {
        // The back key first applies and closes the filter dialog. Otherwise, when the room panel
        // is open, it clears the widget's marker selection. It returns false only when neither
        // applies, so the caller handles back normally.
        if (filterViewSelectDialog.isShowing()) {
            filterViewSelectDialog.filterSearch();
            filterViewSelectDialog.dismiss();
        } else if (view_room.getVisibility() == View.VISIBLE) {
            myBaiduMapWidget.setMarkerClick(null);
        } else {
            return false;
        }
        return true;
    }

    /**
     * 设置里面的类型和其他筛选条件都没有清空
     */
    public void setFilterType() {
        // Chooses the model matching the main screen's current status and stamps it with that type
        // and id. Any other status leaves filterResultModel as it was. The result is handed to the
        // widget and the dialog, then filtered immediately.
        if ("office".equals(MainMapFragment.currentStatusString)) {
            filterResultModelOffice.setType(MainMapFragment.currentStatusString);
            filterResultModelOffice.setTypeID(MainMapFragment.currentStatusId);
            filterResultModel = filterResultModelOffice;

        } else if ("meeting".equals(MainMapFragment.currentStatusString)) {
            filterResultModelMetting.setType(MainMapFragment.currentStatusString);
            filterResultModelMetting.setTypeID(MainMapFragment.currentStatusId);

            filterResultModel = filterResultModelMetting;
        } else if ("desk".equals(MainMapFragment.currentStatusString)) {
            filterResultModelDesk.setType(MainMapFragment.currentStatusString);
            filterResultModelDesk.setTypeID(MainMapFragment.currentStatusId);
            filterResultModel = filterResultModelDesk;
        } else if ("others".equals(MainMapFragment.currentStatusString)) {
            filterResultModelOther.setType(MainMapFragment.currentStatusString);
            filterResultModelOther.setTypeID(MainMapFragment.currentStatusId);
            filterResultModel = filterResultModelOther;
        }
        myBaiduMapWidget.setFilterResultModel(filterResultModel);
        filterViewSelectDialog.setFilterResultModel(filterResultModel);
        onFilterResult(filterResultModel, true);
    }

    /**
     * 显示与隐藏列表的动画
     *
     * @param isShow
     * @param view
     * @param context
     */
    public static void showOrHiddenAni(boolean isShow, View view, Context context) {
        // Visibility is set before the animation starts. When hiding, the view becomes GONE at
        // once and the out animation is started on it.
        Animation animation = null;
        if (isShow) {
            view.setVisibility(View.VISIBLE);
            animation = AnimationUtils.loadAnimation(context, R.anim.marker_room_in);
        } else {
            view.setVisibility(View.GONE);
            animation = AnimationUtils.loadAnimation(context, R.anim.marker_room_out);
        }

        view.startAnimation(animation);
    }

    public void moveNewLatLng(LatLng lng) {
        // Moves to the new point while keeping the map's current zoom level.
        myBaiduMapWidget.moveNewLatLng(lng, mBaiduMap.getMapStatus().zoom);
    }

    public void moveNewLatLng(LatLng lng, float level, boolean noAnimate) {
        myBaiduMapWidget.moveNewLatLng(lng, level, noAnimate);
    }

    public void moveNewLatLng(LatLng lng, float level) {
        myBaiduMapWidget.moveNewLatLng(lng, level);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBaiduMapMessageEvent(BaiduMapMessageEvent event) {

        // A location event starts locating only once the widget exists. A hide_bottom event acts
        // only while the room panel is visible, so the map height is not restored twice.
        if (event.getBaiduMapEventType() == BaiduMapMessageEvent.BaiduMapEventType.location) {
            if (myBaiduMapWidget != null) {
                myBaiduMapWidget.startLocaton();
            }
        } else if (event.getBaiduMapEventType() == BaiduMapMessageEvent.BaiduMapEventType.hide_bottom) {
            //收起详情列表
            if (view_room.getVisibility() == View.VISIBLE) {
                showOrHiddenAni(false, view_room, activity);
                showBottomViewCalculate(false);
            }
        }

    }


    @Override
    public void onStop() {
        super.onStop();
        // The fragment is registered with EventBus in onStart and unregistered here, so map events
        // are delivered only while it is started.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }
}
