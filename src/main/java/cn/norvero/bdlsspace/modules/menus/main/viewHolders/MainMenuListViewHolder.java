/*
 * Binds a SandboxMenu as a vertical list of its items. findViews sets up the RecyclerView. The
 * first updateView creates the MainMenuListAdapter, and later binds reuse it. Each bind turns
 * every item not marked inactive into a MainMenuListItemViewModel and replaces the adapter's data
 * set.
 */
package cn.norvero.bdlsspace.modules.menus.main.viewHolders;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.menus.main.MainMenu;
import cn.norvero.bdlsspace.modules.menus.main.adapters.MainMenuListAdapter;
import cn.norvero.bdlsspace.modules.menus.main.viewModels.MainMenuListItemViewModel;
import cn.norvero.bdlsspace.modules.menus.models.SandboxMenu;
import cn.norvero.bdlsspace.modules.menus.models.SandboxMenuItem;
import cn.norvero.bdlsspace.ui.viewHolders.BaseFlexibleViewHolder;
import cn.norvero.bdlsspace.utils.CollectionUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

public class MainMenuListViewHolder extends BaseFlexibleViewHolder<SandboxMenu> {

    private RecyclerView rv_items;

    private MainMenu mainMenu;
    private MainMenuListAdapter mainMenuListAdapter;

    public MainMenuListViewHolder(View view, Activity activity, FlexibleAdapter adapter,MainMenu mainMenu) {
        super(view, activity, adapter, false);
        this.mainMenu = mainMenu;
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        rv_items = (RecyclerView) view.findViewById(R.id.rv_items);
        // The default LinearLayoutManager orientation is vertical.
        rv_items.setLayoutManager(new LinearLayoutManager(activity));
    }

    @Override
    public void updateView() {
        super.updateView();
        List<SandboxMenuItem> sandboxMenuItems = getModel().getSandboxMenuItems();
        // Must run before updateItems, which uses mainMenuListAdapter without a null check.
        assertAdapter();
        updateItems(sandboxMenuItems);
    }

    private void updateItems(List<SandboxMenuItem> sandboxMenuItems){
        // A null or empty item list clears the adapter by passing null, instead of leaving the
        // previous menu's rows.
        if (CollectionUtils.isEmpty(sandboxMenuItems)) {
            mainMenuListAdapter.updateDataSet(null);
            return;
        }

        List<MainMenuListItemViewModel> itemViewModels = new ArrayList<MainMenuListItemViewModel>();
        for (int i = 0; i < sandboxMenuItems.size(); i++) {
            SandboxMenuItem sandboxMenuItem = sandboxMenuItems.get(i);
            // Only "inactive" is dropped, in any letter case. A null or unknown status is kept.
            // This differs from MainChildRecyclerViewHolder, which keeps only the exact value
            // "active".
            if ("inactive".equalsIgnoreCase(sandboxMenuItem.getStatus())){
                continue;
            }
            itemViewModels.add(new MainMenuListItemViewModel(activity, sandboxMenuItem, mainMenu));
        }
        mainMenuListAdapter.updateDataSet(itemViewModels);
    }

    private void assertAdapter() {
        // Creates and attaches the adapter once. After that the field is non-null and this does
        // nothing.
        if (mainMenuListAdapter == null) {
            mainMenuListAdapter = new MainMenuListAdapter(new ArrayList<>());
            rv_items.setAdapter(mainMenuListAdapter);
        }
    }
}
