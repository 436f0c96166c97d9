/*
 * Lets the user tick industries for their own company and save the choice. updateList ticks the
 * industries the company already has. Done sends a remove request for unticked items and an add
 * request for ticked ones, and a counter waits for both success responses before leaving the
 * screen. A failure or missing network only dismisses the progress dialog, so the screen stays
 * open.
 */
package cn.norvero.bdlsspace.modules.companies.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.profile.fragments.BaseSelectableBasicInfoList;
import cn.norvero.bdlsspace.network.serverRequests.IndustryRequests;

import com.android.volley.VolleyError;

import com.caltevan.models.BasicInfoModel;
import com.caltevan.models.CompaniesModel;
import com.caltevan.network.parsers.IndustryParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class FragmentSelectIndustries extends BaseSelectableBasicInfoList {
    /**
     * Created on each Done, and dismissed in goBack or on a failed request.
     */
    private  ProgressDialog progressDialog;
    /**
     * The number of success responses counted by goBack for the latest Done, between 0 and 2
     * before the screen is left.
     */
    private int aPICallsCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showWaitDialog();
    }

    @Override
    protected void requestData() {
        IndustryRequests.getIndustries(context, this, "tag_get_items");
    }

    @Override
    protected List<BasicInfoModel> parseArray(JSONArray array) {
        return IndustryParser.parseAllIndustriesList(array);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.item_done:
                List<BasicInfoModel> whichToBeAdded = new ArrayList<>();
                List<BasicInfoModel> whichToBeRemoved = new ArrayList<>();
                // Every item goes into exactly one list. For example, 5 industries with 2 ticked
                // send 2 to add and 3 to remove.
                for (BasicInfoModel basicInfoModel : items) {
                    if (basicInfoModel.isChecked()) {
                        whichToBeAdded.add(basicInfoModel);
                    } else {
                        whichToBeRemoved.add(basicInfoModel);
                    }
                }
                CompaniesModel myCompany = sandboxPreferences.getMyCompany(context);
                // Without a stored company nothing is sent, but the item still counts as handled.
                if (myCompany == null) {
                    handled = true;
                    break;
                }
                // The progress dialog cannot be cancelled and is dismissed in goBack, or when a
                // request fails. Each Done counts its own two responses.
                progressDialog = ProgressDialog.show(activity, getString(R.string.str_wait), null, false);
                aPICallsCount = 0;
                IndustryRequests.removeIndustries(context, this, myCompany.getId(), whichToBeRemoved);
                IndustryRequests.addIndustriesToCompany(context, this, myCompany.getId(), whichToBeAdded);
                showWaitDialog();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.str_select_industries);
    }

    @Override
    protected void updateList(List<BasicInfoModel> itemsList) {
        super.updateList(itemsList);
        CompaniesModel companiesModel = sandboxPreferences.getMyCompany(getActivity());
        // Marks the items that appear in the stored company's industry list, passing null when no
        // company is stored.
        updateCheckableList(companiesModel != null ? companiesModel.getIndustiresList() : null);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(String requestTag, Object cached, JSONArray response) {
        super.onSuccess(requestTag, cached, response);
        // Each of the two tags stops the refresh indicator and counts one response in goBack.
        if ("add_industry".equals(requestTag)) {
            hideWaitDialog();
            srl_refresh_layout.setRefreshing(false);
            goBack();
        } else if ("remove_industry".equals(requestTag)) {
            hideWaitDialog();
            srl_refresh_layout.setRefreshing(false);
            goBack();
        }
    }

    @Override
    public void onError(String tag, Object objTag, int errorCode, VolleyError error) {
        super.onError(tag, objTag, errorCode, error);
        // aPICallsCount is not touched here, so after a failure the screen stays open and the next
        // Done starts counting from 0.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onNetworkUnAvailable(String tag, Object objTag, boolean hasNetworkAvailable) {
        super.onNetworkUnAvailable(tag, objTag, hasNetworkAvailable);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    // Leaves the screen once both the add and the remove requests have returned.
    private void goBack() {
        aPICallsCount++;
        // For example, if remove returns first the count becomes 1 and nothing happens. Add then
        // makes it 2, which dismisses the dialog and goes back.
        if (aPICallsCount >= 2) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            activity.onBackPressed();
        }
    }
}
