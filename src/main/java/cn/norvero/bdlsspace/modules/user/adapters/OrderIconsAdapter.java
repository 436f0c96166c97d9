/*
 * FlexibleAdapter typed to OrderIconsViewModel, passing the given non-null list straight to the
 * FlexibleAdapter constructor and adding no behavior of its own.
 */
package cn.norvero.bdlsspace.modules.user.adapters;

import android.support.annotation.NonNull;

import cn.norvero.bdlsspace.modules.user.models.OrderIconsViewModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

public class OrderIconsAdapter extends FlexibleAdapter<OrderIconsViewModel> {

    public OrderIconsAdapter(@NonNull List<OrderIconsViewModel> items) {
        super(items);
    }
}
