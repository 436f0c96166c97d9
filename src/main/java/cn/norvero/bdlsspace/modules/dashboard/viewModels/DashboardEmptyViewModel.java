/*
 * Wraps a SandboxMenu as a list item shown with the shared empty layout, which the dashboard can
 * use when it has nothing else to display for that menu.
 */
package cn.norvero.bdlsspace.modules.dashboard.viewModels;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.dashboard.viewHolders.DashboardEmptyViewHolder;
import cn.norvero.bdlsspace.modules.menus.main.viewModels.BaseSandboxMenuViewModel;
import cn.norvero.bdlsspace.modules.menus.models.SandboxMenu;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class DashboardEmptyViewModel extends BaseSandboxMenuViewModel<DashboardEmptyViewHolder> {

    public DashboardEmptyViewModel(Activity activity, SandboxMenu item){
        super(activity, item, null);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_empty_layout;
    }

    @Override
    protected DashboardEmptyViewHolder makeViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        // Uses getLayoutRes, so the empty layout resource is set in one place, and does not attach
        // the view to parent.
        return new DashboardEmptyViewHolder(inflater.inflate(getLayoutRes(), parent, false), activity, adapter);
    }
}
