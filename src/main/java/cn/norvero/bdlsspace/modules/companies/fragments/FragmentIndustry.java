/*
 * Industry picker: it loads every industry from the server and ticks those already held in
 * CurrentSession. On Done, it writes only the checked items back to CurrentSession and closes.
 */
package cn.norvero.bdlsspace.modules.companies.fragments;

import android.os.Bundle;
import android.view.MenuItem;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.profile.fragments.BaseSelectableBasicInfoList;
import cn.norvero.bdlsspace.network.serverRequests.IndustryRequests;

import com.caltevan.common.CurrentSession;
import com.caltevan.models.BasicInfoModel;
import com.caltevan.network.parsers.IndustryParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class FragmentIndustry extends BaseSelectableBasicInfoList {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    protected void updateList(List<BasicInfoModel> tempItems) {
        // After the base class has replaced the items, the ones found in the session's industry
        // list are checked and the list is redrawn.
        super.updateList(tempItems);
        updateCheckableList(CurrentSession.getIndustriesList());
        adapter.notifyDataSetChanged();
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
        boolean value = true;
        switch (item.getItemId()) {

            case R.id.item_done:
                // The session list is replaced, not merged, so unticking an industry removes it;
                // FragmentIndustryCompaniesList reads this list on resume.
                List<BasicInfoModel> sendableRequest = new ArrayList<BasicInfoModel>();
                for (BasicInfoModel industry : items) {
                    if (industry.isChecked()) {
                        sendableRequest.add(industry);
                    }
                }
                CurrentSession.setIndustriesList(sendableRequest);
                activity.onBackPressed();
                break;

            default:
                value = super.onOptionsItemSelected(item);
                break;
        }
        return value;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.str_industry);

    }
}
