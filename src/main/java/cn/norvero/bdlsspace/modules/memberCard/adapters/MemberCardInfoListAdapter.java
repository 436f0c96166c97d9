/*
 * FlexibleAdapter over a list of flexible items whose item id is simply its position.
 */
package cn.norvero.bdlsspace.modules.memberCard.adapters;

import android.app.Activity;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class MemberCardInfoListAdapter extends FlexibleAdapter<AbstractFlexibleItem> {
    //构造函数
    public MemberCardInfoListAdapter(Activity activity, List<AbstractFlexibleItem> items) {
        super(items, activity);
    }

    @Override
    public long getItemId(int position) {
        // The id is tied to position, so an item at index 3 has id 3, and its id changes if it
        // moves.
        return position;
    }
}
