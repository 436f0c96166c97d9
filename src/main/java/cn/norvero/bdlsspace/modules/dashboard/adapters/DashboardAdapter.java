/*
 * A FlexibleAdapter for the dashboard's mixed item types. It passes the activity to the library as
 * its listener object and uses positions as item ids.
 */
package cn.norvero.bdlsspace.modules.dashboard.adapters;

import android.app.Activity;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class DashboardAdapter extends FlexibleAdapter<AbstractFlexibleItem>{

    public DashboardAdapter(Activity activity, List<AbstractFlexibleItem> notes) {
        super(notes, activity);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes whenever items before it are
        // inserted or removed.
        return position;
    }
}
