/*
 * Lists and accepts company invitations under the invitations path of the client companies URL.
 * Accepting PATCHes invitations/{id} with a one-entry array that sets /status to accepted, built
 * by UserProfileRequests.parseModificationObject. The invitation model is forwarded to
 * RequestFactory with the tag.
 */
package cn.norvero.bdlsspace.network.serverRequests;

import android.content.Context;
import android.net.Uri;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;

import com.android.volley.Request;
import com.caltevan.models.CompanyInvitationModel;

import org.json.JSONArray;

public class CompanyInvitationRequests extends ServerRequest {

    // HTTPS REQUEST TAGS
    public static final String TAG_GET_INVITATIONS = "TAG_GET_INVITATIONS";
    public static final String TAG_ACCEPT_INVITATION = "TAG_ACCEPT_INVITATION";

    private static final String ACCEPTED = "accepted";
    private static final String STATUS = "/status";

    public CompanyInvitationRequests() {}

    public static Uri.Builder getCompanyInvitationsUriBuilder() {
        Uri.Builder builder = ServerRequest.getClientCompaniesUriBuilder();

        builder.appendPath("invitations");

        return builder;
    }


    /**
     * GETs the invitations collection and expects an array.
     */
    public static void getInvitations(Context context, NetworkResponseInterface callback) {
        RequestFactory.makeArrayRequest(context, Request.Method.GET, getCompanyInvitationsUriBuilder().toString(), null, callback, TAG_GET_INVITATIONS, null);
    }

    /**
     * A null model sends nothing; otherwise invitation 42 gives invitations/42.
     */
    public static void acceptInvitation(Context context, NetworkResponseInterface callback, CompanyInvitationModel model) {
        if (model == null)
            return;

        JSONArray payload = new JSONArray();
        payload.put(UserProfileRequests.parseModificationObject(STATUS, ACCEPTED));

        Uri.Builder builder = getCompanyInvitationsUriBuilder();
        builder.appendPath(String.valueOf(model.getInvitation_id()));

        RequestFactory.makeArrayRequest(context, Request.Method.PATCH, builder.toString(), payload, callback, TAG_ACCEPT_INVITATION, model, null);
    }

}
