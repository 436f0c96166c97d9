package com.caltevan.akario.model.contentdata;

import org.json.JSONObject;

/**
 * A shared group.
 */
public class GroupContentData extends JsonContentData {

    private static final long serialVersionUID = 8562379150436976164L;

    public GroupContentData(JSONObject jsonData) {
        super(jsonData);
        setContentType(ContentType.TYPE_GROUP);
    }
}
