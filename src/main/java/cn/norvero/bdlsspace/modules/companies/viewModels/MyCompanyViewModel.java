/*
 * Shows a company in the current user's own company list. It uses the shared
 * companies_list_item_view layout but binds it through MyCompanyViewHolder.
 */
package cn.norvero.bdlsspace.modules.companies.viewModels;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.companies.viewHolders.MyCompanyViewHolder;

import com.caltevan.models.CompaniesModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class MyCompanyViewModel extends BaseCompanyViewModel {

    public MyCompanyViewModel(Activity activity, CompaniesModel item) {
        super(activity, item);
    }

    @Override
    protected MyCompanyViewHolder makeViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        // This is inflated without attaching to the parent, because the adapter adds the holder's
        // view later. The activity and adapter are passed so the holder can act on the surrounding
        // screen and list.
        return new MyCompanyViewHolder(inflater.inflate(getLayoutRes(),
                parent,
                false),
                activity,
                adapter);
    }

    @Override
    public int getLayoutRes() {
        // This returns the same resource as CompanyViewModel, so any layout change here also
        // changes that row.
        return R.layout.companies_list_item_view;
    }
}
