// Stands in for the app's back end data: the accounts, spaces, orders and the rest that the REST API
// (InstanceModel.getRESTApiUrl()) serves. State lives in memory, seeded from seed.json, and the
// requests in Api change it. The view methods give each thing the JSON shape the app's parsers read.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class Store {
    final String base;
    final JsonObject seed;
    final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    final Map<Integer, JsonObject> buildings = new LinkedHashMap<>();
    final Map<Integer, JsonObject> rooms = new LinkedHashMap<>();     // each carries building_id
    final Map<Integer, JsonObject> products = new LinkedHashMap<>();  // each carries room_id
    final List<JsonObject> buddies = new ArrayList<>();               // {id, a, b}
    final List<JsonObject> requests = new ArrayList<>();
    final List<JsonObject> orders = new ArrayList<>();
    final List<JsonObject> evaluations = new ArrayList<>();
    final List<JsonObject> cardOrders = new ArrayList<>();
    final List<JsonObject> beanFlows = new ArrayList<>();
    final List<JsonObject> favorites = new ArrayList<>();             // {user_id, object, objectId}
    final List<JsonObject> groups = new ArrayList<>();                // {id, gid, name, creator_id, member_ids, ...}
    final List<JsonObject> portfolios = new ArrayList<>();
    final List<JsonObject> charges = new ArrayList<>();
    final Map<Integer, JsonObject> companies = new LinkedHashMap<>();  // {id, name, creator_id, member_ids, industry_ids, building_id, ...}
    final List<JsonObject> invitations = new ArrayList<>();           // {id, company_id, user_id, status}
    final List<JsonObject> feeds = new ArrayList<>();                 // {id, user_id, content, attachments, creation_date}
    final List<JsonObject> comments = new ArrayList<>();              // {id, feed_id, user_id, payload, reply_to_user_id, creation_date}
    final List<JsonObject> likes = new ArrayList<>();                 // {id, feed_id, user_id}
    final List<JsonObject> invoices = new ArrayList<>();
    final List<JsonObject> shopOrders = new ArrayList<>();
    final Map<Integer, JsonObject> clients = new HashMap<>();         // client id -> {id, user_id, name, os, version}
    final Map<String, Integer> tokens = new HashMap<>();              // access token -> user id
    final Map<String, Integer> refreshTokens = new HashMap<>();       // refresh token -> client id
    final Map<String, String> codes = new HashMap<>();                // phone number or e-mail -> last code sent
    final Map<String, Integer> resetTokens = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();                // name under /files -> bytes
    final Map<String, String> images = new HashMap<>();               // path under /images -> name under /files
    final Chat chat = new Chat(this);
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1000;

    Store(String base) throws Exception {
        this.base = base;
        String text;
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            text = in != null ? new String(readAll(in), StandardCharsets.UTF_8)
                    : new String(Files.readAllBytes(Paths.get(System.getProperty("stubserver.seed",
                    "stubs/server/stubserver/seed.json"))), StandardCharsets.UTF_8);
        }
        seed = JsonParser.parseString(text.replace("{base}", base)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            String plain = str(u, "password");
            u.addProperty("password", plain.isEmpty() ? "" : md5(plain));
            users.put(i(u, "id"), u);
        }
        for (JsonElement e : seed.getAsJsonArray("buildings")) {
            JsonObject b = e.getAsJsonObject();
            buildings.put(i(b, "id"), b);
            for (JsonElement re : b.getAsJsonArray("rooms")) {
                JsonObject r = re.getAsJsonObject();
                r.addProperty("building_id", i(b, "id"));
                rooms.put(i(r, "id"), r);
                for (JsonElement pe : r.getAsJsonArray("products")) {
                    pe.getAsJsonObject().addProperty("room_id", i(r, "id"));
                    products.put(i(pe.getAsJsonObject(), "id"), pe.getAsJsonObject());
                }
            }
        }
        for (JsonElement e : seed.getAsJsonArray("buddies"))
            link(e.getAsJsonArray().get(0).getAsInt(), e.getAsJsonArray().get(1).getAsInt());
        copy("buddy_requests", requests);
        copy("orders", orders);
        copy("evaluations", evaluations);
        copy("card_orders", cardOrders);
        copy("feeds", feeds);
        copy("shop_orders", shopOrders);
        for (JsonElement e : seed.getAsJsonArray("companies")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            if (!c.has("portfolios")) c.add("portfolios", new JsonArray());
            companies.put(i(c, "id"), c);
        }
        for (JsonElement e : seed.getAsJsonArray("bean_flows")) {
            JsonObject f = e.getAsJsonObject().deepCopy();
            f.addProperty("id", newId());
            beanFlows.add(f);
        }
    }

    private void copy(String key, List<JsonObject> into) {
        for (JsonElement e : seed.getAsJsonArray(key)) into.add(e.getAsJsonObject().deepCopy());
    }

    // ---- state helpers ----

    synchronized int newId() { return ++nextId; }

    String newCode(String key) {
        String code = String.format(Locale.ENGLISH, "%06d", random.nextInt(1000000));
        codes.put(key.toLowerCase(Locale.ENGLISH), code);
        return code;
    }

    boolean checkCode(String key, String code) {
        return code != null && code.equals(codes.get(key.toLowerCase(Locale.ENGLISH)));
    }

    String newToken() { return UUID.randomUUID().toString().replace("-", ""); }

    JsonObject link(int a, int b) {
        JsonObject l = obj("id", newId(), "a", a, "b", b);
        buddies.add(l);
        return l;
    }

    JsonObject buddyLink(int a, int b) {
        for (JsonObject l : buddies)
            if ((i(l, "a") == a && i(l, "b") == b) || (i(l, "a") == b && i(l, "b") == a)) return l;
        return null;
    }

    JsonObject pendingRequest(int a, int b) {
        for (JsonObject r : requests)
            if ("pending".equals(str(r, "status")) && ((i(r, "ask_user_id") == a && i(r, "user_id") == b)
                    || (i(r, "ask_user_id") == b && i(r, "user_id") == a))) return r;
        return null;
    }

    String relation(JsonObject viewer, JsonObject u) {
        if (viewer == null) return "none";
        if (buddyLink(i(viewer, "id"), i(u, "id")) != null) return "accepted";
        return pendingRequest(i(viewer, "id"), i(u, "id")) != null ? "pending" : "none";
    }

    JsonObject userByPhone(String phone) {
        for (JsonObject u : users.values()) if (!phone.isEmpty() && phone.equals(str(u, "phone"))) return u;
        return null;
    }

    JsonObject userByEmail(String email) {
        for (JsonObject u : users.values()) if (!email.isEmpty() && email.equalsIgnoreCase(str(u, "email"))) return u;
        return null;
    }

    JsonObject userByName(String xmppOrId) {
        for (JsonObject u : users.values())
            if (xmppOrId.equals(str(u, "xmpp_username")) || xmppOrId.equals(str(u, "id"))) return u;
        return null;
    }

    boolean isFavorite(JsonObject viewer, String object, int id) {
        if (viewer == null) return false;
        for (JsonObject f : favorites)
            if (i(f, "user_id") == i(viewer, "id") && object.equals(str(f, "object")) && i(f, "objectId") == id) return true;
        return false;
    }

    void addBeans(JsonObject u, int amount, String source) {
        u.addProperty("beans", i(u, "beans") + amount);
        beanFlows.add(obj("id", newId(), "user_id", i(u, "id"), "type", amount >= 0 ? "add" : "reduce",
                "change_amount", String.valueOf(amount), "balance", String.valueOf(i(u, "beans")), "source", source,
                "trade_id", "", "creation_date", now()));
    }

    int param(String key) { return i(seed.getAsJsonObject("parameters"), key); }

    JsonObject buildingOfProduct(JsonObject p) { return buildings.get(i(rooms.get(i(p, "room_id")), "building_id")); }

    JsonObject roomType(int id) {
        for (JsonElement e : seed.getAsJsonArray("room_types")) if (i(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
        return new JsonObject();
    }

    JsonObject byId(String seedList, int id) {
        for (JsonElement e : seed.getAsJsonArray(seedList)) if (i(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
        return null;
    }

    JsonArray byIds(String seedList, JsonArray ids) {
        JsonArray out = new JsonArray();
        if (ids != null) for (JsonElement id : ids) {
            JsonObject o = byId(seedList, id.getAsInt());
            if (o != null) out.add(o);
        }
        return out;
    }

    // ---- views: the JSON the app reads ----

    /** {id, xmpp_username, name, phone, email}: the "user" of a login and the evaluation author. */
    JsonObject account(JsonObject u) {
        return obj("id", i(u, "id"), "xmpp_username", str(u, "xmpp_username"), "name", str(u, "name"),
                "phone", str(u, "phone"), "phone_code", str(u, "phone_code"), "email", str(u, "email"));
    }

    JsonObject loginPayload(JsonObject u, JsonObject client) {
        String token = newToken(), refresh = newToken();
        tokens.put(token, i(u, "id"));
        refreshTokens.put(refresh, i(client, "id"));
        JsonObject c = client.deepCopy();
        c.remove("user_id");
        return obj("user", account(u), "token", obj("token", token, "refresh_token", refresh, "expires_in", 3600), "client", c);
    }

    /** A person's profile (UserProfileParser): hobbies, portfolios, education and experience included. */
    JsonObject profile(JsonObject u, JsonObject viewer) {
        int id = i(u, "id");
        JsonObject p = obj("id", id, "user_id", id, "name", str(u, "name"), "email", str(u, "email"), "phone", str(u, "phone"),
                "phone_code", str(u, "phone_code"), "gender", str(u, "gender"), "job_title", str(u, "job_title"),
                "date_of_birth", str(u, "date_of_birth"), "about_me", str(u, "about_me"), "skill", str(u, "skills"), "skills", str(u, "skills"),
                "creation_date", str(u, "creation_date"), "modification_date", str(u, "modification_date"),
                "jid", str(u, "xmpp_username"), "xmpp_username", str(u, "xmpp_username"),
                "sina_weibo", str(u, "sina_weibo"), "tencent_weibo", str(u, "tencent_weibo"), "facebook", str(u, "facebook"),
                "linkedin", str(u, "linkedin"), "avatar", base + "/images/person/" + id + "/avatar_large.jpg",
                "background", base + "/images/person/" + id + "/background_large.jpg");
        JsonArray hobbies = new JsonArray();
        for (JsonElement h : byIds("hobbies", u.getAsJsonArray("hobby_ids"))) {
            JsonObject hobby = h.getAsJsonObject();
            hobbies.add(obj("id", i(hobby, "id"), "hobby_id", i(hobby, "id"), "name", str(hobby, "name"), "hobby", hobby.deepCopy()));
        }
        p.add("hobbies", hobbies);
        p.add("portfolios", portfoliosOf(id));
        p.add("educations", details(u, "educations"));
        p.add("experiences", details(u, "experiences"));
        JsonObject b = buildings.get(i(u, "building_id"));
        p.add("building", b == null ? new JsonObject() : buildingBrief(b));
        JsonObject c = companies.get(i(u, "company_id"));
        p.add("company", c == null ? new JsonObject() : obj("id", i(c, "id"), "name", str(c, "name")));
        JsonObject l = viewer == null ? null : buddyLink(i(viewer, "id"), id);
        p.addProperty("buddy_id", l == null ? 0 : i(l, "id"));
        return p;
    }

    private JsonArray details(JsonObject u, String key) {
        JsonArray out = new JsonArray();
        if (u.has(key)) for (JsonElement e : u.getAsJsonArray(key)) {
            JsonObject d = e.getAsJsonObject().deepCopy();
            d.addProperty("user_id", i(u, "id"));
            out.add(d);
        }
        return out;
    }

    JsonArray portfoliosOf(int userId) {
        JsonArray out = new JsonArray();
        for (JsonObject p : portfolios) if (i(p, "user_id") == userId) out.add(p);
        return out;
    }

    /** MemberParser.parseMember: {id, profile, building, company, status}; status is the viewer's relation. */
    JsonObject member(JsonObject u, JsonObject viewer) {
        JsonObject p = profile(u, viewer);
        return obj("id", i(u, "id"), "user_id", i(u, "id"), "profile", p, "building", p.get("building"),
                "company", p.get("company"), "status", relation(viewer, u));
    }

    /** MemberParser.parseBuddyRequest: the other party's profile, from the viewer's side. */
    JsonObject buddyRequest(JsonObject r, JsonObject viewer) {
        int other = i(r, "ask_user_id") == i(viewer, "id") ? i(r, "user_id") : i(r, "ask_user_id");
        JsonObject m = member(users.get(other), viewer);
        return obj("id", i(r, "id"), "ask_user_id", i(r, "ask_user_id"), "user_id", other, "message", str(r, "message"),
                "status", str(r, "status"), "creation_date", str(r, "creation_date"),
                "profile", m.get("profile"), "building", m.get("building"), "company", m.get("company"));
    }

    JsonObject buildingBrief(JsonObject b) {
        return obj("id", i(b, "id"), "name", str(b, "name"), "address", str(b, "address"), "location", str(b, "location"),
                "lat", b.get("lat"), "lng", b.get("lng"), "avatar", str(b, "avatar"), "cover", str(b, "cover"));
    }

    JsonObject city(int id) {
        JsonObject c = byId("cities", id);
        return c == null ? new JsonObject() : c;
    }

    double[] stars(JsonObject b) {
        double sum = 0;
        int n = 0;
        for (JsonObject e : evaluations) if (i(e, "building_id") == i(b, "id")) { sum += d(e, "total_star"); n++; }
        return new double[]{n == 0 ? 0 : Math.round(sum / n * 10) / 10.0, n};
    }

    /** LocationsParser.parseBuilding; lat/lng (NaN when unknown) give the distance in km. */
    JsonObject building(JsonObject b, double lat, double lng, JsonObject viewer) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : b.entrySet())
            if (!e.getKey().matches("rooms|tag_ids|service_ids|property_type_id|city_id")) o.add(e.getKey(), e.getValue());
        double[] s = stars(b);
        o.addProperty("evaluation_star", s[0]);
        o.addProperty("evaluation", s[0]);
        o.addProperty("total_evaluation_number", (int) s[1]);
        o.addProperty("total_coment_count", (int) s[1]);
        o.addProperty("distance", Double.isNaN(lat) ? 0 : Math.round(km(lat, lng, d(b, "lat"), d(b, "lng")) * 100) / 100.0);
        o.add("city", city(i(b, "city_id")));
        o.add("building_tags", byIds("building_tags", b.getAsJsonArray("tag_ids")));
        o.add("building_services", byIds("building_services", b.getAsJsonArray("service_ids")));
        JsonObject pt = byId("property_types", i(b, "property_type_id"));
        o.add("property_type", pt == null ? new JsonObject() : pt);
        JsonArray types = new JsonArray();
        List<Integer> seen = new ArrayList<>();
        int withProducts = 0;
        for (JsonElement re : b.getAsJsonArray("rooms")) {
            JsonObject r = re.getAsJsonObject();
            if (r.getAsJsonArray("products").size() > 0) withProducts++;
            if (seen.contains(i(r, "type"))) continue;
            seen.add(i(r, "type"));
            JsonObject t = roomType(i(r, "type"));
            types.add(obj("id", i(t, "id"), "name", str(t, "name"), "description", str(t, "description"), "icon", str(t, "icon"),
                    "quick_booking_url", base + "/m/booking?building=" + i(b, "id") + "&type=" + str(t, "name")));
        }
        o.add("building_room_types", types);
        o.addProperty("room_count", b.getAsJsonArray("rooms").size());
        o.addProperty("room_with_product_number", withProducts);
        o.addProperty("all_spaces_url", base + "/m/spaces/" + i(b, "id"));
        o.addProperty("wx_share_url", base + "/m/share/spaces/" + i(b, "id"));
        o.addProperty("allow_wx_share", true);
        JsonArray services = new JsonArray();
        JsonObject service = userByName("service");
        if (service != null) services.add(account(service));
        o.add("customer_services", services);
        o.addProperty("is_favorite", isFavorite(viewer, "building", i(b, "id")));
        return o;
    }

    /** RoomParser.parseRoom. */
    JsonObject room(JsonObject r) {
        JsonObject b = buildings.get(i(r, "building_id")), t = roomType(i(r, "type"));
        JsonArray tags = new JsonArray();
        StringBuilder tagText = new StringBuilder();
        for (JsonElement e : byIds("room_type_tags", r.getAsJsonArray("tag_ids"))) {
            tags.add(e);
            tagText.append(tagText.length() == 0 ? "" : ", ").append(str(e.getAsJsonObject(), "tag_name"));
        }
        return obj("id", i(r, "id"), "name", str(r, "name"), "description", str(r, "description"), "number", str(r, "number"),
                "area", i(r, "area"), "allowed_people", i(r, "allowed_people"), "type", str(t, "name"),
                "type_description", str(t, "description"), "type_tag_description", tagText.toString(), "type_tags", tags,
                "rent_type", str(t, "name"), "attachment", r.get("attachment"),
                "floor", obj("id", i(r, "floor"), "floor_number", i(r, "floor")), "building", buildingBrief(b),
                "city", city(i(b, "city_id")));
    }

    /** ProductParser / MapRoomParse: {id, base_price, unit_price, leasing_sets, room...}. */
    JsonObject product(JsonObject p, JsonObject viewer) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : p.entrySet()) o.add(e.getKey(), e.getValue());
        o.add("room", room(rooms.get(i(p, "room_id"))));
        o.addProperty("building_id", i(buildingOfProduct(p), "id"));
        JsonArray sets = p.getAsJsonArray("leasing_sets");
        if (sets.size() > 0) o.add("rent_set", sets.get(0));
        o.addProperty("is_favorite", isFavorite(viewer, "product", i(p, "id")));
        return o;
    }

    /** OrdersParser.parseOrder. */
    JsonObject order(JsonObject ord) {
        JsonObject p = products.get(i(ord, "product_id"));
        JsonObject o = ord.deepCopy();
        o.add("product", product(p, null));
        o.addProperty("location", str(buildingOfProduct(p), "address"));
        o.addProperty("appointed", 0);
        o.addProperty("order_url", orderUrl(i(ord, "id")));
        return o;
    }

    String orderUrl(int id) { return base + "/m/order?ptype=order&orderid=" + id; }

    /** A current room order as FragmentMyRoomOrders lists it (UsedRoomsParser). */
    JsonObject usedRoom(JsonObject ord) {
        JsonObject p = products.get(i(ord, "product_id")), r = rooms.get(i(p, "room_id")), b = buildingOfProduct(p);
        JsonArray att = r.getAsJsonArray("attachment");
        String start = str(ord, "start_date"), end = str(ord, "end_date");
        return obj("id", i(ord, "id"), "order_id", i(ord, "id"), "order_number", str(ord, "order_number"),
                "start_date", start, "end_date", end, "date", start.substring(0, 16).replace('T', ' ') + " - " + end.substring(11, 16),
                "attachment", att.size() > 0 ? str(att.get(0).getAsJsonObject(), "content") : str(b, "cover"),
                "user_role", "Owner", "building_name", str(b, "name"), "room_name", str(r, "name"),
                "room_type", str(roomType(i(r, "type")), "name"), "address", str(b, "address"), "url", orderUrl(i(ord, "id")),
                "status", str(ord, "status"));
    }

    /** EvaluationParser. */
    JsonObject evaluation(JsonObject e) {
        JsonObject o = e.deepCopy(), b = buildings.get(i(e, "building_id")), u = users.get(i(e, "user_id"));
        o.add("user", u == null ? new JsonObject() : account(u));
        o.add("building", buildingBrief(b));
        o.addProperty("building_name", str(b, "name"));
        o.addProperty("building_city", str(city(i(b, "city_id")), "name"));
        o.addProperty("building_attachment", str(b, "cover"));
        o.add("evaluation_attachments", new JsonArray());
        for (JsonObject ord : orders)
            if (i(ord, "id") == i(e, "product_order_id")) {
                JsonObject r = rooms.get(i(products.get(i(ord, "product_id")), "room_id"));
                JsonArray att = r.getAsJsonArray("attachment");
                o.addProperty("room_name", str(r, "name"));
                o.addProperty("room_type", str(roomType(i(r, "type")), "name"));
                o.addProperty("room_attachment", att.size() > 0 ? str(att.get(0).getAsJsonObject(), "content") : "");
                o.addProperty("order_detail_url", orderUrl(i(ord, "id")));
            }
        return o;
    }

    /** MemberCardParser: the account's member card. */
    JsonObject memberCard(JsonObject u) {
        return obj("card_no", str(u, "card_no"), "status", u.has("card_status") ? str(u, "card_status") : "unauthed",
                "card_url", base + "/images/static/card.png", "card_background_url", base + "/images/static/card_bg.png",
                "card_number_color", "#FFFFFF", "authorized_status", u.has("authorized_status") ? str(u, "authorized_status") : "unauthed");
    }

    /** The "card" part of a membership card (MemberCardInfoParser, member card products). */
    JsonObject cardProduct(JsonObject c) {
        JsonObject o = c.deepCopy();
        JsonArray bs = new JsonArray();
        for (JsonElement id : c.getAsJsonArray("building_ids")) bs.add(buildingBrief(buildings.get(id.getAsInt())));
        o.add("building", bs);
        o.addProperty("min_price", d(c, "price"));
        o.addProperty("min_unit_price", str(c, "unit_price"));
        o.addProperty("min_valid_period", i(c, "valid_period"));
        return o;
    }

    /** ChatGroupParser: {id, gid, name, creator_id, mute, members}. */
    JsonObject group(JsonObject g, JsonObject viewer) {
        JsonArray members = new JsonArray();
        for (JsonElement id : g.getAsJsonArray("member_ids")) members.add(member(users.get(id.getAsInt()), viewer));
        // Nothing mutes a group here: the app's no-disturb goes to JMessage.
        JsonObject o = obj("id", i(g, "id"), "gid", chat.gid(g), "name", str(g, "name"), "creator_id", i(g, "creator_id"),
                "mute", false, "members", members);
        for (String k : new String[]{"building_id", "tag", "company_id", "building_avatar"}) if (g.has(k)) o.add(k, g.get(k));
        return o;
    }

    /** CompanyParser.getParsedCompany: the company with its members, industries and portfolios. */
    JsonObject company(JsonObject c, JsonObject viewer) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : c.entrySet())
            if (!e.getKey().matches("member_ids|industry_ids|building_id")) o.add(e.getKey(), e.getValue());
        JsonArray members = new JsonArray(), industries = new JsonArray();
        for (JsonElement id : c.getAsJsonArray("member_ids")) members.add(member(users.get(id.getAsInt()), viewer));
        for (JsonElement ind : byIds("industries", c.getAsJsonArray("industry_ids"))) {
            JsonObject in = ind.getAsJsonObject();
            industries.add(obj("id", i(in, "id"), "industry", obj("id", i(in, "id"), "industry_id", i(in, "id"), "name", str(in, "name"))));
        }
        o.add("members", members);
        o.add("industries", industries);
        JsonObject b = buildings.get(i(c, "building_id"));
        o.add("building", b == null ? new JsonObject() : buildingBrief(b));
        o.addProperty("banned", false);
        o.add("company_verify_record", obj("status", "accepted"));
        return o;
    }

    /** FeedParser.parseFeed, seen by the viewer (my_like_id). */
    JsonObject feed(JsonObject f, JsonObject viewer) {
        int n = 0, likeCount = 0, myLike = 0;
        for (JsonObject c : comments) if (i(c, "feed_id") == i(f, "id")) n++;
        for (JsonObject l : likes)
            if (i(l, "feed_id") == i(f, "id")) {
                likeCount++;
                if (viewer != null && i(l, "user_id") == i(viewer, "id")) myLike = i(l, "id");
            }
        return obj("id", i(f, "id"), "content", str(f, "content"), "owner", profile(users.get(i(f, "user_id")), viewer),
                "creation_date", str(f, "creation_date"), "comments_count", n, "likes_count", likeCount, "my_like_id", myLike,
                "attachments", f.has("attachments") ? f.get("attachments") : new JsonArray());
    }

    /** FeedParser.parseFeedComment: the author's profile and, for a reply, whom it answers. */
    JsonObject comment(JsonObject c, JsonObject viewer) {
        JsonObject o = obj("id", i(c, "id"), "feed_id", i(c, "feed_id"), "payload", str(c, "payload"),
                "author", profile(users.get(i(c, "user_id")), viewer), "creation_date", str(c, "creation_date"));
        JsonObject to = users.get(i(c, "reply_to_user_id"));
        if (to != null) o.add("reply_to_user", obj("id", i(to, "id"), "name", str(to, "name")));
        return o;
    }

    // ---- JSON and misc helpers ----

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) o.add((String) kv[k], el(kv[k + 1]));
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return new JsonPrimitive(v.toString());
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject o, String k) {
        try { return o.get(k).getAsInt(); } catch (RuntimeException e) { return 0; }
    }

    static double d(JsonObject o, String k) {
        try { return o.get(k).getAsDouble(); } catch (RuntimeException e) { return 0; }
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH).format(new Date()); }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
