/*
 * Lists the stored feed notifications and decides when that store is emptied. Each resume reloads
 * the store into the items list the adapter shares, redraws, and sets the session read flag that
 * the feed home screen uses to clear the store on its next resume. Leaving by back, or a destroy
 * that is not part of a configuration change, empties the store directly.
 */
package cn.norvero.bdlsspace.modules.feeds.fragments;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.feeds.adapters.FeedsNotificationAdapter;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;

import com.caltevan.common.CurrentSession;
import com.caltevan.models.FeedNotificationModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentFeedsNotifications extends BaseFragment {
    //components
    private RecyclerView rv_items;

    //adapter
    private FeedsNotificationAdapter adapter;

    //adapter data
    private final List<FeedNotificationModel> items = new ArrayList<>();

    //layoutManager
    private LinearLayoutManager layoutManager;

    public FragmentFeedsNotifications() {
        //constructor left empty
    }

    @Override
    protected int getLayoutId() {

        return R.layout.fragment_feeds_notifications;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFeeds();
    }

    private void getFeeds() {
        // Refills the same list object rather than replacing it, since the adapter holds a
        // reference to items.
        items.clear();
        items.addAll(feedsNotificationDB.getAllFeedsNotifications());
    }

    @Override
    public void handleMessage(Message message) {

    }

    @Override
    protected void findViews(View view) {
        rv_items = (RecyclerView) view.findViewById(R.id.rv_items);
        // Initialize recycler view
        layoutManager = new LinearLayoutManager(activity);
        rv_items.setLayoutManager(layoutManager);
        // Initialize notifications adapter
        FeedsNotificationAdapter tempAdapter = adapter;
        if (tempAdapter == null) {
            tempAdapter = new FeedsNotificationAdapter(activity, items);
            // Stable ids have to be set before the adapter is attached to the RecyclerView, which
            // happens just below.
            tempAdapter.setHasStableIds(true);
        }
        adapter = tempAdapter;
        rv_items.setAdapter(adapter);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
    }

    @Override
    public boolean onBackPressed() {
        feedsNotificationDB.clearDB();
        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // A rotation or other configuration change recreates the screen, so the store is kept for
        // the new instance; with no activity attached the store is cleared.
        if (getActivity() == null || !getActivity().isChangingConfigurations()) {
            feedsNotificationDB.clearDB();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.title_feeds_notifications);
        // onCreate already loaded the list; reloading here picks up anything stored since that
        // load.
        getFeeds();
        adapter.notifyDataSetChanged();
        // Marks the notifications as seen; FragmentFeedsHome.onResume then clears the store and
        // resets this flag.
        CurrentSession.setHaveReadFeedNotifications(true);
    }

    @Override
    public void onSuccess(String tag, Object requester, JSONArray response) {

    }

    @Override
    public void onSuccess(String tag, Object requester, JSONObject response) {

    }

    @Override
    public void onSuccess(String tag, Object requester, String response) {

    }
}
