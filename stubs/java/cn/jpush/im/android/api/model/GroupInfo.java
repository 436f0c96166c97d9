// Stands in for the JMessage SDK (cn.jpush.im): a group of this device's JMessage store.
package cn.jpush.im.android.api.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import cn.jpush.im.api.BasicCallback;

/** The store's live record: changes to the group show in objects handed out earlier. */
public class GroupInfo implements Serializable {
    final long groupID;
    String groupName;
    String groupDescription;
    String groupOwner;
    final Set<String> members = new LinkedHashSet<>();
    final Set<String> noDisturb = new LinkedHashSet<>();

    GroupInfo(long groupID, String groupName, String groupDescription, String groupOwner) {
        this.groupID = groupID;
        this.groupName = groupName;
        this.groupDescription = groupDescription;
        this.groupOwner = groupOwner;
    }

    public long getGroupID() {
        return groupID;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupDescription() {
        return groupDescription;
    }

    public String getGroupOwner() {
        return groupOwner;
    }

    public List<UserInfo> getGroupMembers() {
        synchronized (JMessageStore.LOCK) {
            List<UserInfo> list = new ArrayList<>();
            for (String name : members) {
                list.add(JMessageStore.user(name));
            }
            return list;
        }
    }

    /** The member of that name, or null when the user is not (or no longer) in the group. */
    public UserInfo getGroupMemberInfo(String userName, String appKey) {
        synchronized (JMessageStore.LOCK) {
            boolean sameApp = appKey == null || appKey.isEmpty() || appKey.equals(JMessageStore.appKey);
            return sameApp && members.contains(userName) ? JMessageStore.user(userName) : null;
        }
    }

    /** 1 when the logged-in user gets no notifications from this group. */
    public int getNoDisturb() {
        synchronized (JMessageStore.LOCK) {
            return noDisturb.contains(JMessageStore.data.current) ? 1 : 0;
        }
    }

    /** @param noDisturb 1 silences the group's notifications for the logged-in user, 0 restores them */
    public void setNoDisturb(int noDisturb, BasicCallback callback) {
        synchronized (JMessageStore.LOCK) {
            String me = JMessageStore.data.current;
            if (me == null) {
                JMessageStore.fail(callback, JMessageStore.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (noDisturb == 1) {
                this.noDisturb.add(me);
            } else {
                this.noDisturb.remove(me);
            }
            JMessageStore.save();
        }
        JMessageStore.result(callback, 0, JMessageStore.SUCCESS);
    }
}
