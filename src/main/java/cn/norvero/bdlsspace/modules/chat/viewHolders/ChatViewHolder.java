/*
 * Binds one chat entry (one-to-one or group) to a BasicChatView row in the chat list. updateView
 * fills the name, avatar, unread count and last-message preview. A click opens the chat and a long
 * click asks before deleting it. For groups that are not custom service, the avatar comes from an
 * in-memory bitmap keyed by room id, or is generated in the background from up to four members
 * with the current user first. groupId is set while binding a group, so the avatar helpers rely on
 * updateView having run for that group.
 */
package cn.norvero.bdlsspace.modules.chat.viewHolders;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.view.View;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.controllers.EventMessageController;
import cn.norvero.bdlsspace.modules.chat.adapters.ChatsAdapter;
import cn.norvero.bdlsspace.modules.chat.controllers.ChatController;
import cn.norvero.bdlsspace.modules.chat.views.BasicChatView;
import cn.norvero.bdlsspace.ui.activities.BaseActivity;
import cn.norvero.bdlsspace.ui.viewHolders.BaseFlexibleViewHolder;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.controller.ViewController;
import com.caltevan.akario.db.models.MutedGroupChatsDB;
import com.caltevan.akario.group_chats.GroupChatXMPPServiceListener;
import com.caltevan.akario.group_chats.model.GroupChatModel;
import com.caltevan.akario.model.ChatMessage;
import com.caltevan.akario.model.ChatModel;
import com.caltevan.akario.model.contentdata.ContentData;
import com.caltevan.akario.model.contentdata.SandboxServiceMessageContentData;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.MemberModel;
import com.caltevan.utils.GetResourceUtil;
import com.caltevan.utils.GroupChatAvatarGenerator;
import com.caltevan.utils.ImageController;
import com.caltevan.utils.SandboxPreferences;
import com.caltevan.utils.StringUtil;

import java.util.List;

import tigase.jaxmpp.core.client.BareJID;

@AnalystInstrumented
public class ChatViewHolder extends BaseFlexibleViewHolder<ChatModel> implements View.OnClickListener, View.OnLongClickListener, GroupChatAvatarGenerator.GroupChatAvatarInterface {

	private BasicChatView bcv_item;
	/**
	 * Room id of the most recently bound group model, used as the memory-cache key and handed to
	 * the avatar generator; binding a one-to-one model leaves it unchanged.
	 */
	private int groupId;

	/**
	 * Content type string that selects the location preview text in
	 * setLastMassageByAttachmentType.
	 */
	private static final String LOCATION_SHARE = "LocationShare";
	/**
	 * Field initializers run after the superclass constructor returns, so this sees whatever
	 * activity the superclass has stored by then; preferences are scoped to the current user's
	 * username.
	 */
	private SandboxPreferences sandboxPreferences = SandboxPreferences.getInstance(activity, CurrentSession.getCurrentUserUsername());
	private ChatsAdapter adapter;
	private ChatsAdapter.ChatInterface chatInterface;

	public ChatViewHolder(View itemView, Activity activity, ChatsAdapter adapter, ChatsAdapter.ChatInterface chatInterface) {
		super(itemView, activity, adapter, false);

		this.adapter = adapter;
		this.chatInterface = chatInterface;
	}

	@Override
	protected void findViews(View itemView) {
		super.findViews(itemView);

		bcv_item = (BasicChatView) itemView.findViewById(R.id.bcv_item);
		bcv_item.setAvatarBorderWidth(0);

	}

	@Override
	protected void setListeners() {
		super.setListeners();
		bcv_item.setOnClickListener(this);
		bcv_item.setOnLongClickListener(this);
	}

	@Override
	public void updateView() {
		super.updateView();

		ChatModel model = getModel();

		// A recycled row bound to no model is blanked so it does not keep the previous chat's
		// name, counter or preview.
		if (model == null) {
			bcv_item.setName("");
			bcv_item.setUnreadCounter(0);
			bcv_item.setUserAvatarUrl("http://fake.jpg");
			bcv_item.setLastMessageText("");
			bcv_item.setLastMessageTime("");

		} else {

			if (model instanceof GroupChatModel) {
				GroupChatModel groupModel = (GroupChatModel) model;
				String groupName = model.getName();
				// Avatar choice: a group that is not custom service gets the generic group icon
				// (possibly replaced below by a cached or generated bitmap); a custom-service
				// group opened directly shows its own avatar URL; any other custom-service group
				// shows the customer-service icon.
				if (!StringUtil.isCustomService(groupModel.getBareJID())) {
					bcv_item.setUserAvatar(R.drawable.ic_group_chat);
				}

				else if (groupModel.isDirectOpenChat()) {
					bcv_item.setUserAvatarUrl(groupModel.getGroupAvatarUrl());
				} else {
					bcv_item.setUserAvatar(R.drawable.ic_customer_service);
				}
				bcv_item.setName(groupName);
				this.groupId = groupModel.getRoomId();

				List<MemberModel> memberModelList = CurrentSession.getGroupChatMembers((GroupChatModel) model);

				// A missing name or unknown member list triggers a group-info request to the
				// service, but this bind does not wait and carries on with whatever is already
				// available.
				if (StringUtil.isNull(groupName) || memberModelList == null) {
					if (activity instanceof BaseActivity) {
						((BaseActivity) activity).sendMessageToService(GroupChatXMPPServiceListener.createRequestGroupChatInfo(groupModel));
					}
				}

				// if the group chat is for User\Chat create avatar from members.
				if (!StringUtil.isCustomService(groupModel.getBareJID())) {
					// Cache key is the decimal room id, e.g. room 42 is looked up as "42"; on a
					// miss the members are processed and a new avatar is generated.
					Bitmap groupAvatar = ImageController.getFromMemory(String.valueOf(groupId));

					if (groupAvatar != null) {

						bcv_item.getIv_profile().setImageBitmap(groupAvatar);

					} else {
						processMembersAndGenerateAvatar(memberModelList);
					}
				}

			} else {
				// One-to-one chats take their name and avatar from the stored profile for the
				// chat's JID.
				bcv_item.updateView(sandboxPreferences.getUserProfileWithJid(activity, model.getJIDString()));
			}

			bcv_item.setUnreadCounter(model.getUnreadMessageCount());
			setLastMassageByAttachmentType(model.getLastChatMessage(), model);
		}
	}

