// Stands in for the JMessage SDK (cn.jpush.im): a message of string key/value pairs.
package cn.jpush.im.android.api.content;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.im.android.api.enums.ContentType;

public class CustomContent extends MessageContent {
    private final Map<String, String> values = new HashMap<>();

    public CustomContent() {
        super(ContentType.custom);
    }

    public void setStringValue(String key, String value) {
        values.put(key, value);
    }

    public String getStringValue(String key) {
        return values.get(key);
    }

    public Map<String, String> getAllStringValues() {
        return new HashMap<>(values);
    }
}
