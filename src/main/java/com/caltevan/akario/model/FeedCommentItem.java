/*
 * Feed comment model built on JIDObject, holding the author's JID, display name and avatar plus a
 * numeric id, a creation time and the content. Equality compares the id, the creation time and the
 * content's string form before delegating to equalsJIDObject. Filtering matches the author name or
 * the content text.
 */
package com.caltevan.akario.model;

import com.caltevan.akario.model.contentdata.ContentData;
import com.caltevan.utils.StringUtil;

import java.io.Serializable;

import tigase.jaxmpp.core.client.JID;

public class FeedCommentItem extends JIDObject implements Serializable  {

    private static final long serialVersionUID = 2058037312584399875L;


    /**
     * Content data
     */
    protected ContentData content;

    protected long createTime;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setContent(ContentData content) {
        this.content = content;
    }

    public ContentData getContent() {
        return content;
    }

    public FeedCommentItem(int id, JID jid, String displayName, String avatar, long createTime, ContentData content) {
        // The id is stored through the base class's since-growth id rather than in a field of this
        // class.
        super(jid, displayName, avatar);
        setSinceGrowthId(id);
        this.createTime = createTime;
        this.content = content;
    }

    public boolean equalsFeedCommentItem(FeedCommentItem other) {
        boolean equals = false;

        if (other != null) {
            Integer otherSinceGrowTHId = other.getSinceGrowthId();
            // The ids differ when the other is null but this one is not, or when the other is
            // present and unequal to this one; both null counts as equal.
            boolean differentId = (StringUtil.isNull(otherSinceGrowTHId) && StringUtil.notNull(getSinceGrowthId()))
                    || StringUtil.notNull(otherSinceGrowTHId) && otherSinceGrowTHId != getSinceGrowthId();
            if (!differentId && createTime == other.getCreateTime()) {
                ContentData otherContent = other.getContent();
                // Both contents must be present and match
                if (content != null && otherContent != null && otherContent.toString().equals(content.toString())) {
                    equals = equalsJIDObject(other);
                }
            }
        }

        return equals;
    }

    public boolean contains(String filter) {
        // The name is checked first. Otherwise the filter is matched against content.toString(),
        // and a null content does not match.
        return StringUtil.isValidString(filter, getName()) ? true : content != null && StringUtil.isValidString(filter, content.toString());
    }

}
