// Stand-in for the chat backend's data and rules: subscribers, sites, operators, tokens, chats,
// visitors, leads, canned responses, knowledge base, schedules and files, held in memory and
// seeded from stubs/server/seed.json. It builds every answer in the shape the app reads.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

public class Store {
    static final String ZERO = "00000000-0000-0000-0000-000000000000";
    static final String[] XMPP = {"Invalid", "Offline", "Online", "Idle", "Busy", "NotReceiving", "Disabled", "MobileOnline", "ServerOffline"};
    static final String[] LANG = ("None Afrikaans Albanian Arabic Belarusian Bulgarian Catalan ChineseSimplified ChineseTraditional Croatian Czech Danish Dutch English Estonian Filipino Finnish French Galician German Greek Hebrew Hindi Hungarian Icelandic Indonesian Irish Italian Japanese Korean Latvian Lithuanian Macedonian Malay Maltese Norwegian Persian Polish Portuguese Romanian Russian Serbian Slovak Slovenian Spanish Swahili Swedish Thai Turkish Ukrainian Vietnamese Welsh Yiddish").split(" ");
    static final String[] CONNECTION = {"signalr", "polling", "sms", "facebook", "googlebusinesschat", "instagram", "none"};
    // _ChatStatus ordinals
    static final int READY = 1, IN_CHAT = 2, ENDED = 3, MISSED = 4;
    // _ChatMessageSender ordinals
    static final int SYSTEM = 1, OPERATOR = 2, VISITOR = 3;

    static class Operator {
        String username, password, displayName, subscriberId, group, userType, imageName = "", email, phone, deviceToken = "";
        List<String> rights = new ArrayList<>();
        int presence = 1;
        boolean siteMonitoring;
        JsonObject schedule;
    }

    static class Visitor {
        String id, name, siteId, subscriberId, ip = "", city = "", state = "", country = "", browser = "", email = "", phone = "", referrer = "";
        int device, connection;
        long entryTime;
        List<String> pages = new ArrayList<>();
        boolean active = true, returning;
        String chatId;
    }

    static class Msg {
        String id, senderName, senderUser = "", text, url = "", fileName = "", displayMethod = "";
        long time;
        int sender, msgType = 1, route = 1;
        List<String> receivers = new ArrayList<>();
    }

    static class Part {
        String username, actorType;
        Part(String u, String a) { username = u; actorType = a; }
    }

    static class Chat {
        String id, sessionId, visitorId, subscriberId, siteId, question, owner, chatType = "None";
        String visitorLang = "English", operatorLang = "English", operatorTyping = "", videoSession;
        int status = READY, connection;
        long startTime;
        boolean translation, endedByVisitor;
        List<Part> parts = new ArrayList<>();
        Set<String> transferTo = new LinkedHashSet<>(), invited = new LinkedHashSet<>(), notified = new LinkedHashSet<>();
        List<Msg> msgs = new ArrayList<>();
        JsonObject lead;
        boolean leadIsServicesPro;
        int leadType;
    }

    final Gson gson = new Gson();
    final Hub hub;
    String baseUrl = "";
    final Map<String, JsonObject> subscribers = new LinkedHashMap<>();
    final Map<String, JsonObject> sites = new LinkedHashMap<>();
    final Map<String, Operator> operators = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> pendingTokens = new HashMap<>();
    final Map<String, Visitor> visitors = new LinkedHashMap<>();
    final Map<String, Chat> chats = new LinkedHashMap<>();
    final List<JsonObject> canned = new ArrayList<>();
    final List<JsonObject> kb = new ArrayList<>();
    final List<JsonObject> opMessages = new ArrayList<>();
    final Map<String, JsonObject> blocks = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileTypes = new HashMap<>();
    private long lastOpMsgTime;

