/*
 * Specializes the shared feed list for the "all" feed by supplying its type, its empty-list
 * message, and a preferences slot holding its latest JSON response.
 */
package cn.norvero.bdlsspace.modules.feeds.fragments;

import cn.norvero.bdlsspace.R;

import com.caltevan.network.parsers.FeedParser;

import org.json.JSONArray;

public class FragmentAllFeedList extends FragmentFeedList {

    @Override
    protected String getFeedType() {
        return "all";
    }

    @Override
    protected int getEmptyBannerResource() {
        return R.string.str_no_feeds;
    }

    @Override
    protected void saveFeedsResponse(JSONArray resultJSON) {
        feedsPreferences.saveAllFeedsResponse(resultJSON);
    }

    /**
     * Reads the same slot that saveFeedsResponse writes, so both overrides must change together.
     */
    @Override
    protected void loadStoredFeedResponse() {
        updateFeedList(FeedParser.parseFeedList(activity,
                feedsPreferences.getAllFeedsResponse()));
    }
}
