/*
 * Header section of the main menu: wraps a MainMenuHeaderModel, which is a SandboxMenu, so it
 * inherits id-based equality from BaseSandboxMenuViewModel, and binds through
 * MainMenuHeaderViewHolder inflated from item_main_menu_header.
 */
package cn.norvero.bdlsspace.modules.menus.main.viewModels;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.menus.main.MainMenu;
import cn.norvero.bdlsspace.modules.menus.main.viewHolders.MainMenuHeaderViewHolder;
import cn.norvero.bdlsspace.modules.menus.models.MainMenuHeaderModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class MainMenuHeaderViewModel extends BaseSandboxMenuViewModel<MainMenuHeaderViewHolder> {

    public MainMenuHeaderViewModel(Activity activity, MainMenuHeaderModel item, MainMenu mainMenu) {
        super(activity, item, mainMenu);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_main_menu_header;
    }

    @Override
    protected MainMenuHeaderViewHolder makeViewHolder(FlexibleAdapter baseAdapter, LayoutInflater inflater, ViewGroup parent) {
        // The view is inflated without attaching so the recycler can add it; the MainMenu
        // reference passes through to the holder unchanged.
        return new MainMenuHeaderViewHolder(inflater.inflate(getLayoutRes(), parent, false), activity, baseAdapter,  mainMenu);
    }
}
