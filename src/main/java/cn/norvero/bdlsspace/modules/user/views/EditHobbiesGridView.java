/*
 * Property editor section that shows the user's hobbies in a two-column, fully expanded grid
 * placed in the inherited bottom frame. setHobbies copies a list into the field the adapter reads,
 * refreshes the grid and empty banner, and stores it in CurrentSession. A delete from the adapter
 * sends a removal request; only the remove_hobby success callback changes the list, after which
 * the session and grid are updated again.
 */
package cn.norvero.bdlsspace.modules.user.views;

import android.content.Context;
import android.util.AttributeSet;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.callbacks.DeleteHobbiesInterface;
import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.modules.profile.views.EditProfilePropertyView;
import cn.norvero.bdlsspace.modules.user.adapters.EditHobbiesGridAdapter;
import cn.norvero.bdlsspace.network.networkUtils.SnackUtils;
import cn.norvero.bdlsspace.network.serverRequests.HobbiesRequests;
import cn.norvero.bdlsspace.ui.views.ExpandableHeightGridView;
import cn.norvero.bdlsspace.utils.VolleyUtils;

import com.android.volley.VolleyError;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.BasicInfoModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditHobbiesGridView extends EditProfilePropertyView implements DeleteHobbiesInterface, NetworkResponseInterface {
    protected ExpandableHeightGridView gv_item;
    /**
     * Same instance the adapter was built with, so it is mutated in place and never reassigned.
     */
    protected List<BasicInfoModel> list = new ArrayList<>();
    protected Context context;
    protected EditHobbiesGridAdapter adapter;

    public EditHobbiesGridView(Context context) {
        this(context, null);
    }

    public EditHobbiesGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditHobbiesGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        gv_item = (ExpandableHeightGridView) mInflater.inflate(R.layout.expandablegridview_default, vg_bottom_frame, false);

        setBottomFrameRootView(gv_item);
        gv_item.setExpanded(true);
        gv_item.setNumColumns(2);
        adapter = new EditHobbiesGridAdapter(list, this);
        gv_item.setAdapter(adapter);
    }


    /**
     * Recomputes the empty banner from the adapter's count, overriding whatever a caller set just
     * before, and hands that count to the grid's refresh.
     */
    protected void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            if (adapter.getCount() <= 0) {
                showEmptyInfoBanner(true);
            } else {
                showEmptyInfoBanner(false);
            }
            gv_item.refresh(adapter.getCount());
        }
    }

    public void setHobbies(List<BasicInfoModel> list) {
        // A null list only shows the banner; the current items, adapter and session stay as they
        // were.
        if (list == null) {
            showEmptyInfoBanner(true);
        } else {
            if (list.size() <= 0) {
                showEmptyInfoBanner(true);
            } else {
                showEmptyInfoBanner(false);
            }
            // Copied into the existing list rather than assigned, because the adapter keeps a
            // reference to this object.
            this.list.clear();
            this.list.addAll(list);
            refreshAdapter();
            CurrentSession.setCurrentUserHobbies(this.list);
        }
    }

    @Override
    public void onDelete(BasicInfoModel object) {
        // Nothing is removed here; the grid changes only when the remove_hobby response arrives in
        // onSuccess.
        HobbiesRequests.removeHobby(context, this, object);
    }

    @Override
    public void onSuccess(String tag, Object object, JSONObject JObject) {

    }

    @Override
    public void onSuccess(String tag, Object object, JSONArray jArray) {
        // Responses with any other tag are ignored; the response object is cast to the removed
        // items and removeAll drops every element equal to one of them.
        if ("remove_hobby".equals(tag)) {
            @SuppressWarnings("unchecked")
            List<BasicInfoModel> rm_list = (List<BasicInfoModel>) object;
            if (rm_list!=null) {
                list.removeAll(rm_list);
                CurrentSession.setCurrentUserHobbies(list);
                refreshAdapter();
            }
        }
    }

    @Override
    public void onSuccess(String tag, Object object, String String) {

    }

    @Override
    public void onNetworkUnAvailable(String tag, Object object, boolean networkAvailable) {
        // Network unavailability is reported as a snackbar anchored on the grid.
        SnackUtils.showSnackToast(gv_item, R.string.str_no_connected_to_internet, true);
    }

    @Override
    public void onError(String tag, Object object, int statusCode, VolleyError error) {
        VolleyUtils.showVolleyErrorLogAndSnack(context, this, error);
    }

}
