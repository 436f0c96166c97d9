/*
 * Builds and sends a GET search for products under the client products path, with optional
 * building, paging and sales-recommend filters.
 */
package cn.norvero.bdlsspace.modules.rooms.requests;

import android.content.Context;
import android.net.Uri;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;

public class SearchProductRequest extends BaseProductsRequest {

    /**
     * Each filter is added only when set: building when not 0, limit and offset when positive, and
     * sales_recommend as 1 when true. For example, building 0, limit 10, offset 0 and false give a
     * bare products/search. The request from RequestFactory is returned, and responses come back
     * to callback with tag and tagJson.
     */
    public JsonArrayRequest makeRequest(Context context, NetworkResponseInterface callback, String tag, Object tagJson
            , int building, int limit, int offset, boolean salesRecommend) {
        Uri.Builder builder = BaseProductsRequest.getClientProductsUriBuilder();
        builder.appendPath("search");
        if(building != 0) {
            builder.appendQueryParameter("building", String.valueOf(building));
        }
        if(limit > 0) {
            builder.appendQueryParameter("limit", String.valueOf(limit));
        }
        if(offset > 0) {
            builder.appendQueryParameter("offset", String.valueOf(offset));
        }
        if(salesRecommend) {
            builder.appendQueryParameter("sales_recommend", String.valueOf(1));
        }

        return RequestFactory.makeArrayRequest(context, Request.Method.GET, builder.toString(), null, callback, tag, tagJson, null);
    }
}
