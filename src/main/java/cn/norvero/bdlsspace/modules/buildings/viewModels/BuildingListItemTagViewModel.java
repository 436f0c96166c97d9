/*
 * A list item that shows a building tag inside a buildings-list row. It inflates
 * item_building_list_item_tag into a BuildingListItemTagViewHolder, and equality by tag id comes
 * from the base class.
 */
package cn.norvero.bdlsspace.modules.buildings.viewModels;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.buildings.viewHolders.BuildingListItemTagViewHolder;

import com.caltevan.models.BuildingTag;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class BuildingListItemTagViewModel extends BaseBuildingTagViewModel<BuildingListItemTagViewHolder> {
    public BuildingListItemTagViewModel(Activity activity, BuildingTag buildingTags) {
        super(activity, buildingTags);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_building_list_item_tag;
    }

    @Override
    protected BuildingListItemTagViewHolder makeViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        // Inflated with attachToRoot false, so the list itself attaches the row.
        return new BuildingListItemTagViewHolder(inflater.inflate(getLayoutRes(), parent, false), activity, adapter);
    }
}
