/*
 * Shows a paged list of rooms that match the map filter, which is kept in the static
 * BaiduMapFramgnet.filterResultModel that this fragment and its filter dialog both read. The
 * arguments give the search distance and a starting result count for the toolbar title.
 * requestData and loadMoreData set limit and offset on that shared model and send it through
 * BaiduMarkerRequest.getRooms. Each response refreshes the count in the title before its items
 * array is handed to the base list. Back either closes the open dialog or returns the model to the
 * calling activity and finishes it.
 */
package cn.norvero.bdlsspace.modules.main.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.main.activities.BaiduMapFramgnet;
import cn.norvero.bdlsspace.modules.main.fragment.MainMapFragment;
import cn.norvero.bdlsspace.modules.main.model.FilterResultModel;
import cn.norvero.bdlsspace.modules.main.model.MapRoomItemViewModel;
import cn.norvero.bdlsspace.modules.main.model.MapRoomModel;
import cn.norvero.bdlsspace.modules.main.net.BaiduMarkerRequest;
import cn.norvero.bdlsspace.modules.main.net.MapRoomParse;
import cn.norvero.bdlsspace.modules.rooms.adapters.RoomListAdapter;
import cn.norvero.bdlsspace.ui.activities.DetailActivity;
import cn.norvero.bdlsspace.ui.fragments.FragmentBaseList;

