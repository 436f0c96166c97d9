/*
 * Binds a SandboxMenu as a grid of icons. findViews looks up the grid once, and each updateView
 * builds a MainMenuIconsAdapter over the menu's items with MainMenu as the click handler.
 */
package cn.norvero.bdlsspace.modules.menus.main.viewHolders;

import android.app.Activity;
import android.view.View;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.menus.main.MainMenu;
import cn.norvero.bdlsspace.modules.menus.main.adapters.MainMenuIconsAdapter;
import cn.norvero.bdlsspace.modules.menus.models.SandboxMenu;
import cn.norvero.bdlsspace.ui.viewHolders.BaseFlexibleViewHolder;
import cn.norvero.bdlsspace.ui.views.ExpandableHeightGridView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class MainMenuIconsViewHolder extends BaseFlexibleViewHolder<SandboxMenu> {

    private ExpandableHeightGridView gv_drawer_icons;

    private MainMenu mainMenu;

    public MainMenuIconsViewHolder(View view, Activity activity, FlexibleAdapter adapter,MainMenu mainMenu) {
        super(view, activity, adapter, false);
        this.mainMenu = mainMenu;
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        gv_drawer_icons = (ExpandableHeightGridView) view.findViewById(R.id.gv_drawer_icons);
    }

    @Override
    public void updateView() {
        super.updateView();
        // A new adapter is built on every bind, so no state carries over from the previous model.
        MainMenuIconsAdapter gridAdapter
                = new MainMenuIconsAdapter(activity, this.getModel().getSandboxMenuItems(), mainMenu);
        gv_drawer_icons.setExpanded(true);
        gv_drawer_icons.setAdapter(gridAdapter);
    }

}
