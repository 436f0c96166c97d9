/*
 * Acts as a header item for a flexible list and carries a whole SandboxMenu; binding hands that
 * menu to a DashboardIconsViewHolder, which draws the menu's items as an icon row. Equality
 * depends only on the menu id.
 */
package cn.norvero.bdlsspace.modules.dashboard.viewModels;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.dashboard.viewHolders.DashboardIconsViewHolder;
import cn.norvero.bdlsspace.modules.menus.models.SandboxMenu;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractHeaderItem;

import java.util.List;

public class DashboardIconsMenuViewModel extends AbstractHeaderItem<DashboardIconsViewHolder>{

    private Activity activity;
    private SandboxMenu sandboxMenu;

    public DashboardIconsMenuViewModel(Activity activity, SandboxMenu sandboxMenu){
        // Starts visible.
        setHidden(false);

        this.activity = activity;
        this.sandboxMenu = sandboxMenu;
    }

    @Override
    public boolean equals(Object object) {
        boolean isTheSame = false;
        // Two headers match only when both hold a non-null menu with the same id. A header with a
        // null menu equals nothing, not even itself.
        if (object instanceof DashboardIconsMenuViewModel && this.sandboxMenu != null) {
            SandboxMenu rightSandboxMenu = ((DashboardIconsMenuViewModel) object).sandboxMenu;
            if(rightSandboxMenu != null && this.sandboxMenu.getId() == rightSandboxMenu.getId()){
                isTheSame = true;
            }
        }

        return isTheSame;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_dashboard_icons;
    }

    @Override
    public DashboardIconsViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {

        // Returns no holder when no inflater is given; otherwise the view is inflated without
        // attaching it to parent.
        return inflater == null ? null
                : new DashboardIconsViewHolder(inflater.inflate(getLayoutRes(), parent, false), activity, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, DashboardIconsViewHolder holder, int position, List payloads) {
        // Every bind sets the menu and rebuilds the whole icon row; payloads are ignored, so a
        // partial update redoes the full bind.
        holder.setModel(sandboxMenu);
        holder.updateView();
    }
}
