/*
 * Wraps a shared company card's JSON as message content; the base class keeps every key, and only
 * the content type is set here.
 */
package com.caltevan.akario.model.contentdata;

import org.json.JSONObject;

/**
 * A shared company card.
 */
public class CompanyContentData extends JsonContentData {

    private static final long serialVersionUID = -1603437807255730946L;

    public CompanyContentData(JSONObject jsonData) {
        super(jsonData);
        setContentType(ContentType.TYPE_COMPANY);
    }
}
