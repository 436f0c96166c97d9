/*
 * A FlexibleAdapter over the task rows used by FragmentGetMoreBeans.
 */
package cn.norvero.bdlsspace.modules.redBeans.adapter;

import android.app.Activity;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class FetchMoreBeansAdapter extends FlexibleAdapter<AbstractFlexibleItem> {
    public FetchMoreBeansAdapter(Activity act, List<AbstractFlexibleItem> items) {
        super(items, act);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when rows before it are inserted or removed.
        return position;
    }
}
