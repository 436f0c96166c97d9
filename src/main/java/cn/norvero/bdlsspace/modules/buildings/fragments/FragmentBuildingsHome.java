/*
 * Combines a filter bar, a building list and a map into one search screen. onCreate adds the list
 * and map fragments into a ViewFlipper, with child 0 as the list and child 1 as the map, and then
 * requests the filter definitions. The filter groups, city id, query text and optional building
 * ids are kept in fields and all passed to requestData. Its search response is cached, parsed,
 * reordered when smart sort is selected, and handed only to the visible child by
 * reportLocationsUpdate. The filter chips are rebuilt from filterGroups after every open or close,
 * and changes in the dropdown, search broadcasts and child-fragment callbacks all lead back to
 * requestData.
 */
package cn.norvero.bdlsspace.modules.buildings.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.SandboxSharedPreferences;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.buildings.OnFilterChangedListener;
import cn.norvero.bdlsspace.modules.buildings.adapters.FilterListAdapter;
import cn.norvero.bdlsspace.modules.buildings.models.CommunitiesFilter;
import cn.norvero.bdlsspace.modules.buildings.models.CommunitiesFilterGroup;
import cn.norvero.bdlsspace.modules.buildings.models.CommunitiesFilterItem;
import cn.norvero.bdlsspace.modules.buildings.parsers.CommunitiesFilterGroupParser;
import cn.norvero.bdlsspace.modules.buildings.requests.GetCommunitiesFilterRequest;
import cn.norvero.bdlsspace.modules.buildings.storage.BuildingsPreferences;
import cn.norvero.bdlsspace.modules.buildings.viewModels.RadioFilterViewModel;
import cn.norvero.bdlsspace.modules.buildings.viewModels.TagFilterViewModel;
import cn.norvero.bdlsspace.modules.buildings.views.ExpandableFilter;
import cn.norvero.bdlsspace.modules.buildings.widget.BuildingDistantsSort;
import cn.norvero.bdlsspace.modules.location.storage.CitiesPreferences;
import cn.norvero.bdlsspace.modules.main.activities.NewMainActivity;
import cn.norvero.bdlsspace.network.serverRequests.LocationsRequests;
import cn.norvero.bdlsspace.ui.activities.MenuActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;
import cn.norvero.bdlsspace.utils.CollectionUtils;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.BuildingModel;
import com.caltevan.models.CityModel;
import com.caltevan.network.parsers.LocationsParser;

