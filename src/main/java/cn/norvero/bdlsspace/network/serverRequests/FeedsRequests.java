/*
 * Builds the REST calls for feeds: paging feed lists, posting a feed with attachments, fetching or
 * deleting one feed, liking and unliking it, and listing, adding, replying to and deleting its
 * comments. Three protected helpers nest paths on the client API builder, from feeds to feeds/<id>
 * to feeds/<id>/comments. Each public method extends one of them, optionally fills a JSON body,
 * and passes the URL string to a RequestFactory method together with a TAG_ constant and the
 * caller's NetworkResponseInterface. Every method is static and returns void, and the class keeps
 * no state between calls.
 */
package cn.norvero.bdlsspace.network.serverRequests;

import android.content.Context;
import android.net.Uri;

import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;

import com.android.volley.Request;
import com.caltevan.akario.model.AttachmentItem;
import com.caltevan.akario.model.contentdata.ContentData;
import com.caltevan.akario.model.contentdata.FileContentData;
import com.caltevan.utils.FileTypeTable;
import com.caltevan.utils.MLog;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@AnalystInstrumented
public class FeedsRequests extends ServerRequest {

    /**
     * Tags passed to RequestFactory with each call; getFeeds and getFeedsByUserid both use
     * TAG_GET_FEEDS, so their responses carry the same tag.
     */
    public static final String TAG_GET_FEEDS = "get_feeds";
    public static final String TAG_GET_FEED = "get_feed";
    public static final String TAG_GET_COMMENTS = "get_feed_comments";
    public static final String TAG_ADD_COMMENT = "add_comment";
    public static final String TAG_ADD_REPLY = "add_reply";
    public static final String TAG_DELETE_COMMENT = "delete_comment";
    public static final String TAG_LIKE_FEED = "like_feed";
    public static final String TAG_UNLIKE_FEED = "unlike_feed";
    public static final String TAG_POST_FEED = "post_feed";
    public static final String TAG_DELETE_FEED = "delete_feed";

    /**
     * Body keys; CONTENT is used both for the feed text and for each attachment's serialized
     * content data.
     */
    public static final String CONTENT = "content";
    public static final String MESSAGE_SHARE = "MessageShare";
    public static final String ATTACHMENT_TYPE = "attachment_type";
    public static final String FILENAME = "filename";
    public static final String SIZE = "size";

    /**
     * Keys for comment bodies: PAYLOAD holds the plain comment text, or for a reply a JSON string
     * whose SERVICE entry is MESSAGE_SHARE.
     */
    public static final String PAYLOAD = "payload";
    public static final String SERVICE = "service";
    public static final String REPLY_TO_USER_ID = "reply_to_user_id";
    public static final String FEED_ATTACHMENTS = "feed_attachments";

    /**
     * Base of every feed path: the client API URL plus a "feeds" segment.
     */
    protected static Uri.Builder getClientFeedsUriBuilder() {
        Uri.Builder builder = getClientAPIUriBuilder();
        builder.appendPath("feeds");
        return builder;
    }

    /**
     * Adds the numeric feed id, so 42 gives .../feeds/42; the comment and like paths build on
     * this.
     */
    protected static Uri.Builder getClientFeedUriBuilder(int feed_id) {
        Uri.Builder builder = getClientFeedsUriBuilder();
        builder.appendPath(String.valueOf(feed_id));
        return builder;
    }

    /**
     * Comment collection of one feed, e.g. .../feeds/42/comments; getComments, addComment,
     * addReply and deleteComment all start here.
     */
    protected static Uri.Builder getClientFeedCommentsUriBuilder(int feed_id) {
        Uri.Builder builder = getClientFeedUriBuilder(feed_id);
        builder.appendPath("comments");
        return builder;
    }

    /**
     * Pages through feeds of one type at .../feeds/<feedType>; offset is the id of the last feed
     * already loaded and is also passed to makeArrayRequest after the tag.
     */
    public static void getFeeds(Context context,
                                NetworkResponseInterface networkResponseInterface,
                                String feedType, Integer offset) {
        Uri.Builder builder = getClientFeedsUriBuilder();
        builder.appendPath(feedType);
        // Only a positive offset adds last_id, so 57 gives ?last_id=57 while 0 or less asks for
        // the first page; offset is unboxed here, so it must not be null.
        if (offset > 0) {
            builder.appendQueryParameter("last_id", offset.toString());
        }
        RequestFactory.makeArrayRequest(context,
                Request.Method.GET,
                builder.toString(),
                null,
                networkResponseInterface,
                TAG_GET_FEEDS,
                offset, null);
    }

