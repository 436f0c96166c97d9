/*
 * Static entry points that open chat screens. The XMPP overloads build a `JIDObject` for the peer
 * or take a group model, store it as the current chat target in `CurrentSession`, and then open
 * `FragmentChat` inside `ChatActivityNoCollapsing`. The Jiguang IM overloads send no session state
 * and pass everything as fragment arguments through `openJMessageChatFromBuild`. The service chat
 * list opens in `DetailActivityNoCollapsing` instead. A null context makes each method return
 * silently.
 */
package cn.norvero.bdlsspace.modules.chat.controllers;

import android.content.Context;

import cn.norvero.bdlsspace.modules.chat.bean.TypeBeanJson;
import cn.norvero.bdlsspace.modules.chat.fragments.FragmentChat;
import cn.norvero.bdlsspace.modules.chat.fragments.FragmentChatList;
import cn.norvero.bdlsspace.modules.chat.fragments.FragmentJMessageChat;
import cn.norvero.bdlsspace.ui.activities.ChatActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;

import com.caltevan.akario.group_chats.model.GroupChatModel;
import com.caltevan.akario.model.JIDObject;
import com.caltevan.akario.model.contentdata.ContentData;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.UserProfileModel;

import tigase.jaxmpp.core.client.JID;

public class ChatController {

    /**
     * 打开聊天室
     * @param context 要跳转的上下文
     * @param userProfile 别人的信息
     */
    public static void openChat(Context context, UserProfileModel userProfile){
        // Returns silently with no screen opened, so callers get no signal that nothing happened.
        if (context == null || userProfile == null) return;

        JIDObject j = new JIDObject();
        j.setJID(JID.jidInstance(userProfile.getJid()));
        j.setName(userProfile.getName());
        j.setRestUserId(userProfile.getUser_id());
        // The profile's user id fills both the REST id and `sinceGrowthId`.
        j.setSinceGrowthId(userProfile.getUser_id());

        // The session target must be set before the activity opens, because this call passes null
        // arguments and the peer reaches the chat only through `CurrentSession`.
        CurrentSession.setCurrentChatTo(j);
        ChatActivityNoCollapsing.openWithFragment(context, FragmentChat.class.getName(), null, true);
    }

    /**
     * 打开聊天室
     * @param context 要跳转的上下文
     * @param xmppUserId 别人的xmpp用户名
     * @param name 别人的名字
     * @param restUserId 别人的user_id
     */
    public static void openChat(Context context, String xmppUserId, String name, int restUserId){
        if (context == null) return;

        JIDObject j = new JIDObject();
        // The JID is built from a bare XMPP user id here, while the profile overloads use the
        // profile's full JID string.
        j.setJID(JID.jidInstanceFromUserId(xmppUserId));
        j.setName(name);
        j.setRestUserId(restUserId);
        j.setSinceGrowthId(restUserId);

        // Only `context` is checked, so a null `xmppUserId` or `name` is passed straight through
        // to the JID and session.
        CurrentSession.setCurrentChatTo(j);
        ChatActivityNoCollapsing.openWithFragment(context, FragmentChat.class.getName(), null, true);
    }

    /**
     * 打开聊天室
     * @param context 要跳转的上下文
     * @param userProfile 别人的信息
     * @param customData 自定义数据
     */
    public static void openChat(Context context, UserProfileModel userProfile, ContentData customData){
        if (context == null || userProfile == null) return;

        JIDObject j = new JIDObject();
        j.setJID(JID.jidInstance(userProfile.getJid()));
        j.setName(userProfile.getName());
        j.setRestUserId(userProfile.getUser_id());
        j.setSinceGrowthId(userProfile.getUser_id());

        CurrentSession.setCurrentChatTo(j);
        // Unlike the other XMPP overloads, this one also packs the peer and `customData` into the
        // fragment arguments, and it still sets the session.
        ChatActivityNoCollapsing.openWithFragment(context, FragmentChat.class.getName(),
                FragmentChat.makeArguments(j, null, null, customData), true);
    }

    /**
     * 打开聊天室
     * @param context 要跳转的上下文
     * @param groupChatModel 群聊信息
     */
    public static void openChat(Context context, GroupChatModel groupChatModel){
        if (context == null || groupChatModel == null) return;
        // The group model itself becomes the session target, with no `JIDObject` wrapper.
        CurrentSession.setCurrentChatTo(groupChatModel);
        ChatActivityNoCollapsing.openWithFragment(context, FragmentChat.class.getName(), null, true);
    }

    public static void openSerivceChateList(Context context){
        if (context == null) return;
       // Opens the chat list with the flag `true` in the list's own arguments.
       DetailActivityNoCollapsing.openWithFragment(context,FragmentChatList.class.getName(),FragmentChatList.makeArguments(true),true);
    }

    /**
     * 打开极光IM聊天
     * @param context
     * @param targetId 对方的极光id
     * @param groupId 群组id
     * @param covTitle 会话标题
     */
    public static void openJMessageChat(Context context,String targetId,long groupId,String covTitle){
        if (context == null) return;
        // Building id 0 and null content stand for no room and no custom payload.
        openJMessageChatFromBuild(context,targetId,groupId,covTitle,0,null);
    }

    /**
     * 打开极光IM聊天
     * @param context
     * @param targetId 对方的极光id
     * @param groupId 群组id
     * @param covTitle 会话标题
     * @param contentData 发给对方的自定义数据
     */
    public static void openJMessageChat(Context context, String targetId, long groupId, String covTitle, TypeBeanJson contentData){
        if (context == null) return;
        openJMessageChatFromBuild(context,targetId,groupId,covTitle,0,contentData);
    }

    /**
     * 打开极光IM聊天
     * @param context
     * @param targetId 对方的极光id
     * @param groupId 群组id
     * @param covTitle 会话标题
     * @param buildingId 所处房间id，如果有
     * @param contentData 发给对方的自定义数据
     */
    public static void openJMessageChatFromBuild(Context context, String targetId, long groupId, String covTitle,int buildingId, TypeBeanJson contentData){
        if (context == null) return;
        // Every Jiguang overload ends here. All values travel as fragment arguments, and
        // `CurrentSession` is left unchanged.
        ChatActivityNoCollapsing.openWithFragment(context, FragmentJMessageChat.class.getName(), FragmentJMessageChat.makeArguments(targetId,groupId,covTitle,buildingId,contentData),true);
    }

}
