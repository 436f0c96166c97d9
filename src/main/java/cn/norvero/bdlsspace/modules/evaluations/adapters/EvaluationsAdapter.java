/*
 * Adapter for evaluation list rows, built over the item list given to the constructor.
 */
package cn.norvero.bdlsspace.modules.evaluations.adapters;

import android.app.Activity;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class EvaluationsAdapter extends FlexibleAdapter<AbstractFlexibleItem> {

    public EvaluationsAdapter(Activity activity, List<AbstractFlexibleItem> categories) {
        super(categories, activity);
    }


    /**
     * The id equals the position, so ids are stable only while the order of rows stays fixed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

}
