/*
 * Specializes the shared feed list for the "buddy" feed, with its own empty-list message and its
 * own stored JSON response, kept apart from the other feeds.
 */
package cn.norvero.bdlsspace.modules.feeds.fragments;

import cn.norvero.bdlsspace.R;

import com.caltevan.network.parsers.FeedParser;

import org.json.JSONArray;

public class FragmentBuddiesFeedList extends FragmentFeedList{
    @Override
    protected String getFeedType() {
        return "buddy";
    }

    @Override
    protected int getEmptyBannerResource() {
        return R.string.str_no_feed_from_friends;
    }

    @Override
    protected void saveFeedsResponse(JSONArray resultJSON) {
        feedsPreferences.saveBuddyFeedsResponse(resultJSON);
    }

    /**
     * Parses the cached buddy response and shows it; this pairs with saveBuddyFeedsResponse above.
     */
    @Override
    protected void loadStoredFeedResponse() {
        updateFeedList(FeedParser.parseFeedList(activity,
                feedsPreferences.getBuddyFeedsResponse()));
    }
}
