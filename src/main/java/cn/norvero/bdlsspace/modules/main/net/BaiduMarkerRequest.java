/*
 * Builds GET requests for the map search screen from a FilterResultModel. getMapMarker and
 * getRooms differ only in path and in response shape: a JSON array for communities, a JSON object
 * for the product search. Both build their URL through getUrl, which turns the filter into query
 * parameters and leaves out values still at their "unset" defaults. The caller's filterType is
 * handed to RequestFactory unchanged, along with the response interface.
 */
package cn.norvero.bdlsspace.modules.main.net;

import android.content.Context;
import android.net.Uri;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.modules.main.model.FilterResultModel;
import cn.norvero.bdlsspace.modules.main.model.MutiTagModel;
import cn.norvero.bdlsspace.network.RequestFactory;
import cn.norvero.bdlsspace.network.serverRequests.ServerRequest;

import com.android.volley.Request;
import com.caltevan.utils.StringUtil;

public class BaiduMarkerRequest extends ServerRequest {
    public static final String TAG_BAIDU_ROOM = "TAG_BAIDU_ROOM";

    public static void getMapMarker(Context context, NetworkResponseInterface responseInterface, String filterType, FilterResultModel filterResultModel) {
        Uri.Builder builder = getClientAPIUriBuilder();
        builder.appendPath("communities");
        RequestFactory.makeArrayRequest(context, Request.Method.GET, getUrl(builder, filterResultModel), null, responseInterface, filterType, null);
    }

    public static void getRooms(Context context, NetworkResponseInterface responseInterface, String filterType, FilterResultModel filterResultModel) {
        Uri.Builder builder = getClientAPIUriBuilder();
        builder.appendPath("communities");
        builder.appendPath("products");
        builder.appendPath("search");
        RequestFactory.makeObjectRequest(context, Request.Method.GET, getUrl(builder, filterResultModel), null, responseInterface, filterType, null);
    }

    /**
     * Appends parameters in a fixed order to the given builder, which is changed in place, and
     * returns the whole URI as a string. lat and lng are always sent, even when they are 0.0.
     */
    private static String getUrl(Uri.Builder builder, FilterResultModel filter) {
        builder.appendQueryParameter("lat", String.valueOf(filter.getLat()));
        builder.appendQueryParameter("lng", String.valueOf(filter.getLng()));
        if (!StringUtil.isNull(filter.getQuery())) {
            builder.appendQueryParameter("query", filter.getQuery());
        }
        if (!StringUtil.isNull(filter.getType())) {
            builder.appendQueryParameter("type", filter.getType());
        }
        if (filter.getRange() != 0) {
            builder.appendQueryParameter("range", String.valueOf(filter.getRange()));
        }

        // Each selected tag adds one repeated key. For example, ids 3 and 7 give
        // room_type_tags[]=3 and room_type_tags[]=7, and an empty list adds nothing. The three
        // loops below work the same way.
        for (MutiTagModel tag : filter.getBuildingTypeSelectList()) {
            builder.appendQueryParameter("room_type_tags[]", String.valueOf(tag.getId()));
        }

        for (MutiTagModel tag : filter.getBuildingTagSelectList()) {
            builder.appendQueryParameter("building_tags[]", String.valueOf(tag.getId()));
        }

        for (MutiTagModel tag : filter.getBuildingServiceList()) {
            builder.appendQueryParameter("building_services[]", String.valueOf(tag.getId()));
        }

        for (MutiTagModel tag : filter.getPropertySelectList()) {
            builder.appendQueryParameter("property_types[]", String.valueOf(tag.getId()));
        }

        if (!StringUtil.isNull(filter.getStart())) {
            builder.appendQueryParameter("start", String.valueOf(filter.getStart()));
        }
        if (!StringUtil.isNull(filter.getEnd())) {
            builder.appendQueryParameter("end", String.valueOf(filter.getEnd()));
        }
        // With the model's default of Integer.MAX_VALUE this sends limit=2147483647. Only 0 leaves
        // the parameter out.
        if (filter.getLimit() != 0) {
            builder.appendQueryParameter("limit", String.valueOf(filter.getLimit()));
        }
        if (filter.getOffset() != 0) {
            builder.appendQueryParameter("offset", String.valueOf(filter.getOffset()));
        }
        //添加单位字段
        if (filter.isDeskDaily()) {
            builder.appendQueryParameter("unit", "day");
        }
        // Unlike most fields, is_favorite is always present, as 1 or 0.
        builder.appendQueryParameter("is_favorite", String.valueOf(filter.isFavorite() ? 1 : 0));
        //最少可容纳人数
        if (filter.getMinAllowedPeople() != 0) {
            builder.appendQueryParameter("min_allowed_people", String.valueOf(filter.getMinAllowedPeople()));
        }
        //最多可容纳人数
        if (filter.getMaxAllowedPeople() != 0) {
            builder.appendQueryParameter("max_allowed_people", String.valueOf(filter.getMaxAllowedPeople()));
        }
        if (filter.getMinBasePrice() != 0) {
            builder.appendQueryParameter("min_base_price", String.valueOf(filter.getMinBasePrice()));
        }
        // The float cap is widened to double and compared with 2^31, the model's default. The cap
        // is therefore sent only after a caller has changed it.
        if (filter.getMaxBasePrice() != Math.pow(2, 31)) {
            builder.appendQueryParameter("max_base_price", String.valueOf(filter.getMaxBasePrice()));
        }

        // Reduces the level to a flag: any nonzero value, for example 2, is sent as 1.
        if (filter.getDistrictLevel() != 0) {
            builder.appendQueryParameter("district_level", "1");
        } else {
            builder.appendQueryParameter("district_level", "0");
        }
        return builder.toString();
    }
}
