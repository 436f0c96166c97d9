/*
 * Binds one chat message to a recycled list row that holds a sender-side and a receiver-side
 * bubble, each wrapped in a MessageView. updateView is the entry point: it sets the date header,
 * then shows either an event line or one bubble side, and fills it through the local or remote
 * path into initMessage. initMessage picks one body view (audio, service card, media, product,
 * payment or text), and showView hides the other body views. Media rows go through the attachment
 * state and type switches down to constructImagePreview, which fills a bitmap from the memory
 * cache or an async decode. Text rows get clickable '#' topic spans and point spans, or Linkify
 * links when neither applies.
 */
package cn.norvero.bdlsspace.modules.chat.viewHolders;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.controllers.EventMessageController;
import cn.norvero.bdlsspace.controllers.MediaController;
import cn.norvero.bdlsspace.modules.chat.adapters.ChatRecyclerAdapter;
import cn.norvero.bdlsspace.modules.chat.views.ChatImageView;
import cn.norvero.bdlsspace.utils.DateUtils;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.akario.model.ChatMessage;
import com.caltevan.akario.model.FileModel;
import com.caltevan.akario.model.JIDObject;
import com.caltevan.akario.model.PointModel;
import com.caltevan.akario.model.contentdata.ContentData;
import com.caltevan.akario.model.contentdata.FileContentData;
import com.caltevan.akario.model.contentdata.PaymentAgentContentData;
import com.caltevan.akario.model.contentdata.PushToTalkContentData;
import com.caltevan.akario.model.contentdata.RoomProductContentData;
import com.caltevan.akario.model.contentdata.SandboxServiceMessageContentData;
import com.caltevan.akario.model.contentdata.TipContentData;
import com.caltevan.common.CurrentSession;
import com.caltevan.utils.BitmapUtils;
import com.caltevan.utils.FileTypeTable;
import com.caltevan.utils.GetResourceUtil;
import com.caltevan.utils.ImageController;
import com.caltevan.utils.StringUtil;

import java.util.Collection;

import tigase.jaxmpp.core.client.BareJID;

/**
 * Row holder for chat messages; each MessageView caches one bubble side's child views so that
 * rebinding does not repeat findViewById.
 */
public class ChatMessageChatViewHolder extends BaseChatMessageChatViewHolder {
	/**
	 * Single line used for tip messages and group-chat event text; it is shown instead of both
	 * bubble sides.
	 */
	private TextView tv_event;
	/**
	 * Views of the bubble used for messages not sent by the current user.
	 */
	private MessageView receive_container;
	/**
	 * Views of the bubble used for messages the current user sent.
	 */
	private MessageView send_container;

	@Override
	public ChatRecyclerAdapter getChatRecyclerAdapter() {
		return chatRecyclerAdapter;
	}

	@Override
	public void setChatRecyclerAdapter(ChatRecyclerAdapter chatRecyclerAdapter) {
		this.chatRecyclerAdapter = chatRecyclerAdapter;
	}

	/**
	 * Wires the click listeners once per holder; updateView later points itemClickListener at each
	 * bound message's data, so the same listener serves every rebind.
	 */
	public ChatMessageChatViewHolder(View itemView,
			ChatRecyclerAdapter chatRecyclerAdapter) {
		super(itemView, chatRecyclerAdapter);
		// Each MessageView must run initMessageView before any of its fields are read, which the
		// listener wiring below does.
		tv_event = (TextView) itemView.findViewById(R.id.tv_event);
		receive_container = new MessageView(
				(ViewGroup) itemView.findViewById(R.id.rl_chatitem_receive),
				this);
		receive_container.initMessageView();
		send_container = new MessageView(
				(ViewGroup) itemView.findViewById(R.id.rl_chatitem_send), this);
		send_container.initMessageView();
		// This starting maximum is overwritten from the file model while an upload is in progress
		// (see initializeBgAndActionByPicture).
		send_container.media_progress.setMax(100);
		send_container.media_container.setOnClickListener(itemClickListener);
		receive_container.media_container
				.setOnClickListener(itemClickListener);
		send_container.chat_item_body_link_container
				.setOnClickListener(itemClickListener);
		receive_container.chat_item_body_link_container
				.setOnClickListener(itemClickListener);
		
		send_container.chat_item_body_link_container_payment_agent
		.setOnClickListener(itemClickListener);
		receive_container.chat_item_body_link_container_payment_agent
		.setOnClickListener(itemClickListener);
		
		send_container.chat_item_body_service
		.setOnClickListener(itemClickListener);
		receive_container.chat_item_body_service
		.setOnClickListener(itemClickListener);
		
		// Both sides get the unsent-view handler because setUnSentViewVisible decides per message
		// whether that view is shown.
		this.setUnSendClickListener(send_container.unSendView);
		this.setUnSendClickListener(receive_container.unSendView);
		
		// Only the receiver side's avatar is passed here; setPhotoClickEnabled turns it off when
		// the adapter reports isSecurity.
		this.setPhotoClickEnabled(receive_container.sender_photo);
	}

