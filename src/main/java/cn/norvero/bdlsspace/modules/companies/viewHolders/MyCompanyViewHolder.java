/*
 * Company card for companies the user owns: it is bound like CompanyViewHolder and then calls
 * showMyCompanyBadge with true, replacing the false the parent always passes.
 */
package cn.norvero.bdlsspace.modules.companies.viewHolders;

import android.app.Activity;
import android.view.View;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;

import com.caltevan.models.CompaniesModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;

/**
 * 我的公司ViewHolder
 */

public class MyCompanyViewHolder extends CompanyViewHolder
        implements View.OnClickListener, NetworkResponseInterface {

    public MyCompanyViewHolder(View itemView, Activity activity, FlexibleAdapter flexibleAdapter) {
        super(itemView, activity, flexibleAdapter);
    }

    @Override
    public void updateView() {
        // The parent bind must run first so that the badge call with true that follows comes last
        // and wins.
        super.updateView();

        // 获取公司实例
        CompaniesModel companiesModel = getModel();

        // 显示我的公司徽章
        uphv_header.showMyCompanyBadge(true, companiesModel.getCreator_id());
    }
}
