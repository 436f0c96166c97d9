/*
 * Draws a location message bubble in a chat. The constructor looks up the bubble's views and
 * routes taps on the location body to the inherited item click listener. updateView lets the base
 * class bind the common parts, then shows the sender name only in rooms, sets the sender's avatar
 * and name, toggles the unsent, error and progress views, and fills the title and description from
 * the message content.
 */
package cn.norvero.bdlsspace.modules.chat.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.chat.adapters.ChatRecyclerAdapter;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.akario.model.ChatMessage;

public class LocationChatMessageChatViewHolder extends BaseChatMessageChatViewHolder {
	private View rl_location_body;
	private TextView tv_location_title;
	private TextView tv_location_des;
	private ImageView sender_photo;
	private TextView tv_sender_name;
	private TextView message_time;
	private ProgressBar sent_process;

	/**
	 * Accessors for the chatRecyclerAdapter field inherited from the base holder; updateView reads
	 * it through the getter to know whether the chat is a room.
	 */
	public ChatRecyclerAdapter getChatRecyclerAdapter() {
		return chatRecyclerAdapter;
	}

	public void setChatRecyclerAdapter(ChatRecyclerAdapter chatRecyclerAdapter) {
		this.chatRecyclerAdapter = chatRecyclerAdapter;
	}

	public LocationChatMessageChatViewHolder(View itemView, ChatRecyclerAdapter chatRecyclerAdapter) {
		super(itemView, chatRecyclerAdapter);

		rl_location_body = itemView.findViewById(R.id.rl_location_body);
		tv_location_title = (TextView) itemView.findViewById(R.id.tv_location_title);
		tv_location_des = (TextView) itemView.findViewById(R.id.tv_location_des);

		sender_photo = (ImageView) itemView.findViewById(R.id.iv_chat_item_photo);
		message_time = (TextView) itemView.findViewById(R.id.tv_chat_item_time);
		sent_process = (ProgressBar) itemView.findViewById(R.id.sent_process);
		tv_sender_name = (TextView) itemView.findViewById(R.id.tv_sender_name);

		rl_location_body.setOnClickListener(itemClickListener);
		rl_location_body.setOnClickListener(itemClickListener);
	}

	public void updateView(ChatMessage message, int pos) {
		super.updateView(message, pos);

		// Sender names are visible only when the adapter reports a room.
		ViewController.setVisible(getChatRecyclerAdapter().isRoom(), tv_sender_name);

		setSendNameAvatar(getSenderBareJIDString(message), sender_photo, tv_sender_name);

		// rl_error_body is inherited; the unsent state decides among the error, progress and time
		// views.
		setUnSentViewVisible(message, rl_error_body, sent_process, message_time);

        // The title, description and body view are filled from the message's content data.
        ViewController.setServiceMessageView(message.getContentData(), tv_location_title, tv_location_des, rl_location_body);
	}

}
