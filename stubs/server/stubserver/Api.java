// Stands in for the app's REST API (and the CRM's real-name binding and invoices): every endpoint the
// request classes call, by method and path relative to /api (or /crm), answering from the Store and
// changing it. Paths follow network.serverRequests and the modules' requests; DELETE takes its data
// from the path and query only (Volley sends no DELETE body). Accounts and chat groups are kept in
// JMessage as well (Chat).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

import static stubserver.Store.d;
import static stubserver.Store.i;
import static stubserver.Store.obj;
import static stubserver.Store.str;

/**
 * Answers each request by matching its method and path segments against handler lambdas registered
 * in the constructor, in order, so the first registration that fits wins and each "*" segment
 * reaches the handler as a path variable; a request that matches nothing ends in a 404 Fail.
 * Before any matching, route() calls the chat sync, and the handlers then read and change the
 * Store's shared users, clients, tokens, groups, orders and other collections in place, so one
 * request's changes are seen by the next. Handlers refuse a request by throwing Fail with an HTTP
 * status and a code, and otherwise return a JSON value or null. Shared helpers apply the same
 * rules across endpoints: ops turns a patch array, a single op or a plain object into patch
 * entries, and page slices a list by offset and limit.
 */
final class Api {
    interface H { Object run(Req r) throws Exception; }

    private final Store s;
    private final List<Object[]> routes = new ArrayList<>();

    Api(Store store) {
        s = store;
        auth();
        profile();
        account();
        people();
        spaces();
        orders();
        companies();
        feeds();
        misc();
    }

    private void on(String method, String path, H h) { routes.add(new Object[]{method, path.split("/"), h}); }

    /** The first route whose method and segments match ("*" matches one segment) answers. */
    Object route(Req r) throws Exception {
        s.chat.sync();
        for (Object[] route : routes) {
            String[] p = (String[]) route[1];
            if (!route[0].equals(r.method) || p.length != r.seg.length) continue;
            List<String> vars = new ArrayList<>();
            boolean ok = true;
            for (int k = 0; k < p.length && ok; k++) {
                if (p[k].equals("*")) vars.add(r.seg[k]);
                else ok = p[k].equals(r.seg[k]);
            }
            if (!ok) continue;
            r.vars = vars;
            return ((H) route[2]).run(r);
        }
        throw new Fail(404, 404001, "no endpoint " + r.method + " /" + String.join("/", r.seg));
    }

    // ---- accounts: check, login, refresh, logout, registration, forgotten password ----

