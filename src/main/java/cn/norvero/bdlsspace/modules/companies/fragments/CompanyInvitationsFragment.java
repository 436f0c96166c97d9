/*
 * Shows the user's company invitations in a pull-to-refresh list. Every resume and every swipe
 * calls onRefresh, which requests the invitations from the server. A success tagged
 * TAG_GET_INVITATIONS replaces the contents of the shared items list that the adapter reads, stops
 * the spinner, records the invitation ids in the reviewed-invitations store and hides the wait
 * dialog. On error, only the spinner is stopped after the base handling.
 */
package cn.norvero.bdlsspace.modules.companies.fragments;

import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.companies.adapters.CompanyInvitationAdapter;
import cn.norvero.bdlsspace.network.serverRequests.CompanyInvitationRequests;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;

import com.android.volley.VolleyError;
import com.caltevan.models.CompanyInvitationModel;
import com.caltevan.network.parsers.CompanyParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompanyInvitationsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout srl_main;
    private RecyclerView rv_invitations;

    private CompanyInvitationAdapter adapter;
    /**
     * The adapter holds this same list object, so it is cleared and refilled in place and never
     * reassigned.
     */
    private List<CompanyInvitationModel> items = new ArrayList<>();

    private LinearLayoutManager layoutManager;

    @Override
    protected void findViews(View v) {
        // The wait dialog appears while the views are set up; the success path hides it.
        showWaitDialog();
        srl_main = (SwipeRefreshLayout) v.findViewById(R.id.srl_main);
        rv_invitations = (RecyclerView) v.findViewById(R.id.rv_invitations);

        // The adapter also gets the reviewed-invitations store that onSuccess writes ids into.
        adapter = new CompanyInvitationAdapter(baseActivity, items, reviewedCompanyInvitationsDB);
        rv_invitations.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(baseActivity);
        rv_invitations.setLayoutManager(layoutManager);

        srl_main.setColorSchemeColors(resources.getColor(R.color.sandbox_theme_red),
                resources.getColor(R.color.sandbox_theme_red_70pc));
    }

    @Override
    public void onResume() {
        super.onResume();
        showWaitDialog();
        setTitle(R.string.str_company_invitations);
        // Invitations reload on every resume, not only the first one.
        onRefresh();
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        srl_main.setOnRefreshListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_company_invitation;
    }

    @Override
    public void handleMessage(Message message) {

    }

    private void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSuccess(String tag, Object request, JSONArray response) {
        if ("TAG_GET_INVITATIONS".equals(tag)) {
            // Parsed into a separate list so that the same entries both fill the adapter and go to
            // the database.
            List<CompanyInvitationModel> temp = CompanyParser.parseCompaniesInvitations(context, response);
            items.clear();
            items.addAll(temp);
            refreshAdapter();
            srl_main.setRefreshing(false);
            // insert ids of invitations on Db
            reviewedCompanyInvitationsDB.insertInvitationsIds(temp);
            hideWaitDialog();
        }
    }

    @Override
    public void onSuccess(String tag, Object request, JSONObject response) {
    }

    @Override
    public void onSuccess(String tag, Object request, String response) {

    }

    @Override
    public void onError(String tag, Object request, int sandboxCode, VolleyError error) {
        super.onError(tag, request, sandboxCode, error);
        // Only the swipe indicator is reset here.
        srl_main.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        CompanyInvitationRequests.getInvitations(context, this);
        // The indicator turns on once the request is sent; the success and error paths both turn
        // it off.
        srl_main.setRefreshing(true);
    }

}
