/*
 * A holder with no views or bindings of its own. Each override only defers to
 * BaseFlexibleViewHolder, so nothing from the model is written into the row's layout here.
 */
package cn.norvero.bdlsspace.modules.dashboard.viewHolders;

import android.app.Activity;
import android.view.View;

import cn.norvero.bdlsspace.ui.viewHolders.BaseFlexibleViewHolder;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class DashboardEmptyViewHolder extends BaseFlexibleViewHolder {

    public DashboardEmptyViewHolder(View view, Activity activity, FlexibleAdapter adapter) {
        super(view, activity, adapter, false);
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);

    }

    @Override
    protected void setListeners() {
        super.setListeners();
    }

    @Override
    public void updateView() {
        super.updateView();
    }
}