	/**
	 * Three targets: a one-to-one chat opens with the stored profile, a group that is not
	 * direct-open goes to the service chat list, and a direct-open group opens that group chat.
	 */
	private void openModelDetailView() {
		ChatModel model = getModel();

		if (model != null) {

			if (!(model instanceof GroupChatModel)) {

				ChatController.openChat(activity, sandboxPreferences.getUserProfileWithJid(activity, model.getJIDString()));

			} else if (!((GroupChatModel) model).isDirectOpenChat()) {

				ChatController.openSerivceChateList(activity);

			} else {
				ChatController.openChat(activity, (GroupChatModel) model);
			}
		}
	}

	/**
	 * On confirm, the chat is removed from the session store, then from the adapter at this
	 * holder's current position, marked read on the service, and its muted record is deleted
	 * before the delete callback runs. A missing adapter, model or bare JID aborts before anything
	 * is removed.
	 */
	private void showDeletePrompt() {

		AlertDialog.Builder deleteAlertDialog = new AlertDialog.Builder(activity, R.style.SandboxDialogBox);

		deleteAlertDialog.setMessage(R.string.str_delete_confirmation);
		deleteAlertDialog.setTitle(R.string.str_confirmation);

		deleteAlertDialog.setPositiveButton(R.string.action_delete,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						if (adapter == null) {
							return;
						}

						ChatModel model = getModel();

						if (model == null) {
							return;
						}

						BareJID groupOrJIDBareJid = model.getBareJID();

						if (groupOrJIDBareJid == null) {
							return;
						}

						// Conference JIDs are removed from the group-chat store, any other JID
						// from the one-to-one store.
						if (StringUtil.isConferenceJid(groupOrJIDBareJid)) { //if groupChat

							CurrentSession.removeGroupChatModel(activity, groupOrJIDBareJid);

						} else { //if User to User model

							CurrentSession.removeChatModel(activity, groupOrJIDBareJid);

						}


						// The position is read from the holder while it is still attached; the
						// item is removed first and the whole list is then redrawn.
						adapter.removeItem(getAdapterPosition());
						adapter.notifyDataSetChanged();
						((BaseActivity) activity).sendMessageToService(XMPPServiceController.createUpdateReceiveStatusMessage("read", model.getJID()));

						// Clears any muted entry stored for this JID as part of the deletion.
						MutedGroupChatsDB mutedGroupChatsDB = new MutedGroupChatsDB(activity);
						mutedGroupChatsDB.deleteJid(model.getJIDString());
						dialog.dismiss();

						if (chatInterface != null) {
							chatInterface.onDeleteChat(getModel());
						}
					}
				});

		deleteAlertDialog.setNegativeButton(R.string.str_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		deleteAlertDialog.show();
	}


	@Override
	public void onClick(View view) {
		// Enter and exit calls bracket the handler for event tracing.
		EventTraceAnalyst.onClickEventEnter(view, this);
		super.onClick(view);

		switch (view.getId()) {
			case R.id.bcv_item:
				openModelDetailView();
				break;
		}
		EventTraceAnalyst.onClickEventExit();
	}

	@Override
	public boolean onLongClick(View view) {
		super.onLongClick(view);
		// Only a long click on the chat row shows the prompt and returns true, which consumes the
		// event; other views fall through and return false.
		boolean eventHandled = false;

		switch (view.getId()) {
			case R.id.bcv_item:
				showDeletePrompt();
				eventHandled = true;
				break;
		}

		return eventHandled;
	}

	/**
	 * Preview precedence: no message blanks text and time; a group event message shows its event
	 * text; otherwise content type is checked (location share, service message title, room
	 * product, payment agent) before the attachment code. Codes outside 0–4 leave the text as it
	 * was.
	 */
	private void setLastMassageByAttachmentType(ChatMessage message, ChatModel chatModel) {
		if (bcv_item != null) {
			if (message == null) {

				bcv_item.setLastMessageText("");
				bcv_item.setLastMessageTime("");

			} else if (message.isGroupChatEventMessage()) {
				bcv_item.setLastMessageText(EventMessageController.getGroupChatEventText(bcv_item.getContext(), message));
				bcv_item.setLastMessageTime(message.getTimeStampValue());
			}
			else {
				ContentData contentData = message.getContentData();

				if (contentData != null && contentData.getContentType().equals(LOCATION_SHARE)) {
					bcv_item.setLastMessageText(activity.getString(R.string.str_location_message));
				} else if (contentData != null && contentData.getContentType().equals(ContentData.ContentType.TYPE_SANDBOX_SERVICE_MESSAGE)) {
					bcv_item.setLastMessageText(String.valueOf(((SandboxServiceMessageContentData) contentData).getTitle()));
				} else if (contentData != null && contentData.getContentType().equals(ContentData.ContentType.TYPE_ROOM_PRODUCT)) {
					bcv_item.setLastMessageText(activity.getString(R.string.str_product_message));
				} else if (contentData != null && contentData.getContentType().equals(ContentData.ContentType.TYPE_PAYMENT_AGENT)) {
					bcv_item.setLastMessageText(activity.getString(R.string.str_payment_agent_message));
				} else {
					switch (message.getAttachmentType()) {

						case 1: // image
							bcv_item.setLastMessageText(activity.getString(R.string.str_photo_message));
							break;
						case 2: // audio
							bcv_item.setLastMessageText(activity.getString(R.string.str_voice_message));
							break;
						case 3: // video
							bcv_item.setLastMessageText(activity.getString(R.string.str_video_message));
							break;
						case 0: // no attachment

							// Custom-service groups that are not direct-open get a sender prefix:
							// the group's name when someone else sent it, the "me" string
							// otherwise, e.g. "Support:hello".
							if (chatModel instanceof GroupChatModel && StringUtil.isCustomService(chatModel.getBareJID())
									&& !((GroupChatModel) chatModel).isDirectOpenChat()) {

								if (!message.getLocalUserBareJID().equals(message.getSenderBareJID())) {
									GroupChatModel groupChatModel = CurrentSession.getGroupChatModelByRoomJID(message.getBareJID());
									bcv_item.setLastMessageText(groupChatModel.getName() + ":" + message.getMessage());
								} else {
									bcv_item.setLastMessageText(GetResourceUtil.getString(activity, R.string.str_chat_service_chat_me) + ":"
											+ message.getMessage());
								}

							} else {
								bcv_item.setLastMessageText(message.getMessage());
							}

							break;

						case 4: // location
							bcv_item.setLastMessageText("");
							break;
					}
				}

				// Every message outside the event branch gets its timestamp, whichever preview
				// text was chosen.
				bcv_item.setLastMessageTime(message.getTimeStampValue());
			}
		}
	}

	/**
	 * Both generator callbacks only make the row visible.
	 */
	@Override
	public void onAvatarGenerationStarted() {

		ViewController.showView(bcv_item);
	}

	@Override
	public void onAvatarGenerationFinished() {
		ViewController.showView(bcv_item);
	}

	/**
	 * Modifies the given list in place: the current user is swapped to index 0, then the list is
	 * cut to four. Example: six members with the user at index 3 swaps indexes 3 and 0, removes
	 * indexes 5 and 4, and the loop ends with four members, the user first.
	 */
	private void processMembers(List<MemberModel> members) {
		if (members != null) {
			for (int i = 0; i < members.size(); i++) {
				MemberModel model = members.get(i);

				if (model.getUser_id() == CurrentSession.getCurrentRestUserId()) {

					if (i != 0) {
						MemberModel tempModel = members.get(0);
						members.set(0, model);
						members.set(i, tempModel);
					}

					// keep only the first four members for the avatar
					if (members.size() > 4) {
						for (i = members.size() - 1; i >= 4; i--) {
							members.remove(i);
						}
					}
				}
			}
			// Also trims to four when the current user is not in the list.
			if (members.size() > 4) {
				for (int i = members.size() - 1; i >= 4; i--) {
					members.remove(i);
				}
			}
		}
	}

	private void generateAvatar(List<MemberModel> members) {
		if (members != null) {
			// Runs the generator with the row's profile image view and groupId; its start and
			// finish callbacks come back to this holder.
			new GroupChatAvatarGenerator(activity, this, bcv_item.getIv_profile(), members, groupId).execute();
		}
	}

	private void processMembersAndGenerateAvatar(List<MemberModel> members) {
		// The group icon is set first so the row shows something until a generated bitmap arrives;
		// with a null member list only the icon is shown.
		bcv_item.setUserAvatar(R.drawable.ic_group_chat);
		if (members != null) {
			processMembers(members);
			generateAvatar(members);
		}
	}
}
