/*
 * Adapter entry for a whole profile menu. It wraps a SandboxMenu through the base menu view model
 * and builds a MainProfileListViewHolder over the inflated item_profile_menu_list layout, handing
 * it the activity, adapter and main menu.
 */
package cn.norvero.bdlsspace.modules.user.viewModels;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.menus.main.MainMenu;
import cn.norvero.bdlsspace.modules.menus.main.viewModels.BaseSandboxMenuViewModel;
import cn.norvero.bdlsspace.modules.menus.models.SandboxMenu;
import cn.norvero.bdlsspace.modules.user.ViewHolders.MainProfileListViewHolder;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class MainProfileMenuViewModel extends BaseSandboxMenuViewModel<MainProfileListViewHolder> {

    public MainProfileMenuViewModel(Activity activity, SandboxMenu sandboxMenu, MainMenu mainMenu) {
        super(activity, sandboxMenu, mainMenu);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_profile_menu_list;
    }

    @Override
    protected MainProfileListViewHolder makeViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        // Inflated with attachToRoot false; the parent only contributes layout params and the list
        // attaches the view when it uses the holder.
        return new MainProfileListViewHolder(inflater.inflate(getLayoutRes(), parent, false), activity, adapter, mainMenu);
    }
}
