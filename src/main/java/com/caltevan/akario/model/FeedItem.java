/*
 * Feed post model that extends the comment model with a source id, name and type, plus counters
 * for comments and likes. equalsFeedItem requires the same runtime class and counts, null-aware
 * equality of each source field, and then the comment-level equality. contains performs a
 * case-insensitive search over the author name and source name before asking the content to match.
 */
package com.caltevan.akario.model;

import com.caltevan.akario.model.contentdata.ContentData;
import com.caltevan.utils.StringUtil;

import java.util.Locale;

import tigase.jaxmpp.core.client.JID;

public class FeedItem extends FeedCommentItem {


    private static final long serialVersionUID = 6074210563360815905L;

    private String sourceId;
    private String sourceName;
    private String sourceType;

    private int commentsCount;
    private int likesCount;

    /**
     * Feed source id
     */
    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }

    public FeedItem(Integer id, String name, ContentData content, JIDObject proxy) {
        // The name argument lands in the sourceName slot. The sender, sender name and avatar start
        // null and the creation time is the current clock. A non-null proxy then supplies the JID
        // in its bare form, the display name and the avatar.
        this(id, null, null, null, null, name, null, System.currentTimeMillis(), content, 0, 0);
        if (proxy != null) {
            setJID(proxy.getBareJID());
            setName(proxy.getDisplayName());
            setBase64Avatar(proxy.getBase64Avatar());
        }
    }

    public FeedItem(Integer id, JID sender, String senderName, String senderAvatar,
                    String sourceId, String sourceName, String sourceType,
                    long createTime, ContentData content,
                    int commentsCount, int likesCount) {
        super(id, sender, senderName, senderAvatar, createTime, content);

        this.sourceId = sourceId;
        this.sourceName = sourceName;
        this.sourceType = sourceType;
        this.commentsCount = commentsCount;
        this.likesCount = likesCount;
    }

    public boolean equalsFeedItem(FeedItem other) {
        boolean equals = false;
        // getClass equality means a FeedItem never equals an instance of a subclass, unlike an
        // instanceof check.
        if (other != null && getClass().equals(other.getClass())
                && commentsCount == other.getCommentsCount() && likesCount == other.getLikesCount()) {
            String otherSourceId = other.getSourceId();
            // Each source field counts as equal when both sides are null or both hold equal
            // strings. The first mismatch leaves equals false and skips the remaining checks.
            if (otherSourceId == null && sourceId != null
                    || (otherSourceId != null && !otherSourceId.equals(sourceId))) {
                equals = false;
            } else {
                String otherSourceName = other.getSourceName();
                if (otherSourceName == null && sourceName != null
                        || otherSourceName != null && !otherSourceName.equals(sourceName)) {
                    equals = false;
                } else {
                    String otherSourceType = other.getSourceType();
                    if (otherSourceType == null && sourceType != null
                            || otherSourceType != null && !otherSourceType.equals(sourceType)) {
                        equals = false;
                    } else {
                        equals = equalsFeedCommentItem(other);
                    }
                }
            }
        }

        return equals;
    }

    @Override
    public boolean contains(String filter) {
        boolean ok = true;
        // A filter that StringUtil.isNull reports as null matches every item.
        if (!StringUtil.isNull(filter)) {

            // Lowercasing with Locale.ENGLISH keeps the comparison independent of the device
            // locale; for example, the filter "NEWS" matches the source name "Daily news".
            filter = filter.toLowerCase(Locale.ENGLISH);
            String ownerName = getName();
            if ((StringUtil.notNull(ownerName) && ownerName.toLowerCase(Locale.ENGLISH).contains(filter))
              ||  (StringUtil.notNull(sourceName) && sourceName.toLowerCase(Locale.ENGLISH).contains(filter))) {
                ok = true;
            } else {
                ContentData content = getContent();
                // The content receives the already-lowercased filter. With no content, a filter
                // that missed both names does not match.
                ok = content == null ? false : content.match(filter);
            }
        }

        return ok;
    }
}
