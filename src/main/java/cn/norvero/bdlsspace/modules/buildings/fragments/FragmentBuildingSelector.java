/*
 * Shows every building as a selectable row so the user can pick one. The base list calls
 * requestData to fetch the buildings, parseArray turns the response's JSON array into building
 * models, and makeViewModel wraps each model for the adapter. Paging is switched off by answering
 * every load-more call at once.
 */
package cn.norvero.bdlsspace.modules.buildings.fragments;

import android.os.Bundle;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.buildings.adapters.SelectableBuildingsAdapter;
import cn.norvero.bdlsspace.modules.buildings.viewModels.SelectableBuildingViewModel;
import cn.norvero.bdlsspace.network.serverRequests.LocationsRequests;
import cn.norvero.bdlsspace.ui.fragments.FragmentBaseList;

import com.caltevan.models.BuildingModel;
import com.caltevan.network.parsers.LocationsParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Lists all buildings to pick one; a tap returns it to the opening screen (see
 * SelectableBuildingViewHolder).
 */
public class FragmentBuildingSelector extends FragmentBaseList<SelectableBuildingsAdapter, SelectableBuildingViewModel, BuildingModel> {

    /**
     * The fragment needs no arguments.
     */
    public static Bundle makeArguments() {
        return new Bundle();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_selector;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.select_building_title);
    }

    @Override
    protected SelectableBuildingsAdapter makeAdapter() {
        // The adapter starts empty, and rows come only from the parsed buildings response.
        return new SelectableBuildingsAdapter(new ArrayList<SelectableBuildingViewModel>());
    }

    @Override
    protected int getEmptyListViewId() {
        return 0;
    }

    @Override
    protected void requestData() {
        // The response is tagged TAG_GET_ITEMS, like a first page and not a next page.
        LocationsRequests.getBuildings(activity, this, TAG_GET_ITEMS);
    }

    /**
     * All buildings come in one response, so there is no next page.
     */
    @Override
    protected void loadMoreData() {
        adapter.onLoadMoreComplete(null);
    }

    @Override
    protected List<BuildingModel> parseArray(JSONArray array) {
        return LocationsParser.parseBuilding(array);
    }

    @Override
    protected SelectableBuildingViewModel makeViewModel(BuildingModel building) {
        // Each building becomes one row model, which is handed the host activity along with the
        // building.
        return new SelectableBuildingViewModel(activity, building);
    }
}