import com.caltevan.utils.DensityUtil;
import com.caltevan.utils.GetResourceUtil;
import com.caltevan.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentMapRoomList extends FragmentBaseList<RoomListAdapter, MapRoomItemViewModel, MapRoomModel> {
    public static final String FILTER_DISTANCE = "FILTER_DISTANCE";
    public static final String FILTER_MODEL = "FILTER_MODEL";
    public static final String FILTER_ROOM_COUNT = "FILTER_ROOM_COUNT";
    /**
     * Page size. Each request asks for at most 20 rooms, and loadMoreData starts at the number
     * already listed, so pages cover rows 0–19, 20–39 and so on.
     */
    private static final int PAGECOUNT = 20;
    /**
     * Created in onCreateView. onOptionsItemSelected and onBackPressed dereference it, so they
     * rely on the view having been created.
     */
    private FilterViewSelectDialog filterViewSelectDialog = null;
    private List<MapRoomModel> mapRoomModelList = new ArrayList<>();
    private Menu menu;
    private MenuInflater menuInflater;
    /**
     * Distance text and room count shown in the title. The count starts from the arguments and is
     * replaced by the count parsed from each server response.
     */
    private String currentDistance;
    private int currentCount;

    public FragmentMapRoomList() {

    }

    /**
     * Builds the arguments read in onCreateView. Both values go in through putSerializable, and
     * getString/getInt can still read them because a Bundle keeps one value per key whatever put
     * method stored it.
     */
    public static Bundle makeArguments(String distance, int count) {
        Bundle args = new Bundle();
        args.putSerializable(FILTER_DISTANCE,distance);
        args.putSerializable(FILTER_ROOM_COUNT,count);
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle args = getArguments();
        // Without arguments the distance stays null and the count stays 0, and the title is
        // formatted with those values until the first response arrives.
        if (args!=null){
            currentDistance = args.getString(FILTER_DISTANCE);
            currentCount = args.getInt(FILTER_ROOM_COUNT);
        }
        View rootView = super.onCreateView(inflater,container,savedInstanceState);
        // The callback ignores its arguments and just reloads the first page. requestData reads
        // the shared static model, which is the same object handed to the dialog below.
        filterViewSelectDialog = new FilterViewSelectDialog(activity, new OnFilterListener() {
            @Override
            public void onFilterResult(FilterResultModel filterResultModel, boolean rightNowFilter) {

                requestData();
            }
        });
        Window dialogWindow = filterViewSelectDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Anchors the dialog to the bottom edge of the window, centred horizontally.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dialogWindow.setAttributes(lp);
        filterViewSelectDialog.setFilterResultModel(BaiduMapFramgnet.filterResultModel);
        filterViewSelectDialog.setFilterResultCount(currentCount);
        // Sets the title from the argument count before any data arrives; onSuccess overwrites it
        // with each response.
        setTitleFilter(currentCount);
        return rootView;
    }

    /**
     * The title is the map status text, a full-width comma, then a resource string chosen from the
     * current filter and formatted with distance first and count second. For example, status "S"
     * and a string "%s, %d rooms" with "1km" and 7 give "S，1km, 7 rooms".
     */
    private void setTitleFilter(int filterResultCount) {
        String strMapShowStatus = MainMapFragment.currentStatusDescriptionString;
        String strFilterRoomCount =  String.format(GetResourceUtil.getString(activity,
                BaiduMapFramgnet.getBottomStringRes(BaiduMapFramgnet.filterResultModel)),
                currentDistance,filterResultCount);

        setTitle(strMapShowStatus + "，" + strFilterRoomCount);
        toolbar.setTitleTextAppearance(context,R.style.MyTextApperance);
    }

    @Override
    protected RoomListAdapter makeAdapter() {
        // The adapter starts with an empty list of items.
        return new RoomListAdapter(activity, new ArrayList<>());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected int getEmptyListViewId() {
        return R.id.empty_list_view;
    }

    @Override
    protected void requestData() {
        // Every reload goes back to the first page of 20 and drops any offset that loadMoreData
        // left on the shared model.
        BaiduMapFramgnet.filterResultModel.setLimit(PAGECOUNT);
        BaiduMapFramgnet.filterResultModel.setOffset(0);
        // The tags differ between first-page and load-more requests, so onSuccess and the base
        // class receive which kind of response arrived.
        BaiduMarkerRequest.getRooms(activity,this,"tag_get_items",BaiduMapFramgnet.filterResultModel);
    }

    @Override
    protected void loadMoreData() {
        BaiduMapFramgnet.filterResultModel.setLimit(PAGECOUNT);
        // The offset is the number of rows already shown. For example, with 40 rows listed the
        // request asks for rows 40 through 59.
        BaiduMapFramgnet.filterResultModel.setOffset(getListedItemsCount());

        BaiduMarkerRequest.getRooms(activity,this,"tag_get_more_items",BaiduMapFramgnet.filterResultModel);
    }

    @Override
    protected List<MapRoomModel> parseArray(JSONArray jsonArray) {
        return MapRoomParse.parseRoomArray(jsonArray);
    }

    @Override
    protected MapRoomItemViewModel makeViewModel(MapRoomModel model) {
        return new MapRoomItemViewModel(activity,model);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the framework would not call onCreateOptionsMenu or onOptionsItemSelected
        // for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.menu = menu;
        menuInflater = inflater;
        // The filter action is added only when hosted in DetailActivity. The menu is cleared
        // first, so the host's items are replaced and repeated calls do not add a second filter
        // action.
        if (activity instanceof DetailActivity) {
            if (menu != null) {
                menu.clear();
            }
            inflater.inflate(R.menu.map_filter, menu);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.action_filter:
                filterViewSelectDialog.changeUi();
                filterViewSelectDialog.show();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public boolean onBackPressed() {

        if(filterViewSelectDialog.isShowing()){
            filterViewSelectDialog.dismiss();
        }else {
            Intent data = new Intent();
            // The shared model goes into the result intent before its paging fields are reset
            // below.
            data.putExtra(FILTER_MODEL,BaiduMapFramgnet.filterResultModel);

            // A limit of Integer.MAX_VALUE with offset 0 lifts the 20-row page, so later requests
            // built from the shared model ask for every match from the start.
            BaiduMapFramgnet.filterResultModel.setLimit(Integer.MAX_VALUE);
            BaiduMapFramgnet.filterResultModel.setOffset(0);
            // Returns result code 5, with the model under FILTER_MODEL, to the activity that
            // started this one.
            activity.setResult(5,data);
            activity.finish();
        }
        return true;
    }

    @Override
    public void onSuccess(String tag, Object addData, JSONObject response) {
        super.onSuccess(tag, addData, response);
        // The count and title are refreshed on every response, including load-more pages. Only
        // then is the items array passed to the JSONArray overload that fills the list.
        currentCount = MapRoomParse.parseRoomCount(response);
        setTitleFilter(currentCount);
        onSuccess(tag, addData, JsonUtils.getJsonArray(response, "items"));
    }

    @Override
    protected void findViews(View view) {
        super.findViews(rootView);
        // The instanceof check guards the cast. The base empty view's content is replaced with a
        // search-empty layout: a 60dp icon and a 16sp tip in the empty-tip colour.
        if (empty_list_view!=null && empty_list_view instanceof FrameLayout){
            ((FrameLayout) empty_list_view).removeAllViews();
            RelativeLayout empty_container = (RelativeLayout) LayoutInflater.from(activity).inflate(
                    R.layout.view_empty_list,null);
            TextView tv_empty_tip = (TextView)empty_container.findViewById(R.id.tv_empty_tip);
            ImageView iv_empty_tip = (ImageView) empty_container.findViewById(R.id.iv_empty_tip);
            iv_empty_tip.getLayoutParams().width = DensityUtil.dip2px(activity,60);
            iv_empty_tip.getLayoutParams().height = DensityUtil.dip2px(activity,60);
            tv_empty_tip.setText(R.string.str_result_empty_space);
            tv_empty_tip.setTextColor(GetResourceUtil.getColor(activity,R.color.sb_empty_list_tip));
            tv_empty_tip.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            iv_empty_tip.setImageResource(R.drawable.ic_empty_search);
            ((FrameLayout) empty_list_view).addView(empty_container);
        }
    }
}
