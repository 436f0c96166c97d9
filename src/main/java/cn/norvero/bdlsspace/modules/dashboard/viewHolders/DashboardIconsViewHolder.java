/*
 * Shows a menu's items as a horizontal, scrollable row of icons, and switches between full-size
 * and small icons depending on where the row's root view is currently attached. findViews builds
 * the inner list with its own adapter, and setListeners registers this holder for layout changes
 * of that list. updateView rebuilds the icons from the bound menu using the stored size flag. Each
 * layout change checks the id of the root's parent: the sticky header container gives small icons,
 * and anything else gives full-size ones. The chosen size is stored in the flag so later
 * updateView calls keep it.
 */
package cn.norvero.bdlsspace.modules.dashboard.viewHolders;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.dashboard.adapters.DashboardIconsAdapter;
import cn.norvero.bdlsspace.modules.dashboard.viewModels.DashboardIconViewModel;
import cn.norvero.bdlsspace.modules.dashboard.viewModels.DashboardSmallIconViewModel;
import cn.norvero.bdlsspace.modules.menus.models.SandboxMenu;
import cn.norvero.bdlsspace.modules.menus.models.SandboxMenuItem;
import cn.norvero.bdlsspace.ui.viewHolders.BaseFlexibleViewHolder;
import cn.norvero.bdlsspace.utils.CollectionUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

public class DashboardIconsViewHolder extends BaseFlexibleViewHolder<SandboxMenu> implements View.OnLayoutChangeListener {

    private RecyclerView rv_items;
    private DashboardIconsAdapter adapter;

    /**
     * Set by every layout change, so a later updateView rebuilds with the same icon size; starts
     * as full size until the first layout pass decides.
     */
    private boolean smallSize = false;

    public DashboardIconsViewHolder(View view, Activity activity, FlexibleAdapter adapter){
        super(view, activity, adapter, true);
    }

    @Override
    protected void findViews(View rootView) {
        super.findViews(rootView);

        rv_items = rootView.findViewById(R.id.rv_items);
        // Starts with an empty list; real items arrive through updateIconList, which replaces the
        // whole data set each time.
        adapter = new DashboardIconsAdapter(new ArrayList<>());

        rv_items.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        rv_items.setAdapter(adapter);
    }

    @Override
    protected void setListeners() {
        super.setListeners();

        rv_items.addOnLayoutChangeListener(this);
    }

    @Override
    public void updateView() {
        SandboxMenu menu = getModel();
        // A null menu is passed on as null, which updateIconList treats like an empty list and
        // clears the adapter.
        updateIconList(menu != null ? menu.getSandboxMenuItems() : null, smallSize);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
            int oldBottom) {
        // The size is chosen by the id of the root view's current parent, not by the bounds passed
        // in. A parent that is not a ViewGroup, including a null parent, falls back to full size.
        ViewParent parent = rootView.getParent();

        SandboxMenu menu = getModel();
        if (parent instanceof ViewGroup) {

            switch (((ViewGroup) parent).getId()) {
                case R.id.sticky_header_container:
                    smallSize = true;
                    updateIconList(menu != null ? menu.getSandboxMenuItems(): null, true);
                    // Each branch rebuilds the full item list on every layout pass and then nudges
                    // the list by one pixel horizontally.
                    rv_items.scrollBy(1, 0);

                    break;
                default:
                    smallSize = false;
                    updateIconList(menu != null ? menu.getSandboxMenuItems(): null, false);
                    rv_items.scrollBy(1, 0);

                    break;
            }
        } else {

            smallSize = false;
            updateIconList(menu != null ? menu.getSandboxMenuItems(): null, false);
            rv_items.scrollBy(1, 0);
        }
    }

    private void updateIconList(List<SandboxMenuItem> items, boolean smallSize){
        // Null or empty items give the adapter a null data set rather than an empty list.
        if(CollectionUtils.isEmpty(items)){
            adapter.updateDataSet(null);

        }else{
            List<DashboardIconViewModel> dataList = new ArrayList<>();

            // One view model per menu item, in the same order. Small icons differ only in their
            // layout resource, because DashboardSmallIconViewModel extends the full-size model and
            // overrides just getLayoutRes.
            for(int i=0; i< items.size(); i++){
                if(smallSize) {
                    dataList.add(new DashboardSmallIconViewModel(activity, items.get(i)));

                }else{
                    dataList.add(new DashboardIconViewModel(activity, items.get(i)));
                }
            }

            adapter.updateDataSet(dataList);
        }
    }
}
