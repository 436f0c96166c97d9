/*
 * Lists the user's companies so one can be picked, marking the company whose id came in the
 * arguments as selected. The list is requested again on every resume, in one request with no
 * paging.
 */
package cn.norvero.bdlsspace.modules.companies.fragments;

import android.os.Bundle;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.companies.adapters.CompanyListAdapter;
import cn.norvero.bdlsspace.modules.companies.viewModels.SelectableCompanyViewModel;
import cn.norvero.bdlsspace.network.serverRequests.CompanyRequests;
import cn.norvero.bdlsspace.ui.fragments.FragmentBaseList;

import com.caltevan.models.CompaniesModel;
import com.caltevan.network.parsers.CompanyParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class FragmentSelectCompany extends FragmentBaseList<CompanyListAdapter, SelectableCompanyViewModel, CompaniesModel> {
    /**
     * The argument key, shared by makeArguments and onCreate.
     */
    private static final String COMPANY_ID = "company_id";
    /**
     * Stays 0 when the fragment has no arguments.
     */
    private int selectedCompanyID = 0;

    public FragmentSelectCompany() {}

    /**
     * For example, makeArguments(42) opens the list with company 42 marked.
     */
    public static Bundle makeArguments(int selectedCompanyID){
        Bundle args = new Bundle();
        args.putInt(COMPANY_ID, selectedCompanyID);
        return args;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_selector;
    }

    @Override
    protected CompanyListAdapter makeAdapter() {
        return new CompanyListAdapter(activity, new ArrayList<>());
    }

    @Override
    protected int getEmptyListViewId() {
        // Returns 0 rather than a view id.
        return 0;
    }

    @Override
    protected void requestData() {
        CompanyRequests.getAllMyCompanies(context, this, "tag_get_items", 0);
    }

    @Override
    protected void loadMoreData() {
        // Paging ends at once, because requestData already fetches the whole list.
        adapter.onLoadMoreComplete(null);
    }

    @Override
    protected List<CompaniesModel> parseArray(JSONArray array) {
        return CompanyParser.getParsedCompanies(activity, array);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if(args != null){
            // The id is read before super.onCreate, so it is already set during base creation.
            selectedCompanyID = args.getInt(COMPANY_ID);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.str_select_company);
        requestData();
    }

    @Override
    protected SelectableCompanyViewModel makeViewModel(CompaniesModel model) {
        // Matching is by id. With an id of 42, only the company whose getId() is 42 gets
        // setIsSelected(true), and with no arguments only an id of 0 would match.
        if(model.getId() == selectedCompanyID){
            model.setIsSelected(true);
        }
        return new SelectableCompanyViewModel(activity, model);
    }

}
