/*
 * Holds list-item view models in a FlexibleAdapter, with no extra behaviour, so each model binds
 * its own row.
 */
package cn.norvero.bdlsspace.modules.menus.main.adapters;

import cn.norvero.bdlsspace.modules.menus.main.viewModels.MainMenuListItemViewModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;

public class MainMenuListAdapter extends FlexibleAdapter<MainMenuListItemViewModel> {
    public MainMenuListAdapter(ArrayList<MainMenuListItemViewModel> items) {
        super(items);
    }
}