    /**
     * Posts a new feed as {"content": ..., "feed_attachments": [...]}; only the map's values are
     * sent, in the map's iteration order, and its keys are ignored.
     */
    public static void postFeed(Context context,
                                NetworkResponseInterface networkResponseInterface,
                                String content, Map<String, AttachmentItem> attachments) {
        JSONObject jsonObject = new JSONObject();
        // A failure to set the text is only logged, and the request is still made.
        try {
            jsonObject.put(CONTENT, content);
        } catch (Exception e) {
            MLog.e(TAG_POST_FEED, e);
        }

        if (attachments != null && attachments.size() > 0) {
            JSONArray attachmentsArray = new JSONArray();

            for (AttachmentItem attachmentItem : attachments.values()) {
                ContentData contentData = attachmentItem.getContentData();
                // An attachment without content data is left out of the array entirely.
                if (contentData == null) {
                    continue;
                }
                JSONObject attachmentObj = new JSONObject();
                try {
                    // Every kept attachment carries its ContentData's toString form; file
                    // attachments also get a type, filename and size below.
                    attachmentObj.put(CONTENT, contentData.toString());

                    if (contentData instanceof FileContentData) {
                        FileContentData fileContentData = (FileContentData) contentData;
                        String type = fileContentData.getType();
                        String attachmentType = null;
                        // The MIME type is classified by searching the values of the image, video
                        // and audio maps in that order, so a type listed in the image map becomes
                        // "picture" even if another map also lists it. An unlisted type is sent
                        // unchanged, and a null type that matches no map leaves attachment_type
                        // out.
                        if (FileTypeTable.imageMimeTypeMap.containsValue(type)) {
                            attachmentType = "picture";
                        } else if (FileTypeTable.videoMimeTypeMap.containsValue(type)) {
                            attachmentType = "video";
                        } else if (FileTypeTable.audioMimeTypeMap.containsValue(type)) {
                            attachmentType = "audio";
                        } else {
                            attachmentType = type;
                        }
                        if (attachmentType != null) {
                            attachmentObj.put(ATTACHMENT_TYPE, attachmentType);
                        }
                        attachmentObj.put(FILENAME, fileContentData.getFilename());
                        attachmentObj.put(SIZE, fileContentData.getSize());
                    }
                } catch (Exception ignore) {
                }
                // Any exception while filling the object is swallowed and the possibly partial
                // object is still appended, so the array has one entry per attachment that had
                // content data.
                attachmentsArray.put(attachmentObj);
            }

            try {
                // Reached only for a non-null, non-empty map; otherwise the body holds just the
                // content key.
                jsonObject.put(FEED_ATTACHMENTS, attachmentsArray);
            } catch (Exception ignore) {
            }
        }


        // Posted to the bare feeds path; this call passes no extra value between the tag and the
        // final null, unlike getFeed, which passes the feed id there.
        RequestFactory.makeObjectRequest(context,
                Request.Method.POST,
                getClientFeedsUriBuilder().toString(),
                jsonObject,
                networkResponseInterface,
                TAG_POST_FEED,
                null);
    }

    /**
     * Fetches one feed from .../feeds/<feed_id>, the same path getClientFeedUriBuilder builds, and
     * passes feed_id to makeObjectRequest after the tag.
     */
    public static void getFeed(Context context,
                               NetworkResponseInterface networkResponseInterface,
                               Integer feed_id) {
        Uri.Builder builder = getClientFeedsUriBuilder();
        builder.appendPath(String.valueOf(feed_id));
        RequestFactory.makeObjectRequest(context,
                Request.Method.GET,
                builder.toString(),
                null,
                networkResponseInterface,
                TAG_GET_FEED,
                feed_id,
                null);
    }

    public static void getComments(Context context,
                                   NetworkResponseInterface networkResponseInterface,
                                   Integer feed_id, Integer last_id) {
        Uri.Builder builder = getClientFeedCommentsUriBuilder(feed_id);
        // As in getFeeds, only a positive last_id is sent, e.g. feed 42 with last_id 10 gives
        // .../feeds/42/comments?last_id=10; last_id must not be null because it is unboxed for
        // this test.
        if (last_id > 0) {
            builder.appendQueryParameter("last_id", last_id.toString());
        }
        RequestFactory.makeArrayRequest(context,
                Request.Method.GET,
                builder.toString(),
                null,
                networkResponseInterface,
                TAG_GET_COMMENTS,
                last_id,
                null);
    }

