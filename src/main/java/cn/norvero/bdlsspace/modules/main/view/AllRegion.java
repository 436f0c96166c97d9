/*
 * Loads the country, provices, citys and districts maps, all keyed by region id, through chained
 * network requests started by the constructor. Each JSONArray response is parsed and its new
 * entries are stored. Each new entry then gets its own request, tagged with the entry's name as
 * response tag and a level string as request tag. A response is matched to its parent by comparing
 * responseTag with the names in the parent map. The maps are public and static, so all instances
 * share them and they fill in gradually as responses arrive.
 */
package cn.norvero.bdlsspace.modules.main.view;

import android.app.Activity;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.modules.main.model.RegionModel;
import cn.norvero.bdlsspace.modules.main.net.RegionParse;
import cn.norvero.bdlsspace.modules.main.net.RegionRequest;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllRegion implements NetworkResponseInterface {

    /**
     * 国家
     */
    private List<RegionModel> country = new ArrayList<>();
    /**
     * 省会
     */
    private List<RegionModel> provices = new ArrayList<>();
    /**
     * 城市
     */
    private List<RegionModel> citys = new ArrayList<>();

    /**
     * 区域
     */
    private List<RegionModel> districts = new ArrayList<>();

    /**
     * 国家Map
     */
    public static HashMap<Integer,RegionModel> regionCountryMap= new HashMap<>();

    /**
     * 省会Map
     */
    public static HashMap<Integer, RegionModel> regionProvicesMap = new HashMap<>();

    /**
     * 城市Map
     */
    public static HashMap<Integer, RegionModel> regionCitysMap = new HashMap<>();

    /**
     * 区域Map
     */
    public static HashMap<Integer, RegionModel> regionDistrictsMap = new HashMap<>();

    /**
     * 根县请求的TAG
     */
    private String rootName = "rootName";
    /**
     * 数据请求的Activity
     */
    private Activity activity;

    /**
     * Construction starts loading at once.
     */
    public AllRegion(Activity activity){
        this.activity = activity;
        initData();
    }

    /**
     * Sets count to 0 on the districts currently in the map; districts that arrive later are not
     * touched.
     */
    public static void initRegionDistrictsMapCount(){
        for (Integer key1 : AllRegion.regionDistrictsMap.keySet()) {
            AllRegion.regionDistrictsMap.get(key1).setCount(0);
        }
    }

    public void initData(){
        // The root request carries rootName, id 0 and a null request tag, so its response is
        // recognised by responseTag alone.
        RegionRequest.getAllRegion(activity,this,rootName,0,null);
    }

    @Override
    public void onSuccess(String responseTag, Object requestTag, JSONArray response) {
        if (rootName.equals(responseTag)) {
            // Replaces the country map outright, unlike the deeper levels, which only add entries.
            // Then one "COUNTY" request goes out per country, tagged with that country's name.
            regionCountryMap = RegionParse.parseRegionModelHashMap(response);
            //拿到所有的国家之后，就拿省会
            for (Integer key : regionCountryMap.keySet()) {
                RegionModel value = regionCountryMap.get(key);
                RegionRequest.getAllRegion(activity,this,value.getName(),value.getId(),"COUNTY");
            }
        }
        // Each level check runs independently. A root response has a null request tag, so it
        // matches none of them; the cast allows null but throws for a non-String tag.
        if ("COUNTY".equals((String) requestTag)){
            for (Integer key : regionCountryMap.keySet()) {
                // Example: a country named X with id 1 was requested with tag X. Its response
                // matches here, its children are parsed, and each child id not yet present is
                // stored and requested with "PROVIONE".
                if (responseTag.equals(regionCountryMap.get(key).getName())){
                    HashMap<Integer, RegionModel> regionHashMap = RegionParse.parseRegionModelHashMap(response);
                    for (Integer key1 : regionHashMap.keySet()) {
                        // Checking for an existing id means each region is stored and requested
                        // only once, even if it comes back in several responses.
                        if (regionProvicesMap.get(key1)==null) {
                            regionProvicesMap.put(key1, regionHashMap.get(key1));
                            RegionRequest.getAllRegion(activity, this, regionProvicesMap.get(key1).getName(), regionProvicesMap.get(key1).getId(), "PROVIONE");
                        }
                    }
                }
            }
        }
        if ("PROVIONE".equals((String) requestTag)){
            for (Integer key : regionProvicesMap.keySet()) {
                if (responseTag.equals(regionProvicesMap.get(key).getName())){
                    HashMap<Integer, RegionModel> regionHashMap = RegionParse.parseRegionModelHashMap(response);
                    for (Integer key1 : regionHashMap.keySet()) {
                        if (regionCitysMap.get(key1)==null) {
                            regionCitysMap.put(key1, regionHashMap.get(key1));
                            RegionRequest.getAllRegion(activity, this, regionCitysMap.get(key1).getName(), regionCitysMap.get(key1).getId(), "CITY");
                        }
                    }
                }
            }
        }
        if ("CITY".equals((String) requestTag)){
            for (Integer key : regionCitysMap.keySet()) {
                if (responseTag.equals(regionCitysMap.get(key).getName())){
                    HashMap<Integer, RegionModel> regionHashMap = RegionParse.parseRegionModelHashMap(response);
                    for (Integer key1 : regionHashMap.keySet()) {
                        // Districts are the last level, so they are stored without a further
                        // request.
                        if (regionDistrictsMap.get(key1)==null) {
                            regionDistrictsMap.put(key1, regionHashMap.get(key1));
                        }
                    }
                }
            }



        }
    }

    @Override
    public void onSuccess(String responseTag, Object requestTag, JSONObject response) {

    }

    @Override
    public void onSuccess(String responseTag, Object requestTag, String response) {
    }

    /**
     * Errors and unavailable networks are ignored, so a failed request leaves that branch missing,
     * with no retry.
     */
    @Override
    public void onError(String queryTag, Object requestTag, int responseCode, VolleyError volleyError) {

    }

    @Override
    public void onNetworkUnAvailable(String queryTag, Object requestTag, boolean isConnectedToInternet) {

    }
}
