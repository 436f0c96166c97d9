/*
 * Hosts the orders screen: a ViewPager of five FragmentOrderList pages tied to a tab strip, one
 * page per order status. Each resume sets the title and checks the local room-type database. If
 * that database is empty, it requests room types from the server, and the parsed result is stored
 * when the "TAG_GET_ROOM_TYPES" success arrives. The database helper is created lazily on first
 * use and then reused.
 */
package cn.norvero.bdlsspace.modules.orders.fragments;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.rooms.parsers.RoomTypeParser;
import cn.norvero.bdlsspace.modules.rooms.requests.GetRoomTypesRequest;
import cn.norvero.bdlsspace.modules.rooms.storage.RoomTypeDB;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;
import cn.norvero.bdlsspace.ui.views.SandboxSmartTabLayout;
import cn.norvero.bdlsspace.utils.CollectionUtils;

import com.caltevan.models.OrderModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderHistoryFragment extends BaseFragment {

    private SandboxSmartTabLayout sstl_tabs;

    private ViewPager vp_main;
    private RoomTypeDB roomTypeDB;

    /**
     * Lazily creates the helper on first use and reuses it afterwards, so both onResume and
     * onSuccess get the same instance.
     */
    @NonNull
    private RoomTypeDB getRoomTypeDB() {
        if (roomTypeDB == null) {
            roomTypeDB = new RoomTypeDB(activity);
        }
        return roomTypeDB;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_history;
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    protected void findViews(View rootView) {

        sstl_tabs = (SandboxSmartTabLayout) rootView.findViewById(R.id.sstl_tabs);
        vp_main = (ViewPager) rootView.findViewById(R.id.vp_main);

        populateTabs();
    }

    private void populateTabs() {

        // Uses the child fragment manager because the pages are nested inside this fragment rather
        // than the activity.
        vp_main.setAdapter(new HomePagerAdapter(getChildFragmentManager()));
        sstl_tabs.setViewPager(vp_main);

        sstl_tabs.setSelectedItemTextColor(R.color.sandbox_theme_red);
        sstl_tabs.init();
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.str_my_orders);

        final RoomTypeDB roomTypeDB = getRoomTypeDB();
        // Room types are fetched only when nothing is stored locally, so a filled database means
        // no request on resume.
        if (CollectionUtils.isEmpty(roomTypeDB.queryItems())) {
            GetRoomTypesRequest.makeRequest(activity, this);
        }
    }

    @Override
    public void onSuccess(String tag, Object object, JSONArray response) {
        // The emptiness check comes before the switch, because switching on a null String throws a
        // NullPointerException.
        if (!TextUtils.isEmpty(tag)) {
            switch (tag) {
                case "TAG_GET_ROOM_TYPES":
                    // The whole parsed array is inserted. Any tag other than the room-type one is
                    // ignored.
                    getRoomTypeDB().insertItemArray(RoomTypeParser.parseArray(response));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onSuccess(String tag, Object object, JSONObject response) {

    }

    @Override
    public void onSuccess(String tag, Object object, String response) {

    }

    /**
     * Maps each tab position to a status-filtered order list. Titles and pages share the same
     * position order, 0 through 4.
     */
    public class HomePagerAdapter extends FragmentPagerAdapter {

        HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String response;
            switch (position) {
                case 0:
                    response = getString(R.string.str_all_orders);
                    break;
                case 1:
                    response = getString(R.string.str_unpaid);
                    break;
                case 2:
                    response = getString(R.string.str_paid);
                    break;
                case 3:
                    response = getString(R.string.str_completed);
                    break;
                case 4:
                    response = getString(R.string.str_cancelled);
                    break;
                default:
                    // This is only reachable for positions outside 0–4, which getCount keeps the
                    // pager from asking for.
                    response = "not found";
                    break;
            }
            return response;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment response;
            switch (position) {
                case 0:
                    // No arguments are set here, so this page's status stays null, giving the
                    // unfiltered list of all orders.
                    response = new FragmentOrderList();
                    break;
                case 1:
                    response = new FragmentOrderList();

                    Bundle argsUnpaid = new Bundle();
                    // The status string comes from the enum's getValue and is what
                    // FragmentOrderList passes to the cache and the request.
                    argsUnpaid.putString(FragmentOrderList.PARAM_STATUS, OrderModel.OrderStatus.unpaid.getValue());
                    response.setArguments(argsUnpaid);

                    break;
                case 2:
                    response = new FragmentOrderList();
                    Bundle argsPaid = new Bundle();
                    argsPaid.putString(FragmentOrderList.PARAM_STATUS, OrderModel.OrderStatus.paid.getValue());
                    response.setArguments(argsPaid);
                    break;
                case 3:
                    response = new FragmentOrderList();
                    Bundle argsCompleted = new Bundle();
                    argsCompleted.putString(FragmentOrderList.PARAM_STATUS, OrderModel.OrderStatus.completed.getValue());
                    response.setArguments(argsCompleted);
                    break;
                case 4:
                    response = new FragmentOrderList();
                    Bundle argsCancelled = new Bundle();
                    argsCancelled.putString(FragmentOrderList.PARAM_STATUS, OrderModel.OrderStatus.cancelled.getValue());
                    response.setArguments(argsCancelled);
                    break;
                default:
                    response = null;
                    break;
            }
            return response;
        }

        @Override
        public int getCount() {
            // Must match the number of cases in getPageTitle and getItem. Raising it without
            // adding cases would make getItem return null.
            return 5;
        }
    }
}
