/*
 * A FlexibleAdapter for room and product rows whose item ids are simply the row positions.
 */
package cn.norvero.bdlsspace.modules.rooms.adapters;

import android.app.Activity;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class RoomListAdapter extends FlexibleAdapter<AbstractFlexibleItem> {
    public RoomListAdapter(Activity activity, List<AbstractFlexibleItem> list) {
        super(list, activity);
    }

    /**
     * Ids follow position, so an item's id changes whenever rows before it are inserted or
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
