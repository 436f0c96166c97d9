/*
 * Wraps a CompaniesModel as a list item whose identity is the company id. Subclasses choose the
 * layout and view holder, and this base decides when two items are the same company.
 */
package cn.norvero.bdlsspace.modules.companies.viewModels;

import android.app.Activity;

import cn.norvero.bdlsspace.modules.companies.viewHolders.BaseCompanyViewHolder;
import cn.norvero.bdlsspace.ui.viewModels.BaseViewModel;

import com.caltevan.models.CompaniesModel;

public abstract class BaseCompanyViewModel extends BaseViewModel<BaseCompanyViewHolder, CompaniesModel> {

    public BaseCompanyViewModel(Activity activity, CompaniesModel item) {
        super(activity, item);
    }

    @Override
    public boolean equals(Object o) {
        // The result stays false unless the other object is also a company view model and both
        // sides wrap a non-null model. The check is against the base class, so a CompanyViewModel
        // and a MyCompanyViewModel that both wrap id 7 are equal. An item with a null model is not
        // equal even to itself.
        boolean result = false;
        if (o instanceof BaseCompanyViewModel) {
            if (item != null) {
                BaseCompanyViewModel rightBuildingModel = ((BaseCompanyViewModel) o);
                CompaniesModel rightModel = rightBuildingModel.item;
                if (rightModel != null) {
                    result = item.getId() == rightModel.getId();
                }
            }
        }
        return result;
    }
}
