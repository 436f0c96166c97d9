/*
 * Same icon item as DashboardIconViewModel but drawn from the small-icons layout, which the
 * inherited makeViewHolder picks up through getLayoutRes.
 */
package cn.norvero.bdlsspace.modules.dashboard.viewModels;

import android.app.Activity;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.menus.models.SandboxMenuItem;

public class DashboardSmallIconViewModel extends DashboardIconViewModel{

    public DashboardSmallIconViewModel(Activity activity, SandboxMenuItem item) {
        super(activity, item);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_dashboard_small_icons_item;
    }
}
