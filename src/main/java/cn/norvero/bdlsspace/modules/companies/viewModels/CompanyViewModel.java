/*
 * Shows a company as a plain list row. It inflates companies_list_item_view and hands the view,
 * the activity and the adapter to CompanyViewHolder for binding.
 */
package cn.norvero.bdlsspace.modules.companies.viewModels;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.companies.viewHolders.CompanyViewHolder;

import com.caltevan.models.CompaniesModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class CompanyViewModel extends BaseCompanyViewModel {

    public CompanyViewModel(Activity activity, CompaniesModel item) {
        super(activity, item);
    }

    @Override
    protected CompanyViewHolder makeViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        // The view is inflated with attachToRoot false so that it takes the parent's layout params
        // without being added to it. The adapter attaches the holder's view itself, and a view
        // that already has a parent would be rejected.
        return new CompanyViewHolder(inflater.inflate(getLayoutRes(),
                parent,
                false),
                activity,
                adapter);
    }

    @Override
    public int getLayoutRes() {
        // This is the same layout MyCompanyViewModel uses, so the two differ only in the view
        // holder that binds the row.
        return R.layout.companies_list_item_view;
    }

}
