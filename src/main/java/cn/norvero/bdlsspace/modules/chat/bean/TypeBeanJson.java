/*
 * Base type for custom chat message payloads, holding a `service` string that identifies the
 * payload kind; the constants are the known kind values. Subclasses set `service` in their
 * constructors and add their own string fields, and `getHashMapValue` turns the whole object into
 * a flat string map for sending.
 */
package cn.norvero.bdlsspace.modules.chat.bean;

import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.GsonInstrumentation;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@AnalystInstrumented
public class TypeBeanJson implements Serializable {
    /**
     * Equals the field name `service`, so it is the map key under which `getHashMapValue` puts the
     * payload kind.
     */
    public static final String PARAM_CUSTOM_TYPE_SERVICE = "service";
    public static final String CUSTOM_TYPE_PRODUCT_LOCAL_TIP = "ProductTip";
    public static final String CUSTOM_TYPE_SANDBOX_SERVICE_CONTENT = "sandbox_serivce_content";
    public static final String CUSTOM_TYPE_PRODUCT = "room_product";
    public static final String CUSTOM_TYPE_PAYMENTAGENT = "PaymentAgent";
    public static final String CUSTOM_TYPE_IMAGE = "image";

    protected String service;

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    /**
     * Converts through JSON: Gson serializes this object with its runtime subclass fields, then
     * parses the text back into a `HashMap`. Keys are the field names, and by Gson default null
     * fields are left out. For example, `TypeCustomImage` with url `a` gives {service=image,
     * url=a}.
     */
    public Map<String, String> getHashMapValue() {
        Gson gson = new Gson();
        return GsonInstrumentation.fromJson(gson, GsonInstrumentation.toJson(gson, this), HashMap.class);
    }

}
