/*
 * Renders one filter chip for a CommunitiesFilterItem and toggles its selection on tap, showing
 * the state through the root view's selected flag. A tap on an ordinary chip flips the item and
 * reports the new state through onOtherItemPressed. A tap on the chip keyed "all" calls
 * onAllItemsPressed instead and leaves that item selected. In both cases the filter-change
 * listener is told last. Both callbacks are optional and are null-checked before use.
 */
package cn.norvero.bdlsspace.modules.buildings.viewHolders;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.buildings.OnFilterChangedListener;
import cn.norvero.bdlsspace.modules.buildings.models.CommunitiesFilterItem;
import cn.norvero.bdlsspace.modules.buildings.viewModels.TagFilterViewModel;
import cn.norvero.bdlsspace.ui.viewHolders.BaseFlexibleViewHolder;

import eu.davidea.flexibleadapter.FlexibleAdapter;

@AnalystInstrumented
public class TagFilterTagViewHolder extends BaseFlexibleViewHolder<CommunitiesFilterItem> implements View.OnClickListener {

    private OnFilterChangedListener filterChangedListener;
    private TagFilterViewModel.OnAllItemsPressed onAllItemsPressed;
    private TextView name;

    public TagFilterTagViewHolder(View view, Activity activity, FlexibleAdapter adapter, OnFilterChangedListener filterChangedListener, TagFilterViewModel.OnAllItemsPressed onAllItemsPressed) {
        super(view, activity, adapter, false);
        this.filterChangedListener = filterChangedListener;
        this.onAllItemsPressed = onAllItemsPressed;

    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        name = (TextView) view.findViewById(R.id.name);
    }

    @Override
    protected void setListeners() {
        // The whole chip is the tap target, so onClick always receives rootView.
        rootView.setOnClickListener(this);
    }

    @Override
    public void updateView() {
        CommunitiesFilterItem communitiesFilterItem = getModel();

        // A null model clears the text and the selection, so a recycled view keeps nothing from
        // its previous chip.
        if (communitiesFilterItem == null) {
            updateName(null);
            updateSelected(false);
        } else {
            updateName(communitiesFilterItem.getName());
            updateSelected(communitiesFilterItem.isSelected());
        }
    }

    private void updateSelected(boolean selected) {
        // Selection is drawn only through View.setSelected, so the layout's selector states decide
        // how a chosen chip looks.
        rootView.setSelected(selected);
    }

    private void updateName(String name) {
        this.name.setText(name);
    }

    @Override
    public void onClick(View view) {
        EventTraceAnalyst.onClickEventEnter(view, this);
        super.onClick(view);
        switch (view.getId()) {

        }
        CommunitiesFilterItem communitiesFilterItem = getModel();
        // Precondition: a model must be bound, because getModel() is dereferenced here without a
        // check.
        boolean selected = !communitiesFilterItem.isSelected();
        // The view shows the toggled value before the branch, even for the "all" chip, whose model
        // is then forced to selected.
        updateSelected(selected);

        // The "all" key gets special handling only when a callback is present. Without one, the
        // "all" chip toggles like any other chip.
        if (onAllItemsPressed != null && "all".equals(communitiesFilterItem.getKey())) {
            onAllItemsPressed.onAllItemsPressed();
            // This is set after the callback, which clears only the group's own items, so the
            // "all" chip ends every tap selected.
            communitiesFilterItem.setSelected(true);
        } else {
            communitiesFilterItem.setSelected(selected);
            if (onAllItemsPressed != null) {
                onAllItemsPressed.onOtherItemPressed(selected);
            }

        }
        // The listener fires after the model has been updated, so it reads the new selection.
        if (filterChangedListener != null) {
            filterChangedListener.onFilterChanged();
        }
        EventTraceAnalyst.onClickEventExit();
    }

}
