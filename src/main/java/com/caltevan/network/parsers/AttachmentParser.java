/*
 * Turns attachment JSON into AttachmentModel objects, accepting each entry either flat or wrapped
 * under an "attachment_id" key; all field keys other than that wrapper come from BaseParser.
 */
package com.caltevan.network.parsers;

import com.caltevan.models.AttachmentModel;
import com.caltevan.utils.json.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttachmentParser extends BaseParser{

    private static String ATTACHMENT_ID = "attachment_id";

    public static ArrayList<AttachmentModel> parseAttachmentList(JSONArray response) {
        ArrayList<AttachmentModel> attachmentList = new ArrayList<AttachmentModel>();

        if (response != null) {
            for (int i = 0; i < response.length(); i++) {
                // parseAttachment returns null for a null element and those results are skipped,
                // so the list can be shorter than the array.
                AttachmentModel attachment = parseAttachment(JsonUtils.getJSONObjectFromArray(i, response));
                if (attachment != null)
                    attachmentList.add(attachment);
            }
        }
        return attachmentList;
    }

    public static AttachmentModel parseAttachment(JSONObject response) {
        if (response == null)
            return null;
        // If the "attachment_id" key exists, its value is read as the object holding the fields,
        // e.g. {"attachment_id":{"id":5}} reads id 5 from the inner object; otherwise the fields
        // are read straight from response.
        JSONObject jobject_attachment = response.has(ATTACHMENT_ID) ?
                JsonUtils.getJsonObject(response, ATTACHMENT_ID) : response;

        AttachmentModel attachment = new AttachmentModel();
        attachment.setId(JsonUtils.getInt(jobject_attachment, ID));
        attachment.setFilename(JsonUtils.getString(jobject_attachment, FILENAME));
        attachment.setContent(JsonUtils.getString(jobject_attachment, CONTENT));
        attachment.setPreview(JsonUtils.getString(jobject_attachment, PREVIEW));
        attachment.setAttachment_type(JsonUtils.getString(jobject_attachment, ATTACHMENT_TYPE));
        attachment.setSize(JsonUtils.getInt(jobject_attachment, SIZE));
        return attachment;
    }
}
