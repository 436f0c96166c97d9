/*
 * Shows a company as a selectable row. It inflates item_selectable_data and binds it through
 * FlexibleSelectCompanyViewHolder, which receives the adapter it belongs to.
 */
package cn.norvero.bdlsspace.modules.companies.viewModels;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.companies.viewHolders.FlexibleSelectCompanyViewHolder;

import com.caltevan.models.CompaniesModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class SelectableCompanyViewModel extends BaseCompanyViewModel{

    public SelectableCompanyViewModel(Activity activity, CompaniesModel item) {
        super(activity, item);
    }

    @Override
    protected FlexibleSelectCompanyViewHolder makeViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        // The row is inflated with the parent's layout params but not attached, because the
        // adapter attaches holder views itself. The holder gets the adapter, which gives it access
        // to the adapter that hosts the row.
        return new FlexibleSelectCompanyViewHolder(inflater.inflate(getLayoutRes(),
                parent,
                false),
                activity,
                adapter);
    }

    @Override
    public int getLayoutRes() {
        // This uses the generic selectable-data layout rather than the company row layout, so this
        // row looks different from the other company items.
        return R.layout.item_selectable_data;
    }
}
