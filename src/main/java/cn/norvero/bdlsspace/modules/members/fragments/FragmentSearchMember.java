/*
 * Search tab of the shared member list. Results come only from queries typed into sv_search, so
 * nothing is read from or saved to MembersPreferences. Submitting a non-empty query requests
 * results from NO_OFFSET, while submitting an empty one clears the list. Pull-to-refresh reruns
 * the current query and load-more reruns it with the list size as the offset. Both clear the
 * spinner themselves when there is no search view or no text.
 */
package cn.norvero.bdlsspace.modules.members.fragments;

import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.network.networkUtils.SnackUtils;
import cn.norvero.bdlsspace.network.serverRequests.MemberRequests;

import com.caltevan.akario.controller.ViewController;

import org.json.JSONArray;

/**
 * Tab搜索-查找相应的成员
 */
public class FragmentSearchMember extends FragmentMemberList
        implements SearchView.OnQueryTextListener, View.OnTouchListener {

    public FragmentSearchMember() {
    }

    @Override
    protected void loadStoredResponse() {
        // do nothing
    }

    @Override
    public void onResume() {
        super.onResume();

        setEmptyBannerText(R.string.str_no_member_search);

        ViewController.showView(sv_search);
        // Set on each resume; because onQueryTextChange only returns true, typing alone sends no
        // request.
        sv_search.setOnQueryTextListener(this);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        sv_search.setOnTouchListener(this);
    }

    /**
     * 下拉刷新事件
     */
    @Override
    public void onRefresh() {
        if (baseActivity.isGuestUser())
            return;

        if (sv_search == null) {
            srl_refresh_layout.setRefreshing(false);
            return;
        }

        String queryString = sv_search.getQuery().toString();
        if (TextUtils.isEmpty(queryString)) {
            srl_refresh_layout.setRefreshing(false);
            return;
        }

        searchMembers(queryString);
    }

    /**
     * 上拉加载更多事件，加载更多的成员
     */
    @Override
    public void onLoadMore() {
        synchronized (srl_refresh_layout) {
            // Checking and setting the spinner share the lock, so two load-more calls cannot both
            // pass; an exception here is swallowed and the method goes on to the query checks.
            try {
                // 如果正处于刷新状态
                if (srl_refresh_layout.isRefreshing()) return;
                srl_refresh_layout.setRefreshing(true);
            } catch (Throwable ignored) {
            }
        }

        // Each early exit below clears the spinner set above, otherwise it would stay on with no
        // request running.
        if (sv_search == null) {
            srl_refresh_layout.setRefreshing(false);
            return;
        }

        String queryString = sv_search.getQuery().toString();
        if (TextUtils.isEmpty(queryString)) {
            srl_refresh_layout.setRefreshing(false);
            return;
        }

        searchMembers(queryString, membersList.size());

        SnackUtils.showSnackToast(parentView, R.string.str_load_more, false);
    }

    @Override
    protected void saveFirstPageResponse(JSONArray jsonArray) {
        // do nothing
    }

    /**
     * 搜索框提交事件
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returns true once a request is sent, which tells SearchView the submit was handled.
        if (!TextUtils.isEmpty(query))
            return searchMembers(query);
        else {
            // 清空数据并显示
            membersList.clear();
            notifyAdapter();
        }
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return true;
    }

    /**
     * 搜索Members
     *
     * @param query  成员用户名
     */
    protected boolean searchMembers(String query) {
        return searchMembers(query, NO_OFFSET);
    }

    /**
     * 搜索Members， 根据query进行搜索
     *
     * @param query  要搜索的query
     * @param offset offset
     */
    protected boolean searchMembers(String query, Integer offset) {
        if (TextUtils.isEmpty(query))
            return false;
        MemberRequests.searchMembers(context, this, offset, query);
        return true;
    }

    /**
     * 搜索框触摸事件
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Any touch expands the search field. Returning false leaves the touch to the view's own
        // handling, and performClick on release keeps click accessibility events.
        sv_search.setIconified(false);

        if (motionEvent.getAction() == MotionEvent.ACTION_UP)
            view.performClick();
        return false;
    }
}
