/*
 * Searches members by the text typed into the search field and lists them, marking those already
 * in the session's friends as accepted. A search starts from the keyboard's search or Enter key or
 * from the pull gesture. Both go through refreshSearch, which sends the query only when the field
 * is not empty. The JSONArray answer tagged get_members is parsed into member models, wrapped as
 * request models with a request type, compared with the session's friends, and shown either as a
 * list or as an empty banner. Each success, error and no-network callback stops the refresh
 * spinner.
 */
package cn.norvero.bdlsspace.modules.buddies.fragments;

import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.buddies.adapters.ContactsAdapter;
import cn.norvero.bdlsspace.network.serverRequests.MemberRequests;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;
import cn.norvero.bdlsspace.utils.VolleyUtils;
import cn.norvero.bdlsspace.widget.view.ClearEditText;

import com.android.volley.VolleyError;
import com.caltevan.akario.controller.ViewController;
import com.caltevan.akario.model.contentdata.BuddyRequestType;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.MemberModel;
import com.caltevan.models.MemberRequestModel;
import com.caltevan.network.parsers.MemberParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类名: FragmentContactSearch
 * 功能: 联系人搜索
 */
public class FragmentContactSearch extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, TextView.OnEditorActionListener {

	private SwipeRefreshLayout srl_main;
	private RecyclerView rv_contact_requests;
	private LinearLayoutManager layoutManager;
	private ContactsAdapter contactRequestsAdapter;
	private AppCompatTextView tv_empty_banner;

	/**
	 * Handed to the adapter in findViews and afterwards only cleared and refilled, never
	 * reassigned.
	 */
	private List<MemberRequestModel> buddyRequests = new ArrayList<>();

	private ClearEditText ce_search;
	private String query;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_contact_search;
	}

	@Override
	protected void findViews(View view) {
		ce_search = (ClearEditText) view.findViewById(R.id.ce_search);
		// Gives the keyboard a search action key, which onEditorAction turns into a search.
		ce_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		ce_search.setInputType(InputType.TYPE_CLASS_TEXT);
		srl_main = (SwipeRefreshLayout) view.findViewById(R.id.srl_refresh_layout);
		rv_contact_requests = (RecyclerView) view.findViewById(R.id.rv_contact_requests);
		contactRequestsAdapter = new ContactsAdapter(baseActivity, buddyRequests);
		tv_empty_banner = (AppCompatTextView) view.findViewById(R.id.tv_empty_banner);
		rv_contact_requests.setAdapter(contactRequestsAdapter);
		layoutManager = new LinearLayoutManager(baseActivity);
		rv_contact_requests.setLayoutManager(layoutManager);
		srl_main.setColorSchemeColors(resources.getColor(R.color.sandbox_theme_red), resources.getColor(R.color.sandbox_theme_red_70pc));
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitle(R.string.title_contact_search);
	}

	@Override
	protected void setListeners() {
		super.setListeners();
		srl_main.setOnRefreshListener(this);
		ce_search.setOnEditorActionListener(this);
	}

	@Override
	public void handleMessage(Message msg) {

	}

	@Override
	public void onSuccess(String tag, Object requester, JSONArray response) {
		// Stopped before the tag check, so an answer for any tag ends the spinner.
		srl_main.setRefreshing(false);
		if ("get_members".equals(tag)) {
			buddyRequests.clear();
			buddyRequests.addAll(convertResponseToRequestList(MemberParser.parseMembers(activity, response)));
			// Runs after conversion, so being a friend overrides whatever type the server status
			// gave.
			setAcceptStateForMyContacts(buddyRequests);
			// With no results the list is hidden and the banner shown. The adapter is notified
			// only when there are rows to show.
			if (buddyRequests.isEmpty()) {
				ViewController.showView(tv_empty_banner);
				ViewController.hideView(srl_main);
			} else {
				ViewController.hideView(tv_empty_banner);
				ViewController.showView(srl_main);
				contactRequestsAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Wraps each member in a new request model in the same order. A null input gives an empty
	 * list.
	 */
	private List<MemberRequestModel> convertResponseToRequestList(List<MemberModel> searchedContacts) {
		List<MemberRequestModel> members = new ArrayList<>();
		if (searchedContacts != null) {
			for (MemberModel searched : searchedContacts) {
				MemberRequestModel member = new MemberRequestModel();
				String status = searched.getStatus();
				// The request type follows the server status, except that pending is shown as none:
				// a search result carries no asker and no request id to accept, and the server
				// answers a repeated add by accepting or keeping the pending request. Existing
				// friends are marked accepted afterwards by setAcceptStateForMyContacts.
				if (TextUtils.equals(status, BuddyRequestType.none.name())) {
					member.setRequestType(BuddyRequestType.none);
				} else if (TextUtils.equals(status, BuddyRequestType.accepted.name())) {
					member.setRequestType(BuddyRequestType.accepted);
				} else if (TextUtils.equals(status, BuddyRequestType.pending.name())) {
					member.setRequestType(BuddyRequestType.none);
				} else {
					member.setRequestType(BuddyRequestType.none);
				}
				member.setMember(searched);
				members.add(member);
			}
		}
		return members;
	}

	/**
	 * 搜索的结果和通信录联系人比较，找出已是好友的，并设置状态
	 */
	private void setAcceptStateForMyContacts(List<MemberRequestModel> members) {
		if (members != null) {
			Collection<MemberModel> friends = CurrentSession.getFriends();
			for (MemberRequestModel member : members) {
				// Each result is checked against the friends until the first match on user_id, so
				// the cost grows with results times friends.
				for (MemberModel friend : friends) {
					if (member.getUser_id() == friend.getUser_id()) {
						member.setRequestType(BuddyRequestType.accepted);
						break;
					}
				}
			}
		}
	}

	@Override
	public void onSuccess(String tag, Object requester, JSONObject response) {
		srl_main.setRefreshing(false);
	}

	@Override
	public void onSuccess(String tag, Object object, String response) {
		srl_main.setRefreshing(false);
	}

	@Override
	public void onNetworkUnAvailable(String tag, Object object, boolean isConnectedToInternet) {
		super.onNetworkUnAvailable(tag, object, isConnectedToInternet);
		srl_main.setRefreshing(false);
	}

	@Override
	public void onError(String tag, Object object, int responseCode, VolleyError error) {
		super.onError(tag, object, responseCode, error);
		srl_main.setRefreshing(false);
		// Only errors tagged get_members show a snackbar. Other errors just stop the spinner.
		if ("get_members".equals(tag)) {
			VolleyUtils.showVolleyErrorLogAndSnack(baseActivity, parentView, error);
		}
	}

	@Override
	public void onRefresh() {
		// Stops the pull spinner at once. refreshSearch turns it back on only when a query is
		// sent, so pulling with an empty field just ends the gesture.
		srl_main.setRefreshing(false);
		refreshSearch();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// Accepts either the IME search action or an Enter key event, which may arrive with a null
		// event for IME actions. Other actions return false so the field handles them itself.
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			refreshSearch();
			handled = true;
		}
		return handled;
	}

	private void refreshSearch() {
		// Reads the field anew each time, so after editing, a pull searches the new text.
		query = ce_search.getText().toString();
		if (!TextUtils.isEmpty(query)) {
			MemberRequests.searchMembers(context, this, 0, query);
			// Turned on only after a request is sent. An empty query sends nothing and leaves the
			// spinner off.
			srl_main.setRefreshing(true);
		}
	}
}
