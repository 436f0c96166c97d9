/*
 * Left-column entry of the newer main menu layout: wraps one SandboxMenuItem, inflates
 * new_item_main_left for NewMainMenuListViewHolder and compares entries by key enum instead of key
 * name.
 */
package cn.norvero.bdlsspace.modules.menus.main.viewModels;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.menus.main.MainMenu;
import cn.norvero.bdlsspace.modules.menus.main.viewHolders.NewMainMenuListViewHolder;
import cn.norvero.bdlsspace.modules.menus.models.SandboxMenuItem;
import cn.norvero.bdlsspace.ui.viewModels.BaseViewModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class NewMainMenuLeftListViewModel extends BaseViewModel<NewMainMenuListViewHolder, SandboxMenuItem> {

    private MainMenu mainMenu;
    public NewMainMenuLeftListViewModel(Activity activity, SandboxMenuItem item, MainMenu mainMenu) {
        super(activity, item);
        this.mainMenu = mainMenu;
    }

    @Override
    protected NewMainMenuListViewHolder makeViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        // getLayoutRes is called here, so the layout returned below is the one the holder wraps;
        // the view stays detached for the recycler to attach.
        return new NewMainMenuListViewHolder(inflater.inflate(getLayoutRes(), parent, false), activity, adapter, mainMenu);
    }

    @Override
    public boolean equals(Object inObject) {
        boolean isEquals = false;
        if (inObject instanceof NewMainMenuLeftListViewModel && item != null) {
            SandboxMenuItem leftSandboxMenuItem = item;
            SandboxMenuItem rightSandboxMenuItem = ((NewMainMenuLeftListViewModel) inObject).item;
            if (rightSandboxMenuItem != null) {
                // Enum constants are singletons, so == matches equal keys; items with no key both
                // give null and match, and items whose names failed to parse both hold unknown and
                // match.
                isEquals = leftSandboxMenuItem.getKey() == rightSandboxMenuItem.getKey();
            }
        }
        return isEquals;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.new_item_main_left;
    }
}
