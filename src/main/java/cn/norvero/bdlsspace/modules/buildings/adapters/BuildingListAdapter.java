/*
 * Holds generic flexible items for a RecyclerView list of buildings, passing the activity to the
 * FlexibleAdapter constructor.
 */
package cn.norvero.bdlsspace.modules.buildings.adapters;

import android.app.Activity;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class BuildingListAdapter extends FlexibleAdapter<AbstractFlexibleItem> {

    public BuildingListAdapter(Activity activity, List<AbstractFlexibleItem> items) {
        super(items, activity);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id shifts whenever rows are inserted above it.
        return position;
    }
}
