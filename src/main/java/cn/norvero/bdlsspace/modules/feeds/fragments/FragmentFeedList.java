/*
 * Base class for a paged feed list, where subclasses choose the feed type, the empty-list text and
 * how the raw first-page response is saved and loaded again. A request with offset 0 loads the
 * first page, which replaces the list and is saved. Scrolling to the bottom requests a page using
 * the last item's id as the offset, and that page is appended. An empty page marks the end, after
 * which scrolling shows a notice once instead of loading. A wait dialog shown when the views are
 * built is hidden by the first successful feed response.
 */
package cn.norvero.bdlsspace.modules.feeds.fragments;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.StringRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.feeds.adapters.FeedAdapter;
import cn.norvero.bdlsspace.modules.feeds.storage.FeedsPreferences;
import cn.norvero.bdlsspace.network.networkUtils.SnackUtils;
import cn.norvero.bdlsspace.network.serverRequests.FeedsRequests;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;
import cn.norvero.bdlsspace.utils.CollectionUtils;

import com.android.volley.VolleyError;
import com.caltevan.akario.controller.ViewController;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.FeedModel;
import com.caltevan.network.parsers.FeedParser;
import com.caltevan.utils.MLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class FragmentFeedList extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener
{
    /**
     * Boxed so that equals() can tell a first-page response from a later page by the Object handed
     * to onSuccess.
     */
    private static Integer NO_OFFSET = 0;
    private View cv_root;
    private SwipeRefreshLayout srl_main;
    private RecyclerView rv_items;
    private FeedAdapter feedAdapter;
    protected AppCompatTextView tv_empty_banner;
    private LinearLayoutManager layoutManager;
    /**
     * Set when a page comes back empty and reset by the next first page. endOfListSnackShowed
     * limits the end notice to one showing until loading resumes.
     */
    private boolean endOfListReached = false;
    private boolean endOfListSnackShowed = false;

    protected FeedsPreferences feedsPreferences;
    private List<FeedModel> items = new ArrayList<>();
    /**
     * Guards the check-then-set of the spinner. Java monitors are reentrant, so setRefreshing can
     * take this lock again inside onLoadMore.
     */
    private final Object refreshLock = new Object();

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_feed_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        feedsPreferences = FeedsPreferences.getInstance(activity, CurrentSession.getCurrentUserUsername());

        // Cached content is loaded first, then a fresh first page is requested; onResume requests
        // another one.
        loadStoredFeedResponse();
        onRequestRefresh(NO_OFFSET);
    }

    private void showEmptyListBanner()
    {
        ViewController.hideView(rv_items);
        ViewController.showView(tv_empty_banner);
        ViewController.setText(tv_empty_banner, getEmptyBannerResource());

    }
    private void showList() {
        ViewController.showView(rv_items);
        ViewController.hideView(tv_empty_banner);
    }

    @Override
    protected void findViews(View view)
    {
        cv_root = view.findViewById(R.id.cv_root);

        srl_main = (SwipeRefreshLayout) view.findViewById(R.id.srl_refresh_layout);
        tv_empty_banner = (AppCompatTextView) view.findViewById(R.id.tv_empty_banner);
        rv_items = (RecyclerView) view.findViewById(R.id.rv_items);
        feedAdapter = new FeedAdapter(baseActivity, items);
        rv_items.setAdapter(feedAdapter);
        layoutManager = new LinearLayoutManager(baseActivity);
        rv_items.setLayoutManager(layoutManager);
        srl_main.setColorSchemeColors(
                resources.getColor(R.color.sandbox_theme_red),
                resources.getColor(R.color.sandbox_theme_red_70pc));
        showWaitDialog();
    }

    private void setRefreshing(boolean value)
    {
        // Does nothing before findViews has bound the layout.
        if (srl_main != null)
        {
            synchronized (refreshLock)
            {
                srl_main.setRefreshing(value);
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        onRequestRefresh(NO_OFFSET);
        MLog.d("test", "FeedList onResume");
        setTitle(R.string.title_posts);
        refreshAdapter();
    }

    @Override
    protected void setListeners()
    {
        super.setListeners();
        srl_main.setOnRefreshListener(this);
        rv_items.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                if (totalItemCount != 0 && lastVisibleItem >= totalItemCount - 1)
                {
                    if (!endOfListReached)
                    {
                        onLoadMore();
                        endOfListSnackShowed = false;
                    }
                    else if (!endOfListSnackShowed)
                    {
                        SnackUtils.showSnackToast(parentView, FragmentFeedList.this.getString(R.string.str_nothing_more_to_show), true);
                        endOfListSnackShowed = true;
                    }
                }

            }
        });
    }

    @Override
    public void handleMessage(Message msg)
    {

    }

    @Override
    public void onRefresh()
    {
        // For a guest the spinner is stopped, but the first-page request is still sent.
        if (baseActivity.isGuestUser())
        {
            setRefreshing(false);
        }
        onRequestRefresh(NO_OFFSET);
    }

    protected void refreshAdapter()
    {
        if (feedAdapter != null && isVisible())
        {
            feedAdapter.notifyDataSetChanged();
        }
    }

    protected void updateFeedList(List<FeedModel> rootItems)
    {

        // Cleared and refilled in place because the adapter holds this same list object; null or
        // empty input leaves the list empty.
        items.clear();
        if (!CollectionUtils.isEmpty(rootItems))
            items.addAll(rootItems);
        refreshAdapter();
    }

    protected abstract String getFeedType();

    @StringRes
    protected abstract int getEmptyBannerResource();

    protected abstract void loadStoredFeedResponse();

    protected void onRequestRefresh(int offset)
    {
        FeedsRequests.getFeeds(activity, this, getFeedType(), offset);
    }

    public void onLoadMore()
    {

        synchronized (refreshLock)
        {
            // Example: if the last item has id 120, getFeeds is sent with offset 120 and the
            // response is appended. items must not be empty here, since its last element is read.
            if (!srl_main.isRefreshing())
            {
                setRefreshing(true);
                onRequestRefresh(items.get(items.size() - 1).getId());
                SnackUtils.showSnackToast(parentView, R.string.str_load_more, false);
            }
        }
    }

    private void processGetFeedsResponse(JSONArray response, Object object)
    {
        setRefreshing(false);
        List<FeedModel> newItems = FeedParser.parseFeedList(context, response);
        // A first page also resets both end-of-list flags and is saved through the subclass.
        if (NO_OFFSET.equals(object))
        {
            endOfListReached = false;
            endOfListSnackShowed = false;
            items.clear();

            saveFeedsResponse(response);
        }
        // An empty page, including an empty first page, stops load-more until the next first page
        // arrives.
        if (newItems.size() == 0)
        {
            endOfListReached = true;
        }
        items.addAll(newItems);
        if (items.size() <= 0)
        {
            showEmptyListBanner();
        }
        else
        {
            showList();
        }
        refreshAdapter();

        // Only a successful get_feeds response reaches this call.
        hideWaitDialog();

    }

    protected abstract void saveFeedsResponse(JSONArray response);

    @Override
    public void onSuccess(String tag, Object object, JSONArray response)
    {
        if ("get_feeds".equals(tag))
        {
            processGetFeedsResponse(response, object);
        }
    }

    @Override
    public void onSuccess(String tag, Object object, JSONObject response)
    {

    }

    @Override
    public void onSuccess(String tag, Object object, String response)
    {

    }

    @Override
    public void onError(String tag, Object object, int responseCode, VolleyError error)
    {
        super.onError(tag, object, responseCode, error);
        // Clears the spinner so that the guard in onLoadMore lets the next load through.
        setRefreshing(false);
    }
}
