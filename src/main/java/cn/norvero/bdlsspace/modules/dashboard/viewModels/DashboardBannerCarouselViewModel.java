/*
 * Wraps a SandboxMenu as a list item drawn with the header banner layout, handing the activity and
 * menu to the base class with a null third argument.
 */
package cn.norvero.bdlsspace.modules.dashboard.viewModels;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.dashboard.viewHolders.DashboardHeaderBannerViewHolder;
import cn.norvero.bdlsspace.modules.menus.main.viewModels.BaseSandboxMenuViewModel;
import cn.norvero.bdlsspace.modules.menus.models.SandboxMenu;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class DashboardBannerCarouselViewModel extends BaseSandboxMenuViewModel<DashboardHeaderBannerViewHolder>{

    public DashboardBannerCarouselViewModel(Activity activity, SandboxMenu item) {
        super(activity, item, null);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_dashboard_header_banner;
    }

    @Override
    protected DashboardHeaderBannerViewHolder makeViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        // Inflates into parent without attaching, because the list adds item views itself; the
        // holder gets the activity and the owning adapter.
        return new DashboardHeaderBannerViewHolder(inflater.inflate(getLayoutRes(), parent, false), activity, adapter);
    }
}
