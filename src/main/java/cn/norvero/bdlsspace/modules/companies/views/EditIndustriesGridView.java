/*
 * Edits a company's industries by reusing the hobbies grid editor. A delete sends a removal
 * request for this company and leaves the local list alone. Only when the "remove_industry"
 * request succeeds does onSuccess drop the returned items and refresh the grid.
 */
package cn.norvero.bdlsspace.modules.companies.views;

import android.content.Context;
import android.util.AttributeSet;

import cn.norvero.bdlsspace.modules.user.views.EditHobbiesGridView;
import cn.norvero.bdlsspace.network.serverRequests.IndustryRequests;

import com.caltevan.models.BasicInfoModel;

import java.util.List;

import org.json.JSONArray;

public class EditIndustriesGridView extends EditHobbiesGridView {

    /**
     * This must be set before any delete. Otherwise the request carries the default 0.
     */
    private int company_id;

    public int getCompany_id() {
        return company_id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public EditIndustriesGridView(Context context) {
        super(context);
    }

    public EditIndustriesGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditIndustriesGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDelete(BasicInfoModel b) {
        // This view is passed as the request callback, so the result comes back through onSuccess.
        IndustryRequests.removeIndustries(context, this, getCompany_id(), b);
    }

    @Override
    public void onSuccess(String tag, Object object, JSONArray response) {
        // Other tags are ignored, so responses from other requests leave the list unchanged.
        if ("remove_industry".equals(tag)) {
            List<BasicInfoModel> list;
            list = (List<BasicInfoModel>) object;
            if (list != null) {
                // Removal depends on BasicInfoModel equality. Returned items that match nothing in
                // the local list are simply skipped.
                this.list.removeAll(list);
                refreshAdapter();
            }
        }
    }
}
