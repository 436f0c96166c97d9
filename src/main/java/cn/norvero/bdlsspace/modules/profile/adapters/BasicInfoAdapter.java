/*
 * A FlexibleAdapter over a list of items that reports each row's position as its id.
 */
package cn.norvero.bdlsspace.modules.profile.adapters;

import android.support.annotation.NonNull;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class BasicInfoAdapter extends FlexibleAdapter<AbstractFlexibleItem> {
    public BasicInfoAdapter(@NonNull List<AbstractFlexibleItem> items) {
        super(items);
    }

    /**
     * Ids follow position, not the item, so after an insert at the top the item that had id 0
     * reports id 1.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

}
