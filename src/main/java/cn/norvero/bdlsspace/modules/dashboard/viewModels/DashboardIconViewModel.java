/*
 * Turns one SandboxMenuItem into an icon cell for the horizontal icon row, passing the activity
 * and item to the base class with a null third argument.
 */
package cn.norvero.bdlsspace.modules.dashboard.viewModels;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.dashboard.viewHolders.DashboardIconViewHolder;
import cn.norvero.bdlsspace.modules.menus.main.viewModels.BaseSandboxMenuItemViewModel;
import cn.norvero.bdlsspace.modules.menus.models.SandboxMenuItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class DashboardIconViewModel extends BaseSandboxMenuItemViewModel<DashboardIconViewHolder> {

    public DashboardIconViewModel(Activity activity, SandboxMenuItem item) {
        super(activity, item, null);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_dashboard_icons_item;
    }

    @Override
    protected DashboardIconViewHolder makeViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        // Reads the layout through getLayoutRes, so a subclass can swap in a different layout by
        // overriding only that method and still get a DashboardIconViewHolder.
        return new DashboardIconViewHolder(inflater.inflate(getLayoutRes(), parent, false), activity, adapter);
    }
}
