/*
 * Adapter entry for one row inside a profile menu list. It passes a SandboxMenuItem with the
 * activity and main menu to the base item view model, and builds a MainProfileListItemViewHolder
 * over the inflated main_profile_inner_list_item layout.
 */
package cn.norvero.bdlsspace.modules.user.viewModels;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.menus.main.MainMenu;
import cn.norvero.bdlsspace.modules.menus.main.viewModels.BaseSandboxMenuItemViewModel;
import cn.norvero.bdlsspace.modules.menus.models.SandboxMenuItem;
import cn.norvero.bdlsspace.modules.user.ViewHolders.MainProfileListItemViewHolder;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class MainProfileMenuListItemViewModel extends BaseSandboxMenuItemViewModel<MainProfileListItemViewHolder> {


    public MainProfileMenuListItemViewModel(Activity activity, SandboxMenuItem sandboxMenuItem, MainMenu mainMenu) {
        super(activity, sandboxMenuItem, mainMenu);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.main_profile_inner_list_item;
    }

    @Override
    protected MainProfileListItemViewHolder makeViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        // The layout id comes from getLayoutRes, so the inflated view always matches the declared
        // layout; attachToRoot false leaves attaching the row to the list.
        return new MainProfileListItemViewHolder(inflater.inflate(getLayoutRes(), parent, false), activity, adapter, mainMenu);
    }
}
