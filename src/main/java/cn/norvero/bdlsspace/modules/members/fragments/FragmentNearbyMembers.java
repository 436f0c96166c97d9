/*
 * Nearby tab of the shared member list. It first shows the cached nearby page from
 * MembersPreferences, refreshes from NO_OFFSET, and fetches further pages using the loaded count
 * as the offset. Guests get no refresh request.
 */
package cn.norvero.bdlsspace.modules.members.fragments;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.network.networkUtils.SnackUtils;
import cn.norvero.bdlsspace.network.serverRequests.MemberRequests;

import org.json.JSONArray;

public class FragmentNearbyMembers extends FragmentMemberList {

    public FragmentNearbyMembers() {
    }

    @Override
    protected void loadStoredResponse() {
        processGetMembers(membersPreferences.getNearbyMembersResponse(), false);
    }

    @Override
    public void onResume() {
        super.onResume();

        setEmptyBannerText(R.string.str_no_member_nearby);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        if (baseActivity.isGuestUser())
            return;

        MemberRequests.getNearbyMembers(context, this, NO_OFFSET);
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        // The lock and the isRefreshing check keep a second load-more from starting while one is
        // running; with 20 members loaded, the next request asks from offset 20.
        synchronized (srl_refresh_layout) {
            if (!srl_refresh_layout.isRefreshing()) {
                srl_refresh_layout.setRefreshing(true);

                MemberRequests.getNearbyMembers(activity, this, membersList.size());

                SnackUtils.showSnackToast(parentView, R.string.str_load_more, false);

            }
        }
    }

    @Override
    protected void saveFirstPageResponse(JSONArray jsonArray) {
        membersPreferences.saveNearbyMembersResponse(jsonArray);
    }
}
