/*
 * Base view holder for chat message rows in a RecyclerView. The constructor looks up the shared
 * row views and registers the holder as their click listener. updateView then stores the bound
 * message and position, decides whether a day header shows, gives the content to an
 * ItemClickListener and shows the history button only for gep messages. onClick reads the stored
 * message and position, so it assumes updateView has run for this row. Protected helpers let
 * subclasses set delivery-state visibility, sender name and avatar, time text, links and photo
 * enabling.
 */
package cn.norvero.bdlsspace.modules.chat.viewHolders;

import android.content.Context;
import android.content.DialogInterface;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.chat.adapters.ChatRecyclerAdapter;
import cn.norvero.bdlsspace.modules.chat.adapters.ItemClickListener;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.akario.group_chats.model.GroupChatModel;
import com.caltevan.akario.model.ChatMessage;
import com.caltevan.akario.xmpp.ConnectionController;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.UserProfileModel;
import com.caltevan.utils.DialogUtil;
import com.caltevan.utils.GetResourceUtil;
import com.caltevan.utils.ImageController;
import com.caltevan.utils.MemberAvatarController;
import com.caltevan.utils.SandboxPreferences;
import com.caltevan.utils.StringUtil;

import java.util.List;

import tigase.jaxmpp.core.client.BareJID;

/**
 * Keeps the last bound message and position in fields, so the click handler and the resend dialog
 * act on the row's current item.
 */
@AnalystInstrumented
public class BaseChatMessageChatViewHolder extends BaseChatViewHolder implements View.OnClickListener {
    protected Context context;
    protected View itemView;
    protected ChatRecyclerAdapter chatRecyclerAdapter;
    protected ChatMessage chatMessage;
    /**
     * Adapter index from the last updateView; onClick uses it to find this item and the next one
     * in the adapter's list.
     */
    protected int position;
    /**
     * Per-user preferences keyed by the current session username, used to look up sender profiles
     * by JID.
     */
    protected SandboxPreferences sandboxPreferences;
    protected MessageView container;
    protected Button btnRequestHistory;
    /**
     * Receives the bound message's content data and file model in each updateView.
     */
    protected ItemClickListener itemClickListener;
    protected View rl_error_body;
    protected View frame_date;
    /**
     * Day header view; it may be absent from a layout, so every use checks it for null.
     */
    protected TextView tv_date;

    /**
     * The layout must contain btn_request_history, because its listener is set without a null
     * check. The error body is optional, and setUnSendClickListener skips it when missing.
     */
    public BaseChatMessageChatViewHolder(View itemView, ChatRecyclerAdapter chatRecyclerAdapter) {
        super(itemView);
        sandboxPreferences = SandboxPreferences.getInstance(itemView.getContext(), CurrentSession.getCurrentUserUsername());
        this.itemView = itemView;
        this.context = itemView.getContext();

        setChatRecyclerAdapter(chatRecyclerAdapter);
        rl_error_body = itemView.findViewById(R.id.rl_error_body);
        frame_date = itemView.findViewById(R.id.frame_date);
        tv_date = (TextView) itemView.findViewById(R.id.tv_date);
        btnRequestHistory = (Button) itemView.findViewById(R.id.btn_request_history);
        itemClickListener = new ItemClickListener(context);

        btnRequestHistory.setOnClickListener(this);
        setUnSendClickListener(rl_error_body);
    }

    public ChatRecyclerAdapter getChatRecyclerAdapter() {
        return chatRecyclerAdapter;
    }

    public void setChatRecyclerAdapter(ChatRecyclerAdapter chatRecyclerAdapter) {
        this.chatRecyclerAdapter = chatRecyclerAdapter;
    }

    /**
     * onClick acts only on the rl_error_body and btn_request_history ids.
     */
    protected void setUnSendClickListener(View rl_error_progress) {
        if (rl_error_progress != null) {
            rl_error_progress.setOnClickListener(this);
        }
    }

