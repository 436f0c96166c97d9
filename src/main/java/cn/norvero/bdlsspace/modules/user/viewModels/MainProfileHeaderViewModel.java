/*
 * Adapter entry for the profile header. It hands a MainProfileAccountHeadModel, the activity and
 * the main menu to the base menu view model, and builds a MainProfileHeaderViewHolder over the
 * inflated item_profile_menu_header layout, passing it the activity, adapter and main menu.
 */
package cn.norvero.bdlsspace.modules.user.viewModels;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.menus.main.MainMenu;
import cn.norvero.bdlsspace.modules.menus.main.viewModels.BaseSandboxMenuViewModel;
import cn.norvero.bdlsspace.modules.user.ViewHolders.MainProfileHeaderViewHolder;
import cn.norvero.bdlsspace.modules.user.models.MainProfileAccountHeadModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class MainProfileHeaderViewModel extends BaseSandboxMenuViewModel<MainProfileHeaderViewHolder> {

    public MainProfileHeaderViewModel(Activity activity, MainProfileAccountHeadModel sandboxMenu, MainMenu mainMenu) {
        super(activity, sandboxMenu, mainMenu);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_profile_menu_header;
    }

    @Override
    protected MainProfileHeaderViewHolder makeViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        // Inflated without attaching to parent; the list adds the view itself once the holder is
        // returned, and parent only provides layout params.
        return new MainProfileHeaderViewHolder(inflater.inflate(getLayoutRes(), parent, false), activity, adapter, mainMenu);
    }

}
