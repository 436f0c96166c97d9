/*
 * Model of one chat message exchanged over XMPP, built on JIDObject, whose own JID holds the
 * remote party. It keeps the local user's and the sender's JIDs, the parsed content data, a
 * delivery status, a timestamp, an id and a type string. It also holds a FileModel that carries
 * attachment status, download URL and local path. Type checks read the content data's type, and
 * attachment accessors delegate to the FileModel, falling back to 0 or an empty string when it is
 * null. Whether the message is from the local user is decided by comparing the sender and local
 * bare JIDs.
 */
package com.caltevan.akario.model;

import com.caltevan.akario.controller.FileModelController;
import com.caltevan.akario.controller.contentdata.ContentDataController;
import com.caltevan.akario.model.contentdata.ContentData;
import com.caltevan.akario.model.contentdata.FileContentData;
import com.caltevan.akario.model.contentdata.PushToTalkContentData;
import com.caltevan.common.CurrentSessionController;
import com.caltevan.utils.StringUtil;

import java.util.Collection;

import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.JID;

public class ChatMessage extends JIDObject {

    private static final long serialVersionUID = 5196162577706248063L;

    /**
     * Full JID of the account this message belongs to; getLocalUserBareJIDString returns an empty
     * string rather than null when it is unset.
     */
    private JID mLocalUserJID = null;
    private ContentData contentData = null;
    private int deliveryStatus = 0;
    private Long mTimeStamp = 0L;
    private String messageID = "";
    private String messageType = "";

    /**
     * Created eagerly so attachment getters work on a fresh message; unlike a model passed to
     * setFileModel, this initial instance is not given this message as its parent.
     */
    private FileModel fileModel = new FileModel();

    private boolean requiresFileID = false;

    /**
     * Stored as an int; isGepMessage treats only the value 1 as true.
     */
    private int isGepMessage = 0;


    private JID mSenderJIDModel = null;

    public FileModel getFileModel() {
        return fileModel;
    }

    /**
     * Links the model back to this message as its parent. Null is accepted, and the attachment
     * getters then return their defaults.
     */
    public void setFileModel(FileModel fileModel) {
        this.fileModel = fileModel;
        if (this.fileModel != null) {
            this.fileModel.setParent(this);
        }
    }

    /**
     * Leaves deliveryStatus at 0 and messageType empty, and gives the new FileModel no parent.
     */
    public ChatMessage() {
        super();
        mSenderJIDModel = null;
        mLocalUserJID = null;
        setJID((JID) null);
        contentData = null;
        mTimeStamp = 0L;
        messageID = "";

        fileModel = new FileModel();
    }

    public ChatMessage(JID localUser, JID remoteUser, JID senderJID,
                       String contentData,
                       int messageDeliveryStatus,
                       int messageAttachmentStatus,
                       long modelTimeStamp,
                       String modelMsgID,
                       FileModel modelFileModel,
                       String messageType) {
        super();
        // The file model is set first because setAttachmentStatus below writes into it.
        // setMessageType runs before setContentData because the string overload of setContentData
        // parses using getMessageStrType.
        setFileModel(modelFileModel);
        setLocalUser(localUser);
        setRemoteUser(remoteUser);
        setSenderJID(senderJID);
        setMessageType(messageType);
        setContentData(contentData);
        setAttachmentStatus(messageAttachmentStatus);
        setDeliveryStatus(messageDeliveryStatus);
        setTimeStamp(modelTimeStamp);
        setMessageID(modelMsgID);
    }

    public ChatMessage(JID localUser, JID remoteUser, JID senderJID,
                       ContentData contentData,
                       int messageDeliveryStatus,
                       int messageAttachmentStatus,
                       long modelTimeStamp,
                       String modelMsgID,
                       FileModel modelFileModel) {
        super();

        // Same order as the string constructor except that no message type is set, so messageType
        // stays empty.
        setFileModel(modelFileModel);
        setLocalUser(localUser);
        setRemoteUser(remoteUser);
        setSenderJID(senderJID);
        setContentData(contentData);
        setAttachmentStatus(messageAttachmentStatus);
        setDeliveryStatus(messageDeliveryStatus);
        setTimeStamp(modelTimeStamp);
        setMessageID(modelMsgID);
    }


    public String getSenderCompanyBareJidString() {
        // Dereferences the sender's bare JID, so the sender must be set before this is called.
        return getSenderBareJID().toString();
    }

