// Stand-in for the APM agent's JSONObject wrapper: does the wrapped call only.
package cn.norvero.bdlsspace.bdls.analyst;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONObjectInstrumentation {
    public static JSONObject init(String json) throws JSONException {
        return new JSONObject(json);
    }

    public static String toString(JSONObject object) {
        return object.toString();
    }
}
