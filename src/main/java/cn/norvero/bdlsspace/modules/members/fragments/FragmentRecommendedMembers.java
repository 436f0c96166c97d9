/*
 * Recommended tab of the shared member list, also usable inside DetailActivity, where onResume
 * sets its title. It shows the cached recommended page, refreshes from NO_OFFSET and loads more
 * from the current list size.
 */
package cn.norvero.bdlsspace.modules.members.fragments;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.network.networkUtils.SnackUtils;
import cn.norvero.bdlsspace.network.serverRequests.MemberRequests;
import cn.norvero.bdlsspace.ui.activities.DetailActivity;

import org.json.JSONArray;

/**
 * 成员列表Fragment， 基本类型的成员列表
 */
public class FragmentRecommendedMembers extends FragmentMemberList {

    public FragmentRecommendedMembers() {
    }

    @Override
    protected void loadStoredResponse() {
        processGetMembers(membersPreferences.getRecommendedMemberListResponse(), false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // 详情页设置标题
        if (activity instanceof DetailActivity)
            setTitle(R.string.str_recommended);

        setEmptyBannerText(R.string.str_no_recommended_members);
    }

    @Override
    public void onRefresh() {
        // Unlike the nearby and visitor tabs there is no guest check here, which matches the
        // directory letting guests stay on page 0.
        MemberRequests.getRecommendedMembers(context, this, NO_OFFSET);
    }

    @Override
    public void onLoadMore() {
        // Skipped while a refresh is running; otherwise the spinner is set first, so a repeated
        // call is ignored until the spinner is cleared.
        synchronized (srl_refresh_layout) {
            if (!srl_refresh_layout.isRefreshing()) {
                srl_refresh_layout.setRefreshing(true);

                MemberRequests.getRecommendedMembers(activity, this, membersList.size());

                SnackUtils.showSnackToast(parentView, R.string.str_load_more, false);
            }
        }
    }

    @Override
    protected void saveFirstPageResponse(JSONArray jsonArray) {
        membersPreferences.saveRecommendedMemberListResponse(jsonArray);
    }
}
