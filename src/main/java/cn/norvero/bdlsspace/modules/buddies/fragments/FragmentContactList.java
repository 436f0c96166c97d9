package cn.norvero.bdlsspace.modules.buddies.fragments;

import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.buddies.adapters.ContactsAdapter;
import cn.norvero.bdlsspace.modules.buddies.storage.BuddiesPreferences;
import cn.norvero.bdlsspace.network.serverRequests.MemberRequests;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;

import com.android.volley.VolleyError;
import com.caltevan.akario.controller.ViewController;
import com.caltevan.akario.model.InstanceModel;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.MemberModel;
import com.caltevan.models.MemberRequestModel;
import com.caltevan.network.parsers.MemberParser;
import com.caltevan.utils.PingYinUtil;
import com.caltevan.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类名: FragmentContactList
 * 功能: 联系人列表
 */
@AnalystInstrumented
public class FragmentContactList extends BaseFragment implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

	// 建立fragment
	public static Bundle makeArguments() {
		// No arguments are set, so getArguments() returns null for this fragment; nothing here
		// reads them.
		return null;
	}

	public static FragmentContactList makeFragment() {
		FragmentContactList fragment = new FragmentContactList();
		fragment.setArguments(makeArguments());
		return fragment;
	}

	protected RecyclerView rv_contact_list;
	protected SwipeRefreshLayout srl_main;
	protected FloatingActionButton fab_add;
	protected LinearLayoutManager layoutManager;
	protected ContactsAdapter contactsAdapter;

	protected List<MemberModel> buddies = new ArrayList<>();
	protected String queryString = null;

	protected View cl_main_contact_list;
	protected View buv_contact_request;// 消息通知
	protected TextView tv_invitations_count;// 消息数量

	private List<MemberRequestModel> requests = new ArrayList<>();
	protected List<MemberModel> visibleBuddies = new ArrayList<>();//可见的联系人列表
	protected BuddiesPreferences buddiesPreferences;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_contacts;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		buddiesPreferences = BuddiesPreferences.getInstance(activity, CurrentSession.getCurrentUserUsername());
	}

	@Override
	protected void findViews(View view) {
		cl_main_contact_list = view.findViewById(R.id.cl_main_contact_list);
		buv_contact_request = view.findViewById(R.id.buv_contact_request);
		ViewController.showView(buv_contact_request);
		srl_main = (SwipeRefreshLayout) view.findViewById(R.id.srl_refresh_layout);
		rv_contact_list = (RecyclerView) view.findViewById(R.id.rv_contact_list);
		// The adapter holds visibleBuddies, not buddies. That list must stay the same instance, so
		// refreshVisibleData clears and refills it in place and never reassigns it.
		contactsAdapter = new ContactsAdapter(baseActivity, visibleBuddies);
		rv_contact_list.setAdapter(contactsAdapter);
		layoutManager = new LinearLayoutManager(baseActivity);
		rv_contact_list.setLayoutManager(layoutManager);
		tv_invitations_count = (TextView) view.findViewById(R.id.tv_invitations_count);
		fab_add = (FloatingActionButton) view.findViewById(R.id.fab_add);
		srl_main.setColorSchemeColors(resources.getColor(R.color.sandbox_theme_red), resources
				.getColor(R.color.sandbox_theme_red_70pc));
	}

	/**
	 * 刷新列表内容
	 */
	protected void refreshListContent() {
		// This runs on every onResume. Coming back from the requests or search screen therefore
		// refetches both the friend list and the pending requests.
		requestBuddies();
		setTitle(R.string.str_my_friends_feeds);
		ViewController.showView(buv_contact_request);
		checkFriendsRequests();
		// Passing null hides the unread badge until the get_buddy_requests response arrives and
		// onSuccess recounts it.
		updateMessageCount(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshListContent();
	}

	private void checkFriendsRequests() {
		MemberRequests.getBuddyRequests(context, this);
	}

	@Override
	protected void setListeners() {
		super.setListeners();
		srl_main.setOnRefreshListener(this);
		fab_add.setOnClickListener(this);
		buv_contact_request.setOnClickListener(this);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 13401: {
				refreshFriendList(CurrentSession.getFriends());
				break;
			}
			case 13501: {
				checkFriendsRequests();
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		EventTraceAnalyst.onClickEventEnter(view, this);
		switch (view.getId()) {
			case R.id.buv_contact_request: {
				// Every request currently held is marked as reviewed before the requests screen
				// opens. After the next fetch, processNewRequests no longer counts them, so the
				// badge falls to zero.
				reviewedContactsRequestDB.insertInvitationsIds(requests);
				DetailActivityNoCollapsing.openWithFragment(activity, FragmentContactRequests.class.getName(), FragmentContactRequests
						.makeArguments(), true);
				break;
			}
			case R.id.fab_add: {
				DetailActivityNoCollapsing.openWithFragment(context, FragmentContactSearch.class.getName(), null, true);
				break;
			}
		}
		EventTraceAnalyst.onClickEventExit();
	}

	@Override
	public void onRefresh() {
		requestBuddies();
		checkFriendsRequests();
	}

	/**
	 * 刷新适配器
	 */
	protected void refreshAdapter() {
		// When the fragment is not visible, only the backing lists change. The adapter is notified
		// on a later refresh made while the fragment is visible.
		if (contactsAdapter != null && isVisible()) {
			contactsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 从缓存获取联系人列表
	 */
	protected void populateBuddiesFromDBList() {
		buddies.clear();
		buddies.addAll(CurrentSession.getMembersFromTheCache());
	}

	/**
	 * 请求好友列表
	 */
	protected void requestBuddies() {
		MemberRequests.getBuddies(activity, this);
	}

	/**
	 * 刷新可见列表
	 */
	public synchronized void refreshVisibleData() {
		// This rebuilds the shown list from buddies, keeping members whose name passes the
		// queryString check. The member whose profile jid equals the service XMPP jid is always
		// left out.
		visibleBuddies.clear();
		for (MemberModel memberModel : buddies) {
			if (StringUtil.isValidString(queryString, memberModel.getName())) {
				if (!InstanceModel.getServiceXmppJid().equals(memberModel.getProfile().getJid())) {
					visibleBuddies.add(memberModel);
				}
			}
		}
	}

	/**
	 * 刷新朋友列表
	 * @param memberModels
	 */
	protected void refreshFriendList(Collection<MemberModel> memberModels) {
		// Nothing happens until findViews has set srl_main, so a result that arrives before the
		// view exists is dropped.
		if (buddies != null && srl_main != null) {
			srl_main.setRefreshing(false);
			buddies.clear();
			// Null or empty input leaves buddies empty instead of failing.
			if (memberModels != null && memberModels.size() > 0) {
				buddies.addAll(memberModels);
			}
			// 按中文排序
			Collections.sort(buddies, new Comparator<MemberModel>() {
				@Override
				public int compare(MemberModel lhs, MemberModel rhs) {
					// The sort key is the PingYinUtil.getPingYin form of each name, compared
					// ignoring case.
					return PingYinUtil.getPingYin(lhs.getName()).compareToIgnoreCase(PingYinUtil.getPingYin(rhs.getName()));
				}
			});
			// The session is given memberModels exactly as passed, unsorted and possibly null. It
			// is not given the sorted buddies list.
			CurrentSession.saveFriends(memberModels);
			refreshVisibleData();
			refreshAdapter();
		}
	}

	protected void processGetBuddiesResponse(JSONArray response) {
		refreshFriendList(MemberParser.parseMembers(activity, response));
	}

	@Override
	public void onSuccess(String tag, Object requester, JSONArray response) {
		// 获取所有朋友
		if ("get_buddies".equals(tag)) {
			// The raw response is stored before it is parsed, so a cached copy exists even when
			// parsing yields no members.
			buddiesPreferences.saveContactListResponse(response);
			processGetBuddiesResponse(response);
		}
		// 获取所有朋友申请
		else if ("get_buddy_requests".equals(tag)) {
			// This replaces the held requests. The button click later marks exactly this list as
			// reviewed.
			requests = MemberParser.parseNewRequests(context, response);
			updateMessageCount(requests);
		}
	}

	protected void updateMessageCount(List<MemberRequestModel> requests) {
		int count = 0;
		if (requests == null) {
			count = 0;
		} else {
			count = processNewRequests(requests);
		}
		if (count <= 0) {
			ViewController.hideView(tv_invitations_count);
		} else {
			ViewController.showView(tv_invitations_count);
			ViewController.setText(tv_invitations_count, String.valueOf(count));
		}
	}

	/**
	 * 统计未读申请数量
	 * @param requests
	 * @return
	 */
	private int processNewRequests(List<MemberRequestModel> requests) {
		int count = 0;
		if (requests == null) {
			count = 0;
		} else {
			for (MemberRequestModel memberRequest : requests) {
				// A request counts as unread only if its user id is not in
				// reviewedContactsRequestDB. For example, 3 requests with 1 already reviewed shows
				// "2".
				if (!reviewedContactsRequestDB.exist(memberRequest.getUser_id())) {
					count++;
				}
			}
		}
		return count;
	}

	@Override
	public void onSuccess(String tag, Object object, JSONObject response) {

	}

	@Override
	public void onSuccess(String tag, Object requester, String response) {
	}

	@Override
	public void onError(String tag, Object object, int responseCode, VolleyError error) {
		super.onError(tag, object, responseCode, error);
		if ("get_buddies".equals(tag)) {
			// When fetching friends fails, the list falls back to the session's cached members,
			// and the refresh spinner is stopped.
			populateBuddiesFromDBList();
			refreshAdapter();
			srl_main.setRefreshing(false);
		}
	}

}
