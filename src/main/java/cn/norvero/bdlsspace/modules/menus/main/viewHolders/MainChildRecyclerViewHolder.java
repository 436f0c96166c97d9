/*
 * Shows a menu item's child items as a horizontal row of order icons. findViews builds the inner
 * RecyclerView and one empty OrderIconsAdapter, and every later bind reuses that adapter. Each
 * updateView keeps only the children whose status is exactly "active", wraps each one in an
 * OrderIconsViewModel and swaps the adapter's data set for that list.
 */
package cn.norvero.bdlsspace.modules.menus.main.viewHolders;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.menus.main.MainMenu;
import cn.norvero.bdlsspace.modules.menus.models.SandboxMenuItem;
import cn.norvero.bdlsspace.modules.user.adapters.OrderIconsAdapter;
import cn.norvero.bdlsspace.modules.user.models.OrderIconsViewModel;
import cn.norvero.bdlsspace.ui.viewHolders.BaseFlexibleViewHolder;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

public class MainChildRecyclerViewHolder extends BaseFlexibleViewHolder<SandboxMenuItem> {

    private RecyclerView rv_orders;

    private MainMenu mainMenu;
    private OrderIconsAdapter orderIconsAdapter;

    private static final String ACTIVE = "active";

    public MainChildRecyclerViewHolder(View view, Activity activity, FlexibleAdapter adapter, boolean stickyHeader, MainMenu mainMenu) {
        super(view, activity, adapter, stickyHeader);
        this.mainMenu = mainMenu;
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        rv_orders = (RecyclerView) view.findViewById(R.id.rv_items);
        // The adapter starts empty and is kept for the holder's lifetime. updateOrderIconList
        // replaces its data instead of attaching a new adapter.
        orderIconsAdapter = new OrderIconsAdapter(new ArrayList<>());
        rv_orders.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        rv_orders.setAdapter(orderIconsAdapter);
    }

    @Override
    public void updateView() {
        super.updateView();
        updateOrderIconList(this.getModel().getSandboxMenuItems());
        // When the child list is null, updateOrderIconList changes nothing, so the adapter shows
        // the data from the previous bind.
        orderIconsAdapter.notifyDataSetChanged();
    }

    private void updateOrderIconList(List<SandboxMenuItem> sandboxMenuItems) {
        if (sandboxMenuItems != null) {
            List<OrderIconsViewModel> viewModels = new ArrayList<OrderIconsViewModel>();
            List<SandboxMenuItem> sandboxMenuItemList = new ArrayList<>();
            int i;
            for (i = 0; i < sandboxMenuItems.size(); i++) {
                // TextUtils.equals is case-sensitive and accepts null, so a status of "Active" or
                // a null status is dropped.
                if (TextUtils.equals(ACTIVE, sandboxMenuItems.get(i).getStatus())) {
                    sandboxMenuItemList.add(sandboxMenuItems.get(i));
                }
            }
            for (i = 0; i < sandboxMenuItemList.size(); i++) {
                // Every view model gets the filtered count, not the raw list size. For example, 5
                // children with 3 active give each of the 3 models the value 3.
                viewModels.add(new OrderIconsViewModel(activity, sandboxMenuItemList.get(i),  mainMenu,  sandboxMenuItemList.size()));
            }
            orderIconsAdapter.updateDataSet(viewModels);
        }
    }

}
