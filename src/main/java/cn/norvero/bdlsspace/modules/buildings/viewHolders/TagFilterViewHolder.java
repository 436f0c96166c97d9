/*
 * Binds a CommunitiesFilter group as a heading, hidden when empty, above a FlowTagLayout of chips
 * fed by a TagAdapter. On each bind it rebuilds an optional synthetic "all" chip from the filter's
 * all-title. It then sorts the group's items in place and gives the adapter the "all" chip
 * followed by the items. The holder is also the adapter's OnAllItemsPressed callback, which keeps
 * "all" and the other chips apart: pressing "all" clears every item, and "all" is reselected once
 * no item remains selected. In updateView, updateAllItemsTag must run before updateTags so the
 * chip list picks up the current allFilter.
 */
package cn.norvero.bdlsspace.modules.buildings.viewHolders;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.buildings.OnFilterChangedListener;
import cn.norvero.bdlsspace.modules.buildings.adapters.TagAdapter;
import cn.norvero.bdlsspace.modules.buildings.models.CommunitiesFilter;
import cn.norvero.bdlsspace.modules.buildings.models.CommunitiesFilterItem;
import cn.norvero.bdlsspace.modules.buildings.parsers.ComparatorCommunitiesFilter;
import cn.norvero.bdlsspace.modules.buildings.viewModels.TagFilterViewModel;
import cn.norvero.bdlsspace.ui.viewHolders.BaseFlexibleViewHolder;
import cn.norvero.bdlsspace.utils.CollectionUtils;
import cn.norvero.bdlsspace.widget.tag.FlowTagLayout;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@AnalystInstrumented
public class TagFilterViewHolder extends BaseFlexibleViewHolder<CommunitiesFilter> implements TagFilterViewModel.OnAllItemsPressed, View.OnClickListener {

    private TextView name;
    private FlowTagLayout flowTagLayout;
    private TagAdapter adapter;
    /**
     * A synthetic chip that is not in the model's item list. It is null when the filter has no
     * all-title.
     */
    private CommunitiesFilterItem allFilter;
    private OnFilterChangedListener filterChangedListener;


    public TagFilterViewHolder(View view, Activity activity, FlexibleAdapter adapter, OnFilterChangedListener filterChangedListener) {
        super(view, activity, adapter, false);
        this.filterChangedListener = filterChangedListener;
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        name = (TextView) view.findViewById(R.id.name);
        flowTagLayout = (FlowTagLayout) view.findViewById(R.id.flowTagLayout);
        // The adapter is built once per holder, with this holder as its all/other callback.
        adapter = new TagAdapter(activity, filterChangedListener, this);
        flowTagLayout.setAdapter(adapter);
    }

    @Override
    protected void setListeners() {
        rootView.setOnClickListener(this);
    }

    @Override
    public void updateView() {
        // The listener is applied again on every bind, so the adapter's listener matches this
        // holder's field at bind time.
        adapter.setFilterChangedListener(filterChangedListener);
        CommunitiesFilter communitiesFilter = getModel();
        // A null model hides the heading and empties the chips. allFilter is left as it was.
        if (communitiesFilter == null) {
            updateName(null);
            updateTags(null);
        } else {
            updateName(communitiesFilter.getName());
            // This must come before updateTags, which reads allFilter to decide whether to prepend
            // the "all" chip.
            updateAllItemsTag(communitiesFilter.getFilterAllTitle(), communitiesFilter.getItems());
            List<CommunitiesFilterItem> items = communitiesFilter.getItems();
            updateTags(items);
        }
    }

