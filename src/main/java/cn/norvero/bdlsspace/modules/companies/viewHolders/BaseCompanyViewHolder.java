/*
 * Common base for rows that bind a CompaniesModel, shared by the company card, the "my company"
 * card and the company picker row; it always passes false as the fourth argument to
 * BaseFlexibleViewHolder.
 */
package cn.norvero.bdlsspace.modules.companies.viewHolders;

import android.app.Activity;
import android.view.View;

import cn.norvero.bdlsspace.ui.viewHolders.BaseFlexibleViewHolder;

import com.caltevan.models.CompaniesModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class BaseCompanyViewHolder extends BaseFlexibleViewHolder<CompaniesModel> {

    public BaseCompanyViewHolder(View itemView, Activity activity, FlexibleAdapter flexibleAdapter) {
        super(itemView, activity, flexibleAdapter, false);
    }
}
