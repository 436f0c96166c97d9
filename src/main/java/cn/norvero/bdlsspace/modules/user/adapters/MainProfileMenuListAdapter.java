/*
 * FlexibleAdapter over BaseViewModel rows; MainProfileListViewHolder creates it with an empty list
 * and refills it via updateDataSet.
 */
package cn.norvero.bdlsspace.modules.user.adapters;

import cn.norvero.bdlsspace.ui.viewModels.BaseViewModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;

public class MainProfileMenuListAdapter extends FlexibleAdapter<BaseViewModel> {
    public MainProfileMenuListAdapter(ArrayList<BaseViewModel> viewModels) {
        super(viewModels);
    }
}
