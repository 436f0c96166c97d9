/*
 * Lists members in a RecyclerView and acts on the network replies to the buddy actions its view
 * holders start. Each holder gets this adapter as its NetworkResponseInterface, so replies come
 * back through the onSuccess overloads. Sending a buddy request marks it pending. Accepting one
 * marks it accepted and then opens a chat with the new buddy, fetching the basic profile first
 * when its chat id is missing. Opening a chat stores a first message, registers the single chat
 * and the friend in CurrentSession, then launches the chat screen.
 */
package cn.norvero.bdlsspace.modules.buddies.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.callbacks.MembersInterface;
import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.callbacks.RecyclerViewOnItemClickInterface;
import cn.norvero.bdlsspace.modules.buddies.viewHolders.ContactRequestViewHolder;
import cn.norvero.bdlsspace.modules.buddies.viewHolders.ContactViewHolder;
import cn.norvero.bdlsspace.modules.chat.controllers.ChatController;
import cn.norvero.bdlsspace.modules.chat.viewHolders.CreateChatViewHolder;
import cn.norvero.bdlsspace.network.serverRequests.UserProfileRequests;
import cn.norvero.bdlsspace.ui.activities.BaseActivity;
import cn.norvero.bdlsspace.utils.CollectionUtils;
import cn.norvero.bdlsspace.utils.VolleyUtils;

import com.android.volley.VolleyError;
import com.caltevan.akario.controller.contentdata.ContentDataController;
import com.caltevan.akario.db.controller.MessageDBController;
import com.caltevan.akario.db.models.ReviewedContactsRequestDB;
import com.caltevan.akario.model.ChatMessage;
import com.caltevan.akario.model.ChatModel;
import com.caltevan.akario.model.FileModel;
import com.caltevan.akario.model.contentdata.BuddyRequestType;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.MemberModel;
import com.caltevan.models.MemberRequestModel;
import com.caltevan.models.UserProfileModel;
import com.caltevan.network.parsers.UserProfileParser;
import com.caltevan.utils.GetResourceUtil;

import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import tigase.jaxmpp.core.client.JID;

public class ContactsAdapter extends RecyclerView.Adapter<ContactViewHolder> implements NetworkResponseInterface {

	private static final int TYPE_CONTACT = 1;
	private static final int TYPE_CONTACT_REQUEST = 2;
	private static final int TYPE_CREATE_CHAT = 3;
	/**
	 * Stays 0 unless the membersInterface constructor sets TYPE_CREATE_CHAT; in that mode every
	 * row uses the create-chat holder regardless of item type.
	 */
	public int viewType = 0;

	protected BaseActivity baseActivity;
	protected LayoutInflater inflater;
	/**
	 * The list is kept by reference, so callers that change it must call a notify method for the
	 * view to follow.
	 */
	private final List<? extends MemberModel> items;
	protected RecyclerViewOnItemClickInterface recyclerViewOnItemClickInterface;
	private ReviewedContactsRequestDB reviewedContactsRequestDB;
	private MembersInterface membersInterface;

	public ContactsAdapter(BaseActivity baseActivity, List<? extends MemberModel> items) {
		this.baseActivity = baseActivity;
		inflater = LayoutInflater.from(this.baseActivity);
		this.items = items;
	}

	/**
	 * Only this constructor sets membersInterface and reviewedContactsRequestDB. The accept_buddy
	 * branch in onSuccess opens that DB itself when another constructor was used.
	 */
	public ContactsAdapter(BaseActivity baseActivity, List<? extends MemberModel> items, MembersInterface membersInterface, ReviewedContactsRequestDB reviewedContactsRequestDB) {
		this.baseActivity = baseActivity;
		inflater = LayoutInflater.from(this.baseActivity);
		this.items = items;
		this.membersInterface = membersInterface;
		viewType = TYPE_CREATE_CHAT;
		this.reviewedContactsRequestDB = reviewedContactsRequestDB;
	}

	public ContactsAdapter(BaseActivity baseActivity, List<? extends MemberModel> items, RecyclerViewOnItemClickInterface recyclerViewOnItemClickInterface) {
		this.baseActivity = baseActivity;
		inflater = LayoutInflater.from(this.baseActivity);
		this.items = items;
		this.recyclerViewOnItemClickInterface = recyclerViewOnItemClickInterface;
	}

	@Override
	public int getItemViewType(int position) {
		MemberModel memberModel = getItem(position);
		// Outside create-chat mode, MemberRequestModel items get the request layout and all other
		// members the plain contact layout.
		return viewType != TYPE_CREATE_CHAT ? (memberModel instanceof MemberRequestModel ? TYPE_CONTACT_REQUEST : TYPE_CONTACT) : TYPE_CREATE_CHAT;
	}

