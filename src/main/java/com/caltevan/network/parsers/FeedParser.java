/*
 * Turns server JSON into feed posts, their comments and attachment items. Each list method walks a
 * JSONArray by index, passes every element to the matching single-item parser and drops elements
 * that come back null. A missing array gives an empty list for posts and comments but null for
 * attachments. Posts and comments wrap their text through ContentDataController.createContentData
 * and hand the owner or author object, with the caller's Context, to
 * UserProfileParser.parseProfile.
 */
package com.caltevan.network.parsers;

import android.content.Context;

import com.caltevan.akario.controller.contentdata.ContentDataController;
import com.caltevan.akario.model.AttachmentItem;
import com.caltevan.models.FeedCommentModel;
import com.caltevan.models.FeedModel;
import com.caltevan.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedParser extends BaseParser {
    protected static final String PARAM_ATTACHMENTS = "attachments";
    protected static final String PARAM_AUTHOR = "author";
    protected static final String PARAM_COMMENTS_COUNT = "comments_count";
    protected static final String PARAM_FEED_ID = "feed_id";
    protected static final String PARAM_LIKES_COUNT = "likes_count";
    protected static final String PARAM_MY_LIKE_ID = "my_like_id";
    protected static final String PARAM_OWNER = "owner";
    protected static final String PARAM_PAYLOAD = "payload";
    private static String REPLY_TO_USER = "reply_to_user";

    /**
     * Builds an attachment from the element's integer "id", turned into its decimal string (an id
     * of 42 becomes "42"), and its "content" text wrapped as content data; the other arguments are
     * null. A null element gives null, which parseAttachmentsList skips.
     */
    public static final AttachmentItem parseAttachmentItem(JSONObject jItem) {
        return (jItem != null) ? new AttachmentItem(
                String.valueOf(JsonUtils.getInt(jItem, "id")),
                ContentDataController.createContentData(
                        JsonUtils.getString(jItem, "content"), null, null), null) : null;
    }

    /**
     * Unlike the post and comment list parsers, a null array gives null rather than an empty list,
     * so a post's attachments may be null or empty. Elements that parse to null are left out, so
     * the result can be shorter than the array.
     */
    public static final ArrayList<AttachmentItem> parseAttachmentsList(JSONArray list) {
        ArrayList<AttachmentItem> aList = null;
        if (list != null) {
            aList = new ArrayList<AttachmentItem>();
            for (int i = 0; i < list.length(); i++) {
                AttachmentItem item = parseAttachmentItem(JsonUtils.getJSONObjectFromArray(i, list));
                if (item != null) {
                    aList.add(item);
                }
            }
        }
        return aList;
    }

    /**
     * Returns null only for a null object. The owner comes from the nested "owner" object and the
     * attachments from the nested "attachments" array through parseAttachmentsList.
     */
    public static final FeedModel parseFeed(Context context, JSONObject jObj) {
        FeedModel model = null;

        if (jObj != null) {
            model = new FeedModel();

            model.setId(JsonUtils.getInt(jObj, "id"));
            model.setContent(ContentDataController.createContentData(JsonUtils.getString(jObj, "content"), null, null));
            model.setOwner(UserProfileParser.parseProfile(context, JsonUtils.getJsonObject(jObj, PARAM_OWNER)));

            model.setCreation_date(JsonUtils.getString(jObj, "creation_date"));

            model.setComments_count(JsonUtils.getInt(jObj, PARAM_COMMENTS_COUNT));
            model.setLikes_count(JsonUtils.getInt(jObj, PARAM_LIKES_COUNT));
            model.setMy_like_id(JsonUtils.getInt(jObj, PARAM_MY_LIKE_ID));
            model.setAttachments(parseAttachmentsList(JsonUtils.getJsonArray(jObj, PARAM_ATTACHMENTS)));
        }

        return model;
    }

    /**
     * Always returns a non-null list. An element that parseFeed turns into null is skipped, so an
     * array of three with one null object gives a list of two.
     */
    public static List<FeedModel> parseFeedList(Context context, JSONArray jList) {
        List<FeedModel> list = new ArrayList<FeedModel>();

        if (jList != null) {
            for (int i = 0; i < jList.length(); i++) {
                FeedModel model = parseFeed(context, JsonUtils.getJSONObjectFromArray(i, jList));
                if (model != null) {
                    list.add(model);
                }
            }
        }

        return list;
    }

    public static List<FeedCommentModel> parseFeedCommentList(Context context, JSONArray jList) {
        List<FeedCommentModel> list = new ArrayList<FeedCommentModel>();

        if (jList != null) {
            for (int i = 0; i < jList.length(); i++) {
                FeedCommentModel model = parseFeedComment(context, JsonUtils.getJSONObjectFromArray(i, jList));
                if (model != null) {
                    list.add(model);
                }

            }
        }

        return list;
    }

    /**
     * Comments use different keys from posts: the text is under "payload" rather than "content",
     * and the profile under "author" rather than "owner". "feed_id" links the comment to its post.
     */
    private static FeedCommentModel parseFeedComment(Context context, JSONObject jObj) {
        FeedCommentModel model = null;

        if (jObj != null) {
            model = new FeedCommentModel();

            model.setId(JsonUtils.getInt(jObj, "id"));
            model.setFeed_id(JsonUtils.getInt(jObj, PARAM_FEED_ID));
            model.setContent(ContentDataController.createContentData(JsonUtils.getString(jObj, PARAM_PAYLOAD), null, null));
            model.setOwner(UserProfileParser.parseProfile(context, JsonUtils.getJsonObject(jObj, PARAM_AUTHOR)));
            model.setCreation_date(JsonUtils.getString(jObj, "creation_date"));
            // A present "reply_to_user" object is what marks a reply. When it is absent, the reply
            // name and reply user id setters are never called, so those fields keep whatever
            // FeedCommentModel starts with.
            JSONObject replyToObj = JsonUtils.getJsonObject(jObj, REPLY_TO_USER);
            if (replyToObj == null) {
                model.setIsReply(false);
            } else {
                model.setIsReply(true);
                model.setReply_to(JsonUtils.getString(replyToObj, "name"));
                model.setReply_to_user_id(JsonUtils.getInt(replyToObj, "id"));
            }
        }

        return model;
    }
}
