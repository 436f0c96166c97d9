/*
 * Adds to an attachment the id of the news item it belongs to.
 */
package com.caltevan.models;

public class NewsAttachmentModel extends AttachmentModel {
    private int news_id;

    public void setNews_id(int news_id) {
        this.news_id = news_id;
    }
}
