/*
 * Binds one MapRoomModel to the item_map_room layout in a FlexibleAdapter list. It creates a
 * MapRoomItemViewHolder and gives it the inflated row, the activity and the adapter.
 */
package cn.norvero.bdlsspace.modules.main.model;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.main.view.MapRoomItemViewHolder;
import cn.norvero.bdlsspace.ui.viewModels.BaseViewModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class MapRoomItemViewModel extends BaseViewModel<MapRoomItemViewHolder, MapRoomModel> {

    public MapRoomItemViewModel(Activity activity, MapRoomModel item) {
        super(activity, item);
    }

    @Override
    protected MapRoomItemViewHolder makeViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false so that the adapter, not the inflater, adds the row to the parent.
        return new MapRoomItemViewHolder(inflater.inflate(getLayoutRes(), parent, false), activity, adapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_map_room;
    }

    /**
     * Two view models are equal only when both wrap a non-null item and the items' ids compare
     * equal with ==. A model with a null item equals nothing, not even itself.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof MapRoomItemViewModel && item != null) {
            MapRoomItemViewModel object = (MapRoomItemViewModel) o;
            return object.item != null && object.item.getId() == item.getId();
        }
        return false;
    }
}
