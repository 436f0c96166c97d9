/*
 * Base for list entries that wrap one SandboxMenuItem and a MainMenu; subclasses supply the layout
 * and view holder through BaseViewModel, while this class fixes equality to the item's key name.
 */
package cn.norvero.bdlsspace.modules.menus.main.viewModels;

import android.app.Activity;
import android.text.TextUtils;

import cn.norvero.bdlsspace.modules.menus.main.MainMenu;
import cn.norvero.bdlsspace.modules.menus.models.SandboxMenuItem;
import cn.norvero.bdlsspace.ui.viewHolders.BaseFlexibleViewHolder;
import cn.norvero.bdlsspace.ui.viewModels.BaseViewModel;

public abstract class BaseSandboxMenuItemViewModel<VH extends BaseFlexibleViewHolder> extends BaseViewModel<VH, SandboxMenuItem> {
    protected MainMenu mainMenu;

    public BaseSandboxMenuItemViewModel(Activity activity, SandboxMenuItem item, MainMenu mainMenu) {
        super(activity, item);
        this.mainMenu = mainMenu;
    }

    @Override
    public boolean equals(Object inObject) {
        boolean isEquals = false;
        if (inObject instanceof BaseSandboxMenuItemViewModel && item != null) {
            SandboxMenuItem leftSandboxMenuItem = item;
            SandboxMenuItem rightSandboxMenuItem = (SandboxMenuItem) ((BaseSandboxMenuItemViewModel) inObject).item;
            if (rightSandboxMenuItem != null) {
                // TextUtils.equals is null-safe, so two items whose keys are both null count as
                // equal; an entry whose own item is null equals nothing, not even itself.
                isEquals = TextUtils.equals(leftSandboxMenuItem.getKeyName(), rightSandboxMenuItem.getKeyName());
            }
        }
        return isEquals;
    }
}
