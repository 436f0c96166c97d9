/*
 * Feeds a chat message list into a RecyclerView, choosing a view type per message and a holder
 * class per type. getItemViewType reads each message's content type and its sent-or-received flag
 * and maps them to one of the int constants. onCreateViewHolder inflates a layout for that type,
 * and onBindViewHolder hands the message and its position to the holder's updateView. The list,
 * the fragment and the room and security flags live in fields that setters can swap after
 * construction.
 */
package cn.norvero.bdlsspace.modules.chat.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.chat.fragments.FragmentChat;
import cn.norvero.bdlsspace.modules.chat.viewHolders.BaseChatViewHolder;
import cn.norvero.bdlsspace.modules.chat.viewHolders.ChatMessageChatViewHolder;
import cn.norvero.bdlsspace.modules.chat.viewHolders.LocationChatMessageChatViewHolder;
import cn.norvero.bdlsspace.modules.chat.viewHolders.ProductTipChatViewHolder;

import com.caltevan.akario.model.ChatMessage;
import com.caltevan.akario.model.contentdata.ContentData;

import java.util.List;

public class ChatRecyclerAdapter extends RecyclerView.Adapter<BaseChatViewHolder> {
    /**
     * Fallback type for any message whose content type is not matched below.
     */
    public static final int MESSAGE = 0;
    private static final int EMAIL_SENT = 1;
    private static final int EMAIL_RECEIVED = 2;
    private static final int LOCATION_SENT = 7;
    private static final int LOCATION_RECEIVED = 8;
    private static final int VOIP_SENT = 9;
    private static final int VOIP_RECEIVED = 10;
    private static final int PRODUCT_TIP = 11;

    protected Context context = null;
    private FragmentChat fragmentChat = null;
    private boolean isRoom = false;
    private boolean isSecurity = false;
    private List<ChatMessage> resourcesList = null;

    public ChatRecyclerAdapter(Context context,
                               FragmentChat fragment,
                               List<ChatMessage> list,
                               boolean isRoom,
                               boolean isSecurity) {
        super();
        this.context = context;
        this.fragmentChat = fragment;
        this.resourcesList = list;
        this.isRoom = isRoom;
        this.isSecurity = isSecurity;
    }

    public ChatMessage getItem(int position) {
        // Returns null instead of throwing when the list is null or the position is at or past its
        // end.
        return resourcesList != null && resourcesList.size() > position ? resourcesList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public FragmentChat getFragmentChat() {
        return fragmentChat;
    }

    public void setFragmentChat(FragmentChat fragmentChat) {
        this.fragmentChat = fragmentChat;
    }

    public List<ChatMessage> getResourcesList() {
        return resourcesList;
    }

    public void setResourcesList(List<ChatMessage> resourcesList) {
        // Swaps the reference only; no notify call is made here, so the RecyclerView refreshes
        // only when the caller notifies the adapter.
        this.resourcesList = resourcesList;
    }

    public boolean isRoom() {
        return isRoom;
    }

    public void setRoom(boolean room) {
        isRoom = room;
    }

    public boolean isSecurity() {
        return isSecurity;
    }

    public void setSecurity(boolean security) {
        isSecurity = security;
    }

    @Override
    public int getItemViewType(int position) {
        int typeRes = MESSAGE;

        ChatMessage chatMessage = getItem(position);
        if (chatMessage != null) {
            ContentData.ContentType messageType = chatMessage.getMessageType();
            boolean isFromMe = chatMessage.getIsFromMe();
            // Email, location and VOIP each split into sent and received types by isFromMe, while
            // product tips get one type whatever their sender; any other content type stays
            // MESSAGE.
            switch (messageType) {
                case TYPE_EMAIL:
                    typeRes = isFromMe ? EMAIL_SENT : EMAIL_RECEIVED;
                    break;
                case TYPE_LOCATION:
                    typeRes = isFromMe ? LOCATION_SENT : LOCATION_RECEIVED;
                    break;
                case TYPE_VOIP:
                    typeRes = isFromMe ? VOIP_SENT : VOIP_RECEIVED;
                    break;
                case TYPE_PRODUCT_TIP:
                    typeRes = PRODUCT_TIP;
                    break;
            }
        }

        return typeRes;
    }

    @Override
    public void onBindViewHolder(BaseChatViewHolder chatMessageViewHolder, int pos) {
        ChatMessage chatMessage = getItem(pos);

        // A delivery status of 2 only triggers a debug log; binding goes on the same way.
        if (chatMessage != null && chatMessage.getDeliveryStatus() == 2) {
            Log.d("test", "has un send message");
        }

        // chatMessage may be null here when the position falls outside the list.
        chatMessageViewHolder.updateView(chatMessage, pos);
    }

    @Override
    public int getItemCount() {
        return resourcesList == null ? 0 : resourcesList.size();
    }

    @Override
    public BaseChatViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        BaseChatViewHolder baseChatViewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(context);

        // Only the location and product-tip types get layouts of their own; every other type,
        // email and VOIP included, falls to the default holder and layout.
        switch (viewType) {
            case LOCATION_SENT:
                baseChatViewHolder = new LocationChatMessageChatViewHolder(inflater.inflate(R.layout.item_chat_location_sent, parent, false), this);
                break;

            case LOCATION_RECEIVED:
                baseChatViewHolder = new LocationChatMessageChatViewHolder(inflater.inflate(R.layout.item_chat_location_receive, parent, false), this);
                break;

            case PRODUCT_TIP:
                // This holder receives the fragment, while the others receive this adapter.
                baseChatViewHolder = new ProductTipChatViewHolder(inflater.inflate(R.layout.item_chat_product_tip, parent, false), fragmentChat);
                break;

            default:
                baseChatViewHolder = new ChatMessageChatViewHolder(inflater.inflate(R.layout.item_singlechat_receive, parent, false), this);
                break;
        }

        return baseChatViewHolder;
    }
}
