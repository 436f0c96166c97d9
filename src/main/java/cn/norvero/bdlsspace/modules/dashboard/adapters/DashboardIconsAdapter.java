/*
 * A FlexibleAdapter that shows dashboard icon view models. The given list is handed straight to
 * the library.
 */
package cn.norvero.bdlsspace.modules.dashboard.adapters;

import android.support.annotation.NonNull;

import cn.norvero.bdlsspace.modules.dashboard.viewModels.DashboardIconViewModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

public class DashboardIconsAdapter extends FlexibleAdapter<DashboardIconViewModel> {

    /**
     * The list must not be null, as the parameter annotation requires.
     */
    public DashboardIconsAdapter(@NonNull List<DashboardIconViewModel> items) {
        super(items);
    }
}
