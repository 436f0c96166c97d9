/*
 * Adapter entry that renders a SandboxMenuItem with the item_order_icons_item layout. The
 * constructor hands the activity, item and main menu to the base class, and makeViewHolder
 * inflates the row and gives it, with the activity, adapter, main menu and stored show count, to a
 * new OrderIconsViewHolder.
 */
package cn.norvero.bdlsspace.modules.user.models;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.menus.main.MainMenu;
import cn.norvero.bdlsspace.modules.menus.main.viewModels.BaseSandboxMenuItemViewModel;
import cn.norvero.bdlsspace.modules.menus.models.SandboxMenuItem;
import cn.norvero.bdlsspace.modules.user.ViewHolders.OrderIconsViewHolder;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class OrderIconsViewModel extends BaseSandboxMenuItemViewModel<OrderIconsViewHolder> {

    /**
     * Fixed at construction and forwarded unchanged to every holder this entry builds.
     */
    int showCount;
    public OrderIconsViewModel(Activity activity, SandboxMenuItem sandboxMenuItem, MainMenu mainMenu, int showCount) {
        super(activity, sandboxMenuItem, mainMenu);
        this.showCount = showCount;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_order_icons_item;
    }

    @Override
    protected OrderIconsViewHolder makeViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false, so parent only supplies layout params and the list attaches the
        // row view itself.
        return new OrderIconsViewHolder(inflater.inflate(getLayoutRes(), parent, false), activity, adapter, mainMenu,showCount);
    }
}
