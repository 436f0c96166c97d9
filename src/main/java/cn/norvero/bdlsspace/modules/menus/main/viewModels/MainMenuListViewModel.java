/*
 * List section of the main menu: wraps a whole SandboxMenu rather than one item, inflates
 * item_main_menu_list and builds MainMenuListViewHolder with the MainMenu; two sections are equal
 * when their menu ids match.
 */
package cn.norvero.bdlsspace.modules.menus.main.viewModels;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.menus.main.MainMenu;
import cn.norvero.bdlsspace.modules.menus.main.viewHolders.MainMenuListViewHolder;
import cn.norvero.bdlsspace.modules.menus.models.SandboxMenu;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class MainMenuListViewModel extends BaseSandboxMenuViewModel<MainMenuListViewHolder> {

    public MainMenuListViewModel(Activity activity, SandboxMenu item, MainMenu mainMenu) {
        super(activity, item, mainMenu);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_main_menu_list;
    }

    @Override
    protected MainMenuListViewHolder makeViewHolder(FlexibleAdapter baseAdapter, LayoutInflater inflater, ViewGroup parent) {
        // Inflated without attaching to parent, which the recycler handles when it lays the row
        // out.
        return new MainMenuListViewHolder(inflater.inflate(getLayoutRes(), parent, false), activity, baseAdapter,  mainMenu);
    }
}
