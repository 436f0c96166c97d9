/*
 * Fills in the shared companies screen on top of the base company fragment: it names the layout
 * and the empty-list view, wraps each company in a CompanyViewModel, and looks up the widgets,
 * grid, search box, message text and icon views for subclasses.
 */
package cn.norvero.bdlsspace.modules.companies.fragments;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.companies.viewModels.BaseCompanyViewModel;
import cn.norvero.bdlsspace.modules.companies.viewModels.CompanyViewModel;
import cn.norvero.bdlsspace.ui.views.ExpandableHeightGridView;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.models.CompaniesModel;

public abstract class CompaniesListBaseFragment extends CompaniesBaseFragment {

    protected View rl_grid, widgets;

    protected ExpandableHeightGridView gv_industries;

    protected SearchView sv_search;

    protected AppCompatTextView tv_message;

    protected ImageView iv_icon;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_companies;
    }

    @Override
    protected int getEmptyListViewId() {
        return R.id.tv_empty_banner;
    }

    @Override
    protected BaseCompanyViewModel makeViewModel(CompaniesModel companiesModel) {
        return new CompanyViewModel(activity, companiesModel);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViews(final View v) {
        // The parent lookups run first, so the base list views also exist once this method
        // returns.
        super.findViews(v);
        widgets = v.findViewById(R.id.widgets);
        rl_grid = v.findViewById(R.id.rl_grid);
        gv_industries = (ExpandableHeightGridView) v.findViewById(R.id.gv_industries);
        sv_search = (SearchView) v.findViewById(R.id.sv_search);
        tv_message = (AppCompatTextView) v.findViewById(R.id.tv_message);
        iv_icon = (ImageView) v.findViewById(R.id.iv_icon);

        // The icon view starts hidden as soon as the views are found.
        ViewController.hideView(iv_icon);
    }

    /**
     * Requests data again, which is the same call the base fragment makes in onResume.
     */
    protected void onCustomerResume() {
        requestData();
    }

    @Override
    public void handleMessage(Message msg) {

    }

}
