/*
 * Lists nearby companies, caching each response for the next preload, and sends no request for
 * guest users. Loading more passes the number of items already listed as the offset, so with 20
 * items shown the next request starts at 20.
 */
package cn.norvero.bdlsspace.modules.companies.fragments;

import cn.norvero.bdlsspace.network.serverRequests.CompanyRequests;

import org.json.JSONArray;

public class FragmentNearbyCompaniesList extends CompaniesListBaseFragment {

    public FragmentNearbyCompaniesList(){}

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void saveData(JSONArray response) {
        companiesPreferences.saveNearbyCompaniesResponse(response);
    }

    @Override
    protected void preloadLastKnownData() {
        handleUpdateListResponse(companiesPreferences.getNearbyCompaniesResponse());
    }

    @Override
    protected void requestData() {
        if(!baseActivity.isGuestUser()){
            CompanyRequests.getNearbyCompanies(context, this, "tag_get_items", 0);
        }
    }

    @Override
    protected void loadMoreData() {
        if(!baseActivity.isGuestUser()){
            CompanyRequests.getNearbyCompanies(context, this, "tag_get_more_items", getListedItemsCount());
        }
    }
}
