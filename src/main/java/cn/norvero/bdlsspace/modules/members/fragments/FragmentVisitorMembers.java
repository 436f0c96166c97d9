/*
 * Visitors tab of the shared member list. It shows the cached visitor page from
 * MembersPreferences, refreshes from NO_OFFSET unless the user is a guest, and loads more pages
 * using the current list size as the offset.
 */
package cn.norvero.bdlsspace.modules.members.fragments;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.network.networkUtils.SnackUtils;
import cn.norvero.bdlsspace.network.serverRequests.MemberRequests;

import org.json.JSONArray;

public class FragmentVisitorMembers extends FragmentMemberList {

    public FragmentVisitorMembers() {
    }

    @Override
    protected void loadStoredResponse() {
        processGetMembers(membersPreferences.getVisitorMembersResponse(), false);
    }

    @Override
    public void onResume() {
        super.onResume();

        setEmptyBannerText(R.string.str_no_visitors);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        if (baseActivity.isGuestUser())
            return;

        MemberRequests.getVisitorMembers(context, this, NO_OFFSET);
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        // Ignored while a refresh runs; setting the spinner first makes a repeat call a no-op
        // until it is cleared. With 15 members loaded, the request starts at offset 15.
        synchronized (srl_refresh_layout) {
            if (!srl_refresh_layout.isRefreshing()) {
                srl_refresh_layout.setRefreshing(true);

                MemberRequests.getVisitorMembers(activity, this, membersList.size());

                SnackUtils.showSnackToast(parentView, R.string.str_load_more, false);
            }
        }
    }

    @Override
    protected void saveFirstPageResponse(JSONArray jsonArray) {
        membersPreferences.saveVisitorMembersResponse(jsonArray);
    }
}
