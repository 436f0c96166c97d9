/*
 * A RecyclerView adapter for company invitations. It also implements the network response
 * callbacks and passes itself to each view holder. When a request tagged TAG_ACCEPT_INVITATION
 * succeeds with a JSON array, three things happen to the invitation passed back as the request
 * object. It is marked accepted, every row is redrawn, and its company id is removed from the
 * reviewed-invitations store. Errors are logged and shown as a snackbar, and the other success and
 * network-unavailable callbacks do nothing.
 */
package cn.norvero.bdlsspace.modules.companies.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.modules.companies.viewHolders.CompanyInvitationViewHolder;
import cn.norvero.bdlsspace.ui.activities.BaseActivity;
import cn.norvero.bdlsspace.utils.VolleyUtils;

import com.android.volley.VolleyError;
import com.caltevan.akario.db.models.ReviewedCompanyInvitationsDB;
import com.caltevan.models.CompaniesModel;
import com.caltevan.models.CompanyInvitationModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompanyInvitationAdapter extends
                                        RecyclerView.Adapter<CompanyInvitationViewHolder> implements
                                                                                          NetworkResponseInterface {
    /**
     * These are the status strings for invitations; STATUS_ACCEPTED is written into a model after
     * a successful accept.
     */
    public static String STATUS_PENDING = "pending";
    public static String STATUS_ACCEPTED = "accepted";

    private Activity activity;
    private List<CompanyInvitationModel> items;
    private ReviewedCompanyInvitationsDB reviewedCompanyInvitationsDB;

    public CompanyInvitationAdapter(Activity activity, List<CompanyInvitationModel> items,
                                    ReviewedCompanyInvitationsDB reviewedCompanyInvitationsDB) {
        this.activity = activity;
        this.items = items;
        this.reviewedCompanyInvitationsDB = reviewedCompanyInvitationsDB;
    }

    @Override
    public CompanyInvitationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder gets this adapter, which it can use as the network callback.
        return new CompanyInvitationViewHolder(
            View.inflate(activity, R.layout.layout_company_invitation_list_item, null), activity,
            this);
    }

    @Override
    public void onBindViewHolder(CompanyInvitationViewHolder holder, int position) {
        holder.setModel(getItem(position));
        holder.updateView();
    }

    protected CompanyInvitationModel getItem(int position) {
        // A null list or a position at or past the end gives null instead of throwing, so holders
        // may receive a null model.
        return items != null && items.size() > position ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        CompanyInvitationModel model = getItem(position);
        // The id is the invitation id, or -1 when there is no model at that position.
        return model == null ? -1 : model.getInvitation_id();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onSuccess(String tag, Object object, JSONArray response) {
        if ("TAG_ACCEPT_INVITATION".equals(tag)) {
            // The request object must be the invitation model itself; any other object is ignored.
            if (object instanceof CompanyInvitationModel) {
                CompanyInvitationModel model = (CompanyInvitationModel) object;
                CompaniesModel companiesModel = model.getCompany();
                // The status is set on the object passed back with the request, and then every row
                // is redrawn so the holders reflect it.
                model.setStatus(STATUS_ACCEPTED);
                notifyDataSetChanged();
                // The company id is deleted from the reviewed store only when both the store and
                // the company are present.
                if (reviewedCompanyInvitationsDB != null && companiesModel != null) {
                    reviewedCompanyInvitationsDB.deleteId(companiesModel.getId());
                }
            }
        }
    }

    @Override
    public void onSuccess(String tag, Object object, JSONObject response) {

    }

    @Override
    public void onSuccess(String tag, Object object, String response) {

    }

    @Override
    public void onError(String tag, Object object, int responseCode, VolleyError error) {
        // The snackbar is anchored on the main layout of a BaseActivity. For any other activity,
        // null is passed as the root.
        View snackRoot = activity instanceof BaseActivity ?
                              ((BaseActivity) activity).getMain_layout() :
                              null;
        VolleyUtils.showVolleyErrorLogAndSnack(activity, snackRoot, error);
    }

    @Override
    public void onNetworkUnAvailable(String tag, Object object, boolean isConnectedToInternet) {

    }
}
