/*
 * Feeds the new-style left menu's view models into a FlexibleAdapter tied to an activity. Each
 * row's id is its position.
 */
package cn.norvero.bdlsspace.modules.menus.main.adapters;

import android.app.Activity;

import cn.norvero.bdlsspace.modules.menus.main.viewModels.NewMainMenuLeftListViewModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

public class NewMainLeftMenuAdapter extends FlexibleAdapter<NewMainMenuLeftListViewModel> {
    public NewMainLeftMenuAdapter(Activity activity, List<NewMainMenuLeftListViewModel> sandboxMenuItems) {
        super(sandboxMenuItems, activity);
    }

    /**
     * Ids equal positions, so they shift whenever earlier rows are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