    /**
     * A null message hides all three views. Status 0 shows the time view and hides the others, and
     * 2 shows only the error view. Any other status first writes the formatted time, then shows
     * only the time view.
     */
    protected void setUnSentViewVisible(ChatMessage chatMessage, View rl_error_progress, View sent_process, TextView message_time) {
        if (chatMessage == null) {
            ViewController.setVisible(false, sent_process);
            ViewController.setVisible(false, rl_error_progress);
            ViewController.setVisible(false, message_time);
        } else {
            int deliveryStatus = chatMessage.getDeliveryStatus();
            if (deliveryStatus == 0) {
                ViewController.setVisible(false, rl_error_progress);
                ViewController.setVisible(true, message_time);
                ViewController.setVisible(false, sent_process);
            } else if (deliveryStatus == 2) {
                ViewController.setVisible(true, rl_error_progress);
                ViewController.setVisible(false, sent_process);
                ViewController.setVisible(false, message_time);
            } else {
                setMessageTimeText(chatMessage, message_time);
                ViewController.setVisible(false, sent_process);
                ViewController.setVisible(false, rl_error_progress);
                ViewController.setVisible(true, message_time);
            }

        }
    }


    @Override
    public void updateView(ChatMessage chatMessage, int position) {
        super.updateView(chatMessage, position);
        this.chatMessage = chatMessage;
        this.position = position;
        setDateView(position, tv_date, chatMessage.getDeliveryStatus(), chatMessage.getTimeStampValue());
        itemClickListener.setData(chatMessage.getContentData());
        itemClickListener.setFileModel(chatMessage.getFileModel());

        // Hidden in the else branch so a recycled row does not keep the button from an earlier
        // message.
        if (chatMessage.isGepMessage()) {
            ViewController.setVisible(true, btnRequestHistory);
        } else {
            ViewController.setVisible(false, btnRequestHistory);
        }
    }

    /**
     * A JID that StringUtil treats as a custom service resolves to a group through CurrentSession,
     * and the group's name and avatar are shown; that lookup must return non-null. Otherwise the
     * stored profile is used. When none exists, a blank model with user id -1 is used instead, so
     * an avatar URL can still be built, with ic_default_avatar shown if loading fails.
     */
    protected void setSendNameAvatar(BareJID bareJID, ImageView iv_chat_item_Photo, TextView tv_sender_name) {
        if (StringUtil.isCustomService(bareJID)) {
            GroupChatModel group = CurrentSession.getGroupChatModelByRoomJID(bareJID);
            ViewController.setText(tv_sender_name, group.getName());
            ImageController.setImageThumbnail(context, iv_chat_item_Photo, group.getGroupAvatarUrl(), R.drawable.ic_default_avatar);
        } else {
            UserProfileModel userProfileModel = sandboxPreferences.getUserProfileWithJid(context, bareJID.toString());
            if (userProfileModel == null) {
                userProfileModel = new UserProfileModel();
                userProfileModel.setUser_id(-1);
            }
            ImageController.setImageThumbnail(context, iv_chat_item_Photo, MemberAvatarController.largeUrl(userProfileModel.getUser_id()), R.drawable.ic_default_avatar);
            ViewController.setText(tv_sender_name, userProfileModel.getName());
        }
    }

    /**
     * Both branches write StringUtil.formatTime of the message timestamp into the view.
     */
    protected void setMessageTimeText(ChatMessage chatMessage, TextView message_time) {
        if (chatMessage.getIsFromMe()) {
            message_time.setText("" + StringUtil.formatTime(chatMessage.getTimeStampValue()));
        } else {
            message_time.setText(StringUtil.formatTime(chatMessage.getTimeStampValue()));
        }
    }

    /* 选择发送人*/
    protected BareJID getSenderBareJIDString(ChatMessage chatMessage) {
        // Own messages report the current session's bare JID; received ones report the message's
        // sender JID.
        return chatMessage.getIsFromMe() ? CurrentSession.getCurrentUserBareJID() : chatMessage.getSenderBareJID();
    }

    /**
     * A header appears only for a positive timestamp and a positive delivery status. Even then it
     * appears only at position 0, or when StringUtil.checkSameDay says the previous adapter item
     * is on another day; item 5 is compared with item 4. Otherwise dateStr stays null and
     * setDateText hides the header.
     */
    private void setDateView(int position, TextView tv_date, int deliverSign, long timeStamp) {
        if (tv_date != null) {
            String dateStr = null;
            if (timeStamp > 0 && deliverSign > 0) {
                if (position <= 0) {
                    dateStr = StringUtil.formatDate(timeStamp);
                } else {
                    // Relies on getItem returning a non-null message for the previous index.
                    ChatMessage lastItem = getChatRecyclerAdapter().getItem(position - 1);
                    if (!StringUtil.checkSameDay(lastItem.getTimeStampValue(), timeStamp)) {
                        dateStr = StringUtil.formatDate(timeStamp);
                    }
                }
            }
            setDateText(tv_date, dateStr);
        }
    }

