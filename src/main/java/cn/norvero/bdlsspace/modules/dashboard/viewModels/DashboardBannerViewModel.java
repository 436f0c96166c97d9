/*
 * Wraps a SandboxMenu as a list item drawn with the plain banner layout, passing the activity and
 * menu to the base class with a null third argument.
 */
package cn.norvero.bdlsspace.modules.dashboard.viewModels;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.dashboard.viewHolders.DashboardBannerViewHolder;
import cn.norvero.bdlsspace.modules.menus.main.viewModels.BaseSandboxMenuViewModel;
import cn.norvero.bdlsspace.modules.menus.models.SandboxMenu;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class DashboardBannerViewModel extends BaseSandboxMenuViewModel<DashboardBannerViewHolder> {

    public DashboardBannerViewModel(Activity activity, SandboxMenu item){
        super(activity, item, null);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_dashboard_banner;
    }

    @Override
    protected DashboardBannerViewHolder makeViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        // Inflates with parent for layout params but does not attach, leaving that to the list;
        // the view is built from getLayoutRes.
        return new DashboardBannerViewHolder(inflater.inflate(getLayoutRes(), parent, false), activity, adapter);
    }
}
