/*
 * Lets the user pick which of their buddies to add to their own company. onResume fetches the
 * buddy list. The "get_buddies" reply fills and sorts the shared members list, then requests the
 * company's current members. The "get_company_members" reply pre-checks buddies already in the
 * company and refreshes the adapter. The done menu item sends every checked member in one
 * addMemberToCompany request, and the "add_member" reply flags the session and leaves the screen.
 * The adapter is built over the same members list, so in-place edits show after
 * notifyDataSetChanged.
 */
package cn.norvero.bdlsspace.modules.members.fragments;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.members.adapters.AddMembersAdapter;
import cn.norvero.bdlsspace.network.serverRequests.MemberRequests;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;

import com.android.volley.VolleyError;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.CompaniesModel;
import com.caltevan.models.MemberModel;
import com.caltevan.network.parsers.MemberParser;
import com.caltevan.utils.PingYinUtil;
import com.caltevan.utils.SandboxPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentAddMember extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private LinearLayoutManager layoutManager;
    private AddMembersAdapter membersAdapter;
    private RecyclerView rv_items;
    private SandboxPreferences sandboxPreferences;
    private SwipeRefreshLayout srl_main;
    /**
     * Shared with the adapter, so it is cleared and refilled in place and never replaced.
     */
    private List<MemberModel> members = new ArrayList<>();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        sandboxPreferences = SandboxPreferences.getInstance(activity, CurrentSession.getCurrentUserUsername());
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.list_selector_menu, menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b = true;
        switch (item.getItemId()) {
            case R.id.item_done:
                // Members pre-checked by checkExistingMembers also have isChecked true, so they
                // are collected here along with the user's own picks.
                List<MemberModel> membersToAdd = new ArrayList<>();
                for (MemberModel member : members) {
                    if (member.isChecked()) {
                        membersToAdd.add(member);
                    }
                }
                // With nothing checked, the screen closes without sending a request.
                if (membersToAdd.isEmpty()) {
                    activity.onBackPressed();
                    return true;
                }
                showWaitDialog();
                MemberRequests.addMemberToCompany(context, this,
                        sandboxPreferences.getMyCompany(getActivity()).getId(), membersToAdd);
                break;
            default:
                b = super.onOptionsItemSelected(item);
        }
        return b;
    }

    protected int getLayoutId() {
        return R.layout.fragment_add_members;
    }

    public void handleMessage(Message msg) {

    }

    public void onResume() {
        super.onResume();
        showWaitDialog();
        setTitle(R.string.str_add_members);
        // Runs on every resume, so coming back to this screen reloads buddies and discards any
        // checks made before.
        requestBuddies();
    }

    private void requestBuddies() {
        MemberRequests.getBuddies(activity, this);
    }

    protected void findViews(View view) {
        showWaitDialog();
        this.srl_main = (SwipeRefreshLayout) view.findViewById(R.id.srl_refresh_layout);
        this.rv_items = (RecyclerView) view.findViewById(R.id.rv_items);
        this.membersAdapter = new AddMembersAdapter(this.baseActivity, this.members);
        this.rv_items.setAdapter(this.membersAdapter);
        this.layoutManager = new LinearLayoutManager(this.baseActivity);
        this.rv_items.setLayoutManager(this.layoutManager);
        this.srl_main.setColorSchemeColors(this.resources.getColor(R.color.sandbox_theme_red), this.resources.getColor(R.color.sandbox_theme_red_70pc));
    }

    protected void setListeners() {
        super.setListeners();
        this.srl_main.setOnRefreshListener(this);
    }

    /**
     * For each member the server reports as already in the company, checks the first buddy with
     * the same user id and stops scanning for that member; members with no matching buddy are
     * ignored.
     */
    private void checkExistingMembers(List<MemberModel> members) {
        if (members != null) {
            for (MemberModel existingMember : members) {
                for (MemberModel allMembers : this.members) {
                    if (existingMember.getProfile().getUser_id() == allMembers.getProfile().getUser_id()) {
                        allMembers.setIsChecked(true);
                        break;
                    }
                }
            }
        }
    }

    private void refreshAdapter() {
        if (this.membersAdapter != null) {
            this.membersAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Orders names by their pinyin, ignoring case, so Chinese and Latin names share one
     * alphabetical order; Collections.sort is stable, so equal keys keep their parsed order.
     */
    private void sort(List<MemberModel> members) {
        if (members != null) {
            Collections.sort(this.members, new Comparator<MemberModel>() {
                public int compare(MemberModel lhs, MemberModel rhs) {
                    return PingYinUtil.getPingYin(lhs.getName()).compareToIgnoreCase(PingYinUtil.getPingYin(rhs.getName()));
                }
            });
        }
    }

    public void onSuccess(String tag, Object addData, JSONArray obj) {
        // First step of the two-request chain: the buddy list must be in place before the
        // company-member reply can mark entries in it.
        if ("get_buddies".equals(tag)) {
            this.members.clear();
            this.members.addAll(MemberParser.parseMembers(getActivity(), obj));
            sort(this.members);
            // Sets the company flags before the adapter is notified, which happens only in the
            // company-members branch.
            checkedMembersWithCompany(this.members);
            // Starts the second request; its reply arrives under the "get_company_members" tag.
            MemberRequests.getCompanyMembers(this.context, this, this.sandboxPreferences.getMyCompany(getActivity()).getId());
            this.srl_main.setRefreshing(false);
            hideWaitDialog();
        } else if ("get_company_members".equals(tag)) {
            checkExistingMembers(MemberParser.parseMembers(getActivity(), obj));
            this.srl_main.setRefreshing(false);
            hideWaitDialog();
            refreshAdapter();
            this.srl_main.setRefreshing(false);
        } else if ("add_member".equals(tag)) {
            // Flags a successful invitation on the session before going back.
            CurrentSession.setInvitationsSuccess(true);
            activity.onBackPressed();
            this.srl_main.setRefreshing(false);
            hideWaitDialog();
        }
    }

    /**
     * Marks each member whose company id is above 0 as already having a company, for example id 7
     * gives true and id 0 gives false; null members and members with no company object keep their
     * current flag.
     */
    private void checkedMembersWithCompany(List<MemberModel> busyMember) {
        if (busyMember != null) {
            for (MemberModel member : busyMember) {
                if (member != null) {
                    CompaniesModel tempCompany = member.getCompany();
                    if (tempCompany != null) {
                        if (tempCompany.getId() > 0)
                            member.setAlreadyHaveCompany(true);
                        else {
                            member.setAlreadyHaveCompany(false);
                        }
                    }
                }
            }
        }
    }

    public void onSuccess(String tag, Object addData, JSONObject obj) {
    }

    public void onSuccess(String tag, Object addData, String response) {
    }

    public void onError(String tag, Object addData, int errorCode, VolleyError error) {
        super.onError(tag, addData, errorCode, error);
        this.srl_main.setRefreshing(false);
    }

    /**
     * Restarts the whole chain: buddies first, then company members. The spinner stays on until
     * one of the replies or onError turns it off.
     */
    public void onRefresh() {
        requestBuddies();
        srl_main.setRefreshing(true);
        hideWaitDialog();
    }
}
