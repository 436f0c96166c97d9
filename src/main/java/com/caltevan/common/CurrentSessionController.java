/*
 * Static helpers that resolve group chats, identity checks, display names, the client id and
 * avatars, mostly by delegating to CurrentSession's caches and the stored preferences. Group chat
 * puts and removes pass straight to CurrentSession and so also reach the database. Identity checks
 * compare only the local part of two bare JIDs, with the current user taken from CurrentSession.
 */
package com.caltevan.common;

import android.content.Context;
import android.graphics.Bitmap;

import com.caltevan.akario.group_chats.model.GroupChatModel;
import com.caltevan.akario.model.JIDObject;
import com.caltevan.akario.model.RosterModel;
import com.caltevan.utils.BstXMPPPreferences;
import com.caltevan.utils.StringUtil;

import tigase.jaxmpp.core.client.BareJID;

public class CurrentSessionController {

    /**
     * A null JID gives null; otherwise only its bare part is used for the lookup.
     */
    public static GroupChatModel getGroupChatModel(final tigase.jaxmpp.core.client.JID roomJid) {
        return StringUtil.isNull(roomJid) ? null : getGroupChatModel(roomJid.getBareJid());
    }

    public static GroupChatModel getGroupChatModel(final BareJID roomJID) {
        return CurrentSession.getGroupChatModelByRoomJID(roomJID);
    }

    public static void putGroupChatModel(final Context context, final GroupChatModel groupChatModel) {
        putGroupChatModel(context, groupChatModel, true);
    }

    public static void putGroupChatModel(final Context context, final GroupChatModel groupChatModel, final boolean saveOnDB) {
        if (groupChatModel != null) {
            CurrentSession.putGroupChat(context, groupChatModel, saveOnDB);
        }
    }

    public static void removeGroupChatModel(final Context context, final GroupChatModel groupChatModel) {
        if (groupChatModel != null) {
            CurrentSession.removeGroupChatModel(context, groupChatModel.getBareJID());
        }
    }

    public static boolean isMeByCompany(final JIDObject friend) {
        if ((friend != null) && !isMe(friend)) {

        }
        return false;
    }

    /**
     * A null object counts as not being the current user.
     */
    public static boolean isMe(final JIDObject jidObject) {
        return (jidObject == null) ? false : isMe(jidObject.getBareJID());
    }

    public static boolean isMe(final tigase.jaxmpp.core.client.JID jaxmppJID) {
        return (jaxmppJID == null) ? true : isMe(jaxmppJID.getBareJid());
    }

    /**
     * False when no current user is set or the JID is null.
     */
    public static boolean isMe(final BareJID bareJID) {
        boolean result = false;
        if (bareJID != null) {
            final RosterModel rosterModel = CurrentSession.getCurrentUser();
            if (rosterModel != null) {
                result = isOnePeople(rosterModel.getBareJID(), bareJID);
            }
        }
        return result;
    }

    public static boolean isOnePeople(final BareJID bareJIDA, final BareJID bareJIDB) {
        boolean result = false;
        if ((bareJIDA != null) && (bareJIDB != null)) {
            String localPartJIDAString = bareJIDA.getLocalpart();
            String localPartJIDBString = bareJIDB.getLocalpart();

            if (StringUtil.isNull(localPartJIDAString)) {
                localPartJIDAString = bareJIDA.toString();
            }

            if (StringUtil.isNull(localPartJIDBString)) {
                localPartJIDBString = bareJIDB.toString();
            }

            if (!StringUtil.isNull(localPartJIDAString) && !StringUtil.isNull(localPartJIDBString)) {
                result = localPartJIDAString.equals(localPartJIDBString);
            }
        }
        return result;
    }

    public static boolean isOnePeople(final JIDObject jidObjectA, final JIDObject jidObjectB) {
        return ((jidObjectA != null) && (jidObjectB != null)) ? isOnePeople(jidObjectA.getBareJID(), jidObjectB.getBareJID()) : false;
    }

    public static String getRosterDisplayNameByJid(final JIDObject jid, final Context context) {
        return (jid == null) ? null : jid.getNameForChats(context);
    }

    /**
     * Returns the client id from preferences, or null when there is no context.
     */
    public static Integer getUII(final Context context) {
        Integer result = null;
        if (context != null) {
            final BstXMPPPreferences preferences = BstXMPPPreferences.getInstance(context);
            if (preferences != null) {
                result = preferences.getClient_id();
            }
        }
        return result;
    }

    public static Bitmap getRosterBitmapByJid(final Context context, final JIDObject jid) {
        Bitmap result = null;
        if (jid != null) {
            // Uses the same lookup order as CurrentSession, current user, then cache, then
            // database, with no callback; it returns null when no model is found.
            final RosterModel rosterModel = CurrentSession.getRosterModelByJidObject(context, jid, null);
            if (rosterModel != null) {
                result = rosterModel.getRosterModelPicture();
            }
        }
        return result;
    }
}
