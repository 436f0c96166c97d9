// Stands in for the app back end's side of JMessage: registering each account as a JMessage user
// (the xmpp_username, with the password the app derives from GET client/auth/password:
// MD5 of the DES-decoded chat password, see LoginController.loginJMessage and Des4.decode) and
// keeping chat groups in JMessage, through the JMessage stand-in's server-side methods
// (JMessageStore.registerUser, createGroup, ...). The server shares the app's JVM under
// Robolectric, so these are direct calls; run on its own (main) without the stand-in, groups get
// ids of the server's own and nothing is registered.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import cn.jpush.im.android.api.model.JMessageStore;

import static stubserver.Store.i;
import static stubserver.Store.str;

final class Chat {
    private final Store s;
    /** No JMessage stand-in in this JVM: groups get the server's own ids. */
    private boolean off;
    /** The JMessage store the registrations went into; JMessageClient.init starts a new one. */
    private Object store;

    Chat(Store s) {
        this.s = s;
    }

    /**
     * Before each request: when JMessage has a new store (the app's JMessageClient.init loads one),
     * every account is registered there again and every group is made again when next used.
     */
    void sync() {
        if (off) return;
        try {
            Field f = JMessageStore.class.getDeclaredField("data");
            f.setAccessible(true);
            Object now = f.get(null);
            if (now == store) return;
            store = now;
            for (JsonObject u : s.users.values()) register(u);
            for (JsonObject g : s.groups) g.remove("gid");
        } catch (Throwable t) {
            disable(t);
        }
    }

    /** Creates or updates the account's JMessage user: name xmpp_username, nickname its name. */
    void register(JsonObject u) {
        if (off) return;
        try {
            String name = str(u, "name");
            JMessageStore.registerUser(str(u, "xmpp_username"), Store.md5(str(u, "chat_password")), name.isEmpty() ? null : name);
        } catch (Throwable t) {
            disable(t);
        }
    }

    /** The group's JMessage id, making the group there (owner, name, members) when it has none yet. */
    long gid(JsonObject g) {
        if (!g.has("gid")) {
            long gid = 10000000L + i(g, "id");
            if (!off) try {
                List<String> members = names(g.getAsJsonArray("member_ids"));
                String owner = owner(g, members);
                members.remove(owner);
                gid = JMessageStore.createGroup(owner, str(g, "name"), str(g, "description"), members);
            } catch (Throwable t) {
                disable(t);
            }
            g.addProperty("gid", gid);
        }
        return g.get("gid").getAsLong();
    }

    void addMembers(JsonObject g, JsonObject operator, Collection<Integer> ids) {
        long gid = gid(g);
        if (!off && !ids.isEmpty()) try {
            JMessageStore.addGroupMembers(gid, str(operator, "xmpp_username"), names(ids));
        } catch (Throwable t) {
            disable(t);
        }
    }

    void removeMembers(JsonObject g, JsonObject operator, Collection<Integer> ids) {
        long gid = gid(g);
        if (!off && !ids.isEmpty()) try {
            JMessageStore.removeGroupMembers(gid, str(operator, "xmpp_username"), names(ids));
        } catch (Throwable t) {
            disable(t);
        }
    }

    void exit(JsonObject g, JsonObject u) {
        long gid = gid(g);
        if (!off) try {
            JMessageStore.exitGroup(gid, str(u, "xmpp_username"));
        } catch (Throwable t) {
            disable(t);
        }
    }

    void rename(JsonObject g, JsonObject operator) {
        long gid = gid(g);
        if (!off) try {
            JMessageStore.updateGroupName(gid, str(operator, "xmpp_username"), str(g, "name"));
        } catch (Throwable t) {
            disable(t);
        }
    }

    /** The creator while a member, else the first member. */
    private String owner(JsonObject g, List<String> members) {
        String creator = str(s.users.get(i(g, "creator_id")), "xmpp_username");
        return members.contains(creator) || members.isEmpty() ? creator : members.get(0);
    }

    private List<String> names(Iterable<?> ids) {
        List<String> out = new ArrayList<>();
        for (Object id : ids) {
            JsonObject u = s.users.get(id instanceof JsonElement ? ((JsonElement) id).getAsInt() : (Integer) id);
            if (u != null) out.add(str(u, "xmpp_username"));
        }
        return out;
    }

    /** A missing JMessage stand-in turns the calls off; any other failure is only reported. */
    private void disable(Throwable t) {
        if (t instanceof LinkageError || t instanceof ReflectiveOperationException) {
            off = true;
            System.err.println("stubserver: no JMessage store in this JVM (" + t + "); chat groups get the server's ids");
        } else {
            System.err.println("stubserver: JMessage call failed: " + t);
        }
    }
}
