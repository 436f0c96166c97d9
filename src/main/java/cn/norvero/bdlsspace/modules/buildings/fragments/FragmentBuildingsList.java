/*
 * Displays a building list with pull-to-refresh and an empty-state view, while all loading is left
 * to its host. The host pushes building models in through updateBuildingList, which wraps each one
 * in a row view model and refreshes the adapter. Creation, resume and the swipe gesture are
 * forwarded to an OnBuildingListRefreshListener, which must be set before onCreate for the
 * creation callback to fire. The spinner is turned on by initShowRefreshAnimation and turned off
 * by refreshList or enableViews.
 */
package cn.norvero.bdlsspace.modules.buildings.fragments;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.buildings.BuildingList;
import cn.norvero.bdlsspace.modules.buildings.adapters.BuildingListAdapter;
import cn.norvero.bdlsspace.modules.buildings.viewModels.BuildingListItemViewModel;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;
import cn.norvero.bdlsspace.utils.CollectionUtils;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.models.BuildingModel;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@AnalystInstrumented
public class FragmentBuildingsList extends BaseFragment implements BuildingList,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener
{
    private View relative_list_empty;

    private RecyclerView rv_items;
    private SwipeRefreshLayout srl_refresh_layout;

    private final List<AbstractFlexibleItem> buildingViewModels = new ArrayList<>();

    private BuildingListAdapter adapter;
    private OnBuildingListRefreshListener onBuildingListRefresh;

    /**
     * Callbacks to the host: a swipe-to-refresh, a resume of this fragment, and its creation.
     */
    public interface OnBuildingListRefreshListener
    {
        void onBuildingListRefresh();

        void onBuildingListResume();

        void onBuildingListCreate();
    }

    public void setOnBuildingListRefresh(OnBuildingListRefreshListener onBuildingListRefresh)
    {
        this.onBuildingListRefresh = onBuildingListRefresh;
    }

    /**
     * A public no-argument constructor, which the Android framework needs to re-create the
     * fragment after a restore.
     */
    public FragmentBuildingsList()
    {
    }

    /**
     * Returns empty arguments for this fragment.
     */
    public static Bundle makeArguments()
    {
        return new Bundle();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.sb_fragment_locations_list;
    }

    /**
     * Does nothing before findViews has run; the spinner is drawn with an end offset of 100 from
     * the top and stays on until refreshList or enableViews runs.
     */
    public void initShowRefreshAnimation()
    {
        if (srl_refresh_layout != null)
        {
            srl_refresh_layout.setProgressViewOffset(false, 0, 100);
            srl_refresh_layout.setRefreshing(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A listener set before the fragment is committed makes the host replay its cache and
        // start a search as soon as this fragment is created.
        if (onBuildingListRefresh != null)
        {
            onBuildingListRefresh.onBuildingListCreate();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (onBuildingListRefresh != null)
        {
            // Lets the host hand back its last result, since updates sent while the list was
            // hidden were given to the map instead.
            onBuildingListRefresh.onBuildingListResume();
        }
    }

    @Override
    protected void findViews(View view)
    {
        srl_refresh_layout = (SwipeRefreshLayout) view
                .findViewById(R.id.srl_refresh_layout);
        relative_list_empty = view.findViewById(R.id.relative_list_empty);

        rv_items = (RecyclerView) view.findViewById(R.id.rv_items);

        // The adapter wraps buildingViewModels itself, so updateBuildingList refills that list and
        // refreshList pushes it to the adapter.
        adapter = new BuildingListAdapter(activity, buildingViewModels);
        rv_items.setLayoutManager(new LinearLayoutManager(activity));
        rv_items.setAdapter(adapter);
    }

    @Override
    protected void setListeners()
    {
        super.setListeners();

        srl_refresh_layout.setOnRefreshListener(this);
    }

    @Override
    public void onSuccess(String tag, Object object, JSONArray response)
    {
    }

    @Override
    public void onSuccess(String tag, Object object, JSONObject response)
    {
    }

    @Override
    public void onSuccess(String tag, Object object, String response)
    {
    }

    @Override
    public void updateBuildingList(List<BuildingModel> buildingModelList,
                                   int cityId, boolean isNewest)
    {
        // The old rows are always cleared, so a null or empty input leaves the list empty and
        // shows the empty view; both branches go through refreshList, which also stops the
        // spinner.
        buildingViewModels.clear();

        if (CollectionUtils.isEmpty(buildingModelList))
        {
            refreshList();

            ViewController.setVisible(true, relative_list_empty);
        }
        else
        {
            ViewController.setVisible(false, relative_list_empty);

            for (int i = 0; i < buildingModelList.size(); i++)
            {
                // One row view model per model, kept in input order, so any ordering done by the
                // host (such as smart sort) is preserved.
                buildingViewModels
                        .add(getAdapterViewItem(buildingModelList.get(i)));
            }
            refreshList();
        }
    }

    public AbstractFlexibleItem getAdapterViewItem(BuildingModel buildingModel)
    {
        // Public, so each row is built from one model together with the activity context.
        return new BuildingListItemViewModel(activity, buildingModel);
    }

    @Override
    public void refreshList()
    {
        if (srl_refresh_layout != null)
        {
            // The spinner is stopped first, so it ends even when the adapter does not exist yet.
            srl_refresh_layout.setRefreshing(false);
        }

        if (adapter != null)
        {
            adapter.updateDataSet(buildingViewModels);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void handleMessage(Message msg)
    {

    }

    @Override
    public void onRefresh()
    {
        // A swipe is only reported to the host, which then runs the search; without a listener the
        // spinner keeps spinning.
        if (onBuildingListRefresh != null)
        {
            onBuildingListRefresh.onBuildingListRefresh();
        }
    }

    @Override
    public void onClick(View v)
    {
        EventTraceAnalyst.onClickEventEnter(v, this);
        switch (v.getId())
        {

        }
        EventTraceAnalyst.onClickEventExit();
    }

    @Override
    public void enableViews()
    {
        super.enableViews();

        // Besides the base behaviour, turns off the pull-to-refresh spinner.
        srl_refresh_layout.setRefreshing(false);
    }
}
