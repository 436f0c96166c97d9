/*
 * Converts a CacheDiskModel to and from a small JSON record with the keys isCache, lastModified
 * and filePath, so the two methods form a round trip.
 */
package com.caltevan.network.parsers;

import android.text.TextUtils;

import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.JSONObjectInstrumentation;

import com.caltevan.models.CacheDiskModel;
import com.caltevan.utils.json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

@AnalystInstrumented
public class CacheDiskParser {
    private final static String ISCACHE = "isCache";
    private final static String LASTMODIFIED = "lastModified";
    private final static String FILEPATH = "filePath";

    public static CacheDiskModel parseCacheDisk(JSONObject response) {
        CacheDiskModel cacheDisk = new CacheDiskModel();

        if (response != null) {

            cacheDisk.setLastModified(JsonUtils.getString(response, LASTMODIFIED));
            cacheDisk.setFilePath(JsonUtils.getString(response, FILEPATH));
            cacheDisk.setNeedCache(JsonUtils.getBoolean(response, ISCACHE));
        }
        return cacheDisk;
    }

    /**
     * isCache is always written, while lastModified and filePath are written only when non-empty;
     * a record written with an empty path therefore has no filePath key, and parseCacheDisk then
     * gets whatever JsonUtils returns for a missing key.
     */
    public static String putJsonString(CacheDiskModel cacheDiskModel) {
        JSONObject jsonObject = new JSONObject();
        if (cacheDiskModel != null) {
            try {
                jsonObject.put(ISCACHE, cacheDiskModel.isNeedCache());
                if (!TextUtils.isEmpty(cacheDiskModel.getLastModified()))
                    jsonObject.put(LASTMODIFIED, cacheDiskModel.getLastModified());
                if (!TextUtils.isEmpty(cacheDiskModel.getFilePath()))
                    jsonObject.put(FILEPATH, cacheDiskModel.getFilePath());
            } catch (JSONException e) {
                // A failed put is only printed, and the partly filled object is still serialized
                // below.
                e.printStackTrace();
            }
            // jsonObject is a non-null JSONObject, so the JSONObjectInstrumentation.toString
            // branch is the one taken; a null model yields an empty object serialized the same
            // way.
            return  jsonObject instanceof JSONObject ? JSONObjectInstrumentation.toString(jsonObject) : jsonObject.toString();
        } else
            return  jsonObject instanceof JSONObject ? JSONObjectInstrumentation.toString(jsonObject) : jsonObject.toString();
    }
}
