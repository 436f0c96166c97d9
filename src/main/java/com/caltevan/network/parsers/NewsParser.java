/*
 * Converts news JSON into NewsModel objects with their attachment lists. The single-item methods
 * never return null: a null object gives a model with no fields set. The list methods add one
 * model for every array element, so the result size always matches the array length. Each news
 * item's "attachments" array is handled by the private attachment helpers.
 */
package com.caltevan.network.parsers;

import com.caltevan.models.NewsAttachmentModel;
import com.caltevan.models.NewsModel;
import com.caltevan.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsParser extends BaseParser {

    // news
    private static String VISBLE = "visible";

    private static String ATTACHMENTS = "attachments";

    public NewsParser() {
        super();
    }

    /**
     * A null array gives an empty list. parseNews never returns null, so no element is skipped.
     */
    public static List<NewsModel> parseNewsList(JSONArray array) {
        List<NewsModel> newsList = new ArrayList<NewsModel>();
        if (array != null) {
            for (int index = 0; index < array.length(); index++) {
                newsList.add(parseNews(JsonUtils.getJSONObjectFromArray(index, array)));
            }
        }
        return newsList;
    }

    /**
     * The model is created before the null check, so a null object gives a model holding only its
     * defaults.
     */
    public static NewsModel parseNews(JSONObject jObj) {
        NewsModel model = new NewsModel();

        if (jObj != null) {
            model.setId(JsonUtils.getInt(jObj, "id"));
            model.setTitle(JsonUtils.getString(jObj, "title"));
            model.setDescription(JsonUtils.getString(jObj, "description"));
            model.setContent(JsonUtils.getString(jObj, "content"));
            model.setVisible(JsonUtils.getBoolean(jObj, VISBLE));
            model.setCreation_date(JsonUtils.getString(jObj, "creation_date"));
            model.setModification_date(JsonUtils.getString(jObj, "modification_date"));

            // Attachments always end up as a list, which is empty when the "attachments" lookup
            // gives null.
            model.setAttachmends(parseNewsAttachments(JsonUtils.getJsonArray(jObj, ATTACHMENTS)));
        }

        return model;
    }

    // news attachments
    private static String NEWS_ID = "news_id";

    private static List<NewsAttachmentModel> parseNewsAttachments(JSONArray array) {
        List<NewsAttachmentModel> attachments = new ArrayList<NewsAttachmentModel>();
        if (array != null) {
            for (int index = 0; index < array.length(); index++) {
                attachments.add(parseNewsAttachment(JsonUtils.getJSONObjectFromArray(index, array)));
            }
        }

        return attachments;
    }

    /**
     * Each attachment records its news item through "news_id" as well as its own id. Its size is
     * read as an int, and a null object gives an empty model.
     */
    private static NewsAttachmentModel parseNewsAttachment(JSONObject jObj) {
        NewsAttachmentModel attachmentModel = new NewsAttachmentModel();

        if (jObj != null) {

            attachmentModel.setNews_id(JsonUtils.getInt(jObj, NEWS_ID));
            attachmentModel.setId(JsonUtils.getInt(jObj, "id"));
            attachmentModel.setFilename(JsonUtils.getString(jObj, "filename"));
            attachmentModel.setContent(JsonUtils.getString(jObj, "content"));
            attachmentModel.setPreview(JsonUtils.getString(jObj, "preview"));
            attachmentModel.setAttachment_type(JsonUtils.getString(jObj, "attachment_type"));
            attachmentModel.setSize(JsonUtils.getInt(jObj, "size"));
        }

        return attachmentModel;
    }
}