    /**
     * Visibility follows StringUtil.isNull. The text is written even when null, so a recycled row
     * drops its previous header text.
     */
    private void setDateText(TextView tv_date, String dateStr) {
        if (tv_date != null) {
            ViewController.setVisible(!StringUtil.isNull(dateStr), tv_date);
            tv_date.setText(dateStr);
        }
    }


    /**
     * Groups the sender name, avatar, time and progress views of one message bubble.
     * initMessageView must run before those fields are read, since the constructor only stores the
     * group and the parent holder.
     */
    protected class MessageView {
        TextView tv_sender_name;
        ImageView sender_photo;
        ViewGroup viewGroup;
        BaseChatMessageChatViewHolder parentView;
        ProgressBar sent_process;
        TextView message_time;

        public MessageView(ViewGroup viewGroup, BaseChatMessageChatViewHolder baseChatVideoMessageChatViewHolder) {
            this.viewGroup = viewGroup;
            parentView = baseChatVideoMessageChatViewHolder;
        }

        public void initMessageView() {
            tv_sender_name = (TextView) viewGroup.findViewById(R.id.tv_sender_name);
            sender_photo = (ImageView) viewGroup.findViewById(R.id.iv_chat_item_photo);
            message_time = (TextView) viewGroup.findViewById(R.id.tv_chat_item_time);
            sent_process = (ProgressBar) viewGroup.findViewById(R.id.sent_process);
        }

        public void setVisibility(boolean visible) {
            ViewController.setVisible(visible, viewGroup);
        }


    }

    /**
     * Disables the photo whenever the adapter's isSecurity returns true and enables it otherwise.
     */
    protected void setPhotoClickEnabled(ImageView iv) {
        if (iv != null) {
            iv.setEnabled(!getChatRecyclerAdapter().isSecurity());
        }
    }

    /**
     * Linkify.ALL makes web URLs, email addresses, phone numbers and map addresses clickable in
     * the view's text.
     */
    protected void addLinks(TextView tv) {
        if (tv != null) {
            Linkify.addLinks(tv, Linkify.ALL);
        }
    }

    @Override
    public void onClick(View v) {
        // Tracing brackets the whole dispatch; the exit call follows the switch for any id.
        EventTraceAnalyst.onClickEventEnter(v,this);
        switch (v.getId()) {
            case R.id.rl_error_body:
                reSendMessage(context, chatMessage);
                break;
            case R.id.btn_request_history:
                // Asks the chat fragment to fetch messages between this item and the next one,
                // passing both timestamps and message IDs. For position 3 in a ten-item list it
                // uses items 3 and 4; on the last item nothing is requested.
                if (position >= 0) {
                    int positionNext = position + 1;
                    ChatRecyclerAdapter chatRecyclerAdapter = getChatRecyclerAdapter();
                    List<ChatMessage> chatMessageList = chatRecyclerAdapter.getResourcesList();
                    if (positionNext < chatMessageList.size()) {//must be gep message
                        ChatMessage currentChatMessage = chatMessageList.get(position);
                        ChatMessage nextChatMessage = chatMessageList.get(positionNext);
                        if (nextChatMessage != null) {//next gep message
                            if (currentChatMessage != null) {//current gep message
                                chatRecyclerAdapter.getFragmentChat().requestRefresh(currentChatMessage.getTimeStampValue(),
                                        nextChatMessage.getTimeStampValue(), currentChatMessage.getMessageID(), nextChatMessage.getMessageID());
                            }
                        }
                    }
                }
                break;
        }

        EventTraceAnalyst.onClickEventExit();
    }

    /**
     * The dialog's listener resends the message captured when the row was clicked, then notifies
     * the adapter so every row redraws its delivery state.
     */
    private void reSendMessage(Context context, final ChatMessage chatMessage) {
        DialogUtil.buildAlertDialog(context, null, GetResourceUtil.getString(context, R.string.str_resend_title), GetResourceUtil.getString(context, R.string.str_resend_canel), GetResourceUtil.getString(context, R.string.str_resend_send), null, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ConnectionController.reSendChatMessage(chatMessage);
                if (chatRecyclerAdapter != null) {
                    chatRecyclerAdapter.notifyDataSetChanged();
                }
            }
        }).show();

    }
}
