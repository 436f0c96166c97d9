/*
 * Holds one feed post: its content, owner, creation date, comment and like counts, my_like_id and
 * its attachments. Every field has a getter and setter with no checks, and the attachment list is
 * stored and returned by reference. The class never sets likeInitiated itself; only callers raise
 * and clear it.
 */
package com.caltevan.models;

import com.caltevan.akario.model.AttachmentItem;
import com.caltevan.akario.model.contentdata.ContentData;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A post of the feeds. likeInitiated is set while a like or unlike request is on its way.
 */
public class FeedModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private ContentData content;
    private UserProfileModel owner;
    private String creation_date;
    /**
     * The counts hold whatever was last set; liking or commenting does not change them here.
     */
    private int comments_count;
    private int likes_count;
    /**
     * Defaults to 0 when never set.
     */
    private int my_like_id;
    private ArrayList<AttachmentItem> attachments;
    private boolean likeInitiated;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ContentData getContent() {
        return content;
    }

    public void setContent(ContentData content) {
        this.content = content;
    }

    public UserProfileModel getOwner() {
        return owner;
    }

    public void setOwner(UserProfileModel owner) {
        this.owner = owner;
    }

    public String getCreation_date() {
        return creation_date;
    }

    public void setCreation_date(String creation_date) {
        this.creation_date = creation_date;
    }

    public int getComments_count() {
        return comments_count;
    }

    public void setComments_count(int comments_count) {
        this.comments_count = comments_count;
    }

    public int getLikes_count() {
        return likes_count;
    }

    public void setLikes_count(int likes_count) {
        this.likes_count = likes_count;
    }

    public int getMy_like_id() {
        return my_like_id;
    }

    public void setMy_like_id(int my_like_id) {
        this.my_like_id = my_like_id;
    }

    /**
     * Returns the stored list itself, so adding to it changes this post; it is null if never set.
     */
    public ArrayList<AttachmentItem> getAttachments() {
        return attachments;
    }

    public void setAttachments(ArrayList<AttachmentItem> attachments) {
        this.attachments = attachments;
    }

    public boolean isLikeInitiated() {
        return likeInitiated;
    }

    public void setLikeInitiated(boolean likeInitiated) {
        this.likeInitiated = likeInitiated;
    }
}
