/*
 * Lists the rooms the current user has used, with paging, pull-to-refresh and a search mode. When
 * the view is created, a cached first page from OrdersPreferences is shown. Each resume requests
 * the first page again with offset NO_OFFSET, and scrolling to the end requests the next page with
 * the current item count as offset. Responses arrive in onSuccess, which uses the request object
 * to tell first pages from later ones. Every path updates the shared items list, switches between
 * the list and the empty banner, and notifies the adapter. The SwipeRefreshLayout's refreshing
 * flag also stops page loads from overlapping.
 */
package cn.norvero.bdlsspace.modules.orders.fragments;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.orders.adapters.MyRoomsAdapter;
import cn.norvero.bdlsspace.modules.orders.storage.OrdersPreferences;
import cn.norvero.bdlsspace.network.networkUtils.SnackUtils;
import cn.norvero.bdlsspace.network.serverRequests.MyRoomOrdersRequest;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;

import com.android.volley.VolleyError;
import com.caltevan.akario.controller.ViewController;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.UsedRoomModel;
import com.caltevan.network.parsers.UsedRoomsParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentMyRoomOrders extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    protected RelativeLayout tv_empty_banner;
    private String empty_banner_text = "";
    private RecyclerView rv_items;
    private List<UsedRoomModel> items;
    private MyRoomsAdapter adapter;
    private LinearLayoutManager layoutManager;
    private OrdersPreferences ordersPreferences;
    /**
     * Limits the "nothing more to show" snack to one showing per end-of-list; it is reset by a new
     * first page or a new load-more.
     */
    private boolean endOfListSnackShowed = false;
    /**
     * Set when a later page comes back empty, which stops further load-more requests until the
     * next first-page response clears it.
     */
    private boolean endOfListReached;
    /**
     * Holds only the rows parsed from the latest paged response, not the accumulated list.
     */
    private List<UsedRoomModel> allOrders;
    private SwipeRefreshLayout srl_main;

    /**
     * Offset that marks a first-page request; onSuccess compares the request object with it to
     * decide whether to reset the list and cache the response.
     */
    private static int NO_OFFSET = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_rooms_orders;
    }

    public FragmentMyRoomOrders() {
        this.items = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.ordersPreferences = OrdersPreferences.getInstance(activity, CurrentSession.getCurrentUserUsername());
        empty_banner_text = getString(R.string.str_no_rooms);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        loadSavedOrderList();
        return view;
    }

    private void loadSavedOrderList() {
        // Passed as a first page because only first-page responses are ever cached, so showing it
        // resets paging and replaces the list.
        processGetMyRoomOrders(ordersPreferences.getUserRoomOrdersResponse(), true);
    }

    private void showEmptyListBanner() {
        ViewController.hideView(rv_items);
        ViewController.showView(tv_empty_banner);
    }

    private void showList() {
        ViewController.showView(rv_items);
        ViewController.hideView(tv_empty_banner);
    }

    @Override
    protected void findViews(View view) {
        srl_main = (SwipeRefreshLayout) view.findViewById(R.id.srl_refresh_layout);
        tv_empty_banner = (RelativeLayout) view.findViewById(R.id.tv_empty_banner);
        rv_items = (RecyclerView) view.findViewById(R.id.rv_items);

        adapter = new MyRoomsAdapter(baseActivity, items);
        rv_items.setAdapter(adapter);

        layoutManager = new LinearLayoutManager(baseActivity);
        rv_items.setLayoutManager(layoutManager);

        srl_main.setColorSchemeColors(resources.getColor(R.color.sandbox_theme_red), resources.getColor(R.color.sandbox_theme_red_70pc));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set Title
        setTitle(R.string.str_used_rooms);

        // Every resume fetches page one again, which resets paging and replaces any pages loaded
        // earlier.
        onRefresh();
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        srl_main.setOnRefreshListener(this);

        rv_items.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Fires when the last row is visible: with 10 rows, a last visible position of 9
                // meets 9 >= 10 - 1. An empty list never triggers a load.
                if (totalItemCount != 0 && lastVisibleItem >= (totalItemCount - 1)) {
                    if (!endOfListReached) {
                        onLoadMore();
                        endOfListSnackShowed = false;
                    } else if (!endOfListSnackShowed) {
                        SnackUtils.showSnackToast(parentView, R.string.str_nothing_more_to_show, true);
                        endOfListSnackShowed = true;
                    }
                }
            }

        });

    }

    @Override
    public void handleMessage(Message msg) {}

    @Override
    public void onRefresh() {
        onRequestRefresh(NO_OFFSET);
    }

    protected void refreshAdapter() {
        // Skips the notify while the fragment is not visible; the list itself is still updated.
        if (adapter != null && isVisible()) {
            adapter.notifyDataSetChanged();
        }
    }

    protected void onRequestRefresh(int offset) {
        MyRoomOrdersRequest.getMyRoomOrders(context, this, offset);
    }

    public void onLoadMore() {
        //If it is not already reloading
        synchronized (srl_main) {
            if (!srl_main.isRefreshing()) {
                srl_main.setRefreshing(true);
                // The offset is the number of rows already held, so with 20 rows loaded the next
                // request starts at 20.
                onRequestRefresh(items.size());
                SnackUtils.showSnackToast(this.parentView, R.string.str_load_more, false);
            }
        }
    }

    protected void processGetMyRoomOrders(JSONArray response, boolean firstPage) {
        allOrders = UsedRoomsParser.parseUsedRooms(response);
        if (firstPage) {
            endOfListReached = false;
            endOfListSnackShowed = false;
            items.clear();
        } else if (allOrders.isEmpty()) {
            endOfListReached = true;
        }
        items.addAll(allOrders);
        if (items.size() <= 0) {
            showEmptyListBanner();
        } else {
            showList();
        }
        refreshAdapter();
    }

    @Override
    public void onSuccess(String tag, Object object, JSONArray response) {
        if (MyRoomOrdersRequest.TAG_MY_ROOM_ORDERS.equals(tag)) {
            srl_main.setRefreshing(false);
            // Requests started by onRefresh carry -1 and count as first pages; load-more requests
            // carry the item count and append.
            boolean firstPage = Integer.valueOf(NO_OFFSET).equals(object);
            if (firstPage) {
                // Only first pages are cached, matching the firstPage argument that
                // loadSavedOrderList passes.
                ordersPreferences.saveUserUserRoomOrdersResponse(response);
            }
            processGetMyRoomOrders(response, firstPage);
        } else if (MyRoomOrdersRequest.TAG_SEARCH_MY_ROOM_ORDERS.equals(tag)) {
            // Search results replace the whole list and leave the paging flags as they are.
            List<UsedRoomModel> newItems = UsedRoomsParser.parseUsedRooms(response);
            items.clear();
            if (newItems != null) items.addAll(newItems);
            if (items.size() <= 0) {
                showEmptyListBanner();
            } else {
                showList();
            }
            refreshAdapter();
        }
    }

    @Override
    public void onSuccess(String tag, Object object, JSONObject response) {

    }

    @Override
    public void onSuccess(String tag, Object object, String response) {

    }

    @Override
    public void onNetworkUnAvailable(String tag, Object object, boolean isConnectedToInternet) {
        super.onNetworkUnAvailable(tag, object, isConnectedToInternet);
        onErrorUI();
    }

    @Override
    public void onError(String tag, Object object, int responseCode, VolleyError error) {
        super.onError(tag, object, responseCode, error);
        onErrorUI();
    }

    /**
     * Keeps any rows already loaded after a failed request, shows the banner only when there are
     * none, and stops the spinner so load-more can run again.
     */
    private void onErrorUI() {
        if (items.size() <= 0) {
            showEmptyListBanner();
        } else {
            showList();
        }
        srl_main.setRefreshing(false);
    }

}
