package cn.norvero.bdlsspace.controllers;

import cn.norvero.bdlsspace.ui.activities.BaseActivity;

import com.caltevan.akario.group_chats.GroupChatXMPPServiceListener;
import com.caltevan.akario.group_chats.model.GroupChatModel;

/**
 * Asks the XMPP service for a group chat's details; the reply comes back to the activity.
 */
public class GroupChatRequestController {

    public static void sendRequestGroupChatInfoMessage(BaseActivity activity, GroupChatModel groupChatModel) {
        if (activity != null && groupChatModel != null) {
            activity.sendMessageToService(GroupChatXMPPServiceListener.createRequestGroupChatInfo(groupChatModel));
        }
    }
}
