/*
 * Adapter for evaluation attachment items, built over the item list given to the constructor.
 */
package cn.norvero.bdlsspace.modules.evaluations.adapters;

import android.app.Activity;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class EvaluationAttachmentsAdapter extends FlexibleAdapter<AbstractFlexibleItem> {

    public EvaluationAttachmentsAdapter(Activity activity, List<AbstractFlexibleItem> categories) {
        super(categories, activity);
    }


    /**
     * The id equals the position, so an item's id changes whenever items are inserted or removed
     * ahead of it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

}