    /**
     * Adds a plain comment whose body is {"payload": comment}, with the text sent as given.
     */
    public static void addComment(Context context,
                                  NetworkResponseInterface networkResponseInterface,
                                  Integer feed_id, String comment) {
        Uri.Builder builder = getClientFeedCommentsUriBuilder(feed_id);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(PAYLOAD, comment);
        } catch (Exception e) {
            MLog.e(TAG_ADD_COMMENT, e);
        }
        RequestFactory.makeObjectRequest(context,
                Request.Method.POST,
                builder.toString(),
                jsonObject,
                networkResponseInterface,
                TAG_ADD_COMMENT,
                null);
    }

    /**
     * Replies to a user under a feed; here payload is a JSON object serialized to a string, e.g.
     * {"payload": "{\"service\":\"MessageShare\",\"message\":\"hi\"}", "reply_to_user_id": 7}, so
     * it travels as a string rather than a nested object.
     */
    public static void addReply(Context context,
                                NetworkResponseInterface networkResponseInterface,
                                Integer feed_id, String reply, Integer reply_to_user_id) {

        Uri.Builder builder = getClientFeedCommentsUriBuilder(feed_id);
        JSONObject jsonObject = new JSONObject();
        JSONObject payload = new JSONObject();
        try {
            payload.put(SERVICE, MESSAGE_SHARE);
            payload.put("message", reply);
            jsonObject.put(PAYLOAD, payload.toString());
            jsonObject.put(REPLY_TO_USER_ID, reply_to_user_id);
        } catch (Exception e) {
            MLog.e(TAG_ADD_COMMENT, e);
        }
        RequestFactory.makeObjectRequest(context,
                Request.Method.POST,
                builder.toString(),
                jsonObject,
                networkResponseInterface,
                TAG_ADD_REPLY,
                null);
    }

    /**
     * Deletes one comment with DELETE .../feeds/<feed_id>/comments/<comment_id>; comment_id, not
     * feed_id, is passed after the tag.
     */
    public static void deleteComment(Context context,
                                     NetworkResponseInterface networkResponseInterface,
                                     Integer feed_id, Integer comment_id) {
        Uri.Builder builder = getClientFeedCommentsUriBuilder(feed_id);
        builder.appendPath(String.valueOf(comment_id));
        RequestFactory.makeObjectRequest(context,
                Request.Method.DELETE,
                builder.toString(),
                null,
                networkResponseInterface,
                TAG_DELETE_COMMENT,
                comment_id,
                null);
    }

    /**
     * Likes a feed with POST on .../feeds/<id>/likes; unlikeFeed uses the same path and differs
     * only in using DELETE.
     */
    public static void likeFeed(Context context,
                                NetworkResponseInterface networkResponseInterface,
                                Integer feed_id) {
        Uri.Builder builder = getClientFeedUriBuilder(feed_id);
        builder.appendPath("likes");
        RequestFactory.makeObjectRequest(context,
                Request.Method.POST,
                builder.toString(),
                null,
                networkResponseInterface,
                TAG_LIKE_FEED,
                feed_id,
                null);
    }

    /**
     * Removes the like with DELETE on the same likes path that likeFeed posts to, passing feed_id
     * after the tag.
     */
    public static void unlikeFeed(Context context,
                                  NetworkResponseInterface networkResponseInterface,
                                  Integer feed_id) {
        Uri.Builder builder = getClientFeedUriBuilder(feed_id);
        builder.appendPath("likes");
        RequestFactory.makeObjectRequest(context,
                Request.Method.DELETE,
                builder.toString(),
                null,
                networkResponseInterface,
                TAG_UNLIKE_FEED,
                feed_id,
                null);
    }

    /**
     * Deletes a feed through makeStringRequest, which in this call takes no body argument; feed_id
     * follows the tag as in the other single-feed calls.
     */
    public static void deleteFeed(Context context,
                                  NetworkResponseInterface networkResponseInterface,
                                  Integer feed_id) {
        Uri.Builder builder = getClientFeedsUriBuilder();
        builder.appendPath(String.valueOf(feed_id));
        RequestFactory.makeStringRequest(context,
                Request.Method.DELETE,
                builder.toString(),
                networkResponseInterface,
                TAG_DELETE_FEED,
                feed_id,
                null,
                null);
    }

    /**
     * Lists a user's feeds at .../feeds/my, e.g. offset 20 and user 5 give ?last_id=20&user_id=5;
     * offset 0 or less omits last_id, and both values are unboxed, so neither may be null.
     */
    public static void getFeedsByUserid(Context context,
                               NetworkResponseInterface networkResponseInterface,
                               Integer offset,Integer user_id) {
        Uri.Builder builder = getClientFeedsUriBuilder();
        builder.appendPath("my");
        if (offset > 0) {
            builder.appendQueryParameter("last_id", offset.toString());
        }
        builder.appendQueryParameter("user_id",user_id.toString());
        RequestFactory.makeArrayRequest(context,
                Request.Method.GET,
                builder.toString(),
                null,
                networkResponseInterface,
                TAG_GET_FEEDS,
                offset, null);
    }
}
