/*
 * Entry holding one SandboxMenuItem shown as a nested recycler row: it inflates
 * layout_order_recycler and hands the view, activity, adapter and MainMenu to
 * MainChildRecyclerViewHolder. Equality follows the item's key name, limited to this class.
 */
package cn.norvero.bdlsspace.modules.menus.main.viewModels;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.menus.main.MainMenu;
import cn.norvero.bdlsspace.modules.menus.main.viewHolders.MainChildRecyclerViewHolder;
import cn.norvero.bdlsspace.modules.menus.models.SandboxMenuItem;
import cn.norvero.bdlsspace.ui.viewModels.BaseViewModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class MainChildRecyclerViewModel extends BaseViewModel<MainChildRecyclerViewHolder, SandboxMenuItem> {

    protected MainMenu mainMenu;

    public MainChildRecyclerViewModel(Activity activity, SandboxMenuItem item, MainMenu mainMenu) {
        super(activity, item);
        this.mainMenu = mainMenu;
    }

    @Override
    protected MainChildRecyclerViewHolder makeViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself; passing parent
        // still lets the inflater apply the parent's layout params.
        return new MainChildRecyclerViewHolder(inflater.inflate(getLayoutRes(), parent, false), activity, adapter, false, mainMenu);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_order_recycler;
    }

    @Override
    public boolean equals(Object inObject) {
        boolean isEquals = false;
        // Only another MainChildRecyclerViewModel can match, unlike the shared base classes; a
        // null item on either side makes the result false, while two null key names are equal.
        if (inObject instanceof MainChildRecyclerViewModel && item != null) {
            SandboxMenuItem leftSandboxMenuItem = item;
            SandboxMenuItem rightSandboxMenuItem = ((MainChildRecyclerViewModel) inObject).item;
            if (rightSandboxMenuItem != null) {
                isEquals = TextUtils.equals(leftSandboxMenuItem.getKeyName(), rightSandboxMenuItem.getKeyName());
            }
        }
        return isEquals;
    }
}
