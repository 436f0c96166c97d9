/*
 * Renders one SandboxMenu as a nested vertical list of its items. On each bind, updateView first
 * makes sure the inner adapter exists and then rebuilds that adapter's whole data set from the
 * menu's items. Items keyed my_favorite are dropped, and only items whose status equals "active"
 * are kept. An active my_trade item becomes a MainChildRecyclerViewModel; every other active item
 * becomes a MainProfileMenuListItemViewModel. The original item order is preserved.
 */
package cn.norvero.bdlsspace.modules.user.ViewHolders;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.menus.enums.SandboxMenuItemKey;
import cn.norvero.bdlsspace.modules.menus.main.MainMenu;
import cn.norvero.bdlsspace.modules.menus.main.viewModels.MainChildRecyclerViewModel;
import cn.norvero.bdlsspace.modules.menus.models.SandboxMenu;
import cn.norvero.bdlsspace.modules.menus.models.SandboxMenuItem;
import cn.norvero.bdlsspace.modules.user.adapters.MainProfileMenuListAdapter;
import cn.norvero.bdlsspace.modules.user.viewModels.MainProfileMenuListItemViewModel;
import cn.norvero.bdlsspace.ui.viewHolders.BaseFlexibleViewHolder;
import cn.norvero.bdlsspace.ui.viewModels.BaseViewModel;
import cn.norvero.bdlsspace.utils.CollectionUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

@AnalystInstrumented
public class MainProfileListViewHolder extends BaseFlexibleViewHolder<SandboxMenu> implements View.OnClickListener {

    private RecyclerView rv_items;
    private MainProfileMenuListAdapter mainProfileMenuListAdapter;
    private MainMenu mainMenu;
    /**
     * Status value an item must carry to be shown, compared with TextUtils.equals.
     */
    private static final String ACTIVE = "active";


    public MainProfileListViewHolder(View itemView, Activity context, FlexibleAdapter adapter, MainMenu mainMenu) {
        super(itemView, context, adapter, false);
        this.mainMenu = mainMenu;
    }

    @Override
    protected void findViews(View convertView) {
        super.findViews(convertView);
        rv_items = (RecyclerView) convertView.findViewById(R.id.rv_items);
        // LinearLayoutManager built from a context defaults to vertical orientation, so the items
        // stack top to bottom.
        rv_items.setLayoutManager(new LinearLayoutManager(activity));
    }

    @Override
    public void updateView() {
        super.updateView();
        SandboxMenu sandboxMenu = getModel();

        List<SandboxMenuItem> sandboxMenuItems = sandboxMenu.getSandboxMenuItems();
        // The adapter must exist before updateItems calls updateDataSet on it.
        assertAdapter();

        updateItems(sandboxMenuItems);
    }

    private void updateItems(List<SandboxMenuItem> sandboxMenuItems) {
        // When CollectionUtils reports the list as empty, the adapter is given null rather than a
        // list, which clears the previous menu's rows.
        if (CollectionUtils.isEmpty(sandboxMenuItems)) {
            mainProfileMenuListAdapter.updateDataSet(null);
        } else {

            List<BaseViewModel> mainProfileMenuListItemViewModels = new ArrayList<BaseViewModel>();
            for (int x = 0; x < sandboxMenuItems.size(); x++) {
                SandboxMenuItem sandboxMenuItem = sandboxMenuItems.get(x);
                // Example: [my_favorite active, my_trade active, A inactive, B active] yields
                // [MainChildRecyclerViewModel(my_trade), MainProfileMenuListItemViewModel(B)].
                if (sandboxMenuItem.getKey() != SandboxMenuItemKey.my_favorite) {
                    // TextUtils.equals treats a null status as not equal to "active", so such
                    // items are skipped in both branches.
                    if (SandboxMenuItemKey.my_trade == sandboxMenuItems.get(x).getKey() && TextUtils.equals(ACTIVE, sandboxMenuItems.get(x).getStatus())) {
                        MainChildRecyclerViewModel mainChildRecyclerViewModel = new MainChildRecyclerViewModel(activity, sandboxMenuItem, mainMenu);
                        mainProfileMenuListItemViewModels.add(mainChildRecyclerViewModel);
                    } else if (TextUtils.equals(ACTIVE, sandboxMenuItems.get(x).getStatus())) {
                        MainProfileMenuListItemViewModel mainProfileMenuListItemViewModel = new MainProfileMenuListItemViewModel(activity, sandboxMenuItem, mainMenu);
                        mainProfileMenuListItemViewModels.add(mainProfileMenuListItemViewModel);
                    }

                }
            }
            // A single updateDataSet call replaces the adapter's entire list for this bind.
            mainProfileMenuListAdapter.updateDataSet(mainProfileMenuListItemViewModels);

        }
    }


    /**
     * Creates the adapter lazily on the first bind and reuses it on later binds of this holder, so
     * the RecyclerView's adapter is set only once.
     */
    private void assertAdapter() {
        if (mainProfileMenuListAdapter == null) {
            mainProfileMenuListAdapter = new MainProfileMenuListAdapter(new ArrayList<>());
            rv_items.setAdapter(mainProfileMenuListAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        // No view id gets special handling here; a click is only traced and passed to the base
        // class.
        EventTraceAnalyst.onClickEventEnter(v, this);
        super.onClick(v);

        EventTraceAnalyst.onClickEventExit();
    }
}