    public JID getSenderJID() {
        return mSenderJIDModel;
    }

    public String getSenderJIDString() {
         JID senderJID = getSenderJID();
        return senderJID != null ? senderJID.toString() : null;
    }

    public BareJID getSenderBareJID() {
        JID senderJID = getSenderJID();
        return senderJID != null ? senderJID.getBareJid() : null;
    }

    public String getSenderBareJIDString() {
         BareJID senderJID = getSenderBareJID();
        return senderJID != null ? senderJID.toString() : null;
    }

    public String getSenderResource() {
         JID senderJID = getSenderJID();
        return senderJID != null ? senderJID.getResource() : null;
    }

    public void setSenderJID(JID messageSenderJID) {
        this.mSenderJIDModel = messageSenderJID;
    }

    public Boolean getIsFromMe() {
        // Only the bare JIDs are passed, so the resource parts of the sender and the local user
        // play no part in the result.
        return CurrentSessionController.isOnePeople(getSenderBareJID(), getLocalUserBareJID());
    }

    public JID getLocalUserJID() {
        return mLocalUserJID;
    }

    public BareJID getLocalUserBareJID() {
        return mLocalUserJID != null ? mLocalUserJID.getBareJid() : null;
    }

    public String getLocalUserBareJIDString() {
        BareJID localUserBareJID = getLocalUserBareJID();
        return localUserBareJID == null ? "" : localUserBareJID.toString();
    }

    public String getLocalUserResource() {
        return mLocalUserJID != null ? mLocalUserJID.getResource() : null;
    }

    public void setLocalUser(JID localUserJID) {
        this.mLocalUserJID = localUserJID;
    }

    /**
     * The remote user is stored as the JIDObject's own JID, so the base class's getJID, getBareJID
     * and getResource all refer to it.
     */
    public JID getRemoteUser() {
        return getJID();
    }

    public void setRemoteUser(JID msgremoteuser) {
        this.setJID(msgremoteuser);
    }

    public BareJID getRemoteUserBareJID() {
        return getBareJID();
    }

    public String getRemoteUserBareJIDString() {
        return getBareJIDString();
    }

    public String getRemoteUserResource() {
        return getResource();
    }

    public ContentData getContentData() {
        return contentData;
    }

    /**
     * Falls back to the plain body only for a text message that has no point models and whose body
     * is not JSON; any other case serializes the whole content via toString. Example: a
     * TYPE_MESSAGE with body "hi" and no points yields "hi", while the same type with a
     * JSON-looking body yields contentData.toString(). A null content yields an empty string.
     */
    public String getContentDataString() {
        String messageContentData;
        if (contentData == null) {
            messageContentData = "";
        } else {
            Collection<PointModel> pointModels = contentData.getPointModels();
            String messageBody = getMessage();
            // && binds before ||, so the point-model test, the type test and the JSON test are
            // independent alternatives.
            if (pointModels != null && pointModels.size() > 0 ||
                    !contentData.getContentType().equals(ContentData.ContentType.TYPE_MESSAGE) ||
                    ContentDataController.checkIsJsonString(messageBody)) {
                messageContentData = contentData.toString();
            } else {
                messageContentData = messageBody;
            }
        }
        return messageContentData;
    }

    public ContentData.ContentType getMessageType() {
        return contentData == null ? null : contentData.getContentType();
    }

    public String getMessage() {
        return contentData != null ? contentData.getMessage() : "";
    }

    public void setContentData(ContentData contentData) {
        this.contentData = contentData;
    }

    public void setContentData(String contentData) {
        // The content is parsed with the current messageType, so setMessageType must be called
        // first for the type to take effect.
        this.contentData = ContentDataController.createContentData(contentData, null, getMessageStrType());
    }

    public Collection<PointModel> getPointModels() {
        return contentData == null ? null : contentData.getPointModels();
    }

    public String getTimeStamp() {
        return mTimeStamp.toString();
    }

    public long getTimeStampValue() {
        return mTimeStamp;
    }

    public void setTimeStamp(long msgTimeStamp) {
        this.mTimeStamp = msgTimeStamp;
    }

    public void setTimeStamp(String msgTimeStamp) {
        // Parsed as a double and then truncated, so "1234.9" becomes 1234; a non-numeric string
        // throws NumberFormatException.
        this.mTimeStamp = (long) Double.parseDouble(msgTimeStamp);
    }

