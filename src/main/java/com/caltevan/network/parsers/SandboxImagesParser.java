/*
 * Turns image JSON into SandboxImageModel entries, one per array element. Neither the list nor any
 * element is ever returned as null.
 */
package com.caltevan.network.parsers;

import com.caltevan.models.SandboxImageModel;
import com.caltevan.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SandboxImagesParser extends BaseParser {

    public static List<SandboxImageModel> getParsedImages(JSONArray jsonArray) {
        List<SandboxImageModel> images = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                images.add(getParsedImage(JsonUtils.getJSONObjectFromArray(i, jsonArray)));
            }
        }
        return images;
    }

    public static SandboxImageModel getParsedImage(JSONObject json) {
        // The model is created before the null check, so a null json yields a blank model instead
        // of null, unlike RoomParser.parseRoom.
        SandboxImageModel image = new SandboxImageModel();
        if (json != null) {
            image.setId(JsonUtils.getInt(json, "id"));
            image.setContent(JsonUtils.getString(json, "content"));
            image.setAttachment_type(JsonUtils.getString(json, "attachment_type"));
            image.setFilename(JsonUtils.getString(json, "filename"));
            image.setPreview(JsonUtils.getString(json, "preview"));
            image.setSize(JsonUtils.getInt(json, "size"));
        }
        return image;
    }

}
