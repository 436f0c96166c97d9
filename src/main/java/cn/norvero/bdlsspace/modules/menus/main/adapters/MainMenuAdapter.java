/*
 * Feeds a list of base sandbox menu view models into a FlexibleAdapter tied to an activity. Each
 * row's id is its position.
 */
package cn.norvero.bdlsspace.modules.menus.main.adapters;

import android.app.Activity;

import cn.norvero.bdlsspace.modules.menus.main.viewModels.BaseSandboxMenuViewModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

public class MainMenuAdapter extends FlexibleAdapter<BaseSandboxMenuViewModel> {


    public MainMenuAdapter(Activity activity, List<BaseSandboxMenuViewModel> sandboxMenuItems) {
        super(sandboxMenuItems, activity);
    }

    /**
     * Ids are positions, so an item's id changes when rows are inserted or removed before it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