    public String getMessageID() {
        return messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public boolean isGroupMessage() {
         return StringUtil.isConferenceJid(getRemoteUser());
    }

    public boolean isPaymentAgent() {
        return contentData != null && contentData.getContentType() == ContentData.ContentType.TYPE_PAYMENT_AGENT;
    }

    public boolean isRommProduct() {
        return contentData != null && contentData.getContentType() == ContentData.ContentType.TYPE_ROOM_PRODUCT;
    }

    public boolean isSandboxServiceMessage() {
        return contentData != null && contentData.getContentType() == ContentData.ContentType.TYPE_SANDBOX_SERVICE_MESSAGE;
    }

    public boolean isPushToTalkMessage() {
        return contentData != null && contentData.getContentType() == ContentData.ContentType.TYPE_PUSH_TO_TALK;
    }

    public boolean isMediaMessage() {
        return contentData != null && contentData.getContentType() == ContentData.ContentType.TYPE_FILE;
    }

    public boolean isLocationMessage() {
        return contentData != null && contentData.getContentType() == ContentData.ContentType.TYPE_LOCATION;
    }

    public boolean isTextMessage() {
        return contentData != null && contentData.getContentType() == ContentData.ContentType.TYPE_MESSAGE;
    }

    public boolean isGroupChatEventMessage() {
        return contentData != null && contentData.getContentType() == ContentData.ContentType.TYPE_GROUPCHAT_EVENT;
    }

    public boolean isEmailMessage() {
        return contentData != null && contentData.getContentType() == ContentData.ContentType.TYPE_EMAIL;
    }

    public boolean isVoipMessage() {
        return contentData != null && contentData.getContentType() == ContentData.ContentType.TYPE_VOIP;
    }

    public boolean isUnReadedMessage() {
        // The message counts as unread only when it is not from me and its delivery status is 0,
        // 1, 4 or 5. Statuses 2 and 3, and any other value, count as read.
        return !getIsFromMe() && (
                deliveryStatus == 0 ||
                deliveryStatus == 1 ||
                deliveryStatus == 4 ||
                deliveryStatus == 5);
    }

    public int getFromMeStatus() {
        return getIsFromMe().booleanValue() ? 0 : 1;
    }

    @Override
    public String toString() {
        return "ChatMessage [isFromMe=" + getIsFromMe() + ", msglocaluser=" + mLocalUserJID + ", msgremoteuser=" + getJID() + ", msgbody=" + contentData + ", msgremotetimestamp=" + mTimeStamp + "]";
    }

    public int getDeliveryStatus() {
        return deliveryStatus;
    }

    public void setDeliveryStatus(int deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    public int getAttachmentType() {
        // Returns 0 when there is no content, or when the content is neither push-to-talk nor a
        // file. The push-to-talk check comes first, so it gives 2 even if that content is also a
        // FileContentData. File content takes its type from its MIME string.
        int attachmentType = 0;
        if (contentData != null) {
            if (contentData instanceof PushToTalkContentData) {
                attachmentType = 2;
            } else if (contentData instanceof FileContentData) {
                attachmentType = FileModelController.getMediaFileTypeFromMIME(((FileContentData) contentData).getType());
            }
        }
        return attachmentType;
    }

    public int getAttachmentStatus() {
        // Without a file model the status reads as 0, and setAttachmentStatus does nothing.
        return getFileModel() != null ? getFileModel().getAttachmentStatus() : 0;
    }

    public void setAttachmentStatus(int attachmentStatus) {
        if (getFileModel() != null) {
            getFileModel().setAttachmentStatus(attachmentStatus);
        }
    }

    public String getDownloadURL() {
        FileModel fileModel = getFileModel();
        return fileModel != null ? fileModel.getDownloadUrl() : "";
    }

    public boolean isRequiresFileID() {
        return requiresFileID;
    }

    public void setRequiresFileID(boolean requiresFileID) {
        this.requiresFileID = requiresFileID;
    }

    public void setIsGepMessage(int isGepMessage) {
        this.isGepMessage = isGepMessage;
    }

    public int getIsGepMessage() {
        return isGepMessage;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getMessageStrType() {
        return messageType;
    }

    public boolean isEventMessage() {
        // Literal comparison on the type string, which is case-sensitive and false for null.
        return "event".equals(messageType);
    }

    public boolean isGepMessage() {
        return 1 == getIsGepMessage();
    }

    public String getFilePath() {
        FileModel fileModel = getFileModel();
        return fileModel != null ? fileModel.getFilePath() : "";
    }

}
