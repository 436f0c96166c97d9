/*
 * Shows the current user's orders in a list, first from a JSON array cached in OrdersPreferences
 * and then from a fresh MyOrdersRequest. Both paths end in processOrderTypes, which replaces the
 * contents of the single items list that MyOrdersAdapter reads and then notifies the adapter. A
 * successful GET_MY_ORDER response is stored before it is shown, so the next time the view is
 * created it starts from that response. The preferences are opened in onCreate, which has to run
 * before the view is built because onCreateView reads from them.
 */
package cn.norvero.bdlsspace.modules.orders.fragments;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.orders.adapters.MyOrdersAdapter;
import cn.norvero.bdlsspace.modules.orders.models.MyOrderItem;
import cn.norvero.bdlsspace.modules.orders.parsers.MyOrderItemParser;
import cn.norvero.bdlsspace.modules.orders.requests.MyOrdersRequest;
import cn.norvero.bdlsspace.modules.orders.storage.OrdersPreferences;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;

import com.caltevan.common.CurrentSession;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentMyOrders extends BaseFragment {

    /**
     * Request tag; array responses with any other tag are ignored by onSuccess.
     */
    public static final String GET_MY_ORDER = "GET_MY_ORDER";

    private RecyclerView rv_items;
    private MyOrdersAdapter adapter;
    /**
     * Final and shared with the adapter by reference, so it is cleared and refilled in place
     * instead of being replaced.
     */
    private final List<MyOrderItem> items = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private OrdersPreferences ordersPreferences;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_orders;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences are keyed by the current session's username, so the cached orders are per
        // user.
        this.ordersPreferences = OrdersPreferences.getInstance(activity, CurrentSession.getCurrentUserUsername());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        //If any data is already available, show that first
        loadSavedOrderTypes();
        //Make a new request to update the list
        onRefresh();

        return view;
    }

    @Override
    protected void findViews(View view) {
        rv_items = (RecyclerView) view.findViewById(R.id.rv_items);

        this.layoutManager = new LinearLayoutManager(getContext());
        rv_items.setLayoutManager(layoutManager);
        // The adapter survives view recreation and is rebound to the new RecyclerView, still
        // pointing at the same items list.
        if (adapter == null) {
            adapter = new MyOrdersAdapter(activity, items);
            adapter.setHasStableIds(false);
        }

        rv_items.setAdapter(adapter);

        /*------------------------- Set Dividers for RecyclerView -------------------*/
        rv_items.addItemDecoration(new HorizontalDividerItemDecoration.Builder(activity).
                color(resources.getColor(R.color.divider_color)).
                sizeResId(R.dimen.medium_divider).
                marginResId(R.dimen.large_spacing, R.dimen.zero).
                build());
    }

    @Override
    public void onResume() {
        super.onResume();
        /*-------- Set Title ----------*/
        setTitle(R.string.str_my_orders);
    }

    @Override
    public void handleMessage(Message msg) {}

    private void loadSavedOrderTypes() {
        processOrderTypes(ordersPreferences.getMyOrdersResponse());
    }

    private void processOrderTypes(JSONArray response) {
        // Clearing first makes each response replace the rows already shown instead of appending
        // to them.
        this.items.clear();
        this.items.addAll(MyOrderItemParser.parseArray(response));

        // The list is filled even when no adapter exists yet; an adapter created later reads the
        // same list.
        if(adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    public void onRefresh() {
        MyOrdersRequest.makeRequest(activity, this, GET_MY_ORDER, null);
    }

    @Override
    public void onSuccess(String tag, Object object, JSONArray response) {
        if(GET_MY_ORDER.equals(tag)) {
            // Saving before processing keeps the cache equal to what the list displays.
            this.ordersPreferences.saveMyOrdersResponse(response);
            processOrderTypes(response);
        }
    }

    @Override
    public void onSuccess(String tag, Object object, JSONObject response) {

    }

    @Override
    public void onSuccess(String tag, Object object, String response) {

    }

}
