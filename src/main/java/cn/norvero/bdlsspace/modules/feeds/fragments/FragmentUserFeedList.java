package cn.norvero.bdlsspace.modules.feeds.fragments;

import android.os.Bundle;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.network.serverRequests.FeedsRequests;

import com.caltevan.network.parsers.FeedParser;

import org.json.JSONArray;

/**
 * Feed list for a single user. The user id comes from the argument bundle and also keys the cached
 * response.
 */
public class FragmentUserFeedList extends FragmentFeedList {
  //the user_id key
  public static final String USER_ID = "user_id";

  // build the arguments bundle for this fragment
  public static Bundle makeArguments(int user_id) {
    Bundle bundle = new Bundle();
    bundle.putInt(USER_ID, user_id);
    return bundle;
  }

  // id of the user whose feeds are listed
  private int user_id = 0;

  // get a proper message to inform the user that there are no feed items;
  @Override
  protected int getEmptyBannerResource() {
    return R.string.str_no_feeds;
  }

  @Override
  protected String getFeedType() {
    return "all";
  }

  @Override
  protected void loadStoredFeedResponse() {
    updateFeedList(FeedParser.parseFeedList(activity,
        feedsPreferences.getUserFeedsResponse(user_id)));
  }

  @Override
  protected void onRequestRefresh(int offset) {
    // fetch the next feeds from the server
    FeedsRequests.getFeedsByUserid(context, this, offset, user_id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // read the user id before the base onCreate runs
    Bundle arguments = getArguments();
    if (arguments != null) {
      user_id = arguments.getInt(USER_ID, 0);
    }
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void saveFeedsResponse(JSONArray response) {
    // Each user's response is cached under its own key.
    feedsPreferences.saveUserFeedsRespone(response, user_id);
  }
}
