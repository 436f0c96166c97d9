/*
 * Base for entries that wrap a whole SandboxMenu, such as the header, icon grid and list sections,
 * keeping the MainMenu for subclasses' view holders and defining equality by menu id.
 */
package cn.norvero.bdlsspace.modules.menus.main.viewModels;

import android.app.Activity;

import cn.norvero.bdlsspace.modules.menus.main.MainMenu;
import cn.norvero.bdlsspace.modules.menus.models.SandboxMenu;
import cn.norvero.bdlsspace.ui.viewHolders.BaseFlexibleViewHolder;
import cn.norvero.bdlsspace.ui.viewModels.BaseViewModel;

public abstract class BaseSandboxMenuViewModel<VH extends BaseFlexibleViewHolder> extends BaseViewModel<VH, SandboxMenu> {
    protected MainMenu mainMenu;

    public BaseSandboxMenuViewModel(Activity activity, SandboxMenu item, MainMenu mainMenu) {
        super(activity, item);
        this.mainMenu = mainMenu;
    }

    @Override
    public boolean equals(Object inObject) {
        boolean isEquals = false;
        if (inObject instanceof BaseSandboxMenuViewModel && item != null) {
            SandboxMenu leftSandboxMenuItem = item;
            SandboxMenu rightSandboxMenuItem = (SandboxMenu) ((BaseSandboxMenuViewModel) inObject).item;
            if (rightSandboxMenuItem != null) {
                // Ids are plain ints, so menus never given an id all share 0 and match; the
                // instanceof check spans every subclass, so a header and a list section with the
                // same id are equal.
                isEquals = leftSandboxMenuItem.getId() == rightSandboxMenuItem.getId();
            }
        }
        return isEquals;
    }
}
