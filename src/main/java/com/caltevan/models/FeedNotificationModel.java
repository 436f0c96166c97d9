/*
 * Holds one notice about a feed post: the action, who did it and when, which post, and the comment
 * fields. authorXMPPUsername and commentId can only be set; the other seven fields also have
 * getters.
 */
package com.caltevan.models;

import java.io.Serializable;

/**
 * Someone liked or commented on a post of the feeds.
 */
public class FeedNotificationModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Free text; nothing here restricts it to particular actions, so callers must compare it
     * themselves.
     */
    private String action;
    private int authorId;
    private String authorXMPPUsername;
    private String authorName;
    /**
     * Kept as text and never parsed here.
     */
    private String time;
    private int feedId;
    private String feedContent;
    /**
     * Left at 0 when never set, which the class cannot tell apart from a real id of 0.
     */
    private int commentId;
    private String comment;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getAuthorId() {
        return authorId;
    }

    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }

    public void setAuthorXMPPUsername(String authorXMPPUsername) {
        this.authorXMPPUsername = authorXMPPUsername;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getFeedId() {
        return feedId;
    }

    public void setFeedId(int feedId) {
        this.feedId = feedId;
    }

    public String getFeedContent() {
        return feedContent;
    }

    public void setFeedContent(String feedContent) {
        this.feedContent = feedContent;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
