package cn.norvero.bdlsspace.modules.buildings.adapters;

import android.app.Activity;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class TagFilterTagsAdapter extends FlexibleAdapter<AbstractFlexibleItem> {
    public TagFilterTagsAdapter(Activity activity, List<AbstractFlexibleItem> items) {
        super(items, activity);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
