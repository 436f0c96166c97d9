package com.caltevan.common;

import android.util.LruCache;

import com.caltevan.akario.model.FeedItem;

/**
 * The feed items of the session, by id, keeping the most recently used ones up to the given
 * count.
 */
public class FeedItemsCache extends LruCache<String, FeedItem> {

    public FeedItemsCache(int maxItems) {
        super(maxItems);
    }
}
