package cn.norvero.bdlsspace.network.serverRequests;

import android.content.Context;
import android.net.Uri;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;

import com.android.volley.Request;
import com.caltevan.models.PortfolioModel;
import com.caltevan.utils.MLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作品集服务器请求
 */

public class PortfolioRequests extends ServerRequest {

    public final static String TAG_ADD = "submit_portfolio";
    public final static String TAG_REMOVE = "remove_portfolio";
    public final static String TAG_RETRIEVE = "verify_portfolio";

    /**
     * The portfolios path under the user profile; used for add, retrieve and remove.
     */
    protected static Uri.Builder getClientUserProfilePortfolios() {
        Uri.Builder builder = getClientUserProfileUriBuilder();
        builder.appendPath("portfolios");
        return builder;
    }

    public static void addPortfolios(
            final Context c,
            final NetworkResponseInterface responseCallback,
            List<PortfolioModel> pmList
                                    ) {

        if (pmList != null) {

            JSONArray ja = new JSONArray();
            // The try wraps the whole loop, so a JSON error stops adding entries, but the array
            // built so far is still posted below.
            try {
                for (PortfolioModel pm : pmList) {
                    JSONObject jo = new JSONObject();
                    // getContent() must not return null, because toString() is called on it.
                    jo.put("content", pm.getContent().toString());
                    jo.put("attachment_type", pm.getAttachment_type());
                    jo.put("file_name", pm.getFile_name());
                    jo.put("preview", pm.getPreview());
                    // Size is sent as a string, e.g. 2048 becomes "2048".
                    jo.put("size", String.valueOf(pm.getSize()));
                    ja.put(jo);
                }
            } catch (JSONException e) {
                MLog.e("Server_request", e);
            }

            // The submitted model list is passed along with the TAG_ADD request.
            RequestFactory.makeArrayRequest(c, Request.Method.POST, getClientUserProfilePortfolios().toString(), ja, responseCallback, TAG_ADD, pmList, null);
        }
    }

    public static void retrievePortfolio(
            final Context c,
            final NetworkResponseInterface responseCallback,
            int user_id
                                        ) {
        Uri.Builder builder = getClientUserProfilePortfolios();
        // The user id goes in the query string, e.g. 7 gives "?user_id=7".
        builder.appendQueryParameter("user_id", String.valueOf(user_id));
        RequestFactory.makeArrayRequest(c, Request.Method.GET, builder.toString(), null, responseCallback, TAG_RETRIEVE, null);
    }


    public static void removePortfolio(
            Context c,
            NetworkResponseInterface responseCallback,
            PortfolioModel pm
                                      ) {
        List<PortfolioModel> pmList = new ArrayList<>();
        // A null model is still added; removePortfolios skips nulls when it builds the query.
        pmList.add(pm);

        removePortfolios(c, responseCallback, pmList);
    }


    public static void removePortfolios(
            Context c,
            NetworkResponseInterface responseCallback,
            List<PortfolioModel> pmList
                                       ) {

        if (pmList != null) {

            Uri.Builder builder = getClientUserProfilePortfolios();

            for (PortfolioModel pm : pmList) {
                if (pm != null) {
                    // One repeated "id" parameter per model, e.g. ids 3 and 5 give "?id=3&id=5".
                    // If every entry is null, the DELETE goes out with no id.
                    builder.appendQueryParameter("id", String.valueOf(pm.getId()));
                }
            }

            // The list passed on still includes any null entries.
            RequestFactory.makeArrayRequest(c, Request.Method.DELETE, builder.toString(), null, responseCallback, TAG_REMOVE, pmList, null);
        }
    }


}
