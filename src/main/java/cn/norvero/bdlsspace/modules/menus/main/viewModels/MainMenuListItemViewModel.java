/*
 * A single row of a menu list: wraps one SandboxMenuItem, inflates left_drawer_list_item for
 * MainMenuListItemViewHolder and inherits key-name equality from BaseSandboxMenuItemViewModel.
 */
package cn.norvero.bdlsspace.modules.menus.main.viewModels;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.menus.main.MainMenu;
import cn.norvero.bdlsspace.modules.menus.main.viewHolders.MainMenuListItemViewHolder;
import cn.norvero.bdlsspace.modules.menus.models.SandboxMenuItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class MainMenuListItemViewModel extends BaseSandboxMenuItemViewModel<MainMenuListItemViewHolder> {

    public MainMenuListItemViewModel(Activity activity, SandboxMenuItem item, MainMenu mainMenu) {
        super(activity, item, mainMenu);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.left_drawer_list_item;
    }

    @Override
    protected MainMenuListItemViewHolder makeViewHolder(FlexibleAdapter baseAdapter, LayoutInflater inflater, ViewGroup parent) {
        // The view is inflated with its parent only for layout params and left detached, since the
        // recycler attaches rows itself; activity, adapter and MainMenu go to the holder
        // unchanged.
        return new MainMenuListItemViewHolder(inflater.inflate(getLayoutRes(), parent, false), activity, baseAdapter,  mainMenu);
    }
}
