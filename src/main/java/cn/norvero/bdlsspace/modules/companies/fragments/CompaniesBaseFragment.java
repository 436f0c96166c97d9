/*
 * Shared base for the company list fragments. On creation it opens per-user company preferences,
 * it shows cached data once the view is built, and it requests fresh data on every resume. Parsed
 * server arrays are reordered so that the current user's own company comes first. Each list-update
 * response goes to saveData before the inherited list handling runs, and subclasses supply both
 * the cache load and the cache save.
 */
package cn.norvero.bdlsspace.modules.companies.fragments;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.modules.companies.adapters.CompanyListAdapter;
import cn.norvero.bdlsspace.modules.companies.storage.CompaniesPreferences;
import cn.norvero.bdlsspace.modules.companies.viewModels.BaseCompanyViewModel;
import cn.norvero.bdlsspace.ui.fragments.FragmentBaseList;

import com.caltevan.common.CurrentSession;
import com.caltevan.models.CompaniesModel;
import com.caltevan.network.parsers.CompanyParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public abstract class CompaniesBaseFragment extends FragmentBaseList<CompanyListAdapter, BaseCompanyViewModel, CompaniesModel> {

    protected abstract void preloadLastKnownData();

    protected abstract void saveData(JSONArray data);

    protected CompaniesPreferences companiesPreferences;

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Preferences are keyed by the current username, so each signed-in user has separate
        // stored company data.
        companiesPreferences = CompaniesPreferences.getInstance(activity, CurrentSession.getCurrentUserUsername());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Called after the parent has built the view, so the subclass can use the list views to
        // show cached data before the request made in onResume returns.
        preloadLastKnownData();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        requestData();
    }

    @Override
    protected CompanyListAdapter makeAdapter() {
        return new CompanyListAdapter(activity, new ArrayList<>());
    }

    /**
     * Moves the first company the user created to index 0 and keeps the others in order, so [A, B,
     * mine, C] becomes [mine, A, B, C]; the loop stops at the first match and leaves the list as
     * is when that company is already first or absent.
     */
    protected void sortList(List<CompaniesModel> companies) {
        for (int i = 0; i < companies.size(); i++) {
            CompaniesModel company = companies.get(i);
            if (i == 0 && isMyCompany(company)) {
                break;
            }
            if (isMyCompany(company)) {
                companies.remove(company);
                companies.add(0, company);
                break;
            }
        }
    }

    protected boolean isMyCompany(final CompaniesModel company) {
        // Compares the creator id as a string with the current REST user id; a null company counts
        // as not the user's.
        return (company != null && company.getCreator_id().equals(String.valueOf(CurrentSession.getCurrentRestUserId())));
    }

    @Override
    protected List<CompaniesModel> parseArray(final JSONArray response) {
        List<CompaniesModel> newItems = CompanyParser.getParsedCompanies(activity, response);
        sortList(newItems);
        return newItems;
    }

    @Override
    protected void handleUpdateListResponse(final JSONArray data) {
        // The raw array is stored before the parent processes the response.
        saveData(data);
        super.handleUpdateListResponse(data);
    }

}