	/**
	 * Null checks guard calls that could run before the constructor has assigned both containers.
	 */
	private void setMessageViewVisible(boolean visible) {
		if (receive_container != null) {
			receive_container.setVisibility(visible);
		}
		if (send_container != null) {
			send_container.setVisibility(visible);
		}
	}

	/**
	 * Fills the image preview on the side chosen by isMe and hides the preview on the other side,
	 * so a recycled row never shows two images.
	 */
	private void constructImagePreview(MessageView messageView,
			ContentData contentData, boolean isMe) {
		String contentPreview = contentData.getPreview();
		// Holders are recycled, so a decode started for an earlier message is cancelled before
		// this message sets either preview view.
		if (messageView.decodePictureAsync != null) {
			messageView.decodePictureAsync.cancel(true);
		}
		// A file with no local preview but a URL loads its thumbnail from the URL; the play icon
		// is not updated on this path.
		if (contentData instanceof FileContentData
				&& StringUtil.isNull(contentPreview)
				&& !StringUtil.isNull(((FileContentData) contentData).getUrl())) {
			ImageController.setImageThumbnail(context,
					isMe ? messageView.media_preview_right : messageView.media_preview,
					((FileContentData) contentData).getUrl(),
					R.drawable.create_task_attachment_bg);

			// The sender side uses media_preview_right and the receiver side uses media_preview;
			// each branch shows one and hides the other.
			if (isMe) {
				ViewController.hideView(messageView.media_preview);
				ViewController.showView(messageView.media_preview_right);
			} else {
				ViewController.showView(messageView.media_preview);
				ViewController.hideView(messageView.media_preview_right);
			}

		} else {
			// With neither a preview nor a URL, only media_preview gets the placeholder
			// background, whichever side is showing.
			if (StringUtil.isNull(contentPreview)) {
				messageView.media_preview
						.setBackgroundResource(R.drawable.create_task_attachment_bg);
			} else {
				ViewController.hideView(messageView.ll_audio);
				// The memory cache is checked first; a recycled bitmap counts as a miss and falls
				// through to an async decode.
				Bitmap cacheBitmap = ImageController.getFromMemory(contentPreview);

				if (isMe) {
					ViewController.hideView(messageView.media_preview);
					ViewController.showView(messageView.media_preview_right);
					if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
						messageView.media_preview_right.setImageBitmap(cacheBitmap);
					} else {
						// The decode task is kept on the MessageView so the next bind of this
						// holder can cancel it before it writes into a reused view.
						messageView.decodePictureAsync = BitmapUtils
								.getInstance()
								.decodeToSetBitmapPictureAsync(contentPreview,
										messageView.media_preview_right);

					}

					// The play icon follows the content type, so a video preview gets the overlay
					// and a photo does not.
					setVideoPlayView(contentData, messageView.iv_play_icon);
				} else {
					ViewController.hideView(messageView.media_preview_right);
					ViewController.showView(messageView.media_preview);
					if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
						messageView.media_preview.setImageBitmap(cacheBitmap);
					} else {
						messageView.decodePictureAsync = BitmapUtils
								.getInstance()
								.decodeToSetBitmapPictureAsync(contentPreview,
										messageView.media_preview);
					}

					setVideoPlayView(contentData, messageView.iv_play_icon);

				}

			}
		}
	}

	/**
	 * Shows the play icon only for FileContentData whose type is one of the values in
	 * FileTypeTable.videoMimeTypeMap; null or other content hides it.
	 */
	private void setVideoPlayView(ContentData contentData,
			ImageView iv_play_icon) {
		if (iv_play_icon != null) {
			if (contentData == null) {
				ViewController.hideView(iv_play_icon);
			} else {
				if (contentData instanceof FileContentData) {
					if (FileTypeTable.videoMimeTypeMap
							.containsValue(((FileContentData) contentData)
									.getType())) {
						ViewController.showView(iv_play_icon);
					} else {
						ViewController.hideView(iv_play_icon);
					}
				} else {
					ViewController.hideView(iv_play_icon);
				}

			}

		}
	}

	/**
	 * Lays out a media bubble: types 1, 3 and 4 go to the image preview and type 2 to the audio
	 * row, with margins and colours that depend on the side.
	 */
	private void setMediaMessageView(int attachmentType,
			ChatMessage chatMessage, boolean isMe, MessageView messageView) {
		FileModel fileModel = chatMessage.getFileModel();
		ImageView backGround = messageView.iv_audio_background;
		Context context = backGround.getContext();
		// The container's existing params are changed in place and set back at the end, so the new
		// margins take effect.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) messageView.media_container
				.getLayoutParams();
		switch (attachmentType) {
		case 1:
		case 3:
		case 4:
			// Sender bubbles get small_spacing on the right edge, receiver bubbles on the left.
			if (isMe) {
				lp.setMargins(
						0,
						0,
						GetResourceUtil.getDimenPx(context,
								R.dimen.small_spacing), 0);
			} else {
				lp.setMargins(
						GetResourceUtil.getDimenPx(context,
								R.dimen.small_spacing), 0, 0, 0);
			}
			// The audio row is hidden so that a holder last used for audio does not show it under
			// an image.
			ViewController.setVisible(false, messageView.ll_audio);
			constructImagePreview(messageView, chatMessage.getContentData(),
					isMe);

			break;
		// Audio type: both previews and the play icon are hidden and ll_audio takes their place.
		case 2:

			ViewController.setVisible(false, messageView.media_preview);
			ViewController.setVisible(false, messageView.media_preview_right);
			ViewController.setVisible(false, messageView.iv_play_icon);
			ViewController.setVisible(true, messageView.ll_audio);
			TextView tv_audio_duration = messageView.tv_audio_duration;
			ContentData contentData = chatMessage.getContentData();

			if (isMe) {
				lp.setMargins(
						0,
						0,
						GetResourceUtil.getDimenPx(context,
								R.dimen.small_spacing), 0);
			} else {
				lp.setMargins(
						GetResourceUtil.getDimenPx(context,
								R.dimen.small_spacing), 0, 0, 0);
			}

			// FileContentData and PushToTalkContentData carry the duration through different
			// getters; any other content leaves the earlier text as it is.
			if (contentData != null) {
				if (contentData instanceof FileContentData) {
					tv_audio_duration
							.setText(MediaController
									.getDurationString(((FileContentData) contentData)
											.getDuration()));
				} else if (contentData instanceof PushToTalkContentData) {
					tv_audio_duration
							.setText(MediaController
									.getDurationString(((PushToTalkContentData) contentData)
											.getDurationValue()));
				}

			}

			// fileModel is read without a null check, so audio messages are expected to carry a
			// file model.
			boolean isPlaying = fileModel.isPlaying();

			// A playing message starts the wave animation on the side's animated drawable; the
			// cast holds only because those resources are animation lists.
			if (isMe && isPlaying) {
				backGround.setBackgroundResource(R.drawable.animated_right_waves);
				((AnimationDrawable) backGround.getBackground()).start();
			} else if (!isMe) {
				if (!isPlaying) {
					tv_audio_duration.setTextColor(Color.WHITE);
					backGround.setBackgroundResource(R.drawable.audio_white_3);
				} else {
					backGround.setBackgroundResource(R.drawable.animated_left_waves);
					((AnimationDrawable) backGround.getBackground()).start();
				}
			} else {
				// Only a sender message that is not playing reaches this branch, which gets the
				// grey icon and the receiver text colour.
				tv_audio_duration
						.setTextColor(GetResourceUtil.getColor(context,
								R.color.audio_reveiver_text_color));
				backGround.setBackgroundResource(R.drawable.audio_grey_3);
			}
			break;
		}
		// Applies the margins changed above; types outside 1 to 4 still reapply the unchanged
		// params.
		messageView.media_container.setLayoutParams(lp);
	}

	/**
	 * Push-to-talk messages skip the attachment state switch: the progress bar is hidden and the
	 * row goes straight to setMediaMessageView.
	 */
	private void createPushToTalkView(ChatMessage chatMessage,
			RecyclerView.ViewHolder holder, ProgressBar mediaProgress,
			MessageView messageView, boolean isMe) {
		ImageView backGround = null;
		if (isMe) {
			backGround = messageView.media_preview_right;
		} else {
			backGround = messageView.media_preview;
		}
		int attachmentType = chatMessage.getAttachmentType();
		ViewController.setVisible(false, mediaProgress);
		setMediaBackground(messageView, attachmentType, isMe);
		// Both the background and the image of the side's preview are cleared so that no picture
		// from an earlier bind remains.
		backGround.setBackgroundResource(0);
		backGround.setImageResource(0);
		setMediaMessageView(attachmentType, chatMessage, isMe, messageView);
	}

	/**
	 * Chooses what a media bubble shows from the attachment state first and the type second:
	 * normal content, a retry icon, or a preview with progress.
	 */
	private void initializeBgAndActionByPicture(ChatMessage chatMessage,
			RecyclerView.ViewHolder holder, ProgressBar mediaProgress,
			MessageView messageView, boolean isMe) {
		int attachmentState = chatMessage.getAttachmentStatus();
		ImageView backGround = null;
		if (isMe) {
			backGround = messageView.media_preview_right;
		} else {
			backGround = messageView.media_preview;
		}
		int attachmentType = chatMessage.getAttachmentType();
		// The bar is hidden by default so that only messages in states 5 or 6 show it.
		ViewController.setVisible(false, mediaProgress);

		// states 5 and 6: the attachment is still being uploaded or sent
		if (attachmentState == 5
				|| attachmentState == 6) {
			ViewController.setVisible(true, mediaProgress);
			mediaProgress.setProgress(chatMessage.getFileModel()
					.getUploadProgress());
			mediaProgress.setMax(chatMessage.getFileModel().getProgressMax());
		}

		// Types outside 1 to 4 leave the bubble as it is, apart from the progress bar set above.
		switch (attachmentType) {
		case 1:
		case 2:
		case 3:
		case 4:

			// States 0, 1, 3 and 4 render the full media view; state 2 and any unlisted state show
			// a retry icon.
			switch (attachmentState) {
			case 0:
			case 1:
			case 3:
			case 4:

				setMediaMessageView(attachmentType, chatMessage, isMe, messageView);
				break;
			// Retry icons go into the side's preview ImageView, picked by type; type 4 has no icon
			// here.
			case 2:
				if (attachmentType == 3) {
					backGround.setImageResource(R.drawable.icon_film_retry);
				} else if (attachmentType == 1) {
					backGround.setImageResource(R.drawable.icon_picture_retry);
				} else if (attachmentType == 2) {
					if (isMe) {
						backGround
								.setImageResource(R.drawable.icon_audio_left_retry);
					} else {
						backGround
								.setImageResource(R.drawable.icon_audio_right_retry);
					}
				}

				break;
			// During upload, images and videos show their preview under the progress bar, while
			// audio shows a plain icon.
			case 5:
			case 6:

				if (attachmentType == 3) {
					constructImagePreview(messageView,
							chatMessage.getContentData(), isMe);
				} else if (attachmentType == 1) {
					constructImagePreview(messageView,
							chatMessage.getContentData(), isMe);
				} else if (attachmentType == 2) {
					if (isMe) {
						backGround.setImageResource(R.drawable.icon_audio_left);
					} else {
						backGround
								.setImageResource(R.drawable.icon_audio_right);
					}
				}
				break;
			// Any state not listed gets the same retry icons as state 2.
			default:
				if (attachmentType == 3) {
					backGround.setImageResource(R.drawable.icon_film_retry);

				} else if (attachmentType == 1) {
					backGround.setImageResource(R.drawable.icon_picture_retry);

				} else if (attachmentType == 2) {
					if (isMe) {
						backGround
								.setImageResource(R.drawable.icon_audio_left_retry);
					} else {
						backGround
								.setImageResource(R.drawable.icon_audio_right_retry);
					}

				}
				break;
			}

			break;
		}
	}

	/**
	 * Only type 2 gets a bubble background on ll_audio; every other type passes 0, which removes
	 * any background left from an earlier bind.
	 */
	private void setMediaBackground(MessageView messageView, int attachmentType,
			boolean isMe) {
		int backgroundId = 0;
		switch (attachmentType) {
		case 2:
			backgroundId = !isMe ? R.drawable.bg_chatbubbles_received
					: R.drawable.bg_chatbubbles_sent;
			break;
		}
		messageView.ll_audio.setBackgroundResource(backgroundId);
	}

	/**
	 * Fills the bubble body for one message. updateView's local path passes false for isSender and
	 * the remote path passes true; that flag changes the custom-service avatar rule and the
	 * payment card background.
	 */
	private void initMessage(boolean isSender, ChatMessage chatMessage,
			MessageView messageView, RecyclerView.ViewHolder viewHolder) {
		ViewController.setVisible(true, messageView.message_body);
		// Sender names appear only in room chats.
		ViewController.setVisible(getChatRecyclerAdapter().isRoom(),
				messageView.tv_sender_name);

		// For a custom-service chat whose group owner is the current user, the remote path shows
		// the chat's own JID instead of the sender's name and avatar.
		BareJID bareJID = getSenderBareJIDString(chatMessage);
		if (StringUtil.isCustomService(chatMessage.getBareJID()) && isSender) {
			if (CurrentSession.getGroupChatModelByRoomJID(chatMessage.getBareJID())
					.getOwnerId() == CurrentSession.getCurrentRestUserId()) {
				bareJID = chatMessage.getBareJID();
			}
		}
		if (bareJID != null) {
			setSendNameAvatar(bareJID, messageView.sender_photo,
					messageView.tv_sender_name);
		}

		// The checks run in this order and the first match wins, so a push-to-talk message never
		// reaches the media branch.
		if (chatMessage.isPushToTalkMessage()) {
			showView(messageView, messageView.media_container, true);
			createPushToTalkView(chatMessage, viewHolder,
					messageView.media_progress, messageView,
					chatMessage.getIsFromMe());
		} else if (chatMessage.isSandboxServiceMessage()) {
			// Service cards pass false to showView, which hides the avatar; every other branch
			// shows it.
			showView(messageView, messageView.chat_item_body_service, false);
			SandboxServiceMessageContentData sandboxServiceMessageContentData = (SandboxServiceMessageContentData) chatMessage
					.getContentData();
			// The cover loads as a thumbnail with the banner drawable as fallback, and the time is
			// formatted from the message timestamp.
			ImageController.setImageThumbnail(context, messageView.iv_service_news_logo,
					sandboxServiceMessageContentData.getCover(), R.drawable.bg_dashboard_banner_default);
			messageView.tv_service_news_title.setText(String.valueOf(sandboxServiceMessageContentData.getTitle()));
			messageView.tv_service_news_time.setText(String
					.valueOf(DateUtils.getTimeFromTimeLong(Long.valueOf(chatMessage.getTimeStampValue()))));
		} else if (chatMessage.isMediaMessage()) {
			// Media messages go through the attachment state switch; the holder passes itself as
			// the view holder.
			showView(messageView, messageView.media_container, true);
			initializeBgAndActionByPicture(chatMessage, viewHolder,
					messageView.media_progress, messageView,
					chatMessage.getIsFromMe());
		} else if (chatMessage.isRommProduct()) {
			showView(messageView, messageView.chat_item_body_link_container,
					true);
			RoomProductContentData roomProductContentData = (RoomProductContentData) chatMessage
					.getContentData();
			messageView.tv_product_title.setText(String
					.valueOf(roomProductContentData.getName()));
			messageView.tv_product_price.setText(String
					.valueOf(roomProductContentData.getPrice()));
			ImageController.setImageThumbnail(context, messageView.iv_room_product,
					roomProductContentData.getPreview(),
					R.drawable.ic_customer_service);
		} else if (chatMessage.isPaymentAgent()) {
			// The payment card background depends on isSender, and the card is then shown through
			// showView like the other bodies.
			if (isSender) {
				messageView.chat_item_body_link_container_payment_agent
						.setBackgroundResource(R.drawable.bg_red_chatbubbles_received);
			} else {
				messageView.chat_item_body_link_container_payment_agent
						.setBackgroundResource(R.drawable.bg_red_chatbubbles_sent);
			}
			showView(messageView,
					messageView.chat_item_body_link_container_payment_agent,
					true);
			PaymentAgentContentData paymentAgentContentData = (PaymentAgentContentData) chatMessage
					.getContentData();
			// The price is put into the sb_beans_price format string; the status line shows a
			// finished or pending text from isPayStatus.
			messageView.tv_payment_price.setText(String.format(
					GetResourceUtil.getString(context,
							R.string.sb_beans_price), String
							.valueOf(paymentAgentContentData.getPrice())));

			if (paymentAgentContentData.isPayStatus()) {
				messageView.tv_pay_status
						.setText(R.string.sb_payment_agent_finish_pay);
			} else {
				messageView.tv_pay_status
						.setText(R.string.sb_payment_agent_please_you);
			}
		} else {
			// Plain text path: the body is shown and the text and link colour are reset to the
			// platform's primary light colour, so a recycled row starts from the same colours.
			showView(messageView, messageView.message_body, true);
			ColorStateList color = messageView.message_body.getResources()
					.getColorStateList(android.R.color.primary_text_light);
			messageView.message_body.setTextColor(color);
			messageView.message_body.setLinkTextColor(color);
			String messageText = chatMessage.getMessage();
			if (!StringUtil.isNull(messageText)) {
				boolean isTopicMessage = false;
				boolean isPointMessage = false;
				// One SpannableString receives both topic and point spans, so both kinds can mark
				// the same text.
				SpannableString sp = new SpannableString(messageText);
				Collection<PointModel> pointModels = chatMessage
						.getPointModels();
				isTopicMessage = addTopic(messageView.message_body, messageText,
						sp);
				isPointMessage = addPoint(chatMessage, messageView.message_body,
						messageText, pointModels, sp);
				// If any span was added, LinkMovementMethod makes the ClickableSpans respond to
				// taps; otherwise the plain text is set and Linkify adds URL, email, phone and map
				// links.
				if (isTopicMessage || isPointMessage) {
					messageView.message_body.setMovementMethod(LinkMovementMethod
							.getInstance());
					messageView.message_body.setText(sp);
					return;
				} else {
					// Linkify works on the text already in the view, so setText must come before
					// addLinks.
					messageView.message_body.setText(messageText);
					addLinks(messageView.message_body);
					return;
				}
			} else {
				return;
			}
		}

		// Only the non-text branches reach this call, since every text path returns above.
		addLinks(messageView.message_body);
	}

	/**
	 * Hides all five body views, sets the avatar from isShowHeaderInfo, then shows the chosen
	 * view; showing last keeps it visible even though it is among those hidden.
	 */
	private void showView(MessageView messageView, View view,
			boolean isShowHeaderInfo) {
		ViewController.setVisible(false,
				messageView.chat_item_body_link_container_payment_agent);
		ViewController.setVisible(false, messageView.message_body);
		ViewController.setVisible(false, messageView.chat_item_body_link_container);
		ViewController.setVisible(false, messageView.media_container);
		ViewController.setVisible(false, messageView.chat_item_body_service);
		if (isShowHeaderInfo) {
			ViewController.setVisible(true, messageView.sender_photo);
		} else {
			ViewController.setVisible(false, messageView.sender_photo);
		}

		ViewController.setVisible(true, view);
	}

	/**
	 * Sender path: setUnSentViewVisible handles the error view, the send progress and the time
	 * before the body is filled.
	 */
	private void createLocalMessageHolder(RecyclerView.ViewHolder viewHolder,
			MessageView messageView, ChatMessage chatMessage) {
		setUnSentViewVisible(chatMessage, messageView.unSendView,
				messageView.sent_process, messageView.message_time);
		initMessage(false, chatMessage, messageView, viewHolder);
	}

	/**
	 * Receiver path: group messages hide the unsent and progress views, and service messages hide
	 * the time line.
	 */
	private void createRemoteMessageHolder(RecyclerView.ViewHolder viewHolder,
			MessageView messageView, ChatMessage chatMessage) {
		if (chatMessage.isGroupMessage()) {
			ViewController.setVisible(false, messageView.unSendView);
			ViewController.setVisible(false, messageView.sent_process);
		}
		if (chatMessage.isSandboxServiceMessage()) {
			ViewController.setVisible(false, messageView.message_time);
		} else {
			ViewController.setVisible(true, messageView.message_time);
		}
		// The time text is set even when the view is hidden, so the view always holds this
		// message's time.
		setMessageTimeText(chatMessage, messageView.message_time);
		initMessage(true, chatMessage, messageView, viewHolder);
	}

	/**
	 * Shows a date header only for messages with a positive timestamp and delivery status, and
	 * only on the first row or when the previous row is on a different day.
	 */
	private void setDateView(int position, TextView tv_date,
			int deliveryStatus, long timeStampValue) {
		if (tv_date != null) {
			String dateString = null;
			// Any other case leaves dateString null, and setDateText then hides the header.
			if (timeStampValue > 0 && deliveryStatus > 0) {
				if (position <= 0) {
					dateString = getTime(timeStampValue);
				} else {
					// For example, if the row above is from yesterday and this one from today, the
					// header reads the today string; two rows from the same day leave the second
					// without a header.
					if (!StringUtil.checkSameDay(getChatRecyclerAdapter()
							.getItem(position - 1).getTimeStampValue(),
							timeStampValue)) {
						dateString = getTime(timeStampValue);
					}
				}
			}
			setDateText(tv_date, dateString);
		}
	}

	/**
	 * Returns the localised today string for timestamps from today, otherwise the day and month
	 * from DateUtils.
	 */
	private String getTime(long timeStampValue) {
		return DateUtils.isToday(timeStampValue) ? context
				.getString(R.string.today_date) : DateUtils
				.getDayAndMonth(timeStampValue);
	}

	/**
	 * The visibility of frame_date follows whether dateString is empty, and tv_date gets the same
	 * value.
	 */
	private void setDateText(TextView tv_date, String dateString) {
		if (tv_date != null) {
			ViewController.setVisible(!StringUtil.isNull(dateString), frame_date);
			tv_date.setText(dateString);
		}
	}

	/**
	 * The message and position are stored before binding because click handling and the date check
	 * read them.
	 */
	@Override
	public void updateView(ChatMessage chatMessage, int position) {
		this.chatMessage = chatMessage;
		this.position = position;
		setDateView(position, tv_date, chatMessage.getDeliveryStatus(),
				chatMessage.getTimeStampValue());
		// Tip content shows only tv_event; non-event messages get one bubble side; group events
		// fill tv_event through EventMessageController.
		if (chatMessage.getContentData() instanceof TipContentData) {
			ViewController.setVisible(true, tv_event);
			setMessageViewVisible(false);
			ViewController.setVisible(false, btnRequestHistory);
			tv_event.setText(chatMessage.getContentData().getMessage());
		} else if (!chatMessage.isGroupChatEventMessage()) {
			// The listener gets this message's content and file model here because the same
			// listener was attached to every body view in the constructor.
			ViewController.setVisible(false, tv_event);
			setMessageViewVisible(true);
			itemClickListener.setData(chatMessage.getContentData());
			itemClickListener.setFileModel(chatMessage.getFileModel());
			ViewController.setVisible(false, btnRequestHistory);
			// Exactly one side is made visible before its holder path runs, so the other side's
			// stale content stays hidden.
			if (chatMessage.getIsFromMe()) {
				send_container.setVisibility(true);
				receive_container.setVisibility(false);
				createLocalMessageHolder(this, send_container, chatMessage);
			} else {
				send_container.setVisibility(false);
				receive_container.setVisibility(true);
				createRemoteMessageHolder(this, receive_container, chatMessage);
			}
			// The history button is hidden at the start of every branch and shown again only for
			// messages where isGepMessage is true.
			if (chatMessage.isGepMessage()) {
				ViewController.setVisible(true, btnRequestHistory);
			}
		} else {
			// For custom-service JIDs the event text is still written into tv_event, but tv_event
			// stays hidden along with both bubbles.
			if (StringUtil.isCustomService(chatMessage.getBareJID())) {
				ViewController.setVisible(false, tv_event);
				setMessageViewVisible(false);
				EventMessageController.setGroupChatEventText(context, tv_event,
						chatMessage);
				ViewController.setVisible(false, btnRequestHistory);
			} else {
				ViewController.setVisible(true, tv_event);
				setMessageViewVisible(false);
				EventMessageController.setGroupChatEventText(context, tv_event,
						chatMessage);
				ViewController.setVisible(false, btnRequestHistory);
			}

		}
	}

	/**
	 * Holds the child views of one bubble side; the constructor builds two, one for the received
	 * layout and one for the sent layout.
	 */
	private class MessageView extends BaseChatMessageChatViewHolder.MessageView {
		View unSendView;
		ViewGroup media_container;
		ChatImageView media_preview;
		ChatImageView media_preview_right;
		ImageView iv_play_icon;
		
		ProgressBar media_progress;
		
		/**
		 * The last decode started for this side; constructImagePreview cancels it before starting
		 * new work.
		 */
		BitmapUtils.DecodePictureAsync decodePictureAsync;
		TextView message_body;

		View ll_audio;
		ImageView iv_audio_background;
		TextView tv_audio_duration;

		ViewGroup chat_item_body_link_container;
		ImageView iv_room_product;
		TextView tv_product_title;
		TextView tv_product_price;
		
		View chat_item_body_link_container_payment_agent;
		TextView tv_payment_price;
		TextView tv_pay_status;
		
		View chat_item_body_service;
		ImageView iv_service_news_logo;
		TextView tv_service_news_title;
		TextView tv_service_news_time;
		

		public MessageView(ViewGroup viewGroup,
				ChatMessageChatViewHolder chatMessageViewHolder) {
			super(viewGroup, chatMessageViewHolder);

		}

		/**
		 * The base views are cached first through super, then this side's views; the play icon
		 * starts hidden until setVideoPlayView shows it.
		 */
		@Override
		public void initMessageView() {
			super.initMessageView();
			unSendView = viewGroup.findViewById(R.id.rl_error_body);
			media_container = (ViewGroup) viewGroup
					.findViewById(R.id.chat_item_body_media_container);
			media_preview = (ChatImageView) viewGroup.findViewById(R.id.media_preview);
			media_preview_right = (ChatImageView) viewGroup
					.findViewById(R.id.media_preview_right);
			iv_play_icon = (ImageView) viewGroup.findViewById(R.id.iv_play_icon);
			ViewController.hideView(iv_play_icon);
			
			media_progress = (ProgressBar) viewGroup
					.findViewById(R.id.media_progress_bar);
			message_body = (TextView) viewGroup
					.findViewById(R.id.chat_item_body_msg);

			ll_audio = viewGroup
					.findViewById(R.id.ll_audio);
			iv_audio_background = (ImageView) viewGroup
					.findViewById(R.id.iv_audio_background);
			tv_audio_duration = (TextView) viewGroup
					.findViewById(R.id.tv_audio_duration);
			chat_item_body_link_container = (ViewGroup) viewGroup
					.findViewById(R.id.chat_item_body_link_container);
			iv_room_product = (ImageView) viewGroup
					.findViewById(R.id.iv_room_product);
			tv_product_title = (TextView) viewGroup
					.findViewById(R.id.tv_product_title);
			tv_product_price = (TextView) viewGroup
					.findViewById(R.id.tv_product_price);
			
			chat_item_body_link_container_payment_agent = viewGroup.findViewById(R.id.chat_item_body_link_container_payment_agent);
			tv_payment_price = (TextView)viewGroup.findViewById(R.id.tv_payment_price);
			tv_pay_status = (TextView)viewGroup.findViewById(R.id.tv_pay_status);
			
			
			chat_item_body_service = viewGroup.findViewById(R.id.chat_item_body_service);
			iv_service_news_logo = (ImageView) viewGroup.findViewById(R.id.iv_service_news_logo);
			tv_service_news_title = (TextView) viewGroup.findViewById(R.id.tv_service_news_title);
			tv_service_news_time = (TextView) viewGroup.findViewById(R.id.tv_service_news_time);
		}

		/**
		 * Toggles the whole side layout, which hides or shows every child at once.
		 */
		@Override
		public void setVisibility(boolean visible) {
			ViewController.setVisible(visible, viewGroup);
		}

	}

	/**
	 * Adds one clickable span per point model over its start and end indexes in the message text;
	 * returns true only if at least one span was added.
	 */
	protected boolean addPoint(ChatMessage chatMessage,
			TextView bodyTextView, String messageText,
			Collection<PointModel> pointModels, SpannableString sp) {
		boolean result = false;
		if (chatMessage == null) {
			return result;
		}
		if (bodyTextView == null) {
			return result;
		}
		// An empty or missing model collection, a null message or view, or empty text returns
		// false with no spans.
		if (pointModels == null || !(pointModels.size() > 0)) {
			return result;
		}
		if (StringUtil.isNull(messageText)) {
			return result;
		}

		if (sp != null) {

			for (PointModel pointModel : pointModels) {
				DefensiveURLSpan defensiveURLSpan = new DefensiveURLSpan();
				defensiveURLSpan.setAtJidObject(pointModel);
				int startIndex = pointModel.getStartIndex();
				// The span ends one character before the stored end index; for example, indexes 3
				// and 8 give the span [3, 7).
				int endIndex = pointModel.getEndIndex() - 1;
				// A model outside the text stops the loop and returns false, even if earlier
				// models already added spans to sp.
				if (startIndex >= messageText.length()) {
					return false;
				}
				if ((endIndex) > messageText.length()) {
					return false;
				}
				sp.setSpan(defensiveURLSpan, startIndex, endIndex,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				result = true;
			}
		}

		return result;
	}

	/**
	 * Span for point models; it takes the chat's topic colour, and a click only records trace
	 * events through EventTraceAnalyst.
	 */
	@AnalystInstrumented
	private class DefensiveURLSpan extends ClickableSpan {

		/**
		 * The point model this span was built from.
		 */
		private JIDObject atJidObject;

		public void setAtJidObject(JIDObject atJidObject) {
			this.atJidObject = atJidObject;
		}

		@Override
		public void updateDrawState(TextPaint ds) {// 重写updateDrawState
			ds.setColor(GetResourceUtil.getColor(context,
					R.color.chat_at_topic_text_color));
			ds.setUnderlineText(false); // 去掉下划线
		}

		@Override
		public void onClick(View view) {

			EventTraceAnalyst.onClickEventEnter(view, this);

			EventTraceAnalyst.onClickEventExit();
		}
	}

	/**
	 * Scans the text for '#' characters and spans each pair together with its contents; returns
	 * true if at least one pair was found.
	 */
	protected boolean addTopic(TextView bodyTextView, String messageText,
			SpannableString sp) {
		boolean result = false;
		if (sp == null) {
			return result;
		}
		if (StringUtil.isNull(messageText)) {
			return result;
		}
		if (bodyTextView == null) {
			return result;
		}

		// each pair of '#' characters encloses a topic
		boolean topHaveTopic = false;
		int topTopicIndex = 0;
		// A '#' opens a topic and the next '#' closes it; for example, "a #x# b #y" spans "#x#" at
		// [2, 5), and the unmatched '#' at 8 adds nothing.
		for (int i = 0; i < messageText.length(); i++) {
			if ("#".equals(messageText.substring(i, i + 1))) {
				// After a pair closes, the state resets so that the next '#' opens a new topic
				// instead of closing one.
				if (topHaveTopic == true) {
					sp.setSpan(
							new TopicDefensiveURLSpan(messageText.substring(
									topTopicIndex, i + 1)), topTopicIndex,
							i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					result = true;
					topHaveTopic = false;
				} else {
					topHaveTopic = true;
					topTopicIndex = i;
				}
			}
		}

		return result;
	}

	/**
	 * Span for '#' topics that stores the matched text, including both '#'; a click only records
	 * trace events through EventTraceAnalyst.
	 */
	@AnalystInstrumented
	private class TopicDefensiveURLSpan extends ClickableSpan {

		private String topicKey;

		public TopicDefensiveURLSpan(String topicKey) {
			this.setTopicKey(topicKey);
		}

		@Override
		public void updateDrawState(TextPaint ds) {// 重写updateDrawState
			ds.setColor(GetResourceUtil.getColor(context,
					R.color.chat_at_topic_text_color));
			ds.setUnderlineText(false); // 去掉下划线
		}

		@Override
		public void onClick(View view) {

			EventTraceAnalyst.onClickEventEnter(view, this);

			EventTraceAnalyst.onClickEventExit();
		}

		public void setTopicKey(String topicKey) {
			this.topicKey = topicKey;
		}
	}

	/**
	 * Linkify.ALL marks web URLs, email addresses, phone numbers and map addresses in the view's
	 * current text.
	 */
	@Override
	protected void addLinks(TextView bodyTextView) {
		if (bodyTextView != null) {
			Linkify.addLinks(bodyTextView, Linkify.ALL);
		}

	}

	/**
	 * When the adapter reports isSecurity, the avatar is disabled so taps on it do nothing;
	 * otherwise it stays enabled.
	 */
	@Override
	protected void setPhotoClickEnabled(ImageView photo) {
		if (photo != null) {
			photo.setEnabled(!getChatRecyclerAdapter().isSecurity());
		}
	}
}
