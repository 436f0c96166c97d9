/*
 * Renders one CommunitiesFilter as a single-choice radio group and keeps the selection flags in
 * the model. updateView rebuilds the group from the filter's items on every bind, inflating one
 * button per item and checking it from isSelected. Tapping a button rewrites the flags, asks the
 * owning adapter to refresh, which rebinds and rebuilds the buttons, and then tells the
 * OnFilterChangedListener.
 */
package cn.norvero.bdlsspace.modules.buildings.viewHolders;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.buildings.OnFilterChangedListener;
import cn.norvero.bdlsspace.modules.buildings.models.CommunitiesFilter;
import cn.norvero.bdlsspace.modules.buildings.models.CommunitiesFilterItem;
import cn.norvero.bdlsspace.ui.viewHolders.BaseFlexibleViewHolder;
import cn.norvero.bdlsspace.utils.CollectionUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

@AnalystInstrumented
public class RadioFilterViewHolder extends BaseFlexibleViewHolder<CommunitiesFilter>
  implements View.OnClickListener {

  private LayoutInflater layoutInflater;
  private RadioGroup radioGroup;

  /**
   * Holds the buttons of the current rebuild in item order; it is cleared together with the
   * group's views.
   */
  private final List<RadioButton> radioButtons = new ArrayList<>();

  private OnFilterChangedListener filterChangedListener;

  public RadioFilterViewHolder(View rootView, Activity activity,
      FlexibleAdapter flexibleAdapter,
      OnFilterChangedListener filterChangedListener) {
    super(rootView, activity, flexibleAdapter, false);
    this.layoutInflater = LayoutInflater.from(activity);
    this.filterChangedListener = filterChangedListener;
  }

  @Override protected void findViews(View rootView) {
    super.findViews(rootView);
    radioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup);
  }

  @Override protected void setListeners() {
    rootView.setOnClickListener(this);
  }

  @Override public void updateView() {
    CommunitiesFilter filter = getModel();
    if (filter == null) {
      updateRadioGroup(null);
    } else {
      updateRadioGroup(filter.getItems());
    }
  }

  @Override public void onClick(View v) {
    EventTraceAnalyst.onClickEventEnter(v, this);
    super.onClick(v);
    switch (v.getId()) {
      case R.id.root_view:
        break;
      default:
        break;
    }
    EventTraceAnalyst.onClickEventExit();
  }

  private void updateRadioGroup(final List<CommunitiesFilterItem> filterItems) {
    // Old buttons are dropped first so repeated binds do not append duplicates; a null or empty
    // item list leaves the group empty.
    radioGroup.removeAllViews();
    radioButtons.clear();

    if (!CollectionUtils.isEmpty(filterItems)) {
      for (int i = 0; i < filterItems.size(); i++) {
        final CommunitiesFilterItem item = filterItems.get(i);
        // Inflated with the group as parent but not attached, so the layout params suit the
        // RadioGroup; addView attaches it after setup.
        View baseView = layoutInflater.inflate(R.layout.item_radio_filter_button, radioGroup, false);
        RadioButton radioButton = (RadioButton) baseView.findViewById(R.id.radioButton);
        radioButton.setText(item.getName());
        // Each button carries its filter and its item under the sb_filter_group and sb_filter_item
        // tag keys.
        radioButton.setTag(R.id.sb_filter_group, getModel());
        radioButton.setTag(R.id.sb_filter_item, item);
        radioButton.setChecked(item.isSelected());
        radioButton.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            EventTraceAnalyst.onClickEventEnter(v, this);
            // Example: with A selected among A, B and C, tapping C sets A and B false and C true.
            // The flags change before notifyDataSetChanged, so the rebuild checks only C, and the
            // listener runs last.
            for (int j = 0; j < filterItems.size(); j++) {
              filterItems.get(j).setSelected(false);
            }
            item.setSelected(true);
            mAdapter.notifyDataSetChanged();
            if (filterChangedListener != null) {
              filterChangedListener.onFilterChanged();
            }
            EventTraceAnalyst.onClickEventExit();
          }
        });
        radioButtons.add(radioButton);
        radioGroup.addView(baseView);
      }
    }
  }
}
