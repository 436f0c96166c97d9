// Stand-in for the APM agent's JSONArray wrapper: does the wrapped call only.
package cn.norvero.bdlsspace.bdls.analyst;

import org.json.JSONArray;
import org.json.JSONException;

public class JSONArrayInstrumentation {
    public static JSONArray init(String json) throws JSONException {
        return new JSONArray(json);
    }

    public static String toString(JSONArray array) {
        return array.toString();
    }
}
