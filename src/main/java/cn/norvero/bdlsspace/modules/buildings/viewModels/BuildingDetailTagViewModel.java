/*
 * A list item that shows a building tag on the detail screen. It inflates item_building_detail_tag
 * into a BuildingDetailItemTagViewHolder, and equality by tag id comes from the base class.
 */
package cn.norvero.bdlsspace.modules.buildings.viewModels;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.buildings.viewHolders.BuildingDetailItemTagViewHolder;

import com.caltevan.models.BuildingTag;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class BuildingDetailTagViewModel extends BaseBuildingTagViewModel<BuildingDetailItemTagViewHolder> {
    public BuildingDetailTagViewModel(Activity activity, BuildingTag buildingTags) {
        super(activity, buildingTags);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_building_detail_tag;
    }

    @Override
    protected BuildingDetailItemTagViewHolder makeViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        // Inflated with attachToRoot false, so the parent's layout params apply but the list
        // attaches the row itself.
        return new BuildingDetailItemTagViewHolder(inflater.inflate(getLayoutRes(), parent, false), activity, adapter);
    }
}