    /**
     * With an empty title allFilter is dropped, so no "all" chip is shown. Example: items A
     * (unselected) and B (selected) leave "all" unselected. With no selected
     * items, or an empty list, "all" is selected.
     */
    private void updateAllItemsTag(String filterAllTitle, List<CommunitiesFilterItem> communitiesFilterItems) {
        if (TextUtils.isEmpty(filterAllTitle)) {
            allFilter = null;
            return;
        }
        // Created once per holder. Its name is refreshed on every bind.
        if (allFilter == null) {
            allFilter = new CommunitiesFilterItem();
            allFilter.setKey("all");
        }
        allFilter.setName(filterAllTitle);
        boolean selected = true;
        for (int i = 0; i < CollectionUtils.size(communitiesFilterItems); i++) {
            CommunitiesFilterItem communitiesFilterItem = communitiesFilterItems.get(i);
            if (communitiesFilterItem.isSelected()) {
                selected = false;
                break;
            }
        }
        allFilter.setSelected(selected);
    }

    private void updateName(String name) {
        this.name.setText(name);
        // GONE, not INVISIBLE, so a group with no heading takes no vertical space.
        if (TextUtils.isEmpty(name)) {
            this.name.setVisibility(View.GONE);
        } else {
            this.name.setVisibility(View.VISIBLE);
        }
    }

    private void updateTags(List<CommunitiesFilterItem> items) {
        updateViewModels(items);

    }

    private void updateViewModels(List<CommunitiesFilterItem> communitiesFilterItems) {
        if (communitiesFilterItems != null) {
            // The sort works on the model's own list, so later getItems() calls in the callbacks
            // see the sorted order.
            Collections.sort(communitiesFilterItems, new ComparatorCommunitiesFilter());
        }
        // For a null or empty list the adapter is emptied, and no "all" chip is added.
        if (CollectionUtils.isEmpty(communitiesFilterItems)) {
            adapter.clearAndAddAll(new ArrayList<CommunitiesFilterItem>());
            adapter.notifyDataSetChanged();
        } else {
            List<CommunitiesFilterItem> communitiesFilterItemList = new ArrayList<>();
            if (allFilter != null) {
                // The "all" chip always goes first, ahead of the sorted items.
                communitiesFilterItemList.add(0, allFilter);
            }
            for (int i = 0; i < communitiesFilterItems.size(); i++) {
                CommunitiesFilterItem communitiesFilterItem = communitiesFilterItems.get(i);
                communitiesFilterItemList.add(communitiesFilterItem);
            }
            // The adapter gets a fresh list that holds the same item objects, so chip taps change
            // the model's items directly.
            adapter.clearAndAddAll(communitiesFilterItemList);
        }

    }

    @Override
    public void onAllItemsPressed() {
        // Precondition: a bound model. Every item in the group is deselected; allFilter is not in
        // this list, so the tapped chip's holder marks it selected.
        List<CommunitiesFilterItem> communitiesFilterItems = getModel().getItems();
        for (int i = 0; i < CollectionUtils.size(communitiesFilterItems); i++) {
            CommunitiesFilterItem communitiesFilterItem = communitiesFilterItems.get(i);
            communitiesFilterItem.setSelected(false);
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onOtherItemPressed(boolean otherSelected) {
        // A newly selected item drops "all" at once. A deselection falls through and recomputes
        // "all" from the remaining items.
        if (otherSelected && allFilter != null) {
            allFilter.setSelected(false);
            adapter.notifyDataSetChanged();
            return;
        }
        List<CommunitiesFilterItem> communitiesFilterItems = getModel().getItems();
        boolean selected = true;
        // Example: with A and B selected, unselecting B leaves A selected, so "all" stays off.
        // Unselecting A next leaves none selected, so "all" turns on.
        for (int i = 0; i < CollectionUtils.size(communitiesFilterItems); i++) {
            CommunitiesFilterItem communitiesFilterItem = communitiesFilterItems.get(i);
            if (communitiesFilterItem.isSelected()) {
                selected = false;
                break;
            }
        }
        if (allFilter != null) {
            allFilter.setSelected(selected);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        EventTraceAnalyst.onClickEventEnter(view, this);
        super.onClick(view);
        switch (view.getId()) {

        }
        EventTraceAnalyst.onClickEventExit();
    }

}
