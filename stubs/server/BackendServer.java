// Stand-in for the chat backend the app calls (REST under /WebServices/, the "ConsoleHub" hub
// under /sprealtime, uploads), plus the visitors' side as a small HTTP form under /visitor.
// Plain JDK HTTP server on 127.0.0.1; state lives in Store, hub connections in Hub.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import static server.Store.obj;
import static server.Store.str;

public class BackendServer {
    static final String US = "CC24UserService/json/", SS = "CC24SubscriberService/json/", CS = "CC24ChatService/json/",
            VS = "CC24VisitorService/json/", SITE = "CC24SiteService/json/";

    /** One REST call: path values, body and the operator that the token names. */
    static class Req {
        final Map<String, String> p = new HashMap<>();
        String body = "";
        Store.Operator me;
        String token;
    }

    interface Handler {
        JsonObject handle(Req r) throws Exception;
    }

    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final HttpServer http;
    private final Hub hub = new Hub();
    private final Store store;

    private BackendServer(int port) throws IOException {
        store = new Store(hub, JsonParser.parseString(Files.readString(seedPath())).getAsJsonObject());
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::serve);
        store.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        routes();
    }

    static Path seedPath() {
        String p = System.getProperty("carchat.seed");
        return p != null ? Paths.get(p) : Paths.get("stubs", "server", "seed.json");
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port);
        s.http.start();
        return s;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8095);
        System.out.println("Backend stand-in running. Start the app with -Dcarchat.server=http://127.0.0.1:" + s.getPort());
        System.out.println("Visitor form: http://127.0.0.1:" + s.getPort() + "/visitor");
    }

    // ---------------------------------------------------------------- what a test does as visitor

    /** The visitor asks to chat; returns the chat id (null if the visitor is blocked). */
    public String visitorStartChat(String name, String question, String site) {
        String[] r = store.visitorStartChat(null, name, question, site, null, null);
        return r == null ? null : r[0];
    }

    /** The same, as a visitor already on the site (one that visitorBrowse returned). */
    public String visitorStartChat(String visitorId, String name, String question, String site) {
        String[] r = store.visitorStartChat(visitorId, name, question, site, null, null);
        return r == null ? null : r[0];
    }

    public String visitorSendMessage(String chatId, String text) {
        return store.visitorSendMessage(chatId, text);
    }

    public boolean visitorLeave(String chatId) {
        return store.visitorLeave(chatId);
    }

    /** Browses a page; a null visitorId makes a new visitor. Returns the visitor id. */
    public String visitorBrowse(String visitorId, String name, String page, String site) {
        return store.browse(visitorId, name, page, site, null, null, null);
    }

    public void visitorExit(String visitorId) {
        store.visitorExit(visitorId);
    }

    /** What the visitor sees of the chat, as the JSON of GET /visitor/chat/messages. */
    public String visitorMessages(String chatId) {
        JsonObject o = store.visitorMessages(chatId);
        return o == null ? null : o.toString();
    }

    /** Plays another operator: logs in and returns the token (the same call the app makes). */
    public String operatorLogin(String username, String password) {
        Object[] r = store.login(obj("username", username, "password", password, "forceLogin", true));
        return (int) r[0] == 0 ? JsonParser.parseString((String) r[1]).getAsJsonObject().get("AuthToken").getAsString() : null;
    }

    /** Another operator accepts a waiting chat; returns the app's status code. */
    public int operatorStartChat(String token, String chatId) {
        Store.Operator me = store.byToken(token);
        return me == null ? -16005 : (int) store.startChat(me, chatId)[0];
    }

    /** Another operator invites an operator into a chat (what Request/Operator/Join/Conference does). */
    public void operatorInvite(String token, String chatId, String username, String note) {
        JsonArray invited = new JsonArray();
        invited.add(username);
        store.invite(store.byToken(token), obj("ChatID", chatId, "InvitedParticipants", invited, "Note", note));
    }

    /** Another operator answers an invitation (what Conference/Response does); returns the app's status code. */
    public int operatorAnswerInvite(String token, String chatId, boolean accept) {
        Map<String, String> kv = new HashMap<>();
        kv.put("CHAT_ID", chatId);
        kv.put("IS_ACCEPTED", String.valueOf(accept));
        return (int) store.inviteResponse(store.byToken(token), kv)[0];
    }

    /** Another operator writes to an operator (what SendSimpleChatMsg does); returns the hub's answer. */
    public double operatorMessageToOperator(String token, String receiver, String text) {
        Store.Operator me = store.byToken(token);
        return me == null ? 0 : store.simpleMessage(me, obj("Receiver", receiver, "Message", text).toString());
    }

    public void addCannedResponse(String subscriberId, String type, String text) {
        store.addCanned(subscriberId, type, text);
    }

    /** The username of the chat's owner, or null. */
    public String ownerOf(String chatId) {
        synchronized (store) {
            Store.Chat c = store.chats.get(chatId);
            return c == null ? null : c.owner;
        }
    }

    /** The push token (deviceIdentityNumber) the operator's app sent with its last login, or null. */
    public String deviceTokenOf(String username) {
        synchronized (store) {
            Store.Operator o = store.op(username);
            return o == null ? null : o.deviceToken;
        }
    }

    /** The stored lead of a chat as JSON, or null. */
    public String leadOf(String chatId) {
        synchronized (store) {
            Store.Chat c = store.chats.get(chatId);
            return c == null || c.lead == null ? null : c.lead.toString();
        }
    }

    /** The stored block of a visitor as JSON, or null. */
    public String blockOf(String visitorId) {
        synchronized (store) {
            JsonObject b = store.blocks.get(visitorId);
            return b == null ? null : b.toString();
        }
    }

    // ---------------------------------------------------------------- REST

    static JsonObject resp(int status, String data) {
        JsonObject o = obj("DataType", "JSON", "Data", data, "StatusCode", status, "ErrorMessage", status == 0 || status == 1 ? "" : "Status " + status);
        if (data == null) o.remove("Data");
        return o;
    }

    static JsonObject ok(JsonElement data) {
        return resp(0, data.isJsonPrimitive() ? data.getAsString() : data.toString());
    }

    static JsonObject inner(int status, JsonElement data) {
        return resp(status, obj("STATUSCODE", status, "DATA", data).toString());
    }

    static JsonObject code(int status) {
        return resp(status, null);
    }

    static Map<String, String> vobjects(String body) {
        Map<String, String> m = new HashMap<>();
        JsonElement e = Store.parse(body);
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) m.put(str(x.getAsJsonObject(), "Key"), str(x.getAsJsonObject(), "Value"));
        return m;
    }

    static JsonObject payload(Object[] r) {
        return r[1] == null ? code((int) r[0]) : resp((int) r[0], r[1].toString());
    }

    private void route(String method, String path, Handler h) {
        routes.put(method + " " + path, h);
    }

    private void routes() {
        Store s = store;
        route("POST", US + "Mobile/Login", r -> {
            Object[] res = s.login(Store.parse(r.body).getAsJsonObject());
            return resp((int) res[0], (String) res[1]);
        });
        route("POST", US + "User/Logout/{user}/{t}", r -> {
            s.logout(r.token);
            return code(0);
        });
        route("GET", US + "Mobile/User/Rights/{t}", r -> ok(Store.strings(r.me.rights)));
        route("GET", US + "SubscriberId/V2/{t}", r -> ok(obj("SUBSCRIBERID", r.me.subscriberId, "XMPP_STATUS", Store.XMPP[r.me.presence])));
        route("GET", US + "Get/All/User/{sub}/{t}", r -> ok(s.operatorList(r.p.get("sub"))));
        route("POST", US + "User/Auto/Presence/Search/{t}", r -> {
            JsonObject found = s.scheduleSearch(r.me, Store.firstObject(r.body));
            if (found == null) return code(-20001);
            JsonArray a = new JsonArray();
            a.add(found);
            return ok(a);
        });
        route("POST", US + "User/Auto/Presence/Set/{op}/{t}", r -> {
            synchronized (s) {
                r.me.schedule = "2".equals(r.p.get("op")) ? null : Store.firstObject(r.body);
            }
            return code(0);
        });
        route("POST", US + "Mobile/Update/Image/Operator/{t}", r -> {
            JsonElement e = Store.parse(r.body);
            String name = e.isJsonArray() && e.getAsJsonArray().size() > 0 ? e.getAsJsonArray().get(0).getAsString() : "";
            if (name.isEmpty() || !s.files.containsKey(name)) return code(-20001);
            r.me.imageName = name;
            return ok(new com.google.gson.JsonPrimitive(s.imageUrl(r.me)));
        });
        route("GET", SS + "Mobile/Init/Subscribers/Cache/{mode}/{last}/{t}", r -> inner(0, s.subscriberData(r.me)));
        route("POST", SS + "Mobile/Canned/All/{t}/{sub}", r -> inner(0, s.cannedFor(r.p.get("sub"))));
        Handler kbAll = r -> {
            JsonArray a = s.kbFor(r.p.get("sub"));
            return a.size() == 0 ? inner(-20001, null) : inner(0, a);
        };
        route("GET", SS + "Mobile/KnowledgeBase/All/{t}/{sub}/{last}", kbAll);
        route("POST", SS + "Mobile/KnowledgeBase/All/{t}/{sub}", kbAll);
        route("GET", SS + "Mobile/KnowledgeBase/Individual/{t}/{sub}/{kid}", r -> {
            JsonObject k = s.kbItem(r.p.get("sub"), r.p.get("kid"));
            return k == null ? inner(-20001, null) : inner(0, k);
        });
        route("GET", SITE + "Mobile/Change/ChatParticipant/Language/{t}/{chat}/{userType}/{lang}",
                r -> code(s.changeLanguage(r.p.get("chat"), Integer.parseInt(r.p.get("userType")), Integer.parseInt(r.p.get("lang")))));
        route("GET", SITE + "Mobile/Enable/Translation/{t}/{chat}/{on}", r -> {
            Store.Chat c = chat(r.p.get("chat"));
            c.translation = Boolean.parseBoolean(r.p.get("on"));
            return code(0);
        });
        route("GET", CS + "Mobile/historicalChat/{chat}/{t}/{param}", r -> {
            Object[] h = s.history(r.me, r.p.get("chat"));
            return h[1] == null ? inner((int) h[0], null) : inner(0, (JsonElement) h[1]);
        });
        route("POST", CS + "Chat/Moile/Typing/Status/{t}", r -> {
            s.setTyping(Store.firstObject(r.body));
            return code(0);
        });
        route("POST", CS + "Mobile/Chat/Start/{chat}/{t}", r -> payload(s.startChat(r.me, r.p.get("chat"))));
        route("POST", CS + "Mobile/Chat/End/{chat}/{t}", r -> code(s.endChat(r.me, r.p.get("chat"))));
        route("POST", CS + "Mobile/Chat/Type/Update/{t}", r -> code(s.setChatType(Store.firstObject(r.body))));
        route("POST", CS + "Chat/Transfer/V2/{t}", r -> {
            s.transfer(r.me, Store.parse(r.body).getAsJsonObject());
            return code(0);
        });
        route("POST", CS + "Mobile/blockvisitor/{t}", r -> {
            JsonElement e = Store.parse(r.body);
            String raw = e.isJsonArray() ? e.getAsJsonArray().get(0).getAsString() : r.body;
            return code(s.block(r.me, raw));
        });
        route("GET", CS + "Mobile/Active/Chat/V2/{t}", r -> inner(0, s.activeChats(r.me)));
        route("POST", CS + "Mobile/Previous/Lead/Details/{t}",
                r -> inner(0, obj("isEligibleForLeadToRing", false, "leadEmailSubjectList", s.previousLeads(Store.firstObject(r.body)))));
        route("GET", CS + "Mobile/Others/Chat/Data/{t}/53a0754b-126d-49f5-91bb-3e53b91d747c", r -> inner(0, s.othersChats(r.me)));
        route("POST", CS + "Mobile/ChatSearchData/{t}", r -> {
            JsonArray a = s.chatSearch(r.me, Store.parse(r.body).getAsJsonObject());
            return a.size() == 0 ? code(-20001) : ok(a);
        });
        route("POST", CS + "Search/ChatInfo/{t}", r -> {
            JsonArray a = s.chatFilter(r.me, Store.parse(r.body).getAsJsonObject());
            return a.size() == 0 ? code(-20001) : ok(a);
        });
        route("POST", CS + "OperatorChat/Context/{t}", r -> {
            JsonObject p = Store.parse(r.body).getAsJsonObject();
            return ok(s.operatorMessages(r.me, p.has("LastTextUpdatedTime") ? p.get("LastTextUpdatedTime").getAsLong() : 0));
        });
        route("POST", CS + "Mobile/Conference/{t}", r -> payload(s.conference(r.me, vobjects(r.body))));
        route("POST", CS + "Mobile/Conference/Response/{t}", r -> payload(s.inviteResponse(r.me, vobjects(r.body))));
        route("POST", CS + "Mobile/Chat/Lead/{t}", r -> code(s.submitLead(r.me, Store.firstObject(r.body), false)));
        route("POST", CS + "Submit/Lead/ServicesPro/{t}", r -> code(s.submitLead(r.me, Store.firstObject(r.body), true)));
        route("POST", CS + "Chat/UpdateOperatorToVisitorVideoChatState/Mobile/{t}", r -> {
            chat(vobjects(r.body).get("CHAT_ID"));
            return code(0);
        });
        route("POST", CS + "Chat/StartOperatorToVisitorVideoChat/Mobile/{t}", r -> {
            Store.Chat c = chat(vobjects(r.body).get("CHAT_ID"));
            return ok(obj("VIDEO_CHAT_SESSION_ID", s.startVideo(c), "VIDEO_CHAT_REQUEST_ID", UUID.randomUUID().toString()));
        });
        route("POST", CS + "Chat/OperatorToVisitorEndVideoChatByOperator/Mobile/{t}", r -> {
            Store.Chat c = chat(vobjects(r.body).get("CHAT_ID"));
            synchronized (s) {
                c.videoSession = null;
                s.addMsg(c, Store.SYSTEM, "System", "", "Video chat ended by operator.").msgType = 16;
            }
            return code(0);
        });
        route("POST", CS + "Mobile/Request/Proactive/SMS/chat/{t}",
                r -> ok(obj("chatId", s.proactiveSms(r.me, Store.firstObject(r.body)))));
        route("POST", CS + "Mobile/MinimalChatData/{t}", r -> ok(s.minimalChats(r.me, Store.firstObject(r.body))));
        route("POST", CS + "Mobile/ReconnectChat/{t}", r -> {
            Object[] res = s.reconnect(r.me, Store.firstObject(r.body));
            return inner((int) res[0], (JsonElement) res[1]);
        });
        route("POST", CS + "Mobile/Request/Operator/Join/Conference/{t}", r -> {
            s.invite(r.me, Store.firstObject(r.body));
            return code(0);
        });
        route("GET", CS + "Mobile/Xmpp/status/{t}/{presence}", r -> {
            int p = Integer.parseInt(r.p.get("presence"));
            if (p < 0 || p >= Store.XMPP.length) return code(-20000);
            s.setPresence(r.me, p);
            return code(1);
        });
        route("GET", VS + "Mobile/RealTime/Visitor/{t}", r -> inner(0, s.realtime(r.me, null)));
        route("POST", VS + "Mobile/RealTime/Visitor/Data/{t}", r -> {
            List<String> ids = new ArrayList<>();
            JsonElement e = Store.parse(r.body);
            if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) ids.add(x.getAsString());
            return inner(0, s.realtime(r.me, ids));
        });
    }

    private Store.Chat chat(String id) {
        synchronized (store) {
            Store.Chat c = id == null ? null : store.chats.get(id);
            if (c == null) throw new IllegalArgumentException("Unknown chat " + id);
            return c;
        }
    }

    /** Finds the route for a path under /WebServices/, filling the path values. */
    private Handler match(String method, String path, Req r) {
        String[] segs = path.split("/");
        for (Map.Entry<String, Handler> e : routes.entrySet()) {
            String[] mt = e.getKey().split(" ", 2);
            if (!mt[0].equals(method)) continue;
            String[] t = mt[1].split("/");
            if (t.length != segs.length) continue;
            Map<String, String> vals = new HashMap<>();
            boolean same = true;
            for (int i = 0; i < t.length && same; i++) {
                String seg = URLDecoder.decode(segs[i], StandardCharsets.UTF_8);
                if (t[i].startsWith("{")) vals.put(t[i].substring(1, t[i].length() - 1), seg);
                else same = t[i].equalsIgnoreCase(seg);
            }
            if (same) {
                r.p.putAll(vals);
                return e.getValue();
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void serve(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            String method = x.getRequestMethod();
            byte[] body = x.getRequestBody().readAllBytes();
            if (path.startsWith("/WebServices/FileUploader.aspx")) {
                send(x, 200, upload(x, body).toString(), "application/json");
            } else if (path.startsWith("/WebServices/")) {
                rest(x, method, path.substring("/WebServices/".length()), new String(body, StandardCharsets.UTF_8));
            } else if (path.startsWith("/sprealtime/")) {
                hubCall(x, path.substring("/sprealtime/".length()), new String(body, StandardCharsets.UTF_8));
            } else if (path.startsWith("/UploaderService/api/Upload/UploadImageForMobile")) {
                send(x, 200, profileUpload(new String(body, StandardCharsets.UTF_8)), "application/json");
            } else if (path.startsWith("/files/")) {
                String name = URLDecoder.decode(path.substring(7), StandardCharsets.UTF_8);
                byte[] f;
                String type;
                synchronized (store) {
                    f = store.files.get(name);
                    type = store.fileTypes.get(name);
                }
                if (f == null) send(x, 404, "Not found", "text/plain");
                else sendBytes(x, 200, f, type);
            } else if (path.startsWith("/visitor")) {
                visitor(x, method, path, new String(body, StandardCharsets.UTF_8));
            } else {
                send(x, 404, "Not found", "text/plain");
            }
        } catch (Exception e) {
            send(x, 500, obj("error", String.valueOf(e)).toString(), "application/json");
        } finally {
            x.close();
        }
    }

    private void rest(HttpExchange x, String method, String path, String body) throws Exception {
        Req r = new Req();
        r.body = body;
        Handler h = match(method, path.endsWith("/") ? path.substring(0, path.length() - 1) : path, r);
        if (h == null) {
            send(x, 404, "{\"Message\":\"No HTTP resource was found that matches the request URI.\"}", "application/json");
            return;
        }
        if (r.p.containsKey("t")) {
            r.token = r.p.get("t");
            r.me = store.byToken(r.token);
            if (r.me == null) {
                send(x, 200, resp(-16005, null).toString(), "application/json");
                return;
            }
        }
        JsonObject out;
        try {
            out = h.handle(r);
        } catch (IllegalArgumentException | IllegalStateException | NullPointerException | ClassCastException e) {
            out = resp(-20000, null);
            out.addProperty("ErrorMessage", String.valueOf(e.getMessage()));
        }
        send(x, 200, out.toString(), "application/json");
    }

    private void hubCall(HttpExchange x, String op, String body) throws Exception {
        Map<String, String> q = query(x.getRequestURI().getRawQuery());
        switch (op) {
            case "connect": {
                Store.Operator me = store.byToken(q.get("auth"));
                if (me == null) {
                    send(x, 401, "{\"error\":\"Unknown token\"}", "application/json");
                    return;
                }
                send(x, 200, obj("ConnectionId", hub.connect(q.get("auth"), me.username)).toString(), "application/json");
                return;
            }
            case "poll": {
                JsonObject r = hub.poll(q.get("connectionId"));
                if (r == null) send(x, 404, "{\"error\":\"Unknown connection\"}", "application/json");
                else send(x, 200, r.toString(), "application/json");
                return;
            }
            case "invoke": {
                Hub.Conn c = hub.get(q.get("connectionId"));
                Store.Operator me = c == null ? null : store.byToken(c.token);
                if (c == null) {
                    send(x, 404, "{\"error\":\"Unknown connection\"}", "application/json");
                    return;
                }
                JsonObject call = JsonParser.parseString(body).getAsJsonObject();
                JsonArray a = call.has("A") ? call.getAsJsonArray("A") : new JsonArray();
                JsonObject out = new JsonObject();
                try {
                    if (me == null) throw new IllegalStateException("Invalid auth token");
                    switch (str(call, "M")) {
                        case "OperatorChatMessage":
                            out.addProperty("R", store.operatorMessage(me, a.get(0).getAsString(), a.get(1).getAsJsonObject()));
                            break;
                        case "SendSimpleChatMsg":
                            out.addProperty("R", store.simpleMessage(me, a.get(0).isJsonPrimitive() ? a.get(0).getAsString() : a.get(0).toString()));
                            break;
                        default:
                            throw new IllegalArgumentException("Unknown hub method " + str(call, "M"));
                    }
                } catch (RuntimeException e) {
                    out = obj("E", String.valueOf(e.getMessage()));
                }
                send(x, 200, out.toString(), "application/json");
                return;
            }
            case "disconnect":
                hub.disconnect(q.get("connectionId"));
                send(x, 200, "{}", "application/json");
                return;
            default:
                send(x, 404, "Not found", "text/plain");
        }
    }

    /** FileUploader.aspx: keeps the multipart file in memory and answers its URL in Data. */
    private JsonObject upload(HttpExchange x, byte[] body) {
        String ct = x.getRequestHeaders().getFirst("Content-Type");
        int bi = ct == null ? -1 : ct.indexOf("boundary=");
        if (bi < 0) return resp(-20000, "");
        byte[] boundary = ("--" + ct.substring(bi + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        String b = new String(boundary, StandardCharsets.ISO_8859_1);
        int start = raw.indexOf(b);
        if (start < 0) return resp(-20000, "");
        int headEnd = raw.indexOf("\r\n\r\n", start);
        int end = raw.indexOf("\r\n" + b, headEnd);
        if (headEnd < 0 || end < 0) return resp(-20000, "");
        String head = raw.substring(start, headEnd);
        String fileName = "upload";
        int fi = head.indexOf("filename=\"");
        if (fi >= 0) fileName = head.substring(fi + 10, head.indexOf('"', fi + 10));
        String type = "application/octet-stream";
        for (String line : head.split("\r\n")) if (line.toLowerCase().startsWith("content-type:")) type = line.substring(13).trim();
        String name = UUID.randomUUID().toString().substring(0, 8) + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        synchronized (store) {
            store.files.put(name, raw.substring(headEnd + 4, end).getBytes(StandardCharsets.ISO_8859_1));
            store.fileTypes.put(name, type);
        }
        return resp(0, store.baseUrl + "/files/" + name);
    }

    /** UploadImageForMobile: copies an uploaded file to the profile image name; answers its URL as a JSON string. */
    private String profileUpload(String body) {
        JsonArray a = JsonParser.parseString(body).getAsJsonArray();
        JsonObject info = Store.parse(a.get(0).getAsString()).getAsJsonObject();
        String url = str(info, "Url");
        String source = url.substring(url.lastIndexOf('/') + 1);
        String name = a.get(1).getAsString();
        synchronized (store) {
            byte[] f = store.files.get(source);
            if (f == null) return "\"\"";
            store.files.put(name, f);
            store.fileTypes.put(name, store.fileTypes.get(source));
        }
        return new com.google.gson.JsonPrimitive(store.baseUrl + "/files/" + name).toString();
    }

    // ---------------------------------------------------------------- the visitors' side

    private static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Visitor</title></head><body>"
            + "<h1>Visitor</h1>"
            + "<h2>Browse a page</h2><form method=\"post\" action=\"/visitor/browse\">Name <input name=\"name\"> Page <input name=\"page\">"
            + " Site <input name=\"site\"> Visitor id <input name=\"visitorId\"> City <input name=\"city\"> Country <input name=\"country\">"
            + " <button>Browse</button></form>"
            + "<h2>Start a chat</h2><form method=\"post\" action=\"/visitor/chat/start\">Name <input name=\"name\"> Question <input name=\"question\">"
            + " Site <input name=\"site\"> E-mail <input name=\"email\"> Phone <input name=\"phone\"> <button>Start chat</button></form>"
            + "<h2>Send a message</h2><form method=\"post\" action=\"/visitor/chat/message\">Chat id <input name=\"chatId\">"
            + " Text <input name=\"text\"> <button>Send</button></form>"
            + "<h2>Leave the chat</h2><form method=\"post\" action=\"/visitor/chat/leave\">Chat id <input name=\"chatId\"> <button>Leave</button></form>"
            + "<h2>Leave the site</h2><form method=\"post\" action=\"/visitor/exit\">Visitor id <input name=\"visitorId\"> <button>Exit</button></form>"
            + "<h2>Messages</h2><form method=\"get\" action=\"/visitor/chat/messages\">Chat id <input name=\"chatId\"> <button>Show</button></form>"
            + "</body></html>";

    private void visitor(HttpExchange x, String method, String path, String body) throws IOException {
        if (method.equals("GET") && (path.equals("/visitor") || path.equals("/visitor/"))) {
            send(x, 200, PAGE, "text/html; charset=utf-8");
            return;
        }
        if (method.equals("GET") && path.equals("/visitor/chat/messages")) {
            JsonObject o = store.visitorMessages(query(x.getRequestURI().getRawQuery()).get("chatId"));
            send(x, o == null ? 404 : 200, o == null ? "{\"error\":\"Unknown chat\"}" : o.toString(), "application/json");
            return;
        }
        Map<String, String> f = query(body);
        String ip = x.getRemoteAddress().getAddress().getHostAddress();
        JsonObject out;
        switch (method + " " + path) {
            case "POST /visitor/chat/start": {
                String[] r = store.visitorStartChat(f.get("visitorId"), f.get("name"), f.get("question"), f.get("site"), f.get("email"), f.get("phone"));
                out = r == null ? obj("error", "Visitor is blocked") : obj("chatId", r[0], "visitorId", r[1]);
                break;
            }
            case "POST /visitor/chat/message": {
                String id = store.visitorSendMessage(f.get("chatId"), f.getOrDefault("text", ""));
                out = id == null ? obj("error", "Chat is not open") : obj("messageId", id);
                break;
            }
            case "POST /visitor/chat/leave":
                out = obj("left", store.visitorLeave(f.get("chatId")));
                break;
            case "POST /visitor/browse":
                out = obj("visitorId", store.browse(f.get("visitorId"), f.get("name"), f.get("page"), f.get("site"), f.get("city"), f.get("country"), ip));
                break;
            case "POST /visitor/exit":
                store.visitorExit(f.get("visitorId"));
                out = obj("exited", true);
                break;
            default:
                send(x, 404, "{\"error\":\"Not found\"}", "application/json");
                return;
        }
        send(x, out.has("error") ? 400 : 200, out.toString(), "application/json");
    }

    static Map<String, String> query(String q) {
        Map<String, String> m = new HashMap<>();
        if (q == null || q.isEmpty()) return m;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
            if (!v.isEmpty() || !m.containsKey(k)) m.put(k, v.isEmpty() ? null : v);
        }
        return m;
    }

    static void send(HttpExchange x, int code, String text, String type) throws IOException {
        sendBytes(x, code, text.getBytes(StandardCharsets.UTF_8), type);
    }

    static void sendBytes(HttpExchange x, int code, byte[] b, String type) throws IOException {
        x.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) try (OutputStream o = x.getResponseBody()) {
            o.write(b);
        }
    }
}
