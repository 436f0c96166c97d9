/*
 * A FlexibleAdapter over company list items, built from the given list with the activity as its
 * second constructor argument. It uses each row's position as its item id.
 */
package cn.norvero.bdlsspace.modules.companies.adapters;

import android.app.Activity;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class CompanyListAdapter extends FlexibleAdapter<AbstractFlexibleItem> {

    public CompanyListAdapter(Activity activity, List<AbstractFlexibleItem> data) {
        super(data, activity);
    }

    /**
     * Position ids change whenever items are inserted, removed or moved.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
