// Stand-in for the APM agent's Gson wrapper: does the wrapped call only.
package cn.norvero.bdlsspace.bdls.analyst;

import com.google.gson.Gson;

public class GsonInstrumentation {
    public static <T> T fromJson(Gson gson, String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public static String toJson(Gson gson, Object src) {
        return gson.toJson(src);
    }
}
