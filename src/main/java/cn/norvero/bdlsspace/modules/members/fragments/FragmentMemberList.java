/*
 * Abstract base for paged member lists with pull-to-refresh, an empty-list banner and load-more on
 * scrolling to the bottom. onCreateView first shows a subclass's stored first page, then calls
 * onRefresh, which subclasses implement to fetch from the network. A "get_members" reply whose
 * addData equals NO_OFFSET is treated as a fresh first page: it is saved through
 * saveFirstPageResponse and replaces the list, while any other offset is appended. An empty page
 * marks the end of the list, so the next bottom scroll shows a one-time "nothing more" snack
 * instead of calling onLoadMore.
 */
package cn.norvero.bdlsspace.modules.members.fragments;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.members.adapters.MembersAdapter;
import cn.norvero.bdlsspace.modules.members.storage.MembersPreferences;
import cn.norvero.bdlsspace.network.networkUtils.SnackUtils;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;

import com.android.volley.VolleyError;
import com.caltevan.akario.controller.ViewController;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.MemberModel;
import com.caltevan.network.parsers.MemberParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class FragmentMemberList extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    protected MembersAdapter adapter;
    /**
     * Set when a page comes back empty and cleared by a first-page reload; while it is set, no
     * more pages are requested.
     */
    protected boolean endOfListReached;
    protected LinearLayoutManager layoutManager;
    protected MembersPreferences membersPreferences;
    protected RecyclerView rv_items;
    protected SwipeRefreshLayout srl_refresh_layout;
    protected SearchView sv_search;
    protected LinearLayout tv_empty_banner;
    /**
     * addData value that marks a first-page request; compared with equals, so the request must
     * pass an Integer 0.
     */
    protected Integer NO_OFFSET = Integer.valueOf(0);
    private String empty_banner_text = "";
    /**
     * Makes sure the end-of-list snack is shown only once until loading resumes or the list is
     * reloaded.
     */
    private boolean endOfListSnackShowed = false;
    protected List<MemberModel> membersList = new ArrayList<>();

    protected int getLayoutId() {
        return R.layout.fragment_members;
    }

    public void handleMessage(Message msg) {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.membersPreferences = MembersPreferences.getInstance(this.activity, CurrentSession.getCurrentUserUsername());
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The stored page is shown before the network refresh, so the list has content while the
        // request is in flight.
        loadStoredResponse();
        onRefresh();
        return view;
    }

    public void onResume() {
        super.onResume();
        ViewController.hideView(this.sv_search);
    }

    protected void findViews(View view) {
        this.tv_empty_banner = (LinearLayout) view.findViewById(R.id.tv_empty_banner);
        this.sv_search = (SearchView) view.findViewById(R.id.sv_search);
        this.srl_refresh_layout = (SwipeRefreshLayout) view.findViewById(R.id.srl_refresh_layout);
        this.rv_items = (RecyclerView) view.findViewById(R.id.rv_items);
        this.layoutManager = new LinearLayoutManager(this.activity);
        this.rv_items.setLayoutManager(this.layoutManager);
        // Built only once and reused when the view is recreated, so the adapter always wraps the
        // same membersList instance.
        if (this.adapter == null) {
            this.adapter = new MembersAdapter(this.activity, this.membersList);
            this.adapter.setHasStableIds(true);
        }
        this.rv_items.setAdapter(this.adapter);
        this.srl_refresh_layout.setColorSchemeColors(this.resources.getColor(R.color.sandbox_theme_red), this.resources.getColor(R.color.sandbox_theme_red_70pc));
    }

    private void showEmptyListBanner() {
        ViewController.hideView(this.rv_items);
        ViewController.showView(this.tv_empty_banner);
    }

    private void showList() {
        ViewController.showView(this.rv_items);
        ViewController.hideView(this.tv_empty_banner);
    }

    protected void setEmptyBannerText(int stringResId) {
        this.empty_banner_text = getString(stringResId);
    }

    protected void setListeners() {
        super.setListeners();
        this.srl_refresh_layout.setOnRefreshListener(this);
        this.rv_items.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            // Checked only when the scroll state changes. With 20 items and last visible position
            // 19, 19 >= 19 holds, so onLoadMore runs, or the snack shows if the end was already
            // reached. An empty list never triggers either.
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int totalItemCount = FragmentMemberList.this.layoutManager.getItemCount();
                int lastVisible = FragmentMemberList.this.layoutManager.findLastVisibleItemPosition();
                if (totalItemCount != 0 && lastVisible >= totalItemCount - 1) {
                    if (FragmentMemberList.this.endOfListReached) {
                        if (!FragmentMemberList.this.endOfListSnackShowed) {
                            SnackUtils.showSnackToast(FragmentMemberList.this.srl_refresh_layout, FragmentMemberList.this.getString(R.string.str_nothing_more_to_show), true);
                            FragmentMemberList.this.endOfListSnackShowed = true;
                            return;
                        }
                        return;
                    }
                    FragmentMemberList.this.onLoadMore();
                    // After asking for more, the snack may be shown again if the following page
                    // turns out to be empty.
                    FragmentMemberList.this.endOfListSnackShowed = false;
                }
            }
        });
    }

    public void onRefresh() {
    }

    protected void notifyAdapter() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * For example, an offset-20 reply with 0 items leaves the list unchanged but sets
     * endOfListReached. A first-page reply with 0 items clears the list, resets both end flags,
     * then sets endOfListReached again and shows the empty banner.
     */
    protected void processGetMembers(JSONArray obj, boolean flushCurrentData) {
        List<MemberModel> newlyReceivedTaskList = MemberParser.parseMembers(getActivity(), obj);
        if (flushCurrentData) {
            this.membersList.clear();
            this.endOfListReached = false;
            this.endOfListSnackShowed = false;
        }
        if (newlyReceivedTaskList.size() == 0) {
            this.endOfListReached = true;
        }
        this.membersList.addAll(newlyReceivedTaskList);
        notifyAdapter();
        if (this.membersList.isEmpty()) {
            showEmptyListBanner();
        } else {
            showList();
        }
    }

    public void onSuccess(String tag, Object addData, JSONArray obj) {
        if ("get_members".equals(tag)) {
            this.srl_refresh_layout.setRefreshing(false);
            boolean isOffsetZero = this.NO_OFFSET.equals(addData);
            if (isOffsetZero) {
                // Only first pages are persisted, and loadStoredResponse restores one on the next
                // view creation.
                saveFirstPageResponse(obj);
            }
            processGetMembers(obj, isOffsetZero);
        }
    }

    protected abstract void saveFirstPageResponse(JSONArray obj);

    protected abstract void loadStoredResponse();

    public void onSuccess(String tag, Object addData, JSONObject response) {
    }

    public void onSuccess(String tag, Object addData, String response) {
    }

    public void onError(String tag, Object addData, int errorCode, VolleyError error) {
        super.onError(tag, addData, errorCode, error);
        this.srl_refresh_layout.setRefreshing(false);
        // Any request error hides the list behind the empty banner, even if items are already
        // loaded.
        showEmptyListBanner();
    }

    protected abstract void onLoadMore();
}