import eu.davidea.flexibleadapter.common.DividerItemDecoration;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentBuildingsHome extends BaseFragment implements
        OnFilterChangedListener,
        FragmentBuildingsList.OnBuildingListRefreshListener
{
    /**
     * Argument key that makeArguments writes and onCreateView reads the building id list from.
     */
    private static final String BUILDINGIDS = "buildingids";

    /**
     * Static, so it is shared by every instance of this fragment; it is false only until the first
     * onResume, and nothing in this class sets it back, so every later resume replays the cached
     * data.
     */
    private static boolean isRunning;

    private FragmentBuildingsList fragmentBuildingsList;

    private FragmentSandboxLocation fragmentSandboxLocation;

    private LayoutInflater layoutInflater;

    private MenuItem switchItem;

    /**
     * Building ids taken from the arguments; when non-empty, requestData blanks the query, forces
     * cityId to 0 and sends these ids, and onCreateView hides the filter bar.
     */
    private List<Integer> ids;
    /**
     * Request tag that onSuccess matches to tell the filter-definition response from the building
     * search response.
     */
    private final String GET_FILTERS = "get_filters";

    private String queryText;
    private int cityId;
    /**
     * Broadcast action the search receiver accepts; onCreate overwrites it to match the action it
     * registered for the host activity type.
     */
    private String action = "SEARCH_QUERY";

    /**
     * Final and refilled in place, because the same group objects carry both the open/closed flag
     * used by the chips and the item selections read by isSmartSort and sent with every search.
     */
    private final List<CommunitiesFilterGroup> filterGroups = new ArrayList<>();
    /**
     * Last parsed search result, kept so that flipping views or resuming the list can re-deliver
     * it without a new request; may be null if parsing returned null.
     */
    private List<BuildingModel> buildingModels;
    private LinearLayoutCompat filters;
    private ViewFlipper viewFlipper;
    private RecyclerView recyclerView;
    private View scrollView;
    private View frame_transparent_bg;

    /**
     * Backing list of the dropdown adapter, refilled with the filters of whichever group is
     * opened.
     */
    private final List<AbstractFlexibleItem> viewModels = new ArrayList<>();
    private FilterListAdapter adapter;
    /**
     * Filter item key that turns on the rooms-first ordering in handleGetBuildingsResponse.
     */
    private static final String KEY_SELECT_SMART= "smart";


    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_buildings_home;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // Forwards the message only to the child currently shown; any other index is ignored.
        switch (viewFlipper.getDisplayedChild())
        {
            case 0:
                fragmentBuildingsList.handleMessage(msg);
                break;

            case 1:
                fragmentSandboxLocation.handleMessage(msg);
                break;
        }
    }

    @Override
    protected void findViews(View view)
    {
        // Kept for addFilterViewForGroup, which inflates one chip per filter group each time the
        // bar is rebuilt.
        layoutInflater = LayoutInflater.from(activity);

        filters = (LinearLayoutCompat) view.findViewById(R.id.filters);

        viewFlipper = (ViewFlipper) view.findViewById(R.id.viewFlipper);
        scrollView = view.findViewById(R.id.scrollView);
        frame_transparent_bg = view.findViewById(R.id.frame_transparent_bg);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter wraps the viewModels field itself, so updateViewModels only has to refill
        // that list and call updateDataSet.
        adapter = new FilterListAdapter(activity, viewModels);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, R.drawable.light_gray_horizontal_divider));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setListeners()
    {
        super.setListeners();

        scrollView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // A touch that reaches this listener closes every group and the dropdown, then
                // rebuilds the chips so none stays highlighted; returning false leaves the event
                // unconsumed.
                unSelectAllFilterGroups();
                hideFilterDialog();

                updateFilterViews();
                return false;
            }
        });
    }

    @Override
    public void onSuccess(String tag, Object object, JSONArray response)
    {
        if (GET_FILTERS.equals(tag))
        {
            // The raw response is cached before parsing so that preLoadData can later replay
            // exactly what the server sent.
            BuildingsPreferences.getInstance(activity).saveBuildingFiltersResponse(response);
            handleGetFiltersResponse(response);
        }
        else if("tag_buildings_search".equals(tag))
        {
            // The search response re-enables the views, is cached for preLoadData, and is handled
            // with isNewest true, while replays from the cache pass false.
            enableViews();
            BuildingsPreferences.getInstance(activity).saveBuildingListResponse(response);
            handleGetBuildingsResponse(response, true);
        }
    }

    @Override
    public void onSuccess(String tag, Object object, JSONObject response)
    {

    }

    @Override
    public void onSuccess(String tag, Object object, String response)
    {

    }

    private void handleGetFiltersResponse(JSONArray response)
    {
        // Parsing goes straight into updateFilterGroups, which replaces all groups and rebuilds
        // the chip bar.
        updateFilterGroups(new CommunitiesFilterGroupParser().parseArray(response));
    }

    private void handleGetBuildingsResponse(JSONArray response, boolean isNewest)
    {
        //获取数据
        buildingModels = LocationsParser.parseBuilding(response);

        /**
         * 把房间数不为零的放在列表的前面
         */
        if (isSmartSort(filterGroups) && buildingModels != null)
        {
            // Stable partition: buildings with at least one room go first and the rest after, each
            // half sorted on its own; for example, room counts A=0, B=3, C=0, D=1 give [B, D]
            // followed by [A, C], each half in comparator order.
            List<BuildingModel> buildingModelsHaveRoom = new ArrayList<>();
            List<BuildingModel> buildingModelsHaveNotRoom = new ArrayList<>();
            for (int i =0; i < buildingModels.size(); i++)
            {
                if (buildingModels.get(i).getRoomCount() > 0)
                {
                    buildingModelsHaveRoom.add(buildingModels.get(i));
                }
                else
                {
                    buildingModelsHaveNotRoom.add(buildingModels.get(i));
                }
            }

            /**
             * 智能排序
             */
            Collections.sort(buildingModelsHaveRoom, new BuildingDistantsSort());
            Collections.sort(buildingModelsHaveNotRoom, new BuildingDistantsSort());

            // The parsed list is refilled in place, so it must be a mutable list; without smart
            // sort its server order is kept.
            buildingModels.clear();
            buildingModels.addAll(buildingModelsHaveRoom);
            buildingModels.addAll(buildingModelsHaveNotRoom);
        }

        // Runs even when parsing returned null, so the visible child receives null and the list
        // child then shows its empty view.
        reportLocationsUpdate(isNewest);
    }

    private void reportLocationsUpdate(boolean isNewest)
    {
        // Only the visible child is updated; the hidden one receives buildingModels later, when
        // onOptionsItemSelected flips the views or the list calls onBuildingListResume.
        if (viewFlipper != null)
        {
            switch (viewFlipper.getDisplayedChild())
            {
                case 0:
                    if (fragmentBuildingsList != null)
                    {
                        // After updating the list, the map fragment's currentCityId is overwritten
                        // with -3.
                        fragmentBuildingsList.updateBuildingList(buildingModels, cityId, isNewest);

                        /**
                         * 从地图移动到到团地列表
                         */
                        fragmentSandboxLocation.currentCityId = -3;
                    }
                    break;

                case 1:
                    if (fragmentSandboxLocation != null)
                    {
                        fragmentSandboxLocation.updateBuildingList(buildingModels, cityId, isNewest);
                    }
                    break;
            }
        }
    }

    private void handleSelectedCity(CityModel cityModel)
    {
        // A null city is stored as id -1 rather than being skipped, so the next search is sent
        // with -1.
        if (cityModel == null)
        {
            handleSelectedCityId(-1);
        }
        else
        {
            handleSelectedCityId(cityModel.getId());
        }
    }

    private void handleSelectedCityId(int cityId)
    {
        // The id is always stored, but a request is made here only while the list is showing; with
        // the map showing, it waits for the next requestData call.
        this.cityId = cityId;

        // 如果在首页且显示小区列表的话，则刷新数据
        if (viewFlipper != null && viewFlipper.getDisplayedChild() == 0)
        {
            requestData();
        }
    }

    public void requestData()
    {
        // 打开视图
        fragmentBuildingsList.initShowRefreshAnimation();

        SandboxSharedPreferences sandboxSharedPreferences = SandboxSharedPreferences.getInstance(activity);

        /**
         * 来源于某个团体编辑团体
         * 当由团体编辑团体传入时,按团体id搜索
         */
        if (ids !=null && ids.size() > 0)
        {
            queryText = "";
            cityId = 0;
        }

        // The search is tagged so that onSuccess routes the reply to handleGetBuildingsResponse;
        // the current position, city, query, the whole filterGroups list with its selections, and
        // ids are all sent.
        LocationsRequests.searchCommunities(activity, this,
                sandboxSharedPreferences.getLocationModel().getLatitude(),
                sandboxSharedPreferences.getLocationModel().getLongitude(),
                cityId, queryText, filterGroups, ids);
    }

    private boolean isSmartSort(List<CommunitiesFilterGroup> filterGroups)
    {
        // Walks groups, then filters, then items, and returns true at the first selected item
        // whose key is "smart"; it returns false if none is found.
        for (int i = 0; i < CollectionUtils.size(filterGroups); i++)
        {
            List<CommunitiesFilter> filters = filterGroups.get(i).getFilters();

            for (int j = 0; j < CollectionUtils.size(filters); j++)
            {
                List<CommunitiesFilterItem> items = filters.get(j).getItems();

                for (int k = 0; k < CollectionUtils.size(items); k++)
                {
                    CommunitiesFilterItem filterItem = items.get(k);
                    if (filterItem.isSelected() && KEY_SELECT_SMART.equals(filterItem.getKey()))
                    {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public void preLoadData()
    {
        // Replays the cached filter and building responses with isNewest false, so the screen
        // shows data before the network answers.
        handleGetFiltersResponse(BuildingsPreferences.getInstance(activity).getBuildingFiltersReponse());

        handleGetBuildingsResponse(BuildingsPreferences.getInstance(activity).getBuildingListReponse(), false);

        // Then applies the stored selected city for the current user, which itself issues a search
        // if the list is showing.
        handleSelectedCityId(CitiesPreferences
                .getInstance(activity,
                        CurrentSession.getCurrentUserUsername())
                .getSelectedCityId(activity));
    }

    private void updateFilterGroups(List<CommunitiesFilterGroup> items)
    {
        // The groups are always cleared first, so an empty or null input leaves no chips in the
        // bar.
        filterGroups.clear();

        if (CollectionUtils.isEmpty(items))
        {
            updateFilterViews();
        }
        else
        {
            filterGroups.addAll(items);
            updateFilterViews();
        }
    }

    private void updateFilterViews()
    {

        if (filters != null)
        {
            // Every chip is discarded and inflated again, so each chip's highlight always matches
            // its group's isVisible flag.
            filters.removeAllViews();

            for (int i = 0; i < filterGroups.size(); i++)
            {
                addFilterViewForGroup(filterGroups.get(i));
            }
        }
    }

    private void addFilterViewForGroup(final CommunitiesFilterGroup group)
    {
        // Inflated without attaching (false) so that the addView call at the end adds it to the
        // bar exactly once.
        View filterView = layoutInflater.inflate(R.layout.expandablefilter,
                filters, false);

        ExpandableFilter filter = (ExpandableFilter) filterView
                .findViewById(R.id.filter);
        filter.setName(group.getName());
        filter.setSelected(group.isVisible());
        filter.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                EventTraceAnalyst.onClickEventEnter(v, this);

                // Works as a toggle with at most one group open: clicking the open group closes
                // everything, and clicking another closes all groups, opens this one and fills the
                // dropdown with its filters.
                if (group.isVisible())
                {
                    unSelectAllFilterGroups();
                    hideFilterDialog();
                }
                else
                {
                    unSelectAllFilterGroups();

                    group.setVisible(true);
                    showFilterDialog(group);
                }

                // The chips are rebuilt so that the highlight follows the new flags, which also
                // replaces the chip that was clicked.
                updateFilterViews();
                EventTraceAnalyst.onClickEventExit();
            }
        });

        filters.addView(filterView);
    }

    private void unSelectAllFilterGroups()
    {
        for (int i = 0; i < filterGroups.size(); i++)
        {
            filterGroups.get(i).setVisible(false);
        }
    }

    private void showFilterDialog(CommunitiesFilterGroup filterGroup)
    {
        // The view models are filled before the dropdown becomes visible, so it never shows the
        // filters of the previously opened group.
        updateViewModels(filterGroup);
        // The transparent background is shown along with the dropdown, and hideFilterDialog hides
        // both together.
        frame_transparent_bg.setVisibility(View.VISIBLE);

        scrollView.setVisibility(View.VISIBLE);

        Animation anim = AnimationUtils.loadAnimation(activity,R.anim.size_up);

        scrollView.clearAnimation();
        scrollView.setAnimation(anim);
        scrollView.animate();
    }

    private void hideFilterDialog()
    {
        scrollView.setVisibility(View.GONE);

        frame_transparent_bg.setVisibility(View.GONE);
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // We have an options menu
        setHasOptionsMenu(true);

        // On first creation both children are created, and each gets this fragment as its listener
        // before its commit, so the list's onCreate can already call onBuildingListCreate; after a
        // restore, the children the FragmentManager recreated are looked up by container id and
        // the listener is attached again.
        if (savedInstanceState == null)
        {
            fragmentBuildingsList = new FragmentBuildingsList();
            fragmentBuildingsList.setOnBuildingListRefresh(this);
            getFragmentManager().beginTransaction()
                    .add(R.id.container, fragmentBuildingsList).commit();


            fragmentSandboxLocation = new FragmentSandboxLocation();
            fragmentSandboxLocation.setOnBuildingListRefresh(this);
            getFragmentManager().beginTransaction().add(R.id.mapContainer,
                    fragmentSandboxLocation).commit();
        }
        else
        {
            fragmentBuildingsList = (FragmentBuildingsList) getFragmentManager().findFragmentById(R.id.container);
            if (fragmentBuildingsList != null)
            {
                fragmentBuildingsList.setOnBuildingListRefresh(this);
            }

            fragmentSandboxLocation = (FragmentSandboxLocation) getFragmentManager().findFragmentById(R.id.mapContainer);
            if (fragmentSandboxLocation != null)
            {
                fragmentSandboxLocation.setOnBuildingListRefresh(this);
            }
        }

        //向服务器请求楼盘筛选数据
        GetCommunitiesFilterRequest.makeRequest(activity, this, GET_FILTERS, null);

        //注册搜索广播
        if (activity instanceof NewMainActivity)
        {
            activity.registerReceiver(searchReceiver, new IntentFilter("SEARCH_QUERY"));
            action = "SEARCH_QUERY";
        }
        else if (activity instanceof MenuActivityNoCollapsing)
        {
            activity.registerReceiver(searchReceiver, new IntentFilter("MENU_SEARCH_QUERY"));
            action = "MENU_SEARCH_QUERY";
        }
    }

    BroadcastReceiver searchReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Only broadcasts matching the registered action are handled, and a missing query
            // extra leaves queryText null.
            if ((intent != null) && ((action).equals(intent.getAction())))
            {
                queryText = intent.getStringExtra("PARAM_QUERY");
                // handleSelectedCity already requests data when the list is showing; the
                // requestData call that follows requests again, and it is the only request made
                // when the map is showing.
                handleSelectedCity((CityModel) intent.getSerializableExtra("PARAM_CITY"));
                requestData();
            }
        }
    };

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Unregistering mirrors the registration in onCreate: the MenuActivityNoCollapsing host
        // unregisters here, while the NewMainActivity host waits until onDestroy.
        if (activity instanceof MenuActivityNoCollapsing)
        {
            activity.unregisterReceiver(searchReceiver);
        }
    }

    @Override
    public void onDestroy()
    {
        if (activity instanceof NewMainActivity)
        {
            activity.unregisterReceiver(searchReceiver);
        }

        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        setTitle(R.string.sb_member_card_info_belong_building_title);
        /**
         * 显示地图菜单
         */
        displayLocationMenu();
        // switchItem may still be null here, which setFlipIcon tolerates.
        setFlipIcon(switchItem);

        /**
         * 当从其它页面返回显示缓存数据
         * 并且筛选在选定智能排序时使用智能排序
         */
        if (isRunning)
        {
            unSelectAllFilterGroups();
            hideFilterDialog();

            preLoadData();
            updateFilterViews();
        }

        isRunning = true;
    }

    @Override
    public void onPause()
    {
        super.onPause();

        /**
         * 隐藏地图菜单
         */
        hideLocationMenu();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // A missing menu, or a menu without the switch item, leaves switchItem null.
        switchItem = menu != null ? menu.findItem(R.id.action_map_switch) : null;
        setFlipIcon(switchItem);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_map_switch:
                // After flipping, the newly visible child receives the current buildingModels with
                // isNewest false, because reportLocationsUpdate had only fed the child that was
                // shown before.
                flipCard(item);
                reportLocationsUpdate(false);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void displayLocationMenu()
    {
        if (baseActivity instanceof NewMainActivity)
        {
            // The main activity keeps its own menu
        }
        else if (baseActivity instanceof MenuActivityNoCollapsing)
        {
            MenuActivityNoCollapsing menuActivityNoCollapsing = (MenuActivityNoCollapsing) baseActivity;
            switch (menuActivityNoCollapsing.getRightMenuResId())
            {
                case R.menu.main_with_just_map:
                    menuActivityNoCollapsing.setRightMenuResId(R.menu.main_with_just_map);
                    break;
            }
        }
    }

    private void hideLocationMenu()
    {
        if (baseActivity instanceof NewMainActivity)
        {
            // The main activity keeps its own menu
        }
        else if (baseActivity instanceof MenuActivityNoCollapsing)
        {
            MenuActivityNoCollapsing menuActivityNoCollapsing = (MenuActivityNoCollapsing) baseActivity;
            switch (menuActivityNoCollapsing.getRightMenuResId())
            {
                case R.menu.main_with_just_map:
                    menuActivityNoCollapsing.setRightMenuResId(R.menu.main_with_just_map);
                    break;
            }
        }
    }

    private void flipCard(@Nullable MenuItem item)
    {
        switchItem = item;
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(activity,
                R.anim.card_flip_left_in));
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(activity,
                R.anim.card_flip_left_out));
        // showNext moves on to the next child and wraps around after the last one, so with list
        // and map the view alternates between 0 and 1.
        viewFlipper.showNext();

        if (item != null)
        {
            setFlipIcon(item);
        }
    }

    private void setFlipIcon(MenuItem item)
    {
        if (item != null)
        {
            // The icon names the view the button switches to: a map icon while the list is shown,
            // and a list icon while the map is shown.
            switch (viewFlipper.getDisplayedChild())
            {
                case 0:
                    //map
                    item.setIcon(R.drawable.ic_map);
                    break;

                case 1:
                    item.setIcon(R.drawable.ic_list);
                    break;
            }
        }
    }

    private void updateViewModels(CommunitiesFilterGroup filterGroup)
    {
        if (filterGroup != null)
        {
            List<CommunitiesFilter> filters = filterGroup.getFilters();

            // If the group has no filters, viewModels and the adapter keep whatever group was
            // shown before.
            if (!CollectionUtils.isEmpty(filters))
            {
                viewModels.clear();

                for (int i = 0; i < filters.size(); i++)
                {
                    CommunitiesFilter filter = filters.get(i);

                    String type = filter.getType();
                    // Filters whose type is neither "radio" nor "tag" get no view model and are
                    // not shown; each view model receives this fragment as its listener, so
                    // changing a selection calls onFilterChanged.
                    if ("radio".equals(type))
                    {
                        viewModels.add(new RadioFilterViewModel(activity, filter, this));

                    }
                    else if ("tag".equals(type))
                    {
                        viewModels.add(new TagFilterViewModel(activity, filter, this));
                    }
                }
                adapter.updateDataSet(viewModels);
            }
        }
    }

    @Override
    public void onFilterChanged()
    {
        // Selections are stored in the shared filterGroups objects, so requestData only has to
        // send that list.
        requestData();
    }

    @Override
    public void onBuildingListRefresh()
    {
        requestData();
    }

    @Override
    public void onBuildingListResume()
    {
        // The list resumed, so it is given the cached result again without a new request.
        reportLocationsUpdate(false);
    }

    @Override
    public void onBuildingListCreate()
    {
        // The cache is replayed first for an immediate display, then a fresh search is made whose
        // reply replaces it.
        preLoadData();
        requestData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        /**
         * 来源于某个团体编辑团体
         * 当由团体编辑团体传入时,按团体id搜索
         */
        Bundle mBundle = getArguments();
        // Without arguments, ids stays null and the filter bar's visibility is left as inflated.
        if (mBundle != null)
        {
            ids = mBundle.getIntegerArrayList(BUILDINGIDS);
            if (ids !=null && ids.size() > 0)
            {
                ViewController.setVisible(false, filters);
            }
            else
            {
                ViewController.setVisible(true, filters);
            }
        }

        return view;
    }

    /**
     * 来源于某个团体编辑团体
     * 当由团体编辑团体传入时,按团体id搜索
     */
    public static Bundle makeArguments(ArrayList<Integer> ids)
    {
        Bundle bundle = new Bundle();
        // The list is stored under BUILDINGIDS so that onCreateView reads it back into ids.
        bundle.putIntegerArrayList(BUILDINGIDS, ids);

        return bundle;
    }
}
