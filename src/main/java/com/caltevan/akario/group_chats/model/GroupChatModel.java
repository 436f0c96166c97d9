package com.caltevan.akario.group_chats.model;

import com.caltevan.akario.model.ChatModel;
import com.caltevan.utils.StringUtil;

import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.JID;

/**
 * 群聊会话对象.
 */
public class GroupChatModel extends ChatModel {


	private int roomId;
	private int ownerId;
	private long gid;
	private String groupAvatarUrl;
	private boolean isMute;  //消息免打扰


    private boolean isDirectOpenChat = true;//进入群聊页面时是否打开直聊

	public String getGroupAvatarUrl() {
		return groupAvatarUrl;
	}


	public void setGroupAvatarUrl(String groupAvatarUrl) {
		this.groupAvatarUrl = groupAvatarUrl;
	}


	public GroupChatModel(){
		
	}
	
	public GroupChatModel(JID roomJID){
		this.setJID(roomJID);
		this.setRoomId(StringUtil.convertStringToInt(this.getResource()));
	}
	
	public GroupChatModel(BareJID roomBareJID){
		this.setJID(JID.jidInstance(roomBareJID));
	}
	
	public GroupChatModel(JID roomJID, String groupChatName){
		this(roomJID);
		this.setDisplayName(groupChatName);
	}

	@Override
	public int getChatType() {
		return 1;
	}
	
	public String getRoomJID() {
		return getJIDString();
	}
	
	public void setRoomJID(int roomId) {
		this.setJID(JID.jidInstanceFromGroupChatRoomId(roomId));
	}
	
	public void setRoomJID(int roomId, String groupType) {
		this.setJID(JID.jidInstanceFromGroupChatRoomId(roomId, groupType));
	}
	
	public void setOwnerId(int mOwnerId) {
		this.ownerId = mOwnerId;
	}
	
	public int getOwnerId() {
		return ownerId;
	}
	
	public void setRoomId(int mRoomId) {
		this.roomId = mRoomId;
	}
	
	public int getRoomId() {
		return roomId;
	}

	public long getGid() {
		return gid;
	}

	public void setGid(long gid) {
		this.gid = gid;
	}

	@Override
	protected String getAvatarType() {
		return "chatgroup";
	}

    @Override
    protected String getAvatarUserId() {
        return String.valueOf(getRoomId());
    }
    
    public boolean isMute() {
		return isMute;
	}

	public void setIsMute(boolean isMute) {
		this.isMute = isMute;
	}

    /**
     * 在该群中的成员的jid.
     */
	public String getOccupantFullJID(JID from){
        String from_JID = null;
        String user_id = from.getResource();
        if(StringUtil.notNull(user_id)){
            user_id = user_id.split("#")[0];
            from_JID = JID.jidInstanceFromUserId(user_id).toString();
        }
		return from_JID;
	}

    public boolean isDirectOpenChat() {
        return isDirectOpenChat;
    }

    public void setDirectOpenChat(boolean directOpenChat) {
        isDirectOpenChat = directOpenChat;
    }
}
