/*
 * Shows the current user's pending friend requests in a list, newest first. Long-pressing an entry
 * offers to delete it, and the phone book entry opens the phone book contacts screen. onCreate
 * first fills the shared buddyRequests list from requests cached in SandboxPreferences under the
 * current username, then asks the server for a fresh list. The adapter built in findViews is given
 * that same list object. A successful fetch tagged get_buddy_requests replaces the list, redraws
 * it and writes it back to the cache, and a confirmed deletion does the same. The wait dialog
 * shown by onRefresh is closed in refreshAdapter.
 */
package cn.norvero.bdlsspace.modules.buddies.fragments;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.callbacks.RecyclerViewOnItemClickInterface;
import cn.norvero.bdlsspace.modules.buddies.adapters.ContactsAdapter;
import cn.norvero.bdlsspace.network.serverRequests.MemberRequests;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;
import cn.norvero.bdlsspace.utils.CollectionUtils;
import cn.norvero.bdlsspace.utils.DateUtils;
import cn.norvero.bdlsspace.utils.VolleyUtils;

import com.android.volley.VolleyError;
import com.caltevan.akario.controller.ViewController;
import com.caltevan.akario.group_chats.manager.MessageCountManager;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.MemberRequestModel;
import com.caltevan.network.parsers.MemberParser;
import com.caltevan.utils.SandboxPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通讯录请求
 */
@AnalystInstrumented
public class FragmentContactRequests extends BaseFragment implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, RecyclerViewOnItemClickInterface {

	/**
	 * Returns an empty Bundle, so opening this screen passes no arguments.
	 */
	public static Bundle makeArguments() {
		return new Bundle();
	}

	public static FragmentContactRequests  makeFragment() {
		return new FragmentContactRequests();
	}

	private SwipeRefreshLayout srl_main;
	private RecyclerView rv_contact_requests;
	private LinearLayoutManager layoutManager;
	private ContactsAdapter contactRequestsAdapter;

	/**
	 * Cleared and refilled in place and never reassigned, so the object handed to the adapter in
	 * findViews stays the one every later load, sort and removal edits.
	 */
	private List<MemberRequestModel> buddyRequests = new ArrayList<>();

	/** 通讯录入口 */
	private View phonebook;
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_contact_requests;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the views exist. The cached requests are loaded first so the list already
		// has content when findViews hands it to the adapter, and the server answer to the reload
		// started next replaces it.
		populateBuddiesFromDBList();
		onRefresh();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void findViews(View view) {
		phonebook = view.findViewById(R.id.phonebook);
		srl_main = (SwipeRefreshLayout) view.findViewById(R.id.srl_refresh_layout);
		// The list stays hidden until refreshAdapter runs after the first server answer, whether
		// success or error, or after a deletion.
		ViewController.hideView(srl_main);
		rv_contact_requests = (RecyclerView) view.findViewById(R.id.rv_contact_requests);
		contactRequestsAdapter = new ContactsAdapter(baseActivity, buddyRequests, this);
		rv_contact_requests.setAdapter(contactRequestsAdapter);
		layoutManager = new LinearLayoutManager(baseActivity);
		rv_contact_requests.setLayoutManager(layoutManager);
		srl_main.setColorSchemeColors(resources.getColor(R.color.sandbox_theme_red), resources.getColor(R.color.sandbox_theme_red_70pc));
	}

	@Override
	public void onResume() {
		super.onResume();
		// 申请数量置0
		MessageCountManager.getInstance().setFriendRequestCount(0);
		setTitle(R.string.sb_contact_requests_title);
	}

	@Override
	protected void setListeners() {
		super.setListeners();
		// Guards the case where findViews has not assigned the refresh layout.
		if (srl_main != null) {
			srl_main.setOnRefreshListener(this);
		}
		ViewController.setListener(phonebook, this);
	}

	@Override
	public void handleMessage(Message msg) {

	}

	@Override
	public void onClick(View view) {
		// The enter and exit trace calls bracket the switch, so every click is traced whether or
		// not an id matches.
		EventTraceAnalyst.onClickEventEnter(view, this);
		switch (view.getId()) {
			case R.id.phonebook: {
				DetailActivityNoCollapsing.openWithFragment(activity, FragmentContactsInPhoneBook.class.getName(), FragmentContactsInPhoneBook
						.makeArguments(), true);
				break;
			}
		}
		EventTraceAnalyst.onClickEventExit();
	}

	@Override
	public void onRefresh() {
		// Called from onCreate and by the pull gesture. The dialog shown here is closed by
		// refreshAdapter, which onError reaches for any tag and onSuccess reaches for
		// get_buddy_requests.
		showWaitDialog();
		MemberRequests.getBuddyRequests(activity, this);
	}

