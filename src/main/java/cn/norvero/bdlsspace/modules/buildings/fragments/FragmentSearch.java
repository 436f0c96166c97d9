/*
 * Lets the user search buildings by keyword and narrow the results with filter groups, switching
 * between a search view (hot tags and history tags) and a result view (building list). A query
 * comes from the keyboard's search action or a tag tap and goes to requestBuildingData, which
 * sends it with the stored location, city id and every filter group. The array that onSuccess
 * accepts under "tag_buildings_search" is parsed into buildingModels, turned into list items, and
 * shown by refreshBuildingList, which also records the query in history. History is kept newest
 * first in SearchHistoryTagPreferences, and at most ten entries are saved. setListeners
 * dereferences views assigned in findViews, so findViews must have run first.
 */
package cn.norvero.bdlsspace.modules.buildings.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.SandboxSharedPreferences;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.buildings.OnFilterChangedListener;
import cn.norvero.bdlsspace.modules.buildings.adapters.BuildingListAdapter;
import cn.norvero.bdlsspace.modules.buildings.adapters.FilterListAdapter;
import cn.norvero.bdlsspace.modules.buildings.adapters.HistoryTagAdapter;
import cn.norvero.bdlsspace.modules.buildings.adapters.SearchTagAdapter;
import cn.norvero.bdlsspace.modules.buildings.models.CommunitiesFilter;
import cn.norvero.bdlsspace.modules.buildings.models.CommunitiesFilterGroup;
import cn.norvero.bdlsspace.modules.buildings.models.SearchTagModel;
import cn.norvero.bdlsspace.modules.buildings.parsers.CommunitiesFilterGroupParser;
import cn.norvero.bdlsspace.modules.buildings.parsers.HotTagParser;
import cn.norvero.bdlsspace.modules.buildings.storage.BuildingsPreferences;
import cn.norvero.bdlsspace.modules.buildings.storage.SearchHistoryTagPreferences;
import cn.norvero.bdlsspace.modules.buildings.viewModels.BuildingListItemViewModel;
import cn.norvero.bdlsspace.modules.buildings.viewModels.HistroyTagViewModel;
import cn.norvero.bdlsspace.modules.buildings.viewModels.RadioFilterViewModel;
import cn.norvero.bdlsspace.modules.buildings.viewModels.TagFilterViewModel;
import cn.norvero.bdlsspace.modules.buildings.views.ExpandableFilter;
import cn.norvero.bdlsspace.modules.location.activities.SandboxLocationActivity;
import cn.norvero.bdlsspace.network.serverRequests.LocationsRequests;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;
import cn.norvero.bdlsspace.utils.CollectionUtils;
import cn.norvero.bdlsspace.utils.KeyBoardUtil;
import cn.norvero.bdlsspace.utils.SandboxToastUtil;
import cn.norvero.bdlsspace.widget.tag.FlowTagLayout;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.caltevan.akario.controller.ViewController;
import com.caltevan.models.BuildingModel;
import com.caltevan.network.parsers.LocationsParser;
import com.caltevan.utils.GetResourceUtil;

