/*
 * Specializes the shared feed list for the "company" feed, giving it an empty-list message and a
 * preferences slot of its own for its latest JSON response.
 */
package cn.norvero.bdlsspace.modules.feeds.fragments;

import cn.norvero.bdlsspace.R;

import com.caltevan.network.parsers.FeedParser;

import org.json.JSONArray;

public class FragmentCompanyFeedList extends FragmentFeedList {

    @Override
    protected String getFeedType() {
        return "company";
    }

    @Override
    protected int getEmptyBannerResource() {
        return R.string.str_no_feed_from_company;
    }

    @Override
    protected void saveFeedsResponse(JSONArray resultJSON) {
        feedsPreferences.saveCompanyFeedsResponse(resultJSON);
    }

    /**
     * Restores the company list from the stored response; the slot must match saveFeedsResponse.
     */
    @Override
    protected void loadStoredFeedResponse() {
        updateFeedList(FeedParser.parseFeedList(activity, feedsPreferences.getCompanyFeedsResponse()));
    }
}