    Store(Hub hub, JsonObject seed) {
        this.hub = hub;
        for (JsonElement e : seed.getAsJsonArray("subscribers")) {
            JsonObject s = e.getAsJsonObject();
            subscribers.put(s.get("id").getAsString(), s);
            for (JsonElement site : s.getAsJsonArray("sites")) {
                JsonObject so = site.getAsJsonObject();
                so.addProperty("subscriberId", s.get("id").getAsString());
                sites.put(so.get("id").getAsString(), so);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("operators")) {
            JsonObject o = e.getAsJsonObject();
            Operator op = new Operator();
            op.username = str(o, "username");
            op.password = str(o, "password");
            op.displayName = str(o, "displayName");
            op.subscriberId = str(o, "subscriberId");
            op.group = str(o, "group");
            op.userType = str(o, "userType");
            op.email = str(o, "email");
            op.phone = str(o, "phone");
            for (JsonElement r : o.getAsJsonArray("rights")) op.rights.add(r.getAsString());
            op.siteMonitoring = o.getAsJsonObject("customSettings").get("siteMonitoring").getAsBoolean();
            operators.put(op.username, op);
        }
        for (JsonElement e : seed.getAsJsonArray("canned")) canned.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("knowledgeBase")) kb.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("visitors")) {
            JsonObject o = e.getAsJsonObject();
            Visitor v = newVisitor(str(o, "name"), str(o, "siteId"), str(o, "page"));
            v.id = str(o, "id");
            v.city = str(o, "city");
            v.state = str(o, "state");
            v.country = str(o, "country");
            v.browser = str(o, "browser");
            v.email = str(o, "email");
            v.phone = str(o, "phone");
            v.active = o.get("active").getAsBoolean();
            v.returning = o.has("returning") && o.get("returning").getAsBoolean();
            visitors.put(v.id, v);
        }
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("history")) {
            JsonObject o = e.getAsJsonObject();
            Visitor v = visitors.get(str(o, "visitorId"));
            Chat c = newChat(v, str(o, "question"));
            c.startTime = now - o.get("minutesAgo").getAsLong() * 60000;
            c.status = "Missed".equals(str(o, "status")) ? MISSED : ENDED;
            if (o.has("connection")) c.connection = Arrays.asList(CONNECTION).indexOf(str(o, "connection"));
            if (o.has("operator")) {
                c.owner = str(o, "operator");
                c.parts.add(new Part(c.owner, "Normal"));
            }
            long t = c.startTime;
            for (JsonElement m : o.getAsJsonArray("messages")) {
                JsonArray a = m.getAsJsonArray();
                boolean fromVisitor = a.get(0).getAsString().equals("Visitor");
                Msg msg = addMsg(c, fromVisitor ? VISITOR : OPERATOR, fromVisitor ? v.name : operators.get(c.owner).displayName,
                        fromVisitor ? "" : c.owner, a.get(1).getAsString());
                msg.time = (t += 30000);
            }
        }
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v == null) o.add(k, JsonNull.INSTANCE);
            else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v.toString());
        }
        return o;
    }

    static JsonArray strings(Iterable<String> list) {
        JsonArray a = new JsonArray();
        for (String s : list) a.add(s);
        return a;
    }

    /** For readers that parse in the device's zone with SimpleDateFormat (JSONObject payloads). */
    static String isoLocal(long t) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(new Date(t));
    }

    /** For Gson readers (the app's date deserializer and Gson's ISO fallback read a trailing Z as UTC). */
    static String isoUtc(long t) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(t));
    }

    static JsonElement parse(String s) {
        try {
            JsonElement e = JsonParser.parseString(s);
            // bodies that are a JSON string holding JSON (double or triple encoded)
            while (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
                String in = e.getAsString().trim();
                if (!in.startsWith("{") && !in.startsWith("[") && !in.startsWith("\"")) break;
                e = JsonParser.parseString(in);
            }
            return e;
        } catch (Exception ex) {
            return JsonNull.INSTANCE;
        }
    }

    /** First element of a list-of-JSON-strings body, parsed. */
    static JsonObject firstObject(String body) {
        JsonElement e = parse(body);
        if (e.isJsonArray() && e.getAsJsonArray().size() > 0) e = parse(e.getAsJsonArray().get(0).toString());
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static int ordinalOf(JsonElement e, String... names) {
        if (e == null || e.isJsonNull()) return 0;
        String s = e.getAsString();
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException ex) {
            for (int i = 0; i < names.length; i++) if (names[i].equalsIgnoreCase(s)) return i;
            return 0;
        }
    }

    // ---------------------------------------------------------------- operators and tokens

    synchronized Operator byToken(String token) {
        String u = token == null ? null : tokens.get(token);
        return u == null ? null : operators.get(u);
    }

    Operator op(String username) {
        return operators.get(username);
    }

    String displayName(String username) {
        Operator o = operators.get(username);
        return o == null ? username : o.displayName;
    }

    boolean loggedIn(Operator o) {
        return tokens.containsValue(o.username);
    }

    /** Answers the login call: status and the UserInfo JSON. */
    synchronized Object[] login(JsonObject req) {
        if (str(req, "username").isEmpty() || str(req, "password").isEmpty()) return new Object[]{20, null};
        Operator o = operators.get(str(req, "username"));
        if (o == null || !o.password.equals(str(req, "password"))) return new Object[]{-1007, null};
        boolean force = req.has("forceLogin") && req.get("forceLogin").getAsBoolean();
        String token;
        if (force) {
            token = pendingTokens.containsKey(str(req, "authToken")) ? str(req, "authToken") : UUID.randomUUID().toString();
            pendingTokens.remove(token);
            for (Map.Entry<String, String> t : new ArrayList<>(tokens.entrySet())) {
                if (t.getValue().equals(o.username)) {
                    hub.pushToken(t.getKey(), obj("cc", "EXIT_CONSOLE", "unn", o.username));
                    hub.pushToken(t.getKey(), obj("cc", "INVALID_AUTH"));
                    hub.closeToken(t.getKey());
                    tokens.remove(t.getKey());
                }
            }
        } else if (loggedIn(o)) {
            token = UUID.randomUUID().toString();
            pendingTokens.put(token, o.username);
            return new Object[]{10, userInfo(o, token).toString()};
        } else {
            token = UUID.randomUUID().toString();
        }
        tokens.put(token, o.username);
        o.deviceToken = str(req, "deviceIdentityNumber");
        setPresence(o, 2);
        return new Object[]{0, userInfo(o, token).toString()};
    }

    JsonObject userInfo(Operator o, String token) {
        JsonObject sub = subscribers.get(o.subscriberId);
        JsonObject u = obj("Jid", o.username + "@chat", "Username", o.username, "FullJid", o.username + "@chat/mobile",
                "DisplayName", o.displayName, "UserGroupID", o.group, "GroupName", o.group, "ImageName", o.imageName,
                "NumberOfInstance", 1, "SubscriberId", o.subscriberId, "XmppStatus", String.valueOf(o.presence),
                "UserStatus", "1", "UserType", o.userType, "SubscriberType", "3", "Phone", o.phone, "Mobile", o.phone,
                "Designation", o.group, "XmppDomain", "chat", "ImageURL", imageUrl(o));
        u.add("Name", obj("FirstName", o.displayName.split(" ")[0], "LastName", o.displayName.contains(" ") ? o.displayName.substring(o.displayName.indexOf(' ') + 1) : ""));
        return obj("SubscriberName", str(sub, "name"), "AuthToken", token, "UserInfo", u, "EncryptedToken", token,
                "CustomSettings", obj("siteMonitoring", o.siteMonitoring));
    }

    String imageUrl(Operator o) {
        return o.imageName.isEmpty() ? "" : baseUrl + "/files/" + o.imageName;
    }

    synchronized void logout(String token) {
        Operator o = byToken(token);
        tokens.remove(token);
        hub.closeToken(token);
        if (o != null && !loggedIn(o)) setPresence(o, 1);
    }

    synchronized void setPresence(Operator o, int presence) {
        o.presence = presence;
        for (Operator other : operators.values()) {
            if (other.subscriberId.equals(o.subscriberId))
                hub.push(other.username, obj("cc", "OPERATOR_PRESENCE_CHANGED", "dn", o.displayName, "unn", o.username, "p", presence));
        }
    }

    synchronized JsonArray operatorList(String subscriberId) {
        JsonArray a = new JsonArray();
        for (Operator o : operators.values()) {
            if (!o.subscriberId.equals(subscriberId)) continue;
            a.add(obj("Username", o.username, "DisplayName", o.displayName, "FullName", o.displayName,
                    "currentStatus", String.valueOf(o.presence), "UserStatus", "1", "ProfileImageUrl", imageUrl(o)));
        }
        return a;
    }

    JsonArray subscriberData(Operator o) {
        JsonObject s = subscribers.get(o.subscriberId).deepCopy();
        JsonArray a = new JsonArray();
        a.add(s);
        return a;
    }

    JsonArray cannedFor(String subscriberId) {
        JsonArray a = new JsonArray();
        for (JsonObject c : canned) if (str(c, "sid").equals(subscriberId)) a.add(c);
        return a;
    }

    JsonArray kbFor(String subscriberId) {
        JsonArray a = new JsonArray();
        for (JsonObject k : kb) {
            if (!str(k, "subscriberId").equals(subscriberId)) continue;
            JsonObject c = k.deepCopy();
            c.remove("Content");
            c.remove("subscriberId");
            a.add(c);
        }
        return a;
    }

    JsonObject kbItem(String subscriberId, String id) {
        for (JsonObject k : kb) if (str(k, "Id").equals(id) && str(k, "subscriberId").equals(subscriberId)) return k;
        return null;
    }

    /** A canned response added by an administrator elsewhere: stored and announced. */
    public synchronized void addCanned(String subscriberId, String type, String text) {
        canned.add(obj("ty", type, "t", text, "sid", subscriberId, "cid", UUID.randomUUID().toString(),
                "tso", canned.size(), "tyso", 0, "crt", 0, "ca", 0, "crd", 0, "sn", str(subscribers.get(subscriberId), "name")));
        for (Operator o : operators.values())
            if (o.subscriberId.equals(subscriberId)) hub.push(o.username, obj("cc", "CANNED_CHANGED", "sui", subscriberId));
    }

    synchronized JsonObject scheduleSearch(Operator me, JsonObject param) {
        Operator o = operators.getOrDefault(str(param, "UserName"), me);
        if (o.schedule == null) return null;
        JsonObject s = o.schedule;
        JsonArray details = new JsonArray();
        for (JsonElement e : s.getAsJsonArray("SettingDetails")) {
            JsonObject d = e.getAsJsonObject();
            details.add(obj("UserName", o.username,
                    "Days", ordinalOf(d.get("Days"), "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"),
                    "DayType", ordinalOf(d.get("DayType"), "Weekdays", "Weekend"),
                    "StartHour", d.get("StartHour"), "StartMint", d.get("StartMint"), "EndHour", d.get("EndHour"), "EndMint", d.get("EndMint")));
        }
        return obj("UserName", o.username, "Subscriberid", o.subscriberId, "PresentMode", ordinalOf(s.get("PresentMode"), "Auto", "Manual"),
                "Duration", s.has("Duration") ? s.get("Duration").getAsInt() : 0, "StartDatetime", null, "EndDatetime", null,
                "HasAutoSettings", s.has("HasAutoSettings") && s.get("HasAutoSettings").getAsBoolean(),
                "TimeZone", s.has("TimeZone") ? s.get("TimeZone").getAsInt() : 0, "SettingDetails", details);
    }

    // ---------------------------------------------------------------- visitors

    Visitor newVisitor(String name, String site, String page) {
        JsonObject s = site(site);
        Visitor v = new Visitor();
        v.id = UUID.randomUUID().toString();
        v.name = name == null || name.isEmpty() ? "Visitor " + (visitors.size() + 1) : name;
        v.siteId = str(s, "id");
        v.subscriberId = str(s, "subscriberId");
        v.entryTime = System.currentTimeMillis();
        v.pages.add(page == null || page.isEmpty() ? str(s, "url") : page);
        return v;
    }

    JsonObject site(String idOrName) {
        for (JsonObject s : sites.values())
            if (str(s, "id").equals(idOrName) || str(s, "name").equalsIgnoreCase(idOrName)) return s;
        return sites.values().iterator().next();
    }

    synchronized String browse(String visitorId, String name, String page, String site, String city, String country, String ip) {
        Visitor v = visitorId == null ? null : visitors.get(visitorId);
        if (v == null) {
            v = newVisitor(name, site, page);
            if (visitorId != null && !visitorId.isEmpty()) v.id = visitorId;
            visitors.put(v.id, v);
        } else {
            v.pages.add(page == null || page.isEmpty() ? str(site(v.siteId), "url") : page);
            if (name != null && !name.isEmpty()) v.name = name;
        }
        v.returning |= !v.active; // back on the site after leaving it
        v.active = true;
        if (city != null) v.city = city;
        if (country != null) v.country = country;
        if (ip != null) v.ip = ip;
        Chat c = v.chatId == null ? null : chats.get(v.chatId);
        if (c != null && c.status == IN_CHAT)
            for (Part p : c.parts) hub.push(p.username, obj("cc", "VISITOR_INFO_CHANGED", "ci", c.id, "vi", v.id));
        return v.id;
    }

    synchronized void visitorExit(String visitorId) {
        Visitor v = visitors.get(visitorId);
        if (v == null) return;
        if (v.chatId != null) visitorLeave(v.chatId);
        v.active = false;
    }

    JsonObject visitorJson(Visitor v) {
        JsonObject site = site(v.siteId);
        return obj("name", v.name,
                "address", obj("ip", v.ip, "address", "", "city", v.city, "state", v.state, "country", v.country),
                "visit", obj("siteEntryTime", isoUtc(v.entryTime), "siteUrl", v.pages.get(0), "siteName", str(site, "name"), "referringUrl", v.referrer),
                "platform", obj("os", "", "browser", v.browser, "browserVersion", ""),
                "contactInfo", obj("email", v.email, "mobilePhone", v.phone, "officePhone", "", "homePhone", ""),
                "additionalInfo", "");
    }

    String location(Visitor v) {
        StringBuilder b = new StringBuilder();
        for (String s : new String[]{v.city, v.state, v.country}) if (!s.isEmpty()) b.append(b.length() > 0 ? ", " : "").append(s);
        return b.toString();
    }

    /** Realtime list for the visits tab; only for sessions asked for when ids is not null. */
    synchronized JsonArray realtime(Operator me, List<String> ids) {
        JsonArray a = new JsonArray();
        for (Visitor v : visitors.values()) {
            if (!v.subscriberId.equals(me.subscriberId)) continue;
            if (ids != null && !ids.isEmpty() && !ids.contains(v.id)) continue;
            if (ids != null && !v.active) continue;
            JsonObject site = site(v.siteId);
            Chat c = v.chatId == null ? null : chats.get(v.chatId);
            String chatStatus = !v.active ? "SessionExit" : c == null ? "None" : c.status == READY ? "Pre Chat"
                    : c.status == IN_CHAT ? (me.username.equals(c.owner) ? "In Chat" : "In Chat With Others") : "Chat Ended";
            JsonObject visit = obj("subscriberId", v.subscriberId, "subscriberName", str(subscribers.get(v.subscriberId), "name"),
                    "sessionId", v.id, "visitorName", v.name, "siteEntryTime", isoUtc(v.entryTime), "siteName", str(site, "name"),
                    "siteId", v.siteId, "pages", v.pages.size(), "ipAddress", v.ip, "city", v.city, "state", v.state,
                    "country", v.country, "currentPage", v.pages.get(v.pages.size() - 1), "chatStatus", chatStatus.equals("SessionExit") ? "None" : chatStatus,
                    "visitStatus", v.returning ? "Returning" : "New Visitor", "browser", v.browser, "device", String.valueOf(v.device));
            a.add(obj("realtimeVisitData", visit, "visitorState", obj("name", v.name, "sessionId", v.id, "chatStatus", chatStatus)));
        }
        return a;
    }

    synchronized int block(Operator me, String raw) {
        JsonElement e = parse(raw);
        String session = e.isJsonObject() ? str(e.getAsJsonObject(), "sessionID") : raw.replace("\"", "");
        if (blocks.containsKey(session)) return -20078;
        JsonObject b = e.isJsonObject() ? e.getAsJsonObject() : obj("sessionID", session);
        b.addProperty("blockedBy", me.username);
        blocks.put(session, b);
        return 0;
    }

    // ---------------------------------------------------------------- chats

    Chat newChat(Visitor v, String question) {
        Chat c = new Chat();
        c.id = UUID.randomUUID().toString();
        c.sessionId = v.id;
        c.visitorId = v.id;
        c.subscriberId = v.subscriberId;
        c.siteId = v.siteId;
        c.question = question == null ? "" : question;
        c.startTime = System.currentTimeMillis();
        c.connection = v.connection;
        chats.put(c.id, c);
        return c;
    }

    Msg addMsg(Chat c, int sender, String senderName, String senderUser, String text) {
        Msg m = new Msg();
        m.id = UUID.randomUUID().toString();
        m.time = System.currentTimeMillis();
        m.sender = sender;
        m.senderName = senderName;
        m.senderUser = senderUser;
        m.text = text;
        c.msgs.add(m);
        return m;
    }

    List<String> receivers(String subscriberId) {
        List<String> r = new ArrayList<>();
        for (Operator o : operators.values())
            if (o.subscriberId.equals(subscriberId) && o.rights.contains("CAN_RECEIVE_CHAT") && loggedIn(o) && o.presence != 1) r.add(o.username);
        return r;
    }

    boolean inChat(Chat c, String username) {
        for (Part p : c.parts) if (p.username.equals(username)) return true;
        return false;
    }

    JsonObject readyToChatPush(Chat c) {
        Visitor v = visitors.get(c.visitorId);
        return obj("cc", "READY_TO_CHAT", "ci", c.id, "si", c.sessionId, "sn", str(site(c.siteId), "name"),
                "csp", v.pages.get(v.pages.size() - 1), "vn", v.name, "q", c.question, "vl", location(v),
                "rt", isoUtc(c.startTime), "sui", c.subscriberId, "vct", CONNECTION[c.connection]);
    }

    /** The visitor asks to chat; every operator who receives chats hears READY_TO_CHAT. */
    public synchronized String[] visitorStartChat(String visitorId, String name, String question, String site, String email, String phone) {
        Visitor v = visitorId == null ? null : visitors.get(visitorId);
        if (v == null) {
            v = newVisitor(name, site, null);
            visitors.put(v.id, v);
        }
        if (blocks.containsKey(v.id)) return null;
        if (name != null && !name.isEmpty()) v.name = name;
        if (email != null) v.email = email;
        if (phone != null) v.phone = phone;
        v.active = true;
        Chat c = newChat(v, question);
        v.chatId = c.id;
        if (c.question.length() > 0) addMsg(c, VISITOR, v.name, "", c.question).route = 1;
        for (String u : receivers(c.subscriberId)) {
            c.notified.add(u);
            hub.push(u, readyToChatPush(c));
        }
        return new String[]{c.id, v.id};
    }

    public synchronized String visitorSendMessage(String chatId, String text) {
        Chat c = chats.get(chatId);
        if (c == null || c.status > IN_CHAT) return null;
        Visitor v = visitors.get(c.visitorId);
        Msg m = addMsg(c, VISITOR, v.name, "", text);
        for (Part p : c.parts)
            hub.push(p.username, obj("cc", "CHAT_MESSAGE", "ci", c.id, "mi", m.id, "t", text, "trnst", "", "ti", m.time,
                    "sety", "Visitor", "u", "", "ts", "Completed", "se", v.name));
        return m.id;
    }

    public synchronized boolean visitorLeave(String chatId) {
        Chat c = chats.get(chatId);
        if (c == null || c.status > IN_CHAT) return false;
        Visitor v = visitors.get(c.visitorId);
        c.endedByVisitor = true;
        v.chatId = null;
        if (c.status == READY) {
            c.status = MISSED;
            for (String u : c.notified) hub.push(u, obj("cc", "MISSED_CHAT", "ci", c.id, "sui", c.subscriberId));
            return true;
        }
        c.status = ENDED;
        Msg m = addMsg(c, SYSTEM, "System", "", v.name + " has left the chat.");
        for (Part p : c.parts)
            hub.push(p.username, obj("cc", "CHAT_ENDED", "ci", c.id, "t", m.text, "se", "System", "ti", m.time));
        return true;
    }

    /** What the visitor sees of the chat. */
    public synchronized JsonObject visitorMessages(String chatId) {
        Chat c = chats.get(chatId);
        if (c == null) return null;
        JsonArray a = new JsonArray();
        for (Msg m : c.msgs) {
            if (m.route > 1) continue;
            a.add(obj("id", m.id, "sender", m.sender == VISITOR ? "Visitor" : m.sender == OPERATOR ? "Operator" : "System",
                    "senderName", m.senderName, "text", m.text, "url", m.url, "time", m.time));
        }
        String[] st = {"None", "ReadyToChat", "InChat", "Ended", "MissedChat", "RolledOver"};
        return obj("chatId", c.id, "status", st[c.status], "operator", c.owner == null ? "" : displayName(c.owner),
                "operatorTyping", c.operatorTyping, "messages", a);
    }

    /** Operator accepts a waiting (or transferred) chat. Returns status and the start payload. */
    synchronized Object[] startChat(Operator me, String chatId) {
        Chat c = chats.get(chatId);
        if (c == null) return new Object[]{-11000, null};
        boolean transfer = c.status == IN_CHAT && c.transferTo.contains(me.username);
        if (!(c.status == READY || transfer) && !me.username.equals(c.owner)) return new Object[]{-11000, null};
        if (c.status == READY || transfer) {
            String old = c.owner;
            c.owner = me.username;
            c.status = IN_CHAT;
            c.transferTo.clear();
            c.parts.removeIf(p -> p.username.equals(me.username));
            c.parts.add(0, new Part(me.username, "Normal"));
            addMsg(c, SYSTEM, "System", "", me.displayName + " has joined the chat.");
            if (old != null) {
                c.parts.removeIf(p -> p.username.equals(old));
                hub.push(old, participantChanged(c, me.username, "ChatOwnerChanged", "Normal"));
            }
            for (String u : c.notified) {
                if (u.equals(me.username) || u.equals(old) || inChat(c, u)) continue;
                Operator o = operators.get(u);
                if (o.rights.contains("CAN_VIEW_OTHERS_CHAT") || o.rights.contains("CAN_VIEW_OTHER_SUBSCRIBERS_CHAT"))
                    hub.push(u, othersChatPush(c));
                else hub.push(u, obj("cc", "CHAT_ROLLED_OVER", "ci", c.id));
            }
            for (Operator o : operators.values()) {
                if (!o.subscriberId.equals(c.subscriberId) || c.notified.contains(o.username) || o.username.equals(me.username)) continue;
                if (o.rights.contains("CAN_VIEW_OTHERS_CHAT")) hub.push(o.username, othersChatPush(c));
            }
        }
        return new Object[]{0, startPayload(c, me.username, null).toString()};
    }

    JsonObject othersChatPush(Chat c) {
        Visitor v = visitors.get(c.visitorId);
        return obj("cc", "OTHERS_CHAT", "ci", c.id, "oun", c.owner, "on", displayName(c.owner), "ssui", c.subscriberId,
                "sui", c.subscriberId, "sun", str(subscribers.get(c.subscriberId), "name"), "vn", v.name);
    }

    JsonObject participantChanged(Chat c, String username, String type, String actorType) {
        Operator o = operators.get(username);
        return obj("cc", "PARTICIPANT_CHANGED", "ci", c.id, "oun", username, "dn", displayName(username), "pm", actorType,
                "rty", type, "img", o == null ? "" : imageUrl(o));
    }

    synchronized int endChat(Operator me, String chatId) {
        Chat c = chats.get(chatId);
        if (c == null || c.status == ENDED || c.status == MISSED) return 20002;
        if (!inChat(c, me.username)) return 11001;
        if (!me.username.equals(c.owner)) {
            c.parts.removeIf(p -> p.username.equals(me.username));
            for (Part p : c.parts) hub.push(p.username, participantChanged(c, me.username, "ParticipantDeleted", "Normal"));
            return 0;
        }
        c.status = ENDED;
        Visitor v = visitors.get(c.visitorId);
        if (v != null && chatId.equals(v.chatId)) v.chatId = null;
        Msg m = addMsg(c, SYSTEM, "System", "", "Chat ended by " + me.displayName + ".");
        for (Part p : c.parts)
            if (!p.username.equals(me.username))
                hub.push(p.username, obj("cc", "CHAT_ENDED", "ci", c.id, "t", m.text, "se", "System", "ti", m.time));
        return 0;
    }

    /** OperatorChatMessage from the hub: stores the message and hears it to the other operators in the chat. */
    synchronized String operatorMessage(Operator me, String chatId, JsonObject text) {
        Chat c = chats.get(chatId);
        if (c == null) throw new IllegalArgumentException("Unknown chat");
        if (c.status > IN_CHAT) throw new IllegalStateException("Chat has ended");
        Msg m = addMsg(c, OPERATOR, str(text, "senderName").isEmpty() ? me.displayName : str(text, "senderName"), me.username, str(text, "text"));
        m.url = str(text, "url");
        if (text.has("chatMsgType")) m.msgType = text.get("chatMsgType").getAsInt();
        if (text.has("chatRouteType")) m.route = text.get("chatRouteType").getAsInt();
        if (text.has("messageReceiverList"))
            for (JsonElement e : text.getAsJsonArray("messageReceiverList")) m.receivers.add(e.getAsString());
        c.operatorTyping = "";
        for (Part p : c.parts) {
            if (p.username.equals(me.username)) continue;
            if (m.route == 3 && !m.receivers.contains(p.username)) continue;
            hub.push(p.username, obj("cc", "OPERATOR_CHAT_MESSAGE", "ci", c.id, "oun", me.username, "se", m.senderName,
                    "sety", "Operator", "ti", m.time, "trnst", "", "t", m.text, "cmrl", strings(m.receivers).toString(),
                    "cmrt", String.valueOf(m.route), "dm", m.displayMethod, "mt", String.valueOf(m.msgType), "fn", m.fileName,
                    "ts", "Completed", "u", m.url));
        }
        return m.id;
    }

    /** SendSimpleChatMsg from the hub: an operator-to-operator message. */
    synchronized double simpleMessage(Operator me, String raw) {
        JsonElement e = parse(raw);
        JsonObject req = e.isJsonObject() ? e.getAsJsonObject() : obj("Message", raw, "Receiver", "");
        String to = str(req, "Receiver");
        long time = Math.max(System.currentTimeMillis(), lastOpMsgTime + 1);
        lastOpMsgTime = time;
        // the app reads MessageTime and "ti" in seconds (StorageManager.storeOperatorMessage)
        JsonObject stored = obj("Receiver", to, "Sender", me.username, "Message", str(req, "Message"), "MessageTime", time / 1000.0,
                "SubscriberID", me.subscriberId, "MessageType", "1");
        opMessages.add(stored);
        for (Operator o : operators.values()) {
            if (!o.subscriberId.equals(me.subscriberId) || o.username.equals(me.username)) continue;
            if (!to.isEmpty() && !to.equals(o.username)) continue;
            hub.push(o.username, obj("cc", "OPERATOR_SIMPLE_MESSAGE", "sui", me.subscriberId, "re", to, "ty", "PlainText",
                    "se", me.username, "msg", str(req, "Message"), "ti", String.valueOf(time / 1000.0)));
        }
        return opMessages.size();
    }

    synchronized JsonArray operatorMessages(Operator me, long since) {
        JsonArray a = new JsonArray();
        for (JsonObject m : opMessages) {
            boolean mine = str(m, "Sender").equals(me.username) || str(m, "Receiver").equals(me.username)
                    || (str(m, "Receiver").isEmpty() && str(m, "SubscriberID").equals(me.subscriberId));
            if (mine && m.get("MessageTime").getAsDouble() > since) a.add(m);
        }
        return a;
    }

    synchronized void transfer(Operator me, JsonObject req) {
        Chat c = chats.get(str(req, "chatId"));
        if (c == null) throw new IllegalArgumentException();
        for (JsonElement e : req.getAsJsonArray("targetUserIds")) {
            String u = e.getAsString();
            if (!operators.containsKey(u)) continue;
            c.transferTo.add(u);
            c.notified.add(u);
            hub.push(u, readyToChatPush(c));
        }
        if (!str(req, "chatNote").isEmpty()) addMsg(c, SYSTEM, "System", "", "Transfer note: " + str(req, "chatNote")).route = 2;
    }

    synchronized void invite(Operator me, JsonObject req) {
        Chat c = chats.get(str(req, "ChatID"));
        if (c == null) throw new IllegalArgumentException();
        for (JsonElement e : req.getAsJsonArray("InvitedParticipants")) {
            String u = e.getAsString();
            if (!operators.containsKey(u)) continue;
            c.invited.add(u);
            hub.push(u, obj("cc", "OPERATOR_INVITED_TO_CHAT", "ci", c.id, "msg", str(req, "Note"), "dn", me.displayName));
        }
    }

    synchronized Object[] inviteResponse(Operator me, Map<String, String> kv) {
        Chat c = chats.get(kv.get("CHAT_ID"));
        if (c == null || c.status != IN_CHAT) return new Object[]{20002, null};
        if (!c.invited.remove(me.username)) return new Object[]{11001, null};
        if (!"true".equalsIgnoreCase(kv.get("IS_ACCEPTED"))) return new Object[]{0, null};
        joinAs(c, me, "Normal");
        return new Object[]{0, startPayload(c, me.username, "addtochat").toString()};
    }

    void joinAs(Chat c, Operator me, String actorType) {
        c.parts.removeIf(p -> p.username.equals(me.username));
        for (Part p : c.parts) hub.push(p.username, participantChanged(c, me.username, "ParticipantAdded", actorType));
        c.parts.add(new Part(me.username, actorType));
        if (actorType.equals("Normal")) addMsg(c, SYSTEM, "System", "", me.displayName + " has joined the chat.");
    }

    /** Monitor, whisper or take over another operator's chat. */
    synchronized Object[] conference(Operator me, Map<String, String> kv) {
        Chat c = chats.get(kv.get("CHAT_ID"));
        if (c == null || c.status != IN_CHAT) return new Object[]{20002, null};
        String mode = kv.getOrDefault("CONFERENCE_MODE", "Monitor");
        String right = mode.equals("TakeOver") ? "CAN_TAKE_OVER_CHAT" : mode.equals("Whisper") ? "CAN_WHISPER_IN_CHAT" : "CAN_VIEW_OTHERS_CHAT";
        if (!me.rights.contains(right)) return new Object[]{20032, null};
        if (mode.equals("TakeOver")) {
            String old = c.owner;
            c.owner = me.username;
            c.parts.removeIf(p -> p.username.equals(me.username));
            c.parts.add(0, new Part(me.username, "Normal"));
            addMsg(c, SYSTEM, "System", "", me.displayName + " has joined the chat.");
            for (Part p : c.parts) hub.push(p.username, participantChanged(c, me.username, "ChatOwnerChanged", "Normal"));
            if (old != null && !inChat(c, old)) hub.push(old, participantChanged(c, me.username, "ChatOwnerChanged", "Normal"));
            return new Object[]{0, startPayload(c, me.username, "takeover").toString()};
        }
        joinAs(c, me, mode.equals("Whisper") ? "Whisper" : "Hidden");
        return new Object[]{0, startPayload(c, me.username, mode.toLowerCase()).toString()};
    }

    synchronized int setChatType(JsonObject req) {
        Chat c = chats.get(str(req, "CHAT_ID"));
        if (c == null) return 20002;
        if (c.lead != null) return 20012;
        c.chatType = str(req, "CHAT_TYPE");
        return 0;
    }

    synchronized void setTyping(JsonObject req) {
        Chat c = chats.get(str(req, "CHAT_ID"));
        if (c != null) c.operatorTyping = str(req, "TYPING_STATUS");
    }

    synchronized int changeLanguage(String chatId, int userType, int lang) {
        Chat c = chats.get(chatId);
        if (c == null || lang < 0 || lang >= LANG.length) return 20002;
        if (userType == 1) c.visitorLang = LANG[lang];
        else c.operatorLang = LANG[lang];
        for (Part p : c.parts)
            hub.push(p.username, obj("cc", "CHAT_INFO_CHANGED", "ci", c.id, "vlang", c.visitorLang, "olang", c.operatorLang));
        return 0;
    }

    synchronized int submitLead(Operator me, JsonObject lead, boolean servicesPro) {
        String chatId = servicesPro ? str(lead, "chatId") : str(lead, "ChatId");
        Chat c = chats.get(chatId);
        if (c == null) return 20002;
        if (c.lead != null) return -11033;
        c.lead = lead;
        c.leadIsServicesPro = servicesPro;
        c.leadType = ordinalOf(lead.get(servicesPro ? "leadType" : "LeadType"), "None", "Elead", "Plead", "VIPlead", "Query");
        if (!lead.has("leadId") || str(lead, "leadId").equals(ZERO)) lead.addProperty(servicesPro ? "leadId" : "LeadId", UUID.randomUUID().toString());
        lead.addProperty("submittedBy", me.username);
        return 0;
    }

    /** Subjects of earlier leads with the same e-mail or phone. */
    synchronized JsonArray previousLeads(JsonObject param) {
        Set<String> emails = new LinkedHashSet<>(), phones = new LinkedHashSet<>();
        for (String k : new String[]{"listEmail", "listPhones"}) {
            JsonElement e = parse(str(param, k));
            if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) (k.equals("listEmail") ? emails : phones).add(x.getAsString().trim().toLowerCase());
        }
        if (!str(param, "visitorPhone").isEmpty()) phones.add(str(param, "visitorPhone").trim());
        emails.remove("");
        phones.remove("");
        JsonArray subjects = new JsonArray();
        for (Chat c : chats.values()) {
            if (c.lead == null || c.sessionId.equals(str(param, "sessionID"))) continue;
            String email = (str(c.lead, "emailId") + str(c.lead, "EmailId")).trim().toLowerCase();
            String phone = (str(c.lead, "phoneNumber") + str(c.lead, "PhoneNumber")).trim();
            if (emails.contains(email) || phones.contains(phone)) {
                String subject = str(c.lead, "leadEmailSubject") + str(c.lead, "LeadEmailSubject");
                if (subject.isEmpty()) subject = str(c.lead, "subject") + str(c.lead, "Subject");
                if (subject.isEmpty()) subject = "Lead for " + visitors.get(c.visitorId).name;
                subjects.add(subject);
            }
        }
        return subjects;
    }

    synchronized String startVideo(Chat c) {
        c.videoSession = UUID.randomUUID().toString();
        addMsg(c, SYSTEM, "System", "", "Video chat started.").msgType = 15;
        return c.videoSession;
    }

    synchronized String proactiveSms(Operator me, JsonObject req) {
        Visitor v = newVisitor(str(req, "Name"), str(req, "SiteId").isEmpty() ? null : str(req, "SiteId"), null);
        v.phone = str(req, "PhoneNumber");
        v.connection = 2;
        visitors.put(v.id, v);
        Chat c = newChat(v, "");
        v.chatId = c.id;
        c.owner = me.username;
        c.status = IN_CHAT;
        c.parts.add(new Part(me.username, "Normal"));
        addMsg(c, OPERATOR, me.displayName, me.username, str(req, "MessageToTheCustomer"));
        return c.id;
    }

    /** Reopens a finished chat with the same visitor. Returns status and the ongoing-chat data. */
    synchronized Object[] reconnect(Operator me, JsonObject req) {
        Chat old = chats.get(str(req, "chatId"));
        if (old == null) return new Object[]{20002, null};
        Visitor v = visitors.get(old.visitorId);
        if (v.chatId != null && chats.get(v.chatId).status <= IN_CHAT) return new Object[]{-10034, null};
        Chat c = newChat(v, old.question);
        c.connection = old.connection;
        v.chatId = c.id;
        v.active = true;
        c.owner = me.username;
        c.status = IN_CHAT;
        c.parts.add(new Part(me.username, "Normal"));
        addMsg(c, SYSTEM, "System", "", me.displayName + " reconnected the chat.");
        return new Object[]{0, ongoing(c, me.username, false)};
    }

    // ---------------------------------------------------------------- payloads the app parses

    JsonArray survey(Chat c, boolean init) {
        Visitor v = visitors.get(c.visitorId);
        JsonArray a = new JsonArray();
        String[][] kv = {{"Visitor Name", v.name}, {"Visitor Question", c.question}, {"Email", v.email}, {"Phone", v.phone}};
        for (String[] p : kv) {
            JsonArray vals = new JsonArray();
            if (!p[1].isEmpty()) vals.add(p[1]);
            a.add(init ? obj("Key", p[0], "Value", vals) : obj("key", p[0], "values", vals));
        }
        return a;
    }

    boolean visibleTo(Msg m, String username) {
        return m.route != 3 || m.receivers.contains(username) || m.senderUser.equals(username);
    }

    JsonObject lowerMsg(Msg m) {
        return obj("id", m.id, "time", isoLocal(m.time), "senderName", m.senderName, "text", m.text, "translatedText", "",
                "sourceLanguage", 13, "translatedLanguage", 13, "chatRouteType", m.route, "chatMsgType", m.msgType,
                "filename", m.fileName, "url", m.url, "displayMethod", m.displayMethod, "msgSenderType", m.sender,
                "thumbnail", "", "messageReceiverList", strings(m.receivers), "senderUserName", m.senderUser);
    }

    JsonArray participants(Chat c) {
        JsonArray a = new JsonArray();
        for (Part p : c.parts) {
            Operator o = operators.get(p.username);
            a.add(obj("username", p.username, "displayname", displayName(p.username), "actorType", p.actorType,
                    "chatAcceptanceStatus", "1", "profileImageUrl", o == null ? "" : imageUrl(o)));
        }
        return a;
    }

    JsonArray previousChats(Chat c) {
        JsonArray a = new JsonArray();
        for (Chat p : chats.values()) {
            if (p == c || !p.visitorId.equals(c.visitorId) || p.startTime > c.startTime) continue;
            JsonArray ms = new JsonArray();
            for (Msg m : p.msgs) if (m.route <= 1) ms.add(lowerMsg(m));
            a.add(obj("chatId", p.id, "chatMsgData", ms));
        }
        return a;
    }

    /** The upper-case session payload of Chat/Start, Conference and Conference/Response. */
    JsonObject startPayload(Chat c, String username, String conferenceMode) {
        Visitor v = visitors.get(c.visitorId);
        JsonObject sub = subscribers.get(c.subscriberId);
        JsonArray msgs = new JsonArray();
        for (Msg m : c.msgs) {
            if (!visibleTo(m, username)) continue;
            msgs.add(obj("time", isoLocal(m.time), "senderName", m.senderName, "text", m.text, "translatedText", "",
                    "sourceLanguageType", 13, "targetLanguageType", 13, "chatRouteType", m.route, "chatMsgType", m.msgType,
                    "fileName", m.fileName, "url", m.url, "displayMethod", m.displayMethod, "msgSenderType", m.sender));
        }
        JsonArray prev = previousChats(c);
        JsonObject r = obj("SUBSCRIBER_ID", c.subscriberId, "ChatTextSurveyBundle", survey(c, true), "CHAT_MESSAGE", msgs,
                "OPERATOR_DISPLAY_NAME", displayName(c.owner), "visitorName", v.name, "Subscriber_Name", str(sub, "name"),
                "ChatStartTime", isoLocal(c.startTime), "IP", v.ip, "VISITOR_LOCATION", location(v),
                "CHAT_STARTER_PAGE_URL", v.pages.get(0), "sessionID", c.sessionId,
                "LEAD_MAPPING", obj(c.subscriberId, str(sub, "name")), "SYSTEM_MESSAGE_SENDER_NAME", "System",
                "VISITOR_LANGUAGE", c.visitorLang, "OPERATOR_LANGUAGE", c.operatorLang, "CHAT_OWNER_ID", c.owner,
                "PrevChatTexts", prev.size() == 0 ? null : prev, "CHAT_PERTICIPANTS", participants(c),
                "SITE_SPECIFIC_LANGUAGE", 13, "VISITOR_INFO", visitorJson(v), "chatStatus", String.valueOf(c.status),
                "IS_VIDEO_CHAT_ENABLED", false, "IS_OPERATOR_TO_VISITOR_VIDEO_CHAT_ENABLED", site(c.siteId).get("isOperatorToVisitorVideoChatEnabled"),
                "VISITOR_CONNECTION_TYPE", c.connection);
        if (conferenceMode != null) r.addProperty("CONFERENCE_MODE", conferenceMode);
        return r;
    }

    /** The lower-case ongoing-chat data of Active/Chat, historicalChat and ReconnectChat. */
    JsonObject ongoing(Chat c, String username, boolean historical) {
        Visitor v = visitors.get(c.visitorId);
        JsonObject sub = subscribers.get(c.subscriberId);
        JsonArray msgs = new JsonArray();
        for (Msg m : c.msgs) if (visibleTo(m, username)) msgs.add(lowerMsg(m));
        int participation = 0;
        String mode = null;
        for (Part p : c.parts) {
            if (!p.username.equals(username)) continue;
            participation = p.username.equals(c.owner) ? 1 : p.actorType.equals("Hidden") ? 3 : p.actorType.equals("Whisper") ? 4 : 2;
            mode = participation == 3 ? "monitor" : participation == 4 ? "whisper" : null;
        }
        JsonObject start = obj("subscriberId", c.subscriberId, "chatSurvey", survey(c, false), "chatMessages", msgs,
                "operatorDisplayName", c.owner == null ? "" : displayName(c.owner), "chatId", c.id, "visitorName", v.name,
                "subscriberName", str(sub, "name"), "chatStartTime", isoLocal(c.startTime), "ip", v.ip,
                "visitorLocation", location(v), "chatStarterUrl", v.pages.get(0), "sessionId", c.sessionId,
                "leadMapping", new JsonArray(), "systemMessageSenderName", "System", "visitorLanguage", c.visitorLang,
                "isTranslationEnabled", c.translation, "operatorLanguage", c.operatorLang,
                "chatOwner", c.owner == null ? "" : c.owner, "participants", participants(c),
                "participationMode", participation, "siteSpecificLanguage", 13);
        start.getAsJsonArray("leadMapping").add(obj("subscriberName", str(sub, "name"), "subscriberId", c.subscriberId));
        if (mode != null) start.addProperty("CONFERENCE_MODE", mode);
        return obj("startChatResponse", start, "visitorData", visitorJson(v), "chatStatus", c.status,
                "chatType", obj("description", c.chatType, "value", 99, "hidden", false), "isOpenInUI", false,
                "isHistoricalChat", historical, "historicalChatTexts", new JsonArray(), "visitorConnection", c.connection,
                "isVideoChatEnabled", false, "isOperatorToVisitorVideoChatEnabled", site(c.siteId).get("isOperatorToVisitorVideoChatEnabled"));
    }

    synchronized JsonObject activeChats(Operator me) {
        JsonArray active = new JsonArray(), ready = new JsonArray();
        SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        for (Chat c : chats.values()) {
            if (!c.subscriberId.equals(me.subscriberId)) continue;
            Visitor v = visitors.get(c.visitorId);
            boolean waitingForMe = (c.status == READY && me.rights.contains("CAN_RECEIVE_CHAT")) || c.transferTo.contains(me.username);
            if (waitingForMe) {
                ready.add(obj("chatId", c.id, "subscriberId", c.subscriberId, "siteName", str(site(c.siteId), "name"),
                        "chatStartingPageUrl", v.pages.get(v.pages.size() - 1), "name", v.name, "question", c.question,
                        "location", location(v), "requestTime", f.format(new Date(c.startTime))));
            } else if (c.status == IN_CHAT && inChat(c, me.username)) {
                active.add(ongoing(c, me.username, false));
            }
        }
        return obj("activeChatList", active, "readyToChatList", ready);
    }

    synchronized Object[] history(Operator me, String chatId) {
        Chat c = chats.get(chatId);
        if (c == null) return new Object[]{-20001, null};
        return new Object[]{0, obj("onGoingChatData", ongoing(c, me.username, true), "leadInfo", c.leadIsServicesPro ? c.lead : null)};
    }

    synchronized JsonArray othersChats(Operator me) {
        JsonArray a = new JsonArray();
        for (Chat c : chats.values()) {
            if (c.status != IN_CHAT || !c.subscriberId.equals(me.subscriberId) || me.username.equals(c.owner)) continue;
            String mode = "0";
            for (Part p : c.parts) if (p.username.equals(me.username)) mode = p.actorType.equals("Hidden") ? "1" : p.actorType.equals("Whisper") ? "2" : "3";
            a.add(obj("sourceSubscriberId", c.subscriberId, "subscriberId", c.subscriberId, "subscriberName", str(subscribers.get(c.subscriberId), "name"),
                    "chatId", c.id, "isInvited", c.invited.contains(me.username), "ownerName", displayName(c.owner),
                    "visitorName", visitors.get(c.visitorId).name, "chatStatus", "2", "conferenceMode", mode));
        }
        return a;
    }

    /** Finished chats of the operator, newest first: the chat history list. */
    synchronized JsonArray minimalChats(Operator me, JsonObject p) {
        String after = str(p, "chatID");
        Chat from = chats.get(after);
        int rows = p.has("noOfRows") ? p.get("noOfRows").getAsInt() : 10;
        String user = str(p, "operatorUserName").isEmpty() ? me.username : str(p, "operatorUserName");
        List<Chat> list = sorted(me);
        JsonArray a = new JsonArray();
        for (Chat c : list) {
            if (c.status != ENDED && c.status != MISSED) continue;
            if (c.status == ENDED && !inChatEver(c, user)) continue;
            if (from != null && c.startTime >= from.startTime) continue;
            Visitor v = visitors.get(c.visitorId);
            if (!contains(v.name, str(p, "visitorName")) || !contains(v.country, str(p, "country")) || !hasText(c, str(p, "chatText"))) continue;
            if (a.size() >= rows) break;
            a.add(obj("chatID", c.id, "visitorName", v.name, "visitorQuestion", c.question, "chatStartDate", isoUtc(c.startTime),
                    "leadType", String.valueOf(c.leadType), "ChatMode", String.valueOf(c.connection), "sessionID", c.sessionId,
                    "subscriberID", c.subscriberId, "subscriberName", str(subscribers.get(c.subscriberId), "name"),
                    "OperatorDisplayName", c.owner == null ? "" : displayName(c.owner), "isLeadSubmitted", c.lead != null,
                    "OperatorUserID", c.owner == null ? "" : c.owner, "country", v.country, "region", v.state, "city", v.city));
        }
        return a;
    }

    boolean inChatEver(Chat c, String user) {
        if (user.equals(c.owner) || inChat(c, user)) return true;
        for (Msg m : c.msgs) if (user.equals(m.senderUser)) return true;
        return false;
    }

    List<Chat> sorted(Operator me) {
        List<Chat> list = new ArrayList<>();
        for (Chat c : chats.values()) if (c.subscriberId.equals(me.subscriberId)) list.add(c);
        list.sort((x, y) -> Long.compare(y.startTime, x.startTime));
        return list;
    }

    static boolean contains(String value, String part) {
        return part == null || part.isEmpty() || value.toLowerCase().contains(part.toLowerCase());
    }

    static boolean hasText(Chat c, String text) {
        if (text == null || text.isEmpty()) return true;
        for (Msg m : c.msgs) if (contains(m.text, text)) return true;
        return false;
    }

    static long msDate(String s, long dflt) {
        if (s == null || s.isEmpty()) return dflt;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(-?\\d{10,})").matcher(s);
        if (m.find()) return Long.parseLong(m.group(1));
        for (String f : new String[]{"yyyy-MM-dd'T'HH:mm:ss", "MM/dd/yyyy", "yyyy-MM-dd", "MMM d, yyyy h:mm:ss a"}) {
            try {
                return new SimpleDateFormat(f, java.util.Locale.US).parse(s).getTime();
            } catch (Exception ignore) { }
        }
        return dflt;
    }

    JsonObject searchResult(Chat c, JsonElement statusForm) {
        Visitor v = visitors.get(c.visitorId);
        boolean missed = c.status == MISSED;
        String status = statusForm != null && statusForm.isJsonPrimitive() && statusForm.getAsString().matches("\\d+")
                ? (missed ? "0" : "1") : (missed ? "Missed" : "Completed");
        return obj("chatID", c.id, "operatorSubscriberID", c.subscriberId, "visitorSubscriberName", str(subscribers.get(c.subscriberId), "name"),
                "PhoneNumber", v.phone, "FaceBookUserId", "", "visitorName", v.name, "SiteUrl", v.pages.get(0),
                "visitorMessage", c.question, "chatRequestTime", isoUtc(c.startTime), "IsChatEndByVisitor", c.endedByVisitor,
                "chatStatus", status, "city", v.city, "region", v.state, "country", v.country,
                "leadType", String.valueOf(c.leadType), "ChatMode", String.valueOf(c.connection));
    }

    /** Mobile/ChatSearchData: finished chats by status, mode, dates, operator and site. */
    synchronized JsonArray chatSearch(Operator me, JsonObject p) {
        JsonElement st = p.get("Chatstatus");
        int want = st == null || st.isJsonNull() ? -1 : ordinalOf(st, "Missed", "Completed");
        long start = msDate(str(p, "StartDate"), 0), end = msDate(str(p, "EndDate"), Long.MAX_VALUE);
        JsonArray a = new JsonArray();
        for (Chat c : sorted(me)) {
            if (c.status != ENDED && c.status != MISSED) continue;
            if (want == 0 && c.status != MISSED || want == 1 && c.status != ENDED) continue;
            if (c.startTime < start || c.startTime > end) continue;
            if (!str(p, "OperatorUserName").isEmpty() && !str(p, "OperatorUserName").equals(c.owner)) continue;
            if (!str(p, "SubscriberId").isEmpty() && !str(p, "SubscriberId").equals(ZERO) && !str(p, "SubscriberId").equals(c.subscriberId)) continue;
            if (!str(p, "siteId").isEmpty() && !str(p, "siteId").equals(ZERO) && !str(p, "siteId").equals(c.siteId)) continue;
            JsonElement mode = p.get("ChatMode");
            if (mode != null && !mode.isJsonNull() && ordinalOf(mode, "SignalR", "Polling", "SMS", "Facebook", "GoogleBusinessChat", "Instagram", "None") != c.connection
                    && ordinalOf(mode, "SignalR", "Polling", "SMS", "Facebook", "GoogleBusinessChat", "Instagram", "None") != 6) continue;
            a.add(searchResult(c, st));
        }
        return a;
    }

    /** Search/ChatInfo: the history filter (location, dates, operators, chat and lead status, name, text). */
    synchronized JsonArray chatFilter(Operator me, JsonObject p) {
        long start = msDate(str(p, "startDate"), 0), end = msDate(str(p, "endDate"), Long.MAX_VALUE);
        List<String> ops = new ArrayList<>();
        List<Integer> statuses = new ArrayList<>(), leads = new ArrayList<>();
        if (p.has("operatorUserName")) for (JsonElement e : p.getAsJsonArray("operatorUserName")) ops.add(e.getAsString());
        if (p.has("chatStatus")) for (JsonElement e : p.getAsJsonArray("chatStatus")) statuses.add(e.getAsInt());
        if (p.has("leadStatus")) for (JsonElement e : p.getAsJsonArray("leadStatus")) leads.add(e.getAsInt());
        JsonArray a = new JsonArray();
        for (Chat c : sorted(me)) {
            if (c.status == READY) continue;
            Visitor v = visitors.get(c.visitorId);
            if (c.startTime < start || c.startTime > end) continue;
            if (!ops.isEmpty() && !ops.contains(c.owner)) continue;
            if (!statuses.isEmpty() && !statuses.contains(c.status)) continue;
            if (!leads.isEmpty() && !leads.contains(c.leadType)) continue;
            if (!contains(location(v), str(p, "Location")) || !contains(v.name, str(p, "visitorName")) || !hasText(c, str(p, "chatText"))) continue;
            a.add(searchResult(c, null));
        }
        return a;
    }
}