	@Override
	public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Only the three known types produce a holder; any other value returns null.
		ContactViewHolder contactViewHolder = null;
		switch (viewType) {
		case TYPE_CONTACT:
			contactViewHolder = new ContactViewHolder(inflater.inflate(R.layout.item_contact_list, parent, false), baseActivity, this);
			break;
		case TYPE_CONTACT_REQUEST:
			contactViewHolder = new ContactRequestViewHolder(inflater.inflate(R.layout.item_contact_request, parent, false), baseActivity, this, recyclerViewOnItemClickInterface);
			break;
		case TYPE_CREATE_CHAT:
			contactViewHolder = new CreateChatViewHolder(inflater.inflate(R.layout.create_chat_view_holder, parent, false), baseActivity, this, membersInterface);
			break;
		default:
			break;
		}
		return contactViewHolder;
	}

	@Override
	public void onBindViewHolder(ContactViewHolder holder, int position) {
		// The holder also receives the item one position up. For the first row that is
		// getItem(-1), which returns null whenever CollectionUtils.validPosition rejects the
		// index.
		holder.setModel(getItem(position));
		holder.updateView(position, getItem(position - 1));
	}

	/**
	 * Returns null for any position that CollectionUtils.validPosition rejects, rather than
	 * throwing.
	 */
	protected MemberModel getItem(int position) {
		return CollectionUtils.validPosition(items, position) ? items.get(position) : null;
	}

	@Override
	public int getItemCount() {
		return CollectionUtils.size(items);
	}

	@Override
	public void onSuccess(String requestTag, Object tag, String response) {
	}

	@Override
	public void onSuccess(String requestTag, Object tag, JSONObject jsonObject) {
		// For a sent request, the tag model becomes pending with the current user as asker, a
		// toast confirms the request was sent, and the whole list redraws. The toast and the
		// redraw happen even when the tag is not a MemberRequestModel.
		if ("add_buddy".equals(requestTag)) {
			if (tag instanceof MemberRequestModel) {
				MemberRequestModel buddyRequestModel = ((MemberRequestModel) tag);
				buddyRequestModel.setRequestType(BuddyRequestType.pending);
				buddyRequestModel.setAsk_user_id(CurrentSession.getCurrentRestUserId());
			}
			Toast.makeText(baseActivity, "好友申请已发送！", Toast.LENGTH_SHORT).show();
			notifyDataSetChanged();
		} else if ("verify_basic_profile".equals(requestTag)) {
			UserProfileModel userProfileModel = UserProfileParser.parseProfile(baseActivity, jsonObject);
			createAndOpenChat(userProfileModel.getJid(), userProfileModel);
		}
	}

	@Override
	public void onSuccess(String requestTag, Object tag, JSONArray response) {
		// Replies with other tags, or whose tag is not a MemberRequestModel, are ignored.
		if ("accept_buddy".equals(requestTag) && tag instanceof MemberRequestModel) {
			MemberRequestModel buddyRequestModel = (MemberRequestModel) tag;
			buddyRequestModel.setRequestType(BuddyRequestType.accepted);
			notifyDataSetChanged();
			UserProfileModel userProfileModel = buddyRequestModel.getProfile();
			String jid = userProfileModel.getJid();
			// Without a jid no chat can be opened yet, so the basic profile is fetched with this
			// adapter as the callback. Otherwise the pending invitation is removed from the
			// reviewed-requests DB before the chat opens.
			if (TextUtils.isEmpty(jid)) {
				UserProfileRequests.retrieveBasicProfile(baseActivity, this, buddyRequestModel.getProfile().getUser_id());
			} else {
				if (reviewedContactsRequestDB == null) reviewedContactsRequestDB = new ReviewedContactsRequestDB(baseActivity);
				reviewedContactsRequestDB.deleteInvitation(userProfileModel.getUser_id());
				createAndOpenChat(jid, userProfileModel);
			}
		}
	}

	@Override
	public void onError(String requestTag, Object tag, int errorCode, VolleyError error) {
		// Every failure is shown through VolleyUtils, as a log entry and a snackbar on the
		// activity's main layout.
		VolleyUtils.showVolleyErrorLogAndSnack(baseActivity, baseActivity.getMain_layout(), error);
	}

	@Override
	public void onNetworkUnAvailable(String requestTag, Object tag, boolean lastState) {
	}

	/**
	 * Does nothing unless both the jid and the profile are present. The message is stamped with
	 * the current time and saved before the chat-model check. A ChatModel is created only when
	 * CurrentSession has no single chat for that bare JID, so repeating the call does not
	 * duplicate the conversation.
	 */
	private void createAndOpenChat(String jid, UserProfileModel profileModel) {
		if (!TextUtils.isEmpty(jid) && profileModel != null) {
			ChatMessage chatMessage = new ChatMessage(CurrentSession.getCurrentUserJID(),
					JID.jidInstance(jid),
					CurrentSession.getCurrentUserJID(),
					ContentDataController.createMessageContentData(
							GetResourceUtil.getString(baseActivity, R.string.str_accept_request_message), null),
					6, 1, CurrentSession.getMessageCounter(),
					UUID.randomUUID().toString(), new FileModel());
			chatMessage.setTimeStamp(System.currentTimeMillis());
			MessageDBController.saveMessageToDB(baseActivity, chatMessage);
			if (CurrentSession.getSingeChatModelByBareJIDString(chatMessage.getRemoteUserBareJIDString()) == null) {
				ChatModel chatModel = new ChatModel();
				chatModel.setJID(chatMessage.getRemoteUser());
				CurrentSession.putSingeChat(baseActivity, chatModel);
			}

			// The profile is wrapped in a fresh MemberModel so that CurrentSession records the
			// user as a friend before the chat screen opens.
			MemberModel memberModel = new MemberModel();
			memberModel.setProfile(profileModel);
			CurrentSession.saveFriend(memberModel);
			ChatController.openJMessageChat(baseActivity, profileModel.getJid(), 0L, profileModel.getName());
		}
	}
}