import eu.davidea.flexibleadapter.common.DividerItemDecoration;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@AnalystInstrumented
public class FragmentSearch extends BaseFragment implements OnSearchTagClickListerner, TextView.OnEditorActionListener, View.OnClickListener,
        TextWatcher, SwipeRefreshLayout.OnRefreshListener, OnFilterChangedListener {

    private RecyclerView rv_items;
    private EditText et_query;
    private ImageView iv_clear_search;
    private ImageView iv_result_map;
    private FlowTagLayout flow_tag_hot_recomment;
    private TextView tv_clear_history;
    private View result_view;
    private View search_view;
    /**
     * Last parsed search result. refreshBuildingList reads its size to pick between the list and
     * the empty view, and the map button sends a copy of it.
     */
    private List<BuildingModel> buildingModels = new ArrayList<>();
    private BuildingListAdapter buildingListAdapter;
    /**
     * The adapter gets this instance in findViews and updateBuildingList rebuilds it in place, so
     * it is final and never reassigned.
     */
    private final List<AbstractFlexibleItem> buildingViewModels = new ArrayList<>();
    private SwipeRefreshLayout srl_refresh_layout;
    private ScrollView sv_list_empty;
    private LinearLayoutCompat filters;
    private View scrollView;
    private View frame_transparent_bg;
    private RecyclerView recyclerView;
    /**
     * Groups sent with every search. A group's visible flag marks the one whose options overlay is
     * open, and at most one is set at a time.
     */
    private final List<CommunitiesFilterGroup> filterGroups = new ArrayList<>();
    private RecyclerView recycler_history_recorder;
    private HistoryTagAdapter historyTagAdapter;
    /**
     * List items for the history recycler, rebuilt from histtoryTagModelList by
     * updateViewHistoryTag.
     */
    private List<AbstractFlexibleItem> historyTags = new ArrayList<>();
    private SearchTagAdapter searchTagAdapter;
    /**
     * History tags, newest first. Entries loaded from preferences get their index as id, while an
     * entry inserted at the front gets no id.
     */
    private List<SearchTagModel> histtoryTagModelList = new ArrayList<>();
    private List<SearchTagModel> hotTagModelList = new ArrayList<>();
    private View hot_search_tag;
    private View history_search_tag;

    /**
     * The confirm dialog built in pickerDialogAlertView lists cancel then OK, so position 1 is OK
     * and clears history and position 0 does nothing.
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(Object o, int position) {
            if (position == 1) {
                clearSearchHistoryTag();
            }
        }
    };

    @Override
    protected void setListeners() {
        super.setListeners();
        et_query.setOnEditorActionListener(this);
        tv_clear_history.setOnClickListener(this);
        iv_clear_search.setOnClickListener(this);
        et_query.addTextChangedListener(this);
        iv_result_map.setOnClickListener(this);
        srl_refresh_layout.setOnRefreshListener(this);
        // Touching the filter overlay closes it: all group flags are cleared, the overlay is
        // hidden and the bar is rebuilt so no button stays selected. Returning false still lets
        // the scroll view handle the touch.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                unSelectAllFilterGroups();
                hideFilterDialog();
                updateFilterViews();
                return false;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    protected void findViews(View view) {
        search_view = view.findViewById(R.id.search_view);
        result_view = view.findViewById(R.id.result_view);
        flow_tag_hot_recomment = (FlowTagLayout) view.findViewById(R.id.flow_tag_hot_recomment);
        recycler_history_recorder = (RecyclerView) view.findViewById(R.id.recycler_history_recorder);
        tv_clear_history = (TextView) view.findViewById(R.id.tv_clear_history);
        hot_search_tag = view.findViewById(R.id.hot_search_tag);
        history_search_tag = view.findViewById(R.id.history_search_tag);

        // The search box, clear button and map button are inflated into the action bar's custom
        // view in place of the title, so they are looked up in customView and not in the fragment
        // layout.
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        ViewGroup customView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.menu_search_product, null);
        actionBar.setCustomView(customView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

        et_query = (EditText) customView.findViewById(R.id.et_query);
        // The keyboard then shows a search key, whose action onEditorAction checks for.
        et_query.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        iv_clear_search = (ImageView) customView.findViewById(R.id.iv_clear_search);
        iv_result_map = (ImageView) customView.findViewById(R.id.iv_result_map);
        // The fragment is handed over as the tag click listener for hot tags.
        searchTagAdapter = new SearchTagAdapter(activity, this);
        flow_tag_hot_recomment.setAdapter(searchTagAdapter);
        historyTagAdapter = new HistoryTagAdapter(activity, historyTags);
        recycler_history_recorder.setLayoutManager(new LinearLayoutManager(activity));
        recycler_history_recorder.setAdapter(historyTagAdapter);

        srl_refresh_layout = (SwipeRefreshLayout) view.findViewById(R.id.srl_refresh_layout);
        rv_items = (RecyclerView) view.findViewById(R.id.rv_items);
        buildingListAdapter = new BuildingListAdapter(activity, buildingViewModels);
        rv_items.setLayoutManager(new LinearLayoutManager(activity));
        rv_items.setAdapter(buildingListAdapter);
        sv_list_empty = (ScrollView) view.findViewById(R.id.sv_list_empty);
        filters = (LinearLayoutCompat) view.findViewById(R.id.filters);

        scrollView = view.findViewById(R.id.scrollView);
        frame_transparent_bg = view.findViewById(R.id.frame_transparent_bg);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // filterListAdapter and viewModels are declared near the end of the class. viewModels is
        // set by its initializer when the fragment is created, so it is not null here.
        filterListAdapter = new FilterListAdapter(activity, viewModels);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, R.drawable.light_gray_horizontal_divider));
        recyclerView.setAdapter(filterListAdapter);
    }

    public static Bundle makeArguments() {
        return new Bundle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Filters are loaded from the cached response only when none are held. This keeps the
        // current groups and their state across resumes.
        if (filterGroups != null && filterGroups.size() <= 0) {
            handleGetFiltersResponse(
                    BuildingsPreferences.getInstance(activity).getBuildingFiltersReponse());
        }
        // Closes any filter overlay left open when the fragment was last shown.
        hideFilterDialog();
        // Cached hot tags are shown at once. requestHotSearchTag then fetches fresh ones, which
        // onSuccess saves and shows again.
        parseHotSearchTag(SearchHistoryTagPreferences.getInstance(activity).getHotTag());
        requestHotSearchTag();

        parseSearchHistoryTagReocrds(SearchHistoryTagPreferences.getInstance(activity).getSearchHistoryTag());

    }

    @Override
    public void onSuccess(String tag, Object reqCode, JSONArray response) {
        // Replies are told apart by request tag, and array replies under other tags are ignored.
        if ("tag_buildings_search".equals(tag)) {
            // Stops the pull-to-refresh spinner before the list is rebuilt.
            enableViews();
            pasrseGetBuildingsResponse(response);
        }
    }

    @Override
    public void onSuccess(String tag, Object reqCode, JSONObject response) {
        if ("tag_search_hot_tag".equals(tag)) {

            JSONArray jsonArray = HotTagParser.parseHotTag(response);

            SearchHistoryTagPreferences.getInstance(activity).saveHotTag(jsonArray);
            parseHotSearchTag(jsonArray);
        }
    }

    @Override
    public void onSuccess(String tag, Object reqCode, String response) {

    }


    /**
     * Replaces the contents of buildingModels in place rather than assigning a new list.
     */
    private void pasrseGetBuildingsResponse(JSONArray response) {

        buildingModels.clear();
        buildingModels.addAll(LocationsParser.parseBuilding(response));
        updateBuildingList(buildingModels);
    }

    /**
     * Both branches end in refreshBuildingList. An empty or null list leaves buildingViewModels
     * empty, which shows as the empty view.
     */
    public void updateBuildingList(final List<BuildingModel> buildingModelList) {
        buildingViewModels.clear();
        if (CollectionUtils.isEmpty(buildingModelList)) {
            refreshBuildingList();
        } else {
            for (int i = 0; i < buildingModelList.size(); i++) {
                buildingViewModels.add(getAdapterViewItem(buildingModelList.get(i)));
            }
            refreshBuildingList();
        }
    }


    public AbstractFlexibleItem getAdapterViewItem(BuildingModel buildingModel) {
        return new BuildingListItemViewModel(activity, buildingModel);
    }

    /**
     * Every finished search lands here. After the result view is shown, the current query is added
     * to history with isRequest false, so recording it does not start another search. Example:
     * tapping hot tag "abc" sets queryText, and when the reply arrives "abc" is put at the top of
     * history unless it is already there.
     */
    public void refreshBuildingList() {
        if (srl_refresh_layout != null) {
            srl_refresh_layout.setRefreshing(false);
        }
        if (buildingListAdapter != null) {
            buildingListAdapter.updateDataSet(buildingViewModels);
            buildingListAdapter.notifyDataSetChanged();

            // The empty state and the map button follow buildingModels, not the list passed to
            // updateBuildingList.
            if (buildingModels.size() > 0) {
                ViewController.setVisible(false, sv_list_empty);
                ViewController.setVisible(true, iv_result_map);
            } else {
                ViewController.setVisible(true, sv_list_empty);
                ViewController.setVisible(false, iv_result_map);
            }
            showResultView(true);
            if (!TextUtils.isEmpty(queryText)) {
                addNewSearchHistoryRecordAndRequest(queryText, false);
            }
        }
    }

    /**
     * Showing results hides the search view. Going back also hides the map button, because there
     * is no result list on screen to map.
     */
    private void showResultView(boolean isShowResult) {
        if (isShowResult) {
            ViewController.setVisible(true, result_view);
            ViewController.setVisible(false, search_view);

        } else {
            ViewController.setVisible(false, result_view);
            ViewController.setVisible(true, search_view);
            ViewController.setVisible(false, iv_result_map);

        }
    }

    /**
     * The string at index i becomes a tag with id i. An element that fails to read is skipped with
     * a stack trace, so ids can have gaps. For a null response the adapter keeps its old tags, but
     * the section is hidden because the list was cleared.
     */
    private void parseHotSearchTag(JSONArray response) {

        hotTagModelList.clear();

        if (response != null) {
            for (int i = 0; i < response.length(); i++) {
                SearchTagModel searchTagModel;
                try {
                    searchTagModel = new SearchTagModel();
                    searchTagModel.setId(i);
                    searchTagModel.setTagName(response.getString(i));
                    hotTagModelList.add(searchTagModel);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            searchTagAdapter.clearAndAddAll(hotTagModelList);

        }

        if (hotTagModelList.size() <= 0) {
            ViewController.setVisible(false, hot_search_tag);
        } else {
            ViewController.setVisible(true, hot_search_tag);
        }
    }

    /**
     * The whole loop sits in one try block. A JSONException at element i stops reading there and
     * keeps only the entries before it. Section visibility and the history items are then updated
     * to match.
     */
    private void parseSearchHistoryTagReocrds(JSONArray jsonArray) {

        histtoryTagModelList.clear();
        SearchTagModel searchTagModel;

        if (jsonArray != null) {
            try {
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        searchTagModel = new SearchTagModel();
                        searchTagModel.setId(i);
                        searchTagModel.setTagName(jsonArray.getString(i));
                        histtoryTagModelList.add(searchTagModel);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (histtoryTagModelList.size() > 0) {
            ViewController.setVisible(true, history_search_tag);
        } else {
            ViewController.setVisible(false, history_search_tag);
        }
        updateViewHistoryTag();
    }

    private void updateViewHistoryTag() {
        historyTags.clear();
        for (int i = 0; i < histtoryTagModelList.size(); i++) {
            historyTags.add(new HistroyTagViewModel(activity, histtoryTagModelList.get(i), this));
        }
        historyTagAdapter.updateDataSet(historyTags);
    }

    /**
     * Last submitted query, reused by pull-to-refresh and by filter changes. It is null until the
     * first search.
     */
    private String queryText = null;
    /**
     * Keeps -1 throughout this class and is sent with every search.
     */
    private int selectCityId = -1;

    @Override
    public void onSearchTagClick(SearchTagModel tag) {

        // A tag tap sets the query and searches directly without adding to history here. The entry
        // is added later in refreshBuildingList when the reply arrives.
        if (tag != null) {
            queryText = tag.getTagName();
            et_query.setText(String.valueOf(queryText));
            requestBuildingData();
            KeyBoardUtil.showOrHideKeyBoard(activity, et_query, false);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean r = false;
        // Accepts both the keyboard's search action and a hardware Enter key. The event is null
        // for some keyboard actions, hence the null check.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            queryText = et_query.getText().toString();
            if (TextUtils.isEmpty(queryText)) {
                // An empty query is rejected with a toast, but the action still counts as handled.
                SandboxToastUtil.getInstance(activity).showSandboxSimpleToast(GetResourceUtil.getString(activity, R.string.str_search_not_null), null);
            } else {
                addNewSearchHistoryRecordAndRequest(queryText, true);
            }
            // Returning true consumes the action so the keyboard does not handle it further.
            r = true;
        }
        return r;
    }

    /**
     * A new value goes to the front, is saved (capped at ten) and is then read back from
     * preferences, so memory matches storage. Example: with ten stored entries, adding one gives
     * eleven in memory, saving keeps the first ten, and the reload leaves ten. A duplicate value
     * is not moved to the front.
     */
    private void addNewSearchHistoryRecordAndRequest(final String searchValue, boolean isRequest) {

        if (!isHistoryTagExist(searchValue)) {
            SearchTagModel searchTagModel = new SearchTagModel();
            searchTagModel.setTagName(searchValue);
            histtoryTagModelList.add(0, searchTagModel);
            saveSearchHistoryRecord();
            parseSearchHistoryTagReocrds(SearchHistoryTagPreferences.getInstance(activity).getSearchHistoryTag());
            updateViewHistoryTag();
        }

        if (isRequest) {
            requestBuildingData();
            KeyBoardUtil.showOrHideKeyBoard(activity, et_query, false);
        }

    }

    /**
     * Exact, case-sensitive match. TextUtils.equals also treats two nulls as equal.
     */
    private boolean isHistoryTagExist(final String value) {
        boolean isExist = false;
        for (int i = 0; i < histtoryTagModelList.size(); i++) {
            if (TextUtils.equals(histtoryTagModelList.get(i).getTagName(), value)) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    /**
     * Saves at most the first ten entries, which are the newest. With three entries all three are
     * saved, and with twelve only indices 0 to 9 are kept.
     */
    private void saveSearchHistoryRecord() {

        JSONArray jsonArray = new JSONArray();
        int historyRecordCount = 10;
        if (histtoryTagModelList.size() < historyRecordCount) {
            historyRecordCount = histtoryTagModelList.size();
        }
        for (int i = 0; i < historyRecordCount; i++) {
            jsonArray.put(histtoryTagModelList.get(i).getTagName());
        }

        SearchHistoryTagPreferences.getInstance(activity).saveSearchHistoryTag(jsonArray);
    }

    /**
     * Clears both memory and storage, then reloads the now-empty history so the history section is
     * hidden.
     */
    private void clearSearchHistoryTag() {
        histtoryTagModelList.clear();
        SearchHistoryTagPreferences.getInstance(activity).clearSearchHistoryTag();
        parseSearchHistoryTagReocrds(SearchHistoryTagPreferences.getInstance(activity).getSearchHistoryTag());
        updateViewHistoryTag();
    }

    @Override
    public void onClick(View view) {
        // The enter and exit calls bracket the whole click, including the started activity, for
        // event tracing.
        EventTraceAnalyst.onClickEventEnter(view, this);
        switch (view.getId()) {

            case R.id.tv_clear_history:
                pickerDialogAlertView();
                break;
            // Clearing the text returns to the search view and raises the keyboard. queryText
            // keeps its old value.
            case R.id.iv_clear_search:
                et_query.setText("");
                showResultView(false);
                KeyBoardUtil.showOrHideKeyBoard(activity, et_query, true);
                break;
            // Sends a copy of the current results, so later searches do not change the list the
            // location screen received.
            case R.id.iv_result_map:
                Intent intentInnerMap = new Intent(getActivity(), SandboxLocationActivity.class);
                List<BuildingModel> buildingModelList = new ArrayList<>();
                buildingModelList.addAll(buildingModels);
                intentInnerMap.putExtras(SandboxLocationActivity.setSandboxBuildings(buildingModelList, false));
                startActivity(intentInnerMap);
                break;
            default:
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }

    private void pickerDialogAlertView() {
        // Button order (cancel, OK) must match the position check in onItemClickListener.
        AlertView alertView = new AlertView(GetResourceUtil.getString(activity, R.string.str_clear_is_history_record),
                null, null, null, new String[]{
                GetResourceUtil.getString(activity, R.string.button_cancel),
                GetResourceUtil.getString(activity, R.string.button_ok)},
                activity, AlertView.Style.Alert, onItemClickListener).setCancelable(true);
        alertView.show();
    }

    /**
     * The reply is expected back in onSuccess, which handles the array tagged
     * "tag_buildings_search". The location model is read twice from preferences, once for latitude
     * and once for longitude.
     */
    public void requestBuildingData() {
        SandboxSharedPreferences sandboxSharedPreferences = SandboxSharedPreferences.getInstance(activity);
        LocationsRequests.searchCommunities(activity, this, sandboxSharedPreferences.getLocationModel().getLatitude(),
                sandboxSharedPreferences.getLocationModel().getLongitude(), selectCityId, queryText, filterGroups, null);
    }

    public void requestHotSearchTag() {
        LocationsRequests.getHotSearchTag(activity, this);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Shows the clear button only while the field has text. It reads et_query directly rather than
     * the passed sequence.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (TextUtils.isEmpty(et_query.getText().toString())) {
            ViewController.setVisible(false, iv_clear_search);
        } else {
            ViewController.setVisible(true, iv_clear_search);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Also stops the pull-to-refresh spinner whenever views are re-enabled.
     */
    @Override
    protected void enableViews() {
        super.enableViews();
        srl_refresh_layout.setRefreshing(false);

    }

    /**
     * Pull-to-refresh repeats the last query with the current filter groups.
     */
    @Override
    public void onRefresh() {
        requestBuildingData();
    }

    /**
     * The cached response is the one saved in BuildingsPreferences. Parsing turns it into filter
     * groups, which replace the current ones.
     */
    private void handleGetFiltersResponse(JSONArray response) {
        CommunitiesFilterGroupParser communitiesFilterGroupParser = new CommunitiesFilterGroupParser();
        updateFilterGroups(communitiesFilterGroupParser.parseArray(response));
    }

    /**
     * Both branches rebuild the filter bar, and empty or null input leaves the bar with no
     * buttons.
     */
    private void updateFilterGroups(List<CommunitiesFilterGroup> items) {
        filterGroups.clear();
        if (CollectionUtils.isEmpty(items)) {
            updateFilterViews();
        } else {
            filterGroups.addAll(items);
            updateFilterViews();
        }
    }

    /**
     * Rebuilds the whole bar from filterGroups each time, so selection state comes only from each
     * group's visible flag. It does nothing while the container has not been found.
     */
    private void updateFilterViews() {
        if (filters != null) {
            filters.removeAllViews();
            for (int i = 0; i < filterGroups.size(); i++) {
                addFilterViewForGroup(filterGroups.get(i));
            }
        }
    }

    /**
     * Tapping the open group closes it. Tapping another group clears every flag, opens that one
     * and shows its options, so only one group is open at a time. The bar is rebuilt afterwards so
     * the highlight matches.
     */
    private void addFilterViewForGroup(final CommunitiesFilterGroup group) {
        View filterView = LayoutInflater.from(activity).inflate(R.layout.expandablefilter, filters, false);
        ExpandableFilter filter = (ExpandableFilter) filterView.findViewById(R.id.filter);
        filter.setName(group.getName());
        filter.setSelected(group.isVisible());
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTraceAnalyst.onClickEventEnter(view, this);
                if (group.isVisible()) {
                    unSelectAllFilterGroups();
                    hideFilterDialog();
                } else {
                    unSelectAllFilterGroups();
                    group.setVisible(true);
                    showFilterDialog(group);
                }
                updateFilterViews();
                EventTraceAnalyst.onClickEventExit();
            }
        });
        filters.addView(filterView);
    }

    private void unSelectAllFilterGroups() {
        for (int i = 0; i < filterGroups.size(); i++) {
            filterGroups.get(i).setVisible(false);
        }
    }

    /**
     * The option list is filled for this group before the overlay becomes visible. The size_up
     * animation is then applied to the scroll view.
     */
    private void showFilterDialog(final CommunitiesFilterGroup group) {
        updateViewModels(group);

        frame_transparent_bg.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.size_up);
        scrollView.clearAnimation();
        scrollView.setAnimation(animation);
        scrollView.animate();
    }

    /**
     * Only hides the overlay. Callers clear group flags themselves through
     * unSelectAllFilterGroups.
     */
    private void hideFilterDialog() {
        scrollView.setVisibility(View.GONE);
        frame_transparent_bg.setVisibility(View.GONE);
    }

    /**
     * For a null group or an empty filter list, viewModels keeps its earlier entries. Filters of a
     * type other than radio or tag are skipped.
     */
    private void updateViewModels(final CommunitiesFilterGroup filterGroup) {
        if (filterGroup != null) {
            List<CommunitiesFilter> filters = filterGroup.getFilters();
            if (!CollectionUtils.isEmpty(filters)) {
                viewModels.clear();
                for (int i = 0; i < filters.size(); i++) {
                    CommunitiesFilter filter = filters.get(i);
                    String type = filter.getType();
                    // The fragment is passed to each option view model as its change listener.
                    if ("radio".equals(type)) {
                        viewModels.add(new RadioFilterViewModel(activity, filter, this));
                    } else if ("tag".equals(type)) {
                        viewModels.add(new TagFilterViewModel(activity, filter, this));
                    }
                }
                filterListAdapter.updateDataSet(viewModels);
            }
        }
    }

    private FilterListAdapter filterListAdapter;
    private final List<AbstractFlexibleItem> viewModels = new ArrayList<>();

    /**
     * Any filter change re-runs the search at once with the current query and groups.
     */
    @Override
    public void onFilterChanged() {
        requestBuildingData();
    }

}
