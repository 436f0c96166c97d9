/*
 * Builds the location lookups: the city list, all buildings, one building relative to a position,
 * the recommended search terms for communities, and a filtered community search. Every path
 * extends root/location through small builder helpers. searchCommunities turns the caller's filter
 * groups into repeated query parameters before making one array request.
 */
package cn.norvero.bdlsspace.network.serverRequests;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.modules.buildings.models.CommunitiesFilter;
import cn.norvero.bdlsspace.modules.buildings.models.CommunitiesFilterGroup;
import cn.norvero.bdlsspace.modules.buildings.models.CommunitiesFilterItem;
import cn.norvero.bdlsspace.network.RequestFactory;
import cn.norvero.bdlsspace.utils.CollectionUtils;

import com.android.volley.Request;

import java.util.List;

public class LocationsRequests extends ServerRequest {

    public static final String TAG_CITIES = "tag_cities";
    public static final String TAG_BUILDINGS = "tag_buildings";
    public static final String TAG_BUILDING = "tag_building";
    public static final String TAG_BUILDINGS_SEARCH = "tag_buildings_search";
    public static final String TAG_SEARCH_HOT_TAG = "tag_search_hot_tag";

    /**
     * Common prefix for every call in this class, built from the root API builder.
     */
    private static Uri.Builder getLocationUriBuilder() {
        Uri.Builder builder = getRootAPIUriBuilder();
        builder.appendPath("location");
        return builder;
    }

    /**
     * 返回位置建筑物构建url
     */
    private static Uri.Builder getLocationBuildingsUriBuilder() {
        Uri.Builder builder = getLocationUriBuilder();
        builder.appendPath("buildings");
        return builder;
    }

    /**
     * Communities path, shared by getHotSearchTag and searchCommunities.
     */
    protected static Uri.Builder getLocationCommunitiesUriBuilder() {
        Uri.Builder builder = getLocationUriBuilder();
        builder.appendPath("communities");
        return builder;
    }

    /**
     * Retrieve all buildings
     *
     * @Return Array of buildings
     */
    public static void getBuildings(Context context, NetworkResponseInterface networkResponseInterface, String requestTag) {
        // The caller supplies the tag, and the list is requested through makeArrayRequest.
        RequestFactory.makeArrayRequest(context, Request.Method.GET,
                getLocationBuildingsUriBuilder().toString(), null,
                networkResponseInterface, requestTag, null);
    }

    /**
     * Retrieve  the specified building detail information
     */
    public static void getBuilding(Context context,
                                   NetworkResponseInterface networkResponseInterface,
                                   int id,
                                   double lat,
                                   double lng) {
        // Example: id 15 at 31.23, 121.47 gives .../location/buildings/15?lat=31.23&lng=121.47,
        // using String.valueOf's double form.
        Uri.Builder builder = getLocationBuildingsUriBuilder();
        builder.appendPath(String.valueOf(id));
        builder.appendQueryParameter("lat", String.valueOf(lat));
        builder.appendQueryParameter("lng", String.valueOf(lng));
        RequestFactory.makeObjectRequest(
                context,
                Request.Method.GET,
                builder.toString(),
                null,
                networkResponseInterface,
                TAG_BUILDING,
                null);
    }

    public static void getHotSearchTag(Context context,
                                       NetworkResponseInterface networkResponseInterface) {
        Uri.Builder builder = getLocationCommunitiesUriBuilder();
        // The recommended terms are fetched with an object request, not an array request.
        builder.appendPath("recommend_search");
        RequestFactory.makeObjectRequest(
                context,
                Request.Method.GET,
                builder.toString(),
                null,
                networkResponseInterface,
                TAG_SEARCH_HOT_TAG,
                null);
    }

    public static void searchCommunities(Context context,
                                         NetworkResponseInterface networkResponseInterface,
                                         double lat,
                                         double lng,
                                         int cityId,
                                         String query,
                                         List<CommunitiesFilterGroup> communitiesFilterGroups,
                                         List<Integer> ids) {
        Uri.Builder builder = getLocationCommunitiesUriBuilder();
        builder.appendPath("search");
        // lat and lng are always sent; city is added only when cityId is above zero, query only
        // when it is non-empty, and each id as a repeated ids[] value, so ids 4 and 8 give
        // ids[]=4&ids[]=8.
        builder.appendQueryParameter("lat", String.valueOf(lat));
        builder.appendQueryParameter("lng", String.valueOf(lng));
        if (cityId > 0) {
            builder.appendQueryParameter("city", String.valueOf(cityId));
        }
        if (!TextUtils.isEmpty(query)) {
            builder.appendQueryParameter("query", query);
        }
        if (ids != null) {
            for (Integer id : ids) {
                builder.appendQueryParameter("ids[]", String.valueOf(id));
            }
        }
        {
            //生成筛选过滤条件。
            for (int i = 0; i < CollectionUtils.size(communitiesFilterGroups); i++) {
                // Walks each group, then its filters, then their items, with every bound taken
                // from CollectionUtils.size.
                CommunitiesFilterGroup communitiesFilterGroup = communitiesFilterGroups.get(i);
                List<CommunitiesFilter> filters = communitiesFilterGroup.getFilters();
                for (int j = 0; j < CollectionUtils.size(filters); j++) {
                    CommunitiesFilter communitiesFilter = filters.get(j);
                    String type = communitiesFilter.getType();
                    String queryParamKey = communitiesFilter.getQueryParamKey();
                    List<CommunitiesFilterItem> items = communitiesFilter.getItems();
                    for (int k = 0; k < CollectionUtils.size(items); k++) {
                        CommunitiesFilterItem communitiesFilterItem = items.get(k);
                        // A "radio" filter sends the key of each selected item, and a "tag" filter
                        // sends the id instead, both under the filter's query key; other types add
                        // nothing. Several selected items each add a value, e.g. selected tag
                        // items 3 and 6 under key k give k=3&k=6.
                        if ("radio".equals(type)) {
                            if (communitiesFilterItem.isSelected()) {
                                builder.appendQueryParameter(queryParamKey, String.valueOf(communitiesFilterItem.getKey()));
                            }
                        } else if ("tag".equals(type)) {
                            if (communitiesFilterItem.isSelected()) {
                                builder.appendQueryParameter(queryParamKey, String.valueOf(communitiesFilterItem.getId()));
                            }
                        }

                    }
                }
            }
        }
        // One GET array request tagged TAG_BUILDINGS_SEARCH carries the whole query string.
        RequestFactory.makeArrayRequest(
                context,
                Request.Method.GET,
                builder.toString(),
                null,
                networkResponseInterface,
                TAG_BUILDINGS_SEARCH,
                null);
    }


    /**
     * 构建获取城市的url
     */
    private static Uri.Builder getLocationCitiesUriBuilder() {
        // Cities path, .../location/cities.
        Uri.Builder builder = getLocationUriBuilder();
        builder.appendPath("cities");
        return builder;
    }

    /**
     * retrieve the city list
     */
    public static void getCities(Context context, NetworkResponseInterface networkResponseInterface, String requestTag) {
        // The caller supplies the tag, as with getBuildings.
        RequestFactory.makeArrayRequest(context, Request.Method.GET,
                getLocationCitiesUriBuilder().toString(), null,
                networkResponseInterface, requestTag, null);
    }
}
