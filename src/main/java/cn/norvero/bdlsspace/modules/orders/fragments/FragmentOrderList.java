/*
 * Shows a pageable, searchable list of orders for one status. The status comes from the fragment
 * arguments. When the view is created it shows the cached first page from OrdersPreferences and
 * immediately requests page 0 from the server. Swipe-to-refresh repeats that request, and
 * scrolling to the bottom requests the next page using the loaded item count as the offset. Every
 * response goes through processOrderListResponse, which appends the parsed orders to `items` and
 * copies those matching the search query into `visibleItems`, the list the adapter shows. An empty
 * page marks the end of the list, so later bottom scrolls show a one-time snack instead of making
 * a request.
 */
package cn.norvero.bdlsspace.modules.orders.fragments;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.orders.adapters.OrdersAdapter;
import cn.norvero.bdlsspace.modules.orders.storage.OrdersPreferences;
import cn.norvero.bdlsspace.network.networkUtils.SnackUtils;
import cn.norvero.bdlsspace.network.serverRequests.OrdersRequests;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;

import com.android.volley.VolleyError;
import com.caltevan.akario.controller.ViewController;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.OrderModel;
import com.caltevan.network.parsers.OrdersParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentOrderList extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener, View.OnTouchListener {

    private AppCompatTextView tv_empty_banner;
    private SearchView sv_search;
    private SwipeRefreshLayout srl_refresh_layout;
    private RecyclerView rv_items;
    /**
     * Set when a page comes back empty. It stops further load-more requests until a first-page
     * response resets it.
     */
    private boolean endOfListReached;
    /**
     * Keeps the "nothing more" snack to once per reach of the end.
     */
    private boolean endOfListSnackShowed = false;
    private LinearLayoutManager layoutManager;
    private OrdersAdapter ordersAdapter;
    private OrdersPreferences ordersPreferences;
    /**
     * Every order loaded so far, across all pages. Its size is the offset for the next page, and
     * search filters this list.
     */
    private final List<OrderModel> items = new ArrayList<>();
    /**
     * Null when no arguments are given. The null is passed as-is to the cache and to the request.
     */
    private String status = null;
    public static final String PARAM_STATUS = "status";
    /**
     * The adapter holds this exact list instance, so the display only changes through clear/add on
     * it followed by a notify call.
     */
    private final List<OrderModel> visibleItems = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dashboard;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The status is read from the arguments before super.onCreate runs.
        Bundle args = getArguments();
        if (args != null) {
            status = args.getString(PARAM_STATUS);
        }
        super.onCreate(savedInstanceState);

        // The cache is keyed by the current username, so each user sees their own saved lists.
        ordersPreferences = OrdersPreferences.getInstance(activity, CurrentSession.getCurrentUserUsername());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The cached page is shown first so the screen is not blank while the network request
        // below is in flight.
        loadSavedOrderList();
        onRefresh();
        return view;
    }

    private void loadSavedOrderList() {
        // processOrderListResponse reads sv_search and ordersAdapter, so it needs the views found
        // by findViews before it runs.
        processOrderListResponse(ordersPreferences.getOrderListByStatus(status), true);
    }

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    protected void findViews(View view) {

        tv_empty_banner = (AppCompatTextView) view.findViewById(R.id.tv_empty_banner);

        sv_search = (SearchView) view.findViewById(R.id.sv_search);
        ViewController.showView(sv_search);

        srl_refresh_layout = (SwipeRefreshLayout) view.findViewById(R.id.srl_refresh_layout);

        rv_items = (RecyclerView) view.findViewById(R.id.rv_items);

        layoutManager = new LinearLayoutManager(getContext());
        rv_items.setLayoutManager(layoutManager);

        // The adapter is created once and reused if the view is rebuilt, still bound to the same
        // visibleItems list.
        if (ordersAdapter == null) {
            ordersAdapter = new OrdersAdapter(getActivity(), visibleItems);
            ordersAdapter.setHasStableIds(false);
        }

        rv_items.setAdapter(ordersAdapter);

        srl_refresh_layout.setColorSchemeColors(
                resources.getColor(R.color.sandbox_theme_red),
                resources.getColor(R.color.sandbox_theme_red_70pc));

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
    protected void setListeners() {
        super.setListeners();

        sv_search.setOnTouchListener(this);
        sv_search.setOnQueryTextListener(this);
        srl_refresh_layout.setOnRefreshListener(this);
        rv_items.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // This fires when the last row is visible at any scroll state change. Example:
                // with 20 rows and the last visible position at 19, 19 >= 19 triggers. An empty
                // list never triggers.
                if (totalItemCount != 0 && lastVisibleItem >= totalItemCount - 1) {
                    if (!endOfListReached) {
                        onLoadMore();
                        // Reset so that, if a later page turns out empty, the end-of-list snack
                        // can show again.
                        endOfListSnackShowed = false;
                    } else {
                        if (!endOfListSnackShowed) {
                            SnackUtils.showSnackToast(srl_refresh_layout, getString(R.string.str_nothing_more_to_show), true);
                            endOfListSnackShowed = true;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onRefresh() {
        // Offset 0 requests the first page. Its response replaces both lists and refreshes the
        // cache.
        OrdersRequests.getMyOrders(activity, this, status, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onLoadMore() {

        // The refreshing flag also acts as the in-flight guard, so repeated scroll events do not
        // start a second page request.
        synchronized (srl_refresh_layout) {
            if (!srl_refresh_layout.isRefreshing()) {
                srl_refresh_layout.setRefreshing(true);
                // The offset counts every loaded order, not only the visible ones. Example: 20
                // loaded with 3 matching the search still requests offset 20.
                OrdersRequests.getMyOrders(activity, this, status, items.size());
                SnackUtils.showSnackToast(parentView, R.string.str_load_more, false);
            }
        }
    }

    protected void processOrderListResponse(JSONArray response, boolean firstPage) {
        List<OrderModel> newItems = OrdersParser.parseOrders(response);
        // A first page replaces everything, clearing both lists and the end-of-list flags.
        if (firstPage) {
            endOfListReached = false;
            endOfListSnackShowed = false;
            items.clear();
            visibleItems.clear();
        }

        if (newItems.size() == 0) {
            endOfListReached = true;
        }
        items.addAll(newItems);
        // An empty query keeps every order, since every string contains "".
        final String query = sv_search.getQuery().toString();
        for (OrderModel model : newItems) {
            final String orderNumber = model.getOrder_number();
            if (orderNumber.contains(query) || orderNumber.equals(query)) {
                visibleItems.add(model);
            }
        }
        // The banner is chosen from the filtered list, so a search with no matches shows the empty
        // banner even when orders are loaded.
        ordersAdapter.notifyDataSetChanged();

        if (visibleItems.isEmpty()) {
            showEmptyListBanner();
        } else {
            showList();
        }
    }

    @Override
    public void onSuccess(String tag, Object object, JSONArray response) {
        if ("get_my_orders".equals(tag)) {
            srl_refresh_layout.setRefreshing(false);
            // only the first page is cached
            boolean first_page = Integer.valueOf(0).equals(object);
            if (first_page)
                ordersPreferences.saveOrderListByStatus(response, status);
            processOrderListResponse(response, first_page);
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
        srl_refresh_layout.setRefreshing(false);
    }

    @Override
    public void onError(String tag, Object object, int responseCode, VolleyError error) {
        super.onError(tag, object, responseCode, error);
        srl_refresh_layout.setRefreshing(false);
        // On error the current list stays. The banner only appears when nothing is shown.
        if (visibleItems.isEmpty()) {
            showEmptyListBanner();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        search(query);
        // Returning false leaves the SearchView's default submit handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        search(newText);
        return false;
    }

    /**
     * This rebuilds visibleItems from the full `items` list, unlike the response path, which
     * filters only the new page. An empty query matches every order.
     */
    private void search(String query) {

        if (TextUtils.isEmpty(query)) {
            visibleItems.clear();
            visibleItems.addAll(items);
            ordersAdapter.notifyDataSetChanged();
        }

        visibleItems.clear();

        for (OrderModel model : items) {
            final String orderNumber = model.getOrder_number();
            if (orderNumber.contains(query) || orderNumber.equals(query)) {
                visibleItems.add(model);
                ordersAdapter.notifyDataSetChanged();
            }
        }

        if (visibleItems.isEmpty()) {
            showEmptyListBanner();
        } else {
            showList();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touching anywhere on the search view expands it for typing. Returning false lets the
        // touch continue to the view's own handling.
        sv_search.setIconified(false);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            v.performClick();
        }
        return false;
    }
}
