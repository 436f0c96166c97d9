/*
 * Base list screen for choosing BasicInfoModel items by check mark, with a fixed layout and a
 * selector menu. Paging is turned off, because a load-more request is answered as complete at
 * once. updateList keeps the shown list so that updateCheckableList can later mark the items whose
 * ids match a given selection.
 */
package cn.norvero.bdlsspace.modules.profile.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.profile.adapters.BasicInfoAdapter;
import cn.norvero.bdlsspace.modules.profile.viewModels.BasicInfoViewModel;
import cn.norvero.bdlsspace.ui.fragments.FragmentBaseList;

import com.caltevan.models.BasicInfoModel;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSelectableBasicInfoList extends FragmentBaseList<BasicInfoAdapter, BasicInfoViewModel, BasicInfoModel> {

    /**
     * Holds whatever list updateList was last given; it stays null until then, and
     * updateCheckableList does nothing while it is null.
     */
    protected List<BasicInfoModel> items;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_selector;
    }

    @Override
    protected void loadMoreData() {
        // Reports the load as finished right away with null, so no further pages are ever fetched.
        adapter.onLoadMoreComplete(null);
    }

    @Override
    protected BasicInfoViewModel makeViewModel(BasicInfoModel item) {
        return new BasicInfoViewModel(activity, item);
    }

    @Override
    protected BasicInfoAdapter makeAdapter() {
        return new BasicInfoAdapter(new ArrayList<>());
    }

    @Override
    protected void updateList(List<BasicInfoModel> itemsList) {
        items = itemsList;
        super.updateList(itemsList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.list_selector_menu, menu);
    }

    @Override
    protected int getEmptyListViewId() {
        return 0;
    }

    /**
     * Clears every check, then checks the first shown item with the same id as each selected one.
     * For example, shown ids 1, 2, 3 with selected ids 2 and 5 leave only 2 checked, and 5 is
     * ignored. A null or empty selection leaves everything unchecked.
     */
    protected void updateCheckableList(List<BasicInfoModel> selectedItems) {
        if(items != null) {
            for (BasicInfoModel item : items) {
                item.setIsChecked(false);
            }
            if (selectedItems != null && !selectedItems.isEmpty()) {
                for (BasicInfoModel selectedInfo : selectedItems) {
                    for (BasicInfoModel hobbID : items) {
                        if (selectedInfo.getId() == hobbID.getId()) {
                            hobbID.setIsChecked(true);
                            break;
                        }
                    }
                }
            }
        }
    }
}
