// Stands in for the JMessage SDK (cn.jpush.im): the content of a message, with string extras.
package cn.jpush.im.android.api.content;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import cn.jpush.im.android.api.enums.ContentType;

public abstract class MessageContent implements Serializable {
    protected ContentType contentType;
    private final Map<String, String> stringExtras = new HashMap<>();

    protected MessageContent(ContentType contentType) {
        this.contentType = contentType;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public void setStringExtra(String key, String value) {
        stringExtras.put(key, value);
    }

    public String getStringExtra(String key) {
        return stringExtras.get(key);
    }
}