	/**
	 * 刷新适配器
	 */
	protected void refreshAdapter() {
		// Before findViews creates the adapter, only the wait dialog is closed; sorting, redrawing
		// and revealing the list happen only once an adapter exists.
		if (contactRequestsAdapter != null) {
			sortContacts();
			contactRequestsAdapter.notifyDataSetChanged();
			ViewController.showView(srl_main);
		}
		hideWaitDialog();
	}

	protected void populateBuddiesFromDBList() {
		// Clears first so repeated calls never duplicate entries. With no logged-in username the
		// list stays empty.
		buddyRequests.clear();
		String username = CurrentSession.getCurrentUserUsername();
		if (!TextUtils.isEmpty(username)) {
			buddyRequests.addAll(SandboxPreferences.getInstance(context, username).getBuddyRequests(context));
		}
	}

	/**
	 * 通讯录已更新
	 */
	@Override
	public void onPhoneBookUpdated() {
		super.onPhoneBookUpdated();
	}

	@Override
	public void onSuccess(String tag, Object object, JSONArray response) {
		// 朋友请求
		if ("get_buddy_requests".equals(tag)) {
			if (srl_main != null) {
				srl_main.setRefreshing(false);
			}
			// The server answer replaces the cached entries rather than merging with them.
			buddyRequests.clear();
			buddyRequests.addAll(MemberParser.parseBuddyRequests(context, response));
			refreshAdapter();
			// Saved after refreshAdapter, so when the adapter exists the cache keeps the sorted
			// newest-first order.
			SandboxPreferences.getInstance(context, CurrentSession.getCurrentUserUsername()).saveBuddyRequests(buddyRequests);
		}
	}

	private void sortContacts() {
		// A null or empty list is left as it is.
		if (!CollectionUtils.isEmpty(buddyRequests)) {
			Collections.sort(buddyRequests, RequestComparator.getInstance());
		}
	}

	@Override
	public void onSuccess(String tag, Object object, JSONObject response) {

	}

	@Override
	public void onSuccess(String tag, Object object, String response) {

	}

	@Override
	public void onError(String tag, Object object, int responseCode, VolleyError error) {
		super.onError(tag, object, responseCode, error);
		// Only this tag stops the spinner and shows the error snackbar. refreshAdapter below runs
		// for any tag, so the wait dialog closes and the cached list becomes visible.
		if ("get_buddy_requests".equals(tag)) {
			if (srl_main != null) {
				srl_main.setRefreshing(false);
			}
			VolleyUtils.showVolleyErrorLogAndSnack(baseActivity, parentView, error);
		}
		refreshAdapter();
	}

	@Override
	public void onRecyclerItemClick(View view, int position) {
	}

	@Override
	public void onRecyclerItemLongPress(int position, Object object) {
		// The item object is cast to a request model; showDeletePrompt does nothing for null.
		showDeletePrompt((MemberRequestModel)object);
	}

	/**
	 * 是否要删除对于好友申请
	 * @param model
	 */
	private void showDeletePrompt(final MemberRequestModel model) {
		if (model != null) {
			android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity, R.style
					.SandboxDialogBox);
			builder.setMessage(R.string.str_delete_confirmation);
			builder.setTitle(R.string.str_confirmation);
			builder.setPositiveButton(R.string.action_delete, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Removes the model the dialog was built for, then redraws and saves, so the
					// deletion also holds when onCreate next loads the cache.
					buddyRequests.remove(model);
					refreshAdapter();
					SandboxPreferences.getInstance(context, CurrentSession.getCurrentUserUsername()).saveBuddyRequests
							(buddyRequests);
				}
			});
			builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
		}
	}

	/**
	 * Comparator created lazily on first use and then reused by sortContacts.
	 */
	public static class RequestComparator implements Comparator<MemberRequestModel> {

		private static RequestComparator instance = null;

		public static RequestComparator getInstance() {
			if (null == instance) {
				instance = new RequestComparator();
			}
			return instance;
		}

		@TargetApi(19)
		@Override
		public int compare(MemberRequestModel lhs, MemberRequestModel rhs) {
			// Requests sort newest first: with times of 1000 and 2000 ms, the 2000 entry comes
			// first. Requests whose date does not parse sort after all dated ones, and compare
			// equal to each other.
			Date leftDate = DateUtils.getDateFromISO8601String(lhs.getCreation_date());
			Date rightDate = DateUtils.getDateFromISO8601String(rhs.getCreation_date());
			if (leftDate != null && rightDate != null) {
				return Long.compare(rightDate.getTime(), leftDate.getTime());
			} else if (leftDate == null && rightDate == null) {
				return 0;
			} else {
				return leftDate == null ? 1 : -1;
			}
		}
	}

}
