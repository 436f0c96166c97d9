/*
 * A FlexibleAdapter over the payment-agent list items that reports each row's position as its
 * stable id.
 */
package cn.norvero.bdlsspace.modules.paymentagent.adapter;

import android.app.Activity;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class PaymentAgentUserAdapter extends FlexibleAdapter<AbstractFlexibleItem> {

    public PaymentAgentUserAdapter(Activity activity, List<AbstractFlexibleItem> items) {
        super(items, activity);
    }

    @Override
    public long getItemId(int position) {
        // The id is the current index, so an item's id changes whenever items before it are added
        // or removed.
        return position;
    }
}
