/*
 * Specializes the shared feed list for the "building" feed, pairing it with a community-themed
 * empty message and a dedicated preferences slot for its latest response.
 */
package cn.norvero.bdlsspace.modules.feeds.fragments;

import cn.norvero.bdlsspace.R;

import com.caltevan.network.parsers.FeedParser;

import org.json.JSONArray;

public class FragmentBuildingFeedList extends FragmentFeedList {

    @Override
    protected String getFeedType() {
        return "building";
    }

    @Override
    protected int getEmptyBannerResource() {
        return R.string.str_no_feeds_from_community;
    }

    @Override
    protected void saveFeedsResponse(JSONArray resultJSON) {
        feedsPreferences.saveBuildingFeedsResponse(resultJSON);
    }


    /**
     * Rebuilds the list from the cached building response, the same slot saveFeedsResponse fills.
     */
    @Override
    protected void loadStoredFeedResponse() {
        updateFeedList(FeedParser.parseFeedList(activity, feedsPreferences.getBuildingFeedsResponse()));
    }

}
