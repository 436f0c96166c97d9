/*
 * Wraps a shared contact card's JSON as message content; the base class keeps every key, and only
 * the content type is set here.
 */
package com.caltevan.akario.model.contentdata;

import org.json.JSONObject;

/**
 * A shared contact card.
 */
public class ContactContentData extends JsonContentData {

    private static final long serialVersionUID = 1606466371609748326L;

    public ContactContentData(JSONObject jsonData) {
        super(jsonData);
        setContentType(ContentType.TYPE_CONTACT);
    }
}
