/*
 * FlexibleAdapter for the favorites lists that starts from the caller's items and uses each row's
 * position as its id.
 */
package cn.norvero.bdlsspace.modules.favorites.adapters;

import android.app.Activity;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class FavoritesAdapter extends FlexibleAdapter<AbstractFlexibleItem> {
    public FavoritesAdapter(Activity activity, List<AbstractFlexibleItem> items) {
        super(items, activity);
    }

    /**
     * Ids follow position, so when a row moves or is removed, the rows after it take new ids.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