    private void auth() {
        on("POST", "client/auth/user_check", r -> obj("user_exist", findAccount(r.obj()) != null));
        on("POST", "client/auth/login", r -> {
            // sandboxclientauthorization: base64("[phonecode-]account:" + MD5Util.mmd5(password))
            String header = r.header("sandboxclientauthorization");
            String cred = header == null ? "" : new String(Base64.getMimeDecoder().decode(header.trim()), StandardCharsets.UTF_8);
            int colon = cred.lastIndexOf(':');
            JsonObject u = colon < 0 ? null : userByLogin(cred.substring(0, colon));
            if (u == null || str(u, "password").isEmpty() || !str(u, "password").equalsIgnoreCase(cred.substring(colon + 1)))
                throw new Fail(401, 401002, "wrong account or password");
            return s.loginPayload(u, client(u, r.obj()));
        });
        on("POST", "client/auth/refresh", r -> {
            // Authorization: Basic base64(refresh_token:client_id)
            String auth = r.header("Authorization");
            String cred = auth == null || !auth.startsWith("Basic ") ? ""
                    : new String(Base64.getMimeDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
            String[] parts = cred.split(":");
            Integer clientId = s.refreshTokens.get(parts[0]);
            if (clientId == null || parts.length < 2 || !parts[1].equals(String.valueOf(clientId)))
                throw new Fail(401, 401003, "invalid refresh token");
            s.refreshTokens.remove(parts[0]);
            JsonObject c = s.clients.get(clientId);
            return s.loginPayload(s.users.get(i(c, "user_id")), c);
        });
        on("POST", "client/auth/logout", r -> {
            JsonObject u = r.me();
            s.tokens.values().removeIf(id -> id == i(u, "id"));
            s.refreshTokens.values().removeIf(c -> i(s.clients.get(c), "user_id") == i(u, "id"));
            return null;
        });
        on("GET", "client/auth/password", r -> {
            // The chat (JMessage) credentials; LoginController logs in to JMessage with xmpp_username and
            // MD5 of the Des4-decoded password, which is what the account is registered under there.
            JsonObject u = r.me();
            s.chat.register(u);
            return obj("xmpp_username", str(u, "xmpp_username"), "password", des(str(u, "chat_password")));
        });
        // No WeChat account is linked to any user here, so a WeChat login finds nobody.
        on("POST", "client/thirdparty/oauth/login", r -> obj("user", new JsonObject(), "token", new JsonObject(), "client", new JsonObject()));
        on("GET", "client/thirdparty/wechat/info", r -> { r.me(); return new JsonObject(); });
        on("DELETE", "client/thirdparty/wechat/info", r -> { r.me(); return null; });

        on("POST", "client/user/register/submit", r -> {
            JsonObject b = r.obj();
            boolean email = b.has("email");
            s.newCode(email ? str(b, "email") : str(b, "phone"));
            return obj("message", email ? "email_send_success" : "sms_send_success");
        });
        on("POST", "client/user/register/verify", r -> {
            JsonObject b = r.obj();
            String key = b.has("email") ? str(b, "email") : str(b, "phone");
            JsonObject existing = findAccount(b);
            boolean ok = s.checkCode(key, str(b, "code"));
            if (!b.has("password")) {
                JsonObject o = obj("message", ok ? "valid_code" : "error_code");
                if (ok && existing != null) o.add("user", s.account(existing));
                return o;
            }
            if (!ok) throw new Fail(400, 400001, "error_code");
            if (existing != null) throw new Fail(400, 400002, "user_exist");
            s.codes.remove(key.toLowerCase(Locale.ENGLISH));
            int id = s.newId();
            JsonObject u = obj("id", id, "xmpp_username", "u" + id, "phone_code", str(b, "phone_code").replace("+", ""),
                    "phone", str(b, "phone"), "email", str(b, "email"), "password", str(b, "password"), "name", "",
                    "balance", 0.0, "invoice_balance", 0.0, "beans", 0, "card_no", String.valueOf(8800000000L + id),
                    "card_status", "unauthed", "authorized_status", "unauthed", "chat_password", s.newToken());
            s.users.put(id, u);
            s.chat.register(u);
            s.addBeans(u, s.param("bean_user_register"), "register");
            JsonObject inviter = s.userByPhone(str(b, "inviter_phone"));
            if (inviter != null) s.addBeans(inviter, s.param("bean_success_invitation"), "invitation");
            JsonObject o = s.loginPayload(u, client(u, b));
            o.addProperty("bean_user_register", String.valueOf(s.param("bean_user_register")));
            return o;
        });
        on("POST", "client/user/password/forget/submit", r -> {
            JsonObject u = findAccount(r.obj());
            if (u == null) throw new Fail(404, 404002, "user_not_found");
            boolean email = r.obj().has("email");
            s.newCode(email ? str(u, "email") : str(u, "phone"));
            return obj("message", email ? "email_send_success" : "sms_send_success");
        });
        on("POST", "client/user/password/forget/verify", r -> {
            JsonObject u = findAccount(r.obj());
            String key = r.obj().has("email") ? str(r.obj(), "email") : str(r.obj(), "phone");
            if (u == null || !s.checkCode(key, str(r.obj(), "code"))) throw new Fail(400, 400001, "error_code");
            s.codes.remove(key.toLowerCase(Locale.ENGLISH));
            String token = s.newToken();
            s.resetTokens.put(token, i(u, "id"));
            return obj("token", token);
        });
        on("POST", "client/user/password/forget/reset", r -> {
            Integer id = s.resetTokens.remove(str(r.obj(), "token"));
            if (id == null || str(r.obj(), "password").isEmpty()) throw new Fail(400, 400004, "invalid_token");
            s.users.get(id).addProperty("password", str(r.obj(), "password"));
            return null;
        });
    }

    /** {"email"} or {"phone","phone_code"} as the app sends them. */
    private JsonObject findAccount(JsonObject b) {
        return b.has("email") ? s.userByEmail(str(b, "email")) : s.userByPhone(str(b, "phone"));
    }

    /** "86-13800138000", "+86-13800138000" or an e-mail address. */
    private JsonObject userByLogin(String username) {
        if (username.contains("@")) return s.userByEmail(username);
        return s.userByPhone(username.substring(username.lastIndexOf('-') + 1));
    }

    /** The device's client record: the one named by body.client.id when it is this user's, else a new one. */
    private JsonObject client(JsonObject u, JsonObject body) {
        JsonObject c = body.has("client") ? body.getAsJsonObject("client") : new JsonObject();
        JsonObject known = s.clients.get(i(c, "id"));
        if (known != null && i(known, "user_id") == i(u, "id")) return known;
        JsonObject created = obj("id", s.newId(), "user_id", i(u, "id"), "name", str(c, "name"), "os", str(c, "os"),
                "version", str(c, "version"));
        s.clients.put(i(created, "id"), created);
        return created;
    }

    private static String des(String value) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("KEY_HERE".getBytes(StandardCharsets.UTF_8), "DES"),
                new IvParameterSpec("56d7b8ee".getBytes(StandardCharsets.UTF_8)));
        return Base64.getEncoder().withoutPadding().encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)));
    }

    // ---- profile: view, modify (JSON patch), hobbies, portfolios, education, experience ----

    private void profile() {
        H view = r -> {
            JsonObject viewer = r.viewer();
            JsonObject u = r.q("user_id") != null ? s.users.get(r.qi("user_id", 0)) : r.me();
            if (u == null) throw new Fail(404, 404003, "no such user");
            return s.profile(u, viewer);
        };
        on("GET", "client/user/profile", view);
        on("GET", "client/user/profile/basic", r -> {
            JsonObject full = (JsonObject) view.run(r), basic = new JsonObject();
            for (String k : new String[]{"id", "user_id", "name", "jid", "xmpp_username", "gender", "email", "phone", "phone_code"})
                basic.add(k, full.get(k));
            return basic;
        });
        on("PATCH", "client/user/profile", r -> {
            // The answer is the array of the changes applied.
            JsonObject u = r.me();
            JsonArray applied = new JsonArray();
            for (JsonObject op : ops(r)) {
                String field = str(op, "path").substring(1);
                if (field.equals("skill")) field = "skills";
                if (!field.matches("name|gender|date_of_birth|about_me|job_title|skills|email|phone|building_id|company_id|sina_weibo|tencent_weibo|facebook|linkedin"))
                    continue;
                if ("remove".equals(str(op, "op"))) u.remove(field);
                else u.add(field, op.get("value"));
                applied.add(op);
                if (field.equals("name")) s.chat.register(u);
            }
            return applied;
        });
        on("GET", "user/hobbies", r -> s.seed.getAsJsonArray("hobbies"));
        on("POST", "client/user/profile/hobbies", r -> {
            JsonObject u = r.me();
            if (!u.has("hobby_ids")) u.add("hobby_ids", new JsonArray());
            JsonArray ids = u.getAsJsonArray("hobby_ids");
            for (JsonElement e : r.arr())
                if (s.byId("hobbies", i(e.getAsJsonObject(), "id")) != null && !ids.contains(e.getAsJsonObject().get("id")))
                    ids.add(i(e.getAsJsonObject(), "id"));
            return null;
        });
        on("DELETE", "client/user/profile/hobbies", r -> {
            JsonObject u = r.me();
            if (u.has("hobby_ids"))
                for (Iterator<JsonElement> it = u.getAsJsonArray("hobby_ids").iterator(); it.hasNext(); )
                    if (r.qs("id").contains(it.next().getAsString())) it.remove();
            return null;
        });
        on("POST", "client/user/profile/portfolios", r -> {
            JsonObject u = r.me();
            JsonArray out = new JsonArray();
            for (JsonElement e : r.arr()) {
                JsonObject in = e.getAsJsonObject();
                JsonObject p = obj("id", s.newId(), "user_id", i(u, "id"), "content", str(in, "content"),
                        "attachment_type", str(in, "attachment_type"), "filename", str(in, "file_name"),
                        "preview", str(in, "preview"), "size", i(in, "size"));
                s.portfolios.add(p);
                out.add(p);
            }
            return out;
        });
        on("DELETE", "client/user/profile/portfolios", r -> {
            JsonObject u = r.me();
            s.portfolios.removeIf(p -> i(p, "user_id") == i(u, "id") && r.qs("id").contains(str(p, "id")));
            return null;
        });
        for (String kind : new String[]{"educations", "experiences"}) {
            on("POST", "client/user/profile/" + kind, r -> {
                JsonObject u = r.me();
                if (!u.has(kind)) u.add(kind, new JsonArray());
                JsonArray out = new JsonArray();
                for (JsonElement e : r.json().isJsonArray() ? r.arr() : single(r.obj())) {
                    JsonObject in = e.getAsJsonObject();
                    JsonObject item = obj("id", s.newId(), "start_date", str(in, "start_date"), "end_date", str(in, "end_date"), "detail", str(in, "detail"));
                    u.getAsJsonArray(kind).add(item);
                    out.add(item);
                }
                return r.json().isJsonArray() ? out : out.get(0);
            });
            on("PATCH", "client/user/profile/" + kind + "/*", r -> {
                JsonObject item = detail(r.me(), kind, r.var(0));
                for (JsonObject op : ops(r)) item.add(str(op, "path").substring(1), op.get("value"));
                return null;
            });
            H remove = r -> {
                JsonObject u = r.me();
                List<String> ids = r.qs("id");
                if (u.has(kind))
                    for (Iterator<JsonElement> it = u.getAsJsonArray(kind).iterator(); it.hasNext(); )
                        if (ids.contains(str(it.next().getAsJsonObject(), "id"))) it.remove();
                return null;
            };
            on("DELETE", "client/user/profile/" + kind, remove);
        }
        on("GET", "client/user/profile/myorders", r -> { r.me(); return s.seed.getAsJsonArray("order_items"); });
        for (String kind : new String[]{"avatar", "background"})
            on("GET", "user/" + kind + "/attachments", r -> {
                JsonArray out = new JsonArray();
                for (Map.Entry<String, JsonElement> e : s.seed.getAsJsonObject("images").entrySet())
                    if (e.getKey().startsWith("preset_" + kind + "_")) {
                        String url = s.base + "/images/static/" + e.getKey() + ".png";
                        out.add(obj("id", Integer.parseInt(e.getKey().replaceAll("\\D", "")), "content", url, "preview", url,
                                "attachment_type", "image/png", "filename", e.getKey() + ".png", "size", 0));
                    }
                return out;
            });
    }

    private static JsonArray single(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    private JsonObject detail(JsonObject u, String kind, int id) throws Fail {
        if (u.has(kind)) for (JsonElement e : u.getAsJsonArray(kind)) if (i(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
        throw new Fail(404, 404004, "no such entry");
    }

    /** A JSON-patch array [{op, path, value}]; an object body counts as one entry per key. */
    private static List<JsonObject> ops(Req r) {
        List<JsonObject> out = new ArrayList<>();
        if (r.json().isJsonArray()) for (JsonElement e : r.arr()) out.add(e.getAsJsonObject());
        else if (r.obj().has("path")) out.add(r.obj());
        else for (Map.Entry<String, JsonElement> e : r.obj().entrySet()) out.add(obj("op", "replace", "path", "/" + e.getKey(), "value", e.getValue()));
        return out;
    }

    private JsonObject user(int id) throws Fail {
        JsonObject u = s.users.get(id);
        if (u == null) throw new Fail(404, 404003, "no such user");
        return u;
    }

    // ---- account: basic, balance, member card, binding e-mail and phone, real name, pay code, beans ----

    private void account() {
        on("GET", "client/user/account", r -> s.account(r.me()));
        on("GET", "client/user/balance", r -> obj("balance", String.format(Locale.ENGLISH, "%.2f", d(r.me(), "balance"))));
        on("GET", "client/user/invoice/balance", r -> obj("balance", d(r.me(), "invoice_balance")));
        on("GET", "client/user/card", r -> s.memberCard(r.me()));
        on("POST", "client/user/card/lost", r -> {
            JsonObject u = r.me();
            u.addProperty("card_status", "lossed");
            return s.memberCard(u);
        });
        for (String kind : new String[]{"email", "phone"}) {
            on("POST", "client/user/" + kind + "/submit", r -> {
                r.me();
                String value = str(r.obj(), kind);
                JsonObject other = kind.equals("email") ? s.userByEmail(value) : s.userByPhone(value);
                if (value.isEmpty() || other != null) throw new Fail(400, 400005, kind + "_used");
                s.newCode(value);
                return obj("message", kind.equals("email") ? "email_send_success" : "sms_send_success");
            });
            on("POST", "client/user/" + kind + "/verify", r -> {
                JsonObject u = r.me();
                String value = str(r.obj(), kind);
                if (!s.checkCode(value, str(r.obj(), "code"))) throw new Fail(400, 400001, "error_code");
                s.codes.remove(value.toLowerCase(Locale.ENGLISH));
                u.addProperty(kind, value);
                if (kind.equals("phone") && r.obj().has("phone_code")) u.addProperty("phone_code", str(r.obj(), "phone_code").replace("+", ""));
                return s.account(u);
            });
        }
        on("POST", "client/user/account/*/bind", r -> {
            // CRM real-name binding: a valid 18-digit id card is verified at once, other papers wait for review.
            JsonObject u = r.me(), b = r.obj();
            if (r.var(0) != i(u, "id")) throw new Fail(403, 403001, "not your account");
            if ("authed".equals(str(u, "authorized_status"))) throw new Fail(400, 400001, "already verified");
            if (str(b, "real_name").isEmpty() || str(b, "credential_no").isEmpty()) throw new Fail(400, 400003, "name and number are required");
            String status = "pending";
            if ("id_card".equals(str(b, "credential_type"))) {
                if (!idCardValid(str(b, "credential_no"))) throw new Fail(400, 400003, "invalid id card number");
                status = "authed";
            }
            u.add("real_name_binding", b);
            u.addProperty("authorized_status", status);
            if (status.equals("authed")) u.addProperty("card_status", "authed");
            return obj("id", i(u, "id"), "status", status);
        });

        // CRM invoices: asking for one uses up that much of the invoice balance.
        on("GET", "client/user/invoices/categories", r -> s.seed.getAsJsonArray("invoice_categories"));
        on("POST", "client/user/invoices", r -> {
            JsonObject u = r.me(), b = r.obj();
            double amount = d(b, "amount");
            if (amount <= 0 || amount > d(u, "invoice_balance")) throw new Fail(400, 400013, "amount exceeds the invoice balance");
            if (s.byId("invoice_categories", i(b, "category_id")) == null) throw new Fail(400, 400014, "no such category");
            u.addProperty("invoice_balance", d(u, "invoice_balance") - amount);
            JsonObject inv = b.deepCopy();
            inv.addProperty("id", s.newId());
            inv.addProperty("user_id", i(u, "id"));
            inv.addProperty("status", "pending");
            inv.addProperty("creation_date", Store.now());
            s.invoices.add(inv);
            return inv;
        });
        on("GET", "client/paycode/submit", r -> {
            JsonObject u = r.me();
            boolean phone = !str(u, "phone").isEmpty();
            String to = phone ? str(u, "phone") : str(u, "email");
            s.newCode(to);
            return obj("type", phone ? "phone" : "email", "recipient", to);
        });
        on("POST", "client/paycode/verify", r -> {
            JsonObject u = r.me();
            String to = str(u, "phone").isEmpty() ? str(u, "email") : str(u, "phone");
            if (!s.checkCode(to, str(r.obj(), "code"))) throw new Fail(400, 400001, "error_code");
            if (r.obj().has("password")) {
                s.codes.remove(to.toLowerCase(Locale.ENGLISH));
                u.addProperty("pay_password", str(r.obj(), "password"));
            }
            return null;
        });
        on("GET", "client/payment/check_my", r -> obj("has_payment_password", !str(r.me(), "pay_password").isEmpty()));
        on("POST", "client/payment/password_check", r -> {
            String pay = str(r.me(), "pay_password");
            if (pay.isEmpty() || !pay.equalsIgnoreCase(str(r.obj(), "password"))) throw new Fail(400, 400001, "wrong payment password");
            return null;
        });

        on("GET", "client/beans/balance", r -> obj("bean", i(r.me(), "beans")));
        on("GET", "client/beans/flows", r -> {
            JsonObject u = r.me();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject f : s.beanFlows) if (i(f, "user_id") == i(u, "id")) mine.add(0, f);
            return page(mine, r);
        });
        on("POST", "client/beans", r -> {
            // Beans for logging in (once a day), sharing, and registering (once).
            JsonObject u = r.me();
            String source = str(r.obj(), "source"), today = Store.now().substring(0, 10);
            int amount = 0;
            if (source.equals("login") && !today.equals(str(u, "login_beans_day"))) {
                amount = s.param("bean_login");
                u.addProperty("login_beans_day", today);
            } else if (source.equals("share")) {
                amount = s.param("bean_share");
            } else if (source.equals("register")) {
                boolean had = false;
                for (JsonObject f : s.beanFlows) had |= i(f, "user_id") == i(u, "id") && "register".equals(str(f, "source"));
                amount = had ? 0 : s.param("bean_user_register");
            }
            if (amount > 0) s.addBeans(u, amount, source);
            return obj("bean", amount);
        });
        on("GET", "client/beans/task", r -> s.seed.getAsJsonArray("bean_tasks"));
        on("GET", "client/duiba/login", r -> {
            JsonObject u = r.me();
            return obj("login_url", str(s.seed.getAsJsonObject("parameters"), "duiba_login_url") + "?uid=" + i(u, "id") + "&credits=" + i(u, "beans"));
        });
        on("GET", "parameters/by/key", r -> {
            JsonObject params = s.seed.getAsJsonObject("parameters");
            if (!params.has(r.q("key"))) throw new Fail(404, 404005, "no parameter " + r.q("key"));
            return obj("key", r.q("key"), "value", params.get(r.q("key")));
        });
    }

    static boolean idCardValid(String no) {
        if (!no.matches("\\d{17}[\\dXx]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int k = 0; k < 17; k++) sum += (no.charAt(k) - '0') * w[k];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(no.charAt(17));
    }

    // ---- people: buddies, requests, members, phone book, chat groups, customer service ----

    private void people() {
        on("GET", "client/buddies", r -> buddiesOf(r.me(), null));
        on("DELETE", "client/buddies/*", r -> {
            JsonObject me = r.me();
            s.buddies.removeIf(l -> i(l, "id") == r.var(0) && (i(l, "a") == i(me, "id") || i(l, "b") == i(me, "id")));
            return null;
        });
        on("GET", "client/buddies/requests", r -> {
            JsonObject me = r.me();
            JsonArray out = new JsonArray();
            for (JsonObject q : s.requests)
                if (i(q, "ask_user_id") == i(me, "id") || i(q, "user_id") == i(me, "id")) out.add(s.buddyRequest(q, me));
            return out;
        });
        on("POST", "client/buddies/requests", r -> {
            JsonObject me = r.me(), other = user(i(r.obj(), "user_id"));
            if (i(other, "id") == i(me, "id") || s.buddyLink(i(me, "id"), i(other, "id")) != null)
                throw new Fail(400, 400006, "already buddies");
            JsonObject q = s.pendingRequest(i(me, "id"), i(other, "id"));
            if (q != null && i(q, "user_id") == i(me, "id")) {
                accept(q);                      // they had asked me already
            } else if (q == null) {
                q = obj("id", s.newId(), "ask_user_id", i(me, "id"), "user_id", i(other, "id"),
                        "message", str(r.obj(), "message"), "status", "pending", "creation_date", Store.now());
                s.requests.add(q);
            }
            return s.buddyRequest(q, me);
        });
        on("PATCH", "client/buddies/requests/*", r -> {
            JsonObject me = r.me();
            for (JsonObject q : s.requests)
                if (i(q, "id") == r.var(0) && i(q, "user_id") == i(me, "id")) {
                    for (JsonObject op : ops(r))
                        if ("/status".equals(str(op, "path")) && "accepted".equals(str(op, "value"))) accept(q);
                    return null;
                }
            throw new Fail(404, 404006, "no such request");
        });
        on("POST", "client/buddies/contacts", r -> {
            JsonObject me = r.me();
            JsonArray out = new JsonArray();
            List<Integer> seen = new ArrayList<>();
            for (JsonElement e : r.arr()) {
                JsonObject c = e.getAsJsonObject();
                String phone = str(c, "phone").replaceAll("^\\+?86", "").replaceAll("\\D", "");
                JsonObject u = c.has("email") ? s.userByEmail(str(c, "email")) : s.userByPhone(phone);
                if (u == null || i(u, "id") == i(me, "id") || seen.contains(i(u, "id"))) continue;
                seen.add(i(u, "id"));
                JsonObject q = s.pendingRequest(i(me, "id"), i(u, "id"));
                JsonObject m = s.member(u, me);
                out.add(obj("id", q != null ? i(q, "id") : i(u, "id"), "ask_user_id", q != null ? i(q, "ask_user_id") : 0,
                        "status", m.get("status"), "message", "", "profile", m.get("profile"), "building", m.get("building"), "company", m.get("company")));
            }
            return out;
        });
        H members = r -> {
            JsonObject me = r.me();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject u : s.users.values())
                if (i(u, "id") != i(me, "id") && !"service".equals(str(u, "xmpp_username"))
                        && (r.seg[2].equals("search") ? matches(u, r.q("query")) : !r.seg[2].equals("visitor")))
                    found.add(s.member(u, me));
            return page(found, r);
        };
        for (String kind : new String[]{"search", "recommend", "nearby", "visitor"}) on("GET", "client/members/" + kind, members);

        // Chat groups live in JMessage too (Chat): the gid the app opens is the JMessage group id.
        on("POST", "client/chatgroups", r -> {
            JsonObject me = r.me();
            JsonArray ids = new JsonArray();
            ids.add(i(me, "id"));
            for (JsonElement e : r.obj().has("member_ids") ? r.obj().getAsJsonArray("member_ids") : new JsonArray())
                if (s.users.containsKey(e.getAsInt()) && !ids.contains(e)) ids.add(e.getAsInt());
            String name = str(r.obj(), "name");
            if (name.isEmpty()) {
                StringBuilder n = new StringBuilder();
                for (JsonElement id : ids) n.append(n.length() == 0 ? "" : ", ").append(str(s.users.get(id.getAsInt()), "name"));
                name = n.toString();
            }
            JsonObject g = obj("id", s.newId(), "name", name, "creator_id", i(me, "id"), "member_ids", ids);
            s.groups.add(g);
            return s.group(g, me);
        });
        on("GET", "client/chatgroups", r -> {
            JsonObject me = r.me();
            JsonArray out = new JsonArray();
            for (JsonObject g : s.groups) if (g.getAsJsonArray("member_ids").contains(me.get("id"))) out.add(s.group(g, me));
            return out;
        });
        on("GET", "client/chatgroups/*", r -> s.group(group(r), r.me()));
        on("GET", "client/chatgroups/*/all", r -> s.group(group(r), r.me()));
        on("GET", "client/chatgroups/*/members", r -> s.group(group(r), r.me()).get("members"));
        on("PATCH", "client/chatgroups/*", r -> {
            JsonObject g = group(r);
            JsonArray applied = new JsonArray();
            for (JsonObject op : ops(r))
                if ("/name".equals(str(op, "path")) && !str(op, "value").isEmpty()) {
                    g.addProperty("name", str(op, "value"));
                    s.chat.rename(g, r.me());
                    applied.add(op);
                }
            return applied;
        });
        on("DELETE", "client/chatgroups/*", r -> {
            // The creator quits and the group goes: the others are removed from it first.
            JsonObject g = group(r), me = r.me();
            if (i(g, "creator_id") != i(me, "id")) throw new Fail(403, 403002, "only the creator deletes a group");
            List<Integer> others = new ArrayList<>();
            for (JsonElement id : g.getAsJsonArray("member_ids")) if (id.getAsInt() != i(me, "id")) others.add(id.getAsInt());
            s.chat.removeMembers(g, me, others);
            s.chat.exit(g, me);
            s.groups.remove(g);
            return null;
        });
        on("POST", "client/chatgroups/*/members", r -> {
            JsonObject g = group(r), me = r.me();
            JsonArray added = new JsonArray();
            List<Integer> ids = new ArrayList<>();
            for (JsonElement e : r.arr())
                if (s.users.containsKey(e.getAsInt()) && !g.getAsJsonArray("member_ids").contains(e) && !ids.contains(e.getAsInt())) {
                    ids.add(e.getAsInt());
                    added.add(s.member(s.users.get(e.getAsInt()), me));
                }
            s.chat.addMembers(g, me, ids);
            for (int id : ids) g.getAsJsonArray("member_ids").add(id);
            return added;
        });
        on("DELETE", "client/chatgroups/*/members", r -> {
            // With ids the creator removes those members; without, the caller quits.
            JsonObject g = group(r), me = r.me();
            List<Integer> ids = new ArrayList<>();
            for (String id : r.qs("id")) ids.add(Integer.parseInt(id));
            if (ids.isEmpty()) s.chat.exit(g, me);
            else if (i(g, "creator_id") != i(me, "id")) throw new Fail(403, 403003, "only the creator removes members");
            else s.chat.removeMembers(g, me, ids);
            if (ids.isEmpty()) ids.add(i(me, "id"));
            for (Iterator<JsonElement> it = g.getAsJsonArray("member_ids").iterator(); it.hasNext(); )
                if (ids.contains(it.next().getAsInt())) it.remove();
            return null;
        });
        on("POST", "client/customerservice", r -> {
            // The building's service group for this tag (made by the service account), joined by the caller.
            JsonObject me = r.me(), b = s.buildings.get(i(r.obj(), "building_id")), service = s.userByName("service");
            if (b == null) throw new Fail(404, 404007, "no such building");
            JsonObject g = null;
            for (JsonObject x : s.groups) if (i(x, "building_id") == i(b, "id") && str(x, "tag").equals(str(r.obj(), "tag"))) g = x;
            if (g == null) {
                JsonArray ids = new JsonArray();
                ids.add(i(service, "id"));
                g = obj("id", s.newId(), "name", str(b, "name") + " " + str(service, "name"), "creator_id", i(service, "id"),
                        "member_ids", ids, "building_id", i(b, "id"), "tag", str(r.obj(), "tag"),
                        "company_id", 0, "building_avatar", str(b, "avatar"));
                s.groups.add(g);
            }
            if (!g.getAsJsonArray("member_ids").contains(me.get("id"))) {
                s.chat.addMembers(g, service, Collections.singletonList(i(me, "id")));
                g.getAsJsonArray("member_ids").add(i(me, "id"));
            }
            return s.group(g, me);
        });
    }

    private void accept(JsonObject q) {
        q.addProperty("status", "accepted");
        if (s.buddyLink(i(q, "ask_user_id"), i(q, "user_id")) == null) s.link(i(q, "ask_user_id"), i(q, "user_id"));
    }

    /** The caller's group named by its id or, as the JMessage screens name it, its gid. */
    private JsonObject group(Req r) throws Fail {
        JsonObject me = r.me();
        for (JsonObject g : s.groups)
            if ((i(g, "id") == r.var(0) || (g.has("gid") && g.get("gid").getAsLong() == r.var(0)))
                    && g.getAsJsonArray("member_ids").contains(me.get("id"))) return g;
        throw new Fail(404, 404008, "no such group");
    }

    private static boolean matches(JsonObject u, String query) {
        if (query == null || query.isEmpty()) return true;
        String q = query.toLowerCase(Locale.ENGLISH);
        for (String k : new String[]{"name", "phone", "email"}) if (str(u, k).toLowerCase(Locale.ENGLISH).contains(q)) return true;
        return false;
    }

    private JsonArray buddiesOf(JsonObject me, String query) {
        JsonArray out = new JsonArray();
        for (JsonObject l : s.buddies) {
            int other = i(l, "a") == i(me, "id") ? i(l, "b") : i(l, "b") == i(me, "id") ? i(l, "a") : 0;
            if (other != 0 && matches(s.users.get(other), query)) out.add(s.member(s.users.get(other), me));
        }
        return out;
    }

    // ---- spaces: cities, buildings, rooms, products, filters, favourites, evaluations, member cards ----

    private void spaces() {
        on("GET", "location/cities", r -> s.seed.getAsJsonArray("cities"));
        on("GET", "location/districts", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.seed.getAsJsonArray("districts")) if (i(e.getAsJsonObject(), "parent") == r.qi("parent", 0)) out.add(e);
            return out;
        });
        on("GET", "rooms/types", r -> s.seed.getAsJsonArray("room_types"));
        on("GET", "rooms/type_tags", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.seed.getAsJsonArray("room_type_tags"))
                if (r.q("type") == null || i(e.getAsJsonObject(), "type") == r.qi("type", 0)) out.add(e);
            return out;
        });
        on("GET", "building/tags", r -> s.seed.getAsJsonArray("building_tags"));
        on("GET", "building/services", r -> s.seed.getAsJsonArray("building_services"));
        on("GET", "property/types", r -> s.seed.getAsJsonArray("property_types"));
        on("GET", "location/buildings", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject b : s.buildings.values()) out.add(s.building(b, Double.NaN, Double.NaN, r.viewer()));
            return out;
        });
        on("GET", "location/buildings/*", r -> {
            JsonObject b = s.buildings.get(r.var(0));
            if (b == null) throw new Fail(404, 404007, "no such building");
            return s.building(b, r.qd("lat"), r.qd("lng"), r.viewer());
        });
        on("GET", "location/communities/recommend_search", r -> obj("hots", s.seed.getAsJsonArray("hot_search")));
        on("GET", "location/communities/filter", r -> {
            // Filter groups built from the room types, building tags and services; their keys are the ones search reads.
            JsonArray types = new JsonArray(), tags = new JsonArray(), services = new JsonArray();
            for (JsonElement e : s.seed.getAsJsonArray("room_types"))
                types.add(obj("id", i(e.getAsJsonObject(), "id"), "key", str(e.getAsJsonObject(), "name"), "name", str(e.getAsJsonObject(), "description"), "selected", false));
            for (JsonElement e : s.seed.getAsJsonArray("building_tags"))
                tags.add(obj("id", i(e.getAsJsonObject(), "id"), "key", str(e.getAsJsonObject(), "id"), "name", str(e.getAsJsonObject(), "name"), "selected", false));
            for (JsonElement e : s.seed.getAsJsonArray("building_services"))
                services.add(obj("id", i(e.getAsJsonObject(), "id"), "key", str(e.getAsJsonObject(), "id"), "name", str(e.getAsJsonObject(), "name"), "selected", false));
            JsonArray groups = new JsonArray();
            groups.add(obj("name", "Space", "filters", arrayOf(obj("type", "radio", "name", "Room type", "queryParamKey", "type",
                    "filterAllTitle", "All", "items", types))));
            groups.add(obj("name", "More", "filters", arrayOf(
                    obj("type", "tag", "name", "Tags", "queryParamKey", "building_tags[]", "filterAllTitle", "All", "items", tags),
                    obj("type", "tag", "name", "Services", "queryParamKey", "building_services[]", "filterAllTitle", "All", "items", services))));
            return groups;
        });
        on("GET", "location/communities/search", r -> {
            JsonObject viewer = r.viewer();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject b : s.buildings.values())
                if (buildingMatches(b, r, viewer) && (r.q("type") == null || !matchingProducts(b, r).isEmpty()))
                    found.add(s.building(b, r.qd("lat"), r.qd("lng"), viewer));
            found.sort(Comparator.comparingDouble(b -> d(b, "distance")));
            return page(found, r);
        });
        on("GET", "client/communities", r -> {
            // Map markers: the buildings that match, with the count and lowest price of their matching products.
            JsonObject viewer = r.viewer();
            JsonArray out = new JsonArray();
            for (JsonObject b : s.buildings.values()) {
                List<JsonObject> ps = buildingMatches(b, r, viewer) ? matchingProducts(b, r) : new ArrayList<JsonObject>();
                if (ps.isEmpty()) continue;
                JsonObject cheapest = Collections.min(ps, Comparator.comparingDouble(p -> d(p, "base_price")));
                double[] st = s.stars(b);
                out.add(obj("id", i(b, "id"), "name", str(b, "name"), "lat", b.get("lat"), "lng", b.get("lng"), "address", str(b, "address"),
                        "district_id", i(b, "district_id"), "evaluation_star", st[0], "total_evaluation_number", (int) st[1],
                        "is_favorite", s.isFavorite(viewer, "building", i(b, "id")),
                        "product", obj("count", ps.size(), "min_base_price", str(cheapest, "base_price"), "min_unit_price", str(cheapest, "unit_price"))));
            }
            return out;
        });
        on("GET", "client/communities/products/search", r -> {
            JsonObject viewer = r.viewer();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject b : s.buildings.values())
                if (buildingMatches(b, r, viewer)) for (JsonObject p : matchingProducts(b, r)) found.add(s.product(p, viewer));
            return obj("total_num", found.size(), "items", page(found, r));
        });
        on("GET", "client/products/search", r -> {
            JsonObject viewer = r.viewer();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject p : s.products.values())
                if (r.q("building") == null || i(s.buildingOfProduct(p), "id") == r.qi("building", 0)) found.add(s.product(p, viewer));
            return page(found, r);
        });

        on("POST", "client/user/favorites", r -> {
            JsonObject me = r.me();
            String object = str(r.obj(), "object");
            int id = i(r.obj(), "objectId");
            if (!(object.equals("building") ? s.buildings : s.products).containsKey(id)) throw new Fail(404, 404009, "no such " + object);
            if (!s.isFavorite(me, object, id)) s.favorites.add(obj("id", s.newId(), "user_id", i(me, "id"), "object", object, "objectId", id));
            return null;
        });
        on("DELETE", "client/user/favorites", r -> {
            // The body may be dropped by DELETE; the query (object, objectId) is read too.
            JsonObject me = r.me();
            String object = r.obj().has("object") ? str(r.obj(), "object") : r.q("object");
            int id = r.obj().has("objectId") ? i(r.obj(), "objectId") : r.qi("objectId", 0);
            s.favorites.removeIf(f -> i(f, "user_id") == i(me, "id") && str(f, "object").equals(object) && i(f, "objectId") == id);
            return null;
        });
        on("GET", "client/user/favorites", r -> {
            JsonObject me = r.me();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject f : favoritesOf(me, r.q("object"), r.qs("id"))) {
                if (str(f, "object").equals("building")) found.add(s.building(s.buildings.get(i(f, "objectId")), r.qd("lat"), r.qd("lng"), me));
                else found.add(s.product(s.products.get(i(f, "objectId")), me));
            }
            return page(found, r);
        });
        on("GET", "client/user/favorites/list", r -> {
            JsonObject me = r.me();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject f : favoritesOf(me, r.q("object"), r.qs("id"))) {
                boolean building = str(f, "object").equals("building");
                JsonObject b = building ? s.buildings.get(i(f, "objectId")) : s.buildingOfProduct(s.products.get(i(f, "objectId")));
                JsonObject full = s.building(b, r.qd("lat"), r.qd("lng"), me);
                found.add(obj("id", i(f, "objectId"), "object", str(f, "object"),
                        "name", building ? str(b, "name") : str(s.rooms.get(i(s.products.get(i(f, "objectId")), "room_id")), "name"),
                        "distance", full.get("distance"), "evaluation", full.get("evaluation"), "avatar", str(b, "avatar"), "cover", str(b, "cover"),
                        "lat", b.get("lat"), "lng", b.get("lng"), "total_coment_count", full.get("total_evaluation_number"), "location", str(b, "location")));
            }
            return page(found, r);
        });

        on("GET", "client/evaluations", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject e : s.evaluations)
                if (i(e, "building_id") == r.qi("building", 0) && e.get("visible").getAsBoolean() && !"true".equals(r.q("with_pic"))
                        && d(e, "total_star") >= (r.q("min_star") == null ? 0 : r.qd("min_star"))
                        && d(e, "total_star") <= (r.q("max_star") == null ? 5 : r.qd("max_star")))
                    found.add(0, s.evaluation(e));
            return page(found, r);
        });
        on("GET", "client/evaluations/my", r -> {
            JsonObject me = r.me();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject e : s.evaluations) if (i(e, "user_id") == i(me, "id")) found.add(0, s.evaluation(e));
            return page(found, r);
        });
        on("GET", "client/evaluations/check_my", r -> {
            JsonObject me = r.me();
            boolean able = false;
            for (JsonObject o : unevaluated(me)) able |= i(s.buildingOfProduct(s.products.get(i(o, "product_id"))), "id") == r.qi("building", 0);
            JsonObject res = obj("able_to_create_building_evaluation", able);
            for (JsonObject e : s.evaluations)
                if (i(e, "user_id") == i(me, "id") && i(e, "building_id") == r.qi("building", 0)) res.add("evaluation", s.evaluation(e));
            return res;
        });

        on("GET", "client/membership_cards", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.seed.getAsJsonArray("membership_cards"))
                if (r.q("building") == null || e.getAsJsonObject().getAsJsonArray("building_ids").contains(new com.google.gson.JsonPrimitive(r.qi("building", 0))))
                    out.add(s.cardProduct(e.getAsJsonObject()));
            return out;
        });
        on("GET", "client/membership_cards_my", r -> myCards(r.me(), 0));
        on("GET", "client/membership_cards_my/*", r -> {
            JsonArray one = myCards(r.me(), r.var(0));
            if (one.size() == 0) throw new Fail(404, 404010, "no such card");
            return one.get(0);
        });
    }

    /** The paid membership cards of the caller, as {id, card, order}; id 0 means all. */
    private JsonArray myCards(JsonObject me, int id) {
        JsonArray out = new JsonArray();
        for (JsonObject c : s.cardOrders)
            if (i(c, "user_id") == i(me, "id") && "paid".equals(str(c, "status")) && (id == 0 || i(c, "id") == id))
                out.add(obj("id", i(c, "id"), "card", s.cardProduct(s.byId("membership_cards", i(c, "card_id"))), "order", c));
        return out;
    }

    private static JsonArray arrayOf(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    /** query, city, ids[], building_tags[], building_services[], property_types[], range (km around lat/lng), is_favorite=1. */
    private boolean buildingMatches(JsonObject b, Req r, JsonObject viewer) {
        String q = r.q("query");
        if (q != null && !q.isEmpty()) {
            String text = (str(b, "name") + " " + str(b, "address") + " " + str(b, "location")).toLowerCase(Locale.ENGLISH);
            if (!text.contains(q.toLowerCase(Locale.ENGLISH))) return false;
        }
        if (r.q("city") != null && i(b, "city_id") != r.qi("city", 0)) return false;
        if (!r.qs("ids[]").isEmpty() && !r.qs("ids[]").contains(str(b, "id"))) return false;
        if (!containsAll(b.getAsJsonArray("tag_ids"), r.qs("building_tags[]"))) return false;
        if (!containsAll(b.getAsJsonArray("service_ids"), r.qs("building_services[]"))) return false;
        if (!r.qs("property_types[]").isEmpty() && !r.qs("property_types[]").contains(str(b, "property_type_id"))) return false;
        if (r.q("range") != null && !Double.isNaN(r.qd("lat"))
                && Store.km(r.qd("lat"), r.qd("lng"), d(b, "lat"), d(b, "lng")) > r.qd("range")) return false;
        return !"1".equals(r.q("is_favorite")) || s.isFavorite(viewer, "building", i(b, "id"));
    }

    /** type (room type name), room_type_tags[], min/max_allowed_people, min/max_base_price, unit=day. */
    private List<JsonObject> matchingProducts(JsonObject b, Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement re : b.getAsJsonArray("rooms")) {
            JsonObject room = re.getAsJsonObject();
            if (r.q("type") != null && !r.q("type").isEmpty() && !r.q("type").equals(str(s.roomType(i(room, "type")), "name"))) continue;
            if (!containsAll(room.getAsJsonArray("tag_ids"), r.qs("room_type_tags[]"))) continue;
            if (i(room, "allowed_people") < r.qi("min_allowed_people", 0) || i(room, "allowed_people") > r.qi("max_allowed_people", Integer.MAX_VALUE)) continue;
            for (JsonElement pe : room.getAsJsonArray("products")) {
                JsonObject p = pe.getAsJsonObject();
                double price = d(p, "base_price");
                if (r.q("min_base_price") != null && price < r.qd("min_base_price")) continue;
                if (r.q("max_base_price") != null && price > r.qd("max_base_price")) continue;
                if ("day".equals(r.q("unit")) && !"day".equals(str(p, "unit_price"))) continue;
                out.add(p);
            }
        }
        return out;
    }

    private static boolean containsAll(JsonArray have, List<String> wanted) {
        for (String w : wanted) {
            boolean found = false;
            if (have != null) for (JsonElement e : have) found |= e.getAsString().equals(w);
            if (!found) return false;
        }
        return true;
    }

    private List<JsonObject> favoritesOf(JsonObject me, String object, List<String> ids) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : s.favorites)
            if (i(f, "user_id") == i(me, "id") && (object == null || object.equals(str(f, "object")))
                    && (ids.isEmpty() || ids.contains(str(f, "objectId")))) out.add(0, f);
        return out;
    }

    /** The caller's orders that are over (completed) and have no evaluation yet. */
    private List<JsonObject> unevaluated(JsonObject me) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : s.orders) {
            if (i(o, "user_id") != i(me, "id") || !"completed".equals(str(o, "status"))) continue;
            boolean done = false;
            for (JsonObject e : s.evaluations) done |= i(e, "product_order_id") == i(o, "id");
            if (!done) out.add(o);
        }
        return out;
    }

    // ---- companies: lists, profile, portfolios, industries, members and invitations ----

    private void companies() {
        H list = r -> {
            JsonObject me = r.me();
            String kind = r.seg[2], q = r.q("query");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject c : s.companies.values()) {
                boolean mine = c.getAsJsonArray("member_ids").contains(me.get("id"));
                if (kind.equals("my") ? mine
                        : kind.equals("search") ? q == null || str(c, "name").toLowerCase(Locale.ENGLISH).contains(q.toLowerCase(Locale.ENGLISH))
                        : kind.equals("nearby") ? i(me, "building_id") == 0 || i(c, "building_id") == i(me, "building_id")
                        : r.qs("industry").isEmpty() || anyOf(c.getAsJsonArray("industry_ids"), r.qs("industry")))
                    found.add(s.company(c, me));
            }
            return page(found, r);
        };
        for (String kind : new String[]{"my", "nearby", "recommend", "search"}) on("GET", "client/companies/" + kind, list);
        on("GET", "client/companies/invitations", r -> {
            JsonObject me = r.me();
            JsonArray out = new JsonArray();
            for (JsonObject v : s.invitations)
                if (i(v, "user_id") == i(me, "id"))
                    out.add(obj("id", i(v, "id"), "status", str(v, "status"), "company", s.company(s.companies.get(i(v, "company_id")), me)));
            return out;
        });
        on("PATCH", "client/companies/invitations/*", r -> {
            JsonObject me = r.me();
            for (JsonObject v : s.invitations)
                if (i(v, "id") == r.var(0) && i(v, "user_id") == i(me, "id")) {
                    JsonArray applied = new JsonArray();
                    for (JsonObject op : ops(r))
                        if ("/status".equals(str(op, "path")) && "accepted".equals(str(op, "value")) && "pending".equals(str(v, "status"))) {
                            v.addProperty("status", "accepted");
                            JsonObject c = s.companies.get(i(v, "company_id"));
                            if (!c.getAsJsonArray("member_ids").contains(me.get("id"))) c.getAsJsonArray("member_ids").add(i(me, "id"));
                            me.addProperty("company_id", i(c, "id"));
                            applied.add(op);
                        }
                    return applied;
                }
            throw new Fail(404, 404015, "no such invitation");
        });
        on("POST", "client/companies", r -> {
            JsonObject me = r.me();
            if (str(r.obj(), "name").isEmpty()) throw new Fail(400, 400011, "name required");
            JsonArray members = new JsonArray();
            members.add(i(me, "id"));
            JsonObject c = obj("id", s.newId(), "name", str(r.obj(), "name"), "creator_id", i(me, "id"), "member_ids", members,
                    "industry_ids", new JsonArray(), "portfolios", new JsonArray(), "building_id", i(me, "building_id"),
                    "creation_date", Store.now(), "modification_date", Store.now());
            s.companies.put(i(c, "id"), c);
            if (i(me, "company_id") == 0) me.addProperty("company_id", i(c, "id"));
            return s.company(c, me);
        });
        on("GET", "client/companies/*", r -> s.company(company(r, false), r.me()));
        on("PATCH", "client/companies/*", r -> {
            JsonObject c = company(r, true);
            JsonArray applied = new JsonArray();
            for (JsonObject op : ops(r)) {
                String field = str(op, "path").substring(1);
                if (!field.matches("name|phone|fax|building_id|address|email|website|description|linkedin|facebook|tencent_weibo|sina_weibo")) continue;
                c.add(field, op.get("value"));
                applied.add(op);
            }
            c.addProperty("modification_date", Store.now());
            return applied;
        });
        on("POST", "client/companies/*/portfolios", r -> {
            JsonObject c = company(r, true);
            JsonArray added = new JsonArray();
            for (JsonElement e : r.arr()) {
                JsonObject p = portfolio(e.getAsJsonObject(), 0);
                c.getAsJsonArray("portfolios").add(p);
                added.add(p);
            }
            return added;
        });
        on("DELETE", "client/companies/*/portfolios", r -> {
            JsonObject c = company(r, true);
            for (Iterator<JsonElement> it = c.getAsJsonArray("portfolios").iterator(); it.hasNext(); )
                if (r.qs("id").contains(str(it.next().getAsJsonObject(), "id"))) it.remove();
            return null;
        });
        on("GET", "company/industries", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.seed.getAsJsonArray("industries"))
                out.add(obj("id", i(e.getAsJsonObject(), "id"), "industry_id", i(e.getAsJsonObject(), "id"), "name", str(e.getAsJsonObject(), "name")));
            return out;
        });
        on("POST", "client/companies/*/industries", r -> {
            JsonObject c = company(r, true);
            for (JsonElement e : r.arr()) {
                JsonElement id = e.getAsJsonObject().get("id");
                if (s.byId("industries", id.getAsInt()) != null && !c.getAsJsonArray("industry_ids").contains(id)) c.getAsJsonArray("industry_ids").add(id);
            }
            return s.company(c, r.me()).get("industries");
        });
        on("DELETE", "client/companies/*/industries", r -> {
            JsonObject c = company(r, true);
            for (Iterator<JsonElement> it = c.getAsJsonArray("industry_ids").iterator(); it.hasNext(); )
                if (r.qs("id").contains(it.next().getAsString())) it.remove();
            return null;
        });
        on("GET", "client/companies/*/members", r -> s.company(company(r, false), r.me()).get("members"));
        on("POST", "client/companies/*/members", r -> {
            // Each person named is invited; the invitation is accepted on their side.
            JsonObject c = company(r, true), me = r.me();
            JsonArray out = new JsonArray();
            for (JsonElement e : r.arr()) {
                JsonObject u = s.users.get(i(e.getAsJsonObject(), "id"));
                if (u == null || c.getAsJsonArray("member_ids").contains(u.get("id"))) continue;
                JsonObject v = obj("id", s.newId(), "company_id", i(c, "id"), "user_id", i(u, "id"), "status", "pending");
                s.invitations.add(v);
                out.add(obj("id", i(v, "id"), "status", "pending", "user_id", i(u, "id"), "profile", s.profile(u, me)));
            }
            return out;
        });
        on("DELETE", "client/companies/*/members", r -> {
            // With an id the creator removes that member; without, the caller leaves the company.
            JsonObject c = company(r, false), me = r.me();
            List<String> ids = r.qs("id");
            if (!ids.isEmpty() && i(c, "creator_id") != i(me, "id")) throw new Fail(403, 403004, "only the creator removes members");
            if (ids.isEmpty()) ids = Collections.singletonList(str(me, "id"));
            for (Iterator<JsonElement> it = c.getAsJsonArray("member_ids").iterator(); it.hasNext(); ) {
                String id = it.next().getAsString();
                if (!ids.contains(id)) continue;
                it.remove();
                JsonObject u = s.users.get(Integer.parseInt(id));
                if (i(u, "company_id") == i(c, "id")) u.remove("company_id");
            }
            return null;
        });
    }

    /** The company named in the path; a member is needed to change it. */
    private JsonObject company(Req r, boolean change) throws Fail {
        JsonObject c = s.companies.get(r.var(0));
        if (c == null) throw new Fail(404, 404016, "no such company");
        if (change && !c.getAsJsonArray("member_ids").contains(r.me().get("id"))) throw new Fail(403, 403005, "not a member of the company");
        return c;
    }

    /** PortfoliosParser: {id, content, attachment_type, filename, preview, size}. */
    private JsonObject portfolio(JsonObject in, int userId) {
        JsonObject p = obj("id", s.newId(), "content", str(in, "content"), "attachment_type", str(in, "attachment_type"),
                "filename", str(in, "file_name"), "preview", str(in, "preview"), "size", i(in, "size"));
        if (userId != 0) p.addProperty("user_id", userId);
        return p;
    }

    private static boolean anyOf(JsonArray have, List<String> wanted) {
        for (JsonElement e : have) if (wanted.contains(e.getAsString())) return true;
        return false;
    }

    // ---- feeds: lists, posting, comments, likes ----

    private void feeds() {
        on("GET", "client/feeds/*", r -> {
            JsonObject me = r.me();
            if (r.vars.get(0).matches("\\d+")) return s.feed(feed(r), me);
            // all, buddy (my buddies and me), company (my company), building (my building), my (user_id's or mine); last_id pages.
            String kind = r.vars.get(0);
            JsonObject company = s.companies.get(i(me, "company_id"));
            int lastId = r.qi("last_id", Integer.MAX_VALUE), userId = r.qi("user_id", i(me, "id"));
            List<JsonObject> found = new ArrayList<>();
            for (int k = s.feeds.size() - 1; k >= 0 && found.size() < 20; k--) {
                JsonObject f = s.feeds.get(k), author = s.users.get(i(f, "user_id"));
                if (i(f, "id") >= lastId) continue;
                boolean show = kind.equals("all") || (kind.equals("my") && i(author, "id") == userId)
                        || (kind.equals("buddy") && (i(author, "id") == i(me, "id") || s.buddyLink(i(me, "id"), i(author, "id")) != null))
                        || (kind.equals("company") && company != null && company.getAsJsonArray("member_ids").contains(author.get("id")))
                        || (kind.equals("building") && i(me, "building_id") != 0 && i(author, "building_id") == i(me, "building_id"));
                if (show) found.add(s.feed(f, me));
            }
            return page(found, r);
        });
        on("POST", "client/feeds", r -> {
            JsonObject me = r.me();
            JsonArray attachments = new JsonArray();
            if (r.obj().has("feed_attachments")) for (JsonElement e : r.obj().getAsJsonArray("feed_attachments")) {
                JsonObject a = e.getAsJsonObject();
                attachments.add(obj("id", s.newId(), "content", str(a, "content"), "attachment_type", str(a, "attachment_type"),
                        "filename", str(a, "filename"), "size", i(a, "size")));
            }
            JsonObject f = obj("id", s.newId(), "user_id", i(me, "id"), "content", str(r.obj(), "content"), "attachments", attachments,
                    "creation_date", Store.now());
            s.feeds.add(f);
            return s.feed(f, me);
        });
        on("DELETE", "client/feeds/*", r -> {
            JsonObject f = feed(r);
            if (i(f, "user_id") != i(r.me(), "id")) throw new Fail(403, 403006, "not your feed");
            s.feeds.remove(f);
            s.comments.removeIf(c -> i(c, "feed_id") == i(f, "id"));
            s.likes.removeIf(l -> i(l, "feed_id") == i(f, "id"));
            return null;
        });
        on("GET", "client/feeds/*/comments", r -> {
            JsonObject f = feed(r), me = r.me();
            int lastId = r.qi("last_id", 0);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject c : s.comments) if (i(c, "feed_id") == i(f, "id") && i(c, "id") > lastId) found.add(s.comment(c, me));
            return page(found, r);
        });
        on("POST", "client/feeds/*/comments", r -> {
            JsonObject f = feed(r), me = r.me();
            if (str(r.obj(), "payload").isEmpty()) throw new Fail(400, 400012, "payload required");
            JsonObject c = obj("id", s.newId(), "feed_id", i(f, "id"), "user_id", i(me, "id"), "payload", str(r.obj(), "payload"),
                    "reply_to_user_id", i(r.obj(), "reply_to_user_id"), "creation_date", Store.now());
            s.comments.add(c);
            return s.comment(c, me);
        });
        on("DELETE", "client/feeds/*/comments/*", r -> {
            JsonObject f = feed(r), me = r.me();
            s.comments.removeIf(c -> i(c, "id") == r.var(1) && i(c, "feed_id") == i(f, "id")
                    && (i(c, "user_id") == i(me, "id") || i(f, "user_id") == i(me, "id")));
            return null;
        });
        on("POST", "client/feeds/*/likes", r -> {
            JsonObject f = feed(r), me = r.me();
            for (JsonObject l : s.likes) if (i(l, "feed_id") == i(f, "id") && i(l, "user_id") == i(me, "id")) return l;
            JsonObject l = obj("id", s.newId(), "feed_id", i(f, "id"), "user_id", i(me, "id"));
            s.likes.add(l);
            return l;
        });
        on("DELETE", "client/feeds/*/likes", r -> {
            JsonObject f = feed(r), me = r.me();
            s.likes.removeIf(l -> i(l, "feed_id") == i(f, "id") && i(l, "user_id") == i(me, "id"));
            return null;
        });
    }

    private JsonObject feed(Req r) throws Fail {
        for (JsonObject f : s.feeds) if (i(f, "id") == r.var(0)) return f;
        throw new Fail(404, 404017, "no such feed");
    }

    // ---- orders and payment (billing never completes: only the balance really pays) ----

    private void orders() {
        on("GET", "client/orders/my", r -> {
            JsonObject me = r.me();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject o : s.orders)
                if (i(o, "user_id") == i(me, "id") && (r.q("status") == null || r.q("status").equals(str(o, "status")))) found.add(0, s.order(o));
            return page(found, r);
        });
        on("GET", "client/orders/current", r -> {
            JsonObject me = r.me();
            String now = Store.now();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject o : s.orders) {
                if (i(o, "user_id") != i(me, "id") || !"paid".equals(str(o, "status")) || str(o, "end_date").compareTo(now) < 0) continue;
                JsonObject used = s.usedRoom(o);
                if (r.q("search") == null || (str(used, "room_name") + str(used, "building_name")).toLowerCase(Locale.ENGLISH)
                        .contains(r.q("search").toLowerCase(Locale.ENGLISH))) found.add(used);
            }
            return page(found, r);
        });
        on("GET", "client/orders/tip/message", r -> {
            List<JsonObject> open = unevaluated(r.me());
            if (open.isEmpty()) return new JsonObject();
            // OrdersEvaluateParser: the oldest completed order still to evaluate, with the beans it earns.
            JsonObject o = open.get(0), p = s.products.get(i(o, "product_id")), b = s.buildingOfProduct(p), room = s.rooms.get(i(p, "room_id"));
            JsonArray att = room.getAsJsonArray("attachment");
            return obj("id", i(o, "id"), "order_number", str(o, "order_number"), "bean", s.param("bean_per_evaluation"),
                    "name", str(room, "name"), "type", str(s.roomType(i(room, "type")), "name"),
                    "preview", att.size() > 0 ? str(att.get(0).getAsJsonObject(), "content") : str(b, "cover"),
                    "start_date", str(o, "start_date"), "end_date", str(o, "end_date"), "city", str(s.city(i(b, "city_id")), "name"),
                    "building", str(b, "name"), "discount_price", d(o, "discount_price"),
                    "evaluation_url", s.base + "/m/evaluate?orderid=" + i(o, "id"));
        });
        on("GET", "client/orders/pending/evaluation/count", r -> {
            int n = unevaluated(r.me()).size();
            return obj("count", n, "total_bean", n * s.param("bean_per_evaluation"));
        });
        on("GET", "jeecmsv9f/api/app/msg/count", r -> {
            // MainMineFragment's header: the caller's room orders and favourites.
            JsonObject me = r.me();
            return obj("order_count", s.orders.stream().filter(o -> i(o, "user_id") == i(me, "id")).count(),
                    "favorite_count", s.favorites.stream().filter(f -> i(f, "user_id") == i(me, "id")).count());
        });
        on("GET", "client/orders/*", r -> {
            // ProductOrderDetailParser: the order with the alerts a push about its start or end shows.
            JsonObject o = myOrder(r), room = s.rooms.get(i(s.products.get(i(o, "product_id")), "room_id"));
            return obj("order", s.order(o), "renewButton", "paid".equals(str(o, "status")), "appointedPerson", s.account(r.me()),
                    "start_alert", str(room, "name") + ": your booking starts soon", "end_alert", str(room, "name") + ": your booking ends soon");
        });
        on("POST", "client/orders/*/pay", r -> {
            JsonObject o = myOrder(r);
            if (!"unpaid".equals(str(o, "status"))) throw new Fail(400, 400007, "order is " + str(o, "status"));
            return charge(r.me(), str(r.obj(), "channel"), str(o, "order_number"), d(o, "price"), () -> {
                o.addProperty("status", "paid");
                o.addProperty("payment_date", Store.now());
            });
        });
        on("POST", "client/membership/orders", r -> {
            JsonObject me = r.me(), card = s.byId("membership_cards", i(r.obj(), "product_id"));
            if (card == null) throw new Fail(404, 404010, "no such card");
            Calendar end = Calendar.getInstance();
            end.add(Calendar.DAY_OF_MONTH, i(card, "valid_period"));
            JsonObject co = obj("id", s.newId(), "user_id", i(me, "id"), "card_id", i(card, "id"), "start_date", Store.now(),
                    "end_date", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH).format(end.getTime()), "status", "unpaid");
            s.cardOrders.add(co);
            return charge(me, str(r.obj(), "channel"), "MC" + i(co, "id"), d(card, "price"), () -> co.addProperty("status", "paid"));
        });
        on("POST", "client/topup/orders", r -> {
            if ("account".equals(str(r.obj(), "channel"))) throw new Fail(400, 400008, "the balance cannot top itself up");
            return charge(r.me(), str(r.obj(), "channel"), "TU" + s.newId(), d(r.obj(), "price"), null);
        });
        on("POST", "client/payment/create", r -> charge(r.me(), str(r.obj(), "channel"), str(r.obj(), "order_no"), d(r.obj(), "amount"), null));
        on("GET", "client/shops/orders/*", r -> shopOrder(r));
        on("POST", "client/shops/orders/*", r -> {
            JsonObject o = shopOrder(r);
            if (!"unpaid".equals(str(o, "status"))) throw new Fail(400, 400007, "order is " + str(o, "status"));
            return charge(r.me(), str(r.obj(), "pay_channel"), str(o, "order_number"), d(o, "price"), () -> o.addProperty("status", "paid"));
        });
    }

    /** The caller's shop order, by id or order number. */
    private JsonObject shopOrder(Req r) throws Fail {
        JsonObject me = r.me();
        for (JsonObject o : s.shopOrders)
            if (i(o, "user_id") == i(me, "id") && (str(o, "id").equals(r.vars.get(0)) || str(o, "order_number").equals(r.vars.get(0)))) return o;
        throw new Fail(404, 404011, "no such shop order");
    }

    private JsonObject myOrder(Req r) throws Fail {
        JsonObject me = r.me();
        for (JsonObject o : s.orders) if (i(o, "id") == r.var(0) && i(o, "user_id") == i(me, "id")) return o;
        throw new Fail(404, 404012, "no such order");
    }

    /**
     * A payment: channel "account" pays from the balance at once; any other channel (alipay, wx...)
     * gets a charge for the billing SDK, which never completes here, so the order stays unpaid.
     */
    private JsonObject charge(JsonObject me, String channel, String orderNo, double amount, Runnable onPaid) throws Fail {
        if (channel.isEmpty()) throw new Fail(400, 400009, "channel required");
        JsonObject c = obj("id", "ch_" + s.newId(), "channel", channel, "order_no", orderNo, "amount", amount, "paid", false, "user_id", i(me, "id"));
        if (channel.equals("account")) {
            if (onPaid == null || d(me, "balance") < amount) throw new Fail(400, 400010, "insufficient balance");
            me.addProperty("balance", d(me, "balance") - amount);
            onPaid.run();
            c.addProperty("paid", true);
        } else {
            c.addProperty("ali_orderInfo", "app_id=sandbox&biz_content={\"out_trade_no\":\"" + orderNo + "\",\"total_amount\":\"" + amount + "\"}");
            c.add("wx_orderInfo", obj("appId", "sandbox", "partnerId", "sandbox", "prepayId", c.get("id"),
                    "nonceStr", s.newToken(), "timeStamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", Store.md5(orderNo)));
        }
        s.charges.add(c);
        return c;
    }

    // ---- start-up, menus, versions, phone codes, announcements, discovery, file server ----

    private void misc() {
        on("GET", "client/advertising", r -> s.seed.getAsJsonObject("advertising"));
        H versionCheck = r -> {
            JsonObject app = s.seed.getAsJsonObject("app");
            return newer(str(app, "version"), r.q("version")) ? app : new JsonObject();
        };
        on("GET", "app_version_check", versionCheck);
        on("GET", "apps", r -> {
            JsonObject app = s.seed.getAsJsonObject("app").deepCopy();
            app.add("url", app.get("download_url"));
            return arrayOf(app);
        });
        on("GET", "menus", r -> {
            JsonObject menus = s.seed.getAsJsonObject("menus");
            String position = r.q("position") == null ? "" : r.q("position");
            if (position.equals("main")) return menus.getAsJsonObject("main");
            return menus.has(position) ? menus.get(position) : new JsonArray();
        });
        on("GET", "phonecode/lists", r -> s.seed.getAsJsonArray("phone_codes"));
        on("GET", "client/announcements", r -> {
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement e : s.seed.getAsJsonArray("announcements")) all.add(e.getAsJsonObject());
            return page(all, r);
        });
        on("GET", "client/tangram/cards", r -> {
            JsonArray cards = s.seed.getAsJsonArray("discovery_cards");
            int size = r.qi("pageSize", 10), from = (r.qi("pageNo", 1) - 1) * size;
            JsonArray out = new JsonArray();
            for (int k = Math.max(from, 0); k < Math.min(from + size, cards.size()); k++) out.add(cards.get(k));
            return out.toString();
        });
        on("GET", "fileserver", r -> obj("file_server_domain", s.base + "/files", "image_domain", s.base + "/images"));
        on("GET", "client/banners/carousel", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.seed.getAsJsonArray("banners")) if (e.getAsJsonObject().get("carousel").getAsBoolean()) out.add(e);
            return out;
        });
    }

    /** Whether version a is above version b, number by number ("3.1.0" > "3.0.0"). */
    static boolean newer(String a, String b) {
        if (b == null) return true;
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int p = k < x.length ? Integer.parseInt(x[k]) : 0, q = k < y.length ? Integer.parseInt(y[k].replaceAll("\\D", "")) : 0;
            if (p != q) return p > q;
        }
        return false;
    }

    /** offset (default 0) and limit (default 20) paging. */
    private static JsonArray page(List<JsonObject> all, Req r) {
        int offset = Math.max(r.qi("offset", 0), 0), limit = r.qi("limit", 20);
        JsonArray out = new JsonArray();
        for (int k = offset; k < Math.min(all.size(), offset + (limit > 0 ? limit : 20)); k++) out.add(all.get(k));
        return out;
    }
}
