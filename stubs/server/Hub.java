// Stand-in for the chat backend's realtime hub ("ConsoleHub" under /sprealtime): operator
// connections made with an auth token, a long-poll receive of pushed NewMessage events in the
// app's short-key JSON, and the queues those pushes wait in.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class Hub {
    static final long POLL_WAIT_MS = 15000;

    static class Conn {
        final String id = UUID.randomUUID().toString();
        final String token;
        final String username;
        final LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<>();
        volatile boolean closing;

        Conn(String token, String username) {
            this.token = token;
            this.username = username;
        }
    }

    private final Map<String, Conn> conns = new ConcurrentHashMap<>();

    public String connect(String token, String username) {
        Conn c = new Conn(token, username);
        conns.put(c.id, c);
        return c.id;
    }

    public Conn get(String connectionId) {
        return connectionId == null ? null : conns.get(connectionId);
    }

    public void disconnect(String connectionId) {
        Conn c = conns.remove(connectionId);
        if (c != null) c.queue.offer("");
    }

    /** Long poll: the messages waiting for this connection, or an empty list after the wait; null if unknown. */
    public JsonObject poll(String connectionId) throws InterruptedException {
        Conn c = get(connectionId);
        if (c == null) return null;
        List<String> got = new ArrayList<>();
        String first = c.closing ? c.queue.poll() : c.queue.poll(POLL_WAIT_MS, TimeUnit.MILLISECONDS);
        if (first == null && c.closing) {
            conns.remove(connectionId);
            return null;
        }
        if (first != null) got.add(first);
        c.queue.drainTo(got);
        JsonArray msgs = new JsonArray();
        for (String m : got) {
            if (m.isEmpty()) continue;
            JsonObject e = new JsonObject();
            e.addProperty("H", "ConsoleHub");
            e.addProperty("M", "NewMessage");
            JsonArray a = new JsonArray();
            a.add(m);
            e.add("A", a);
            msgs.add(e);
        }
        JsonObject r = new JsonObject();
        r.add("Messages", msgs);
        return r;
    }

    /** Queues one short-key message for every connection of the operator. */
    public void push(String username, JsonObject shortKeyMessage) {
        String s = shortKeyMessage.toString();
        for (Conn c : conns.values()) {
            if (c.username.equals(username) && !c.closing) c.queue.offer(s);
        }
    }

    /** Delivers what is queued, then ends the connections made with this token (the next poll answers 404). */
    public void closeToken(String token) {
        for (Conn c : conns.values()) {
            if (c.token.equals(token)) {
                c.closing = true;
                c.queue.offer("");
            }
        }
    }

    /** Pushes to the connections made with this token only. */
    public void pushToken(String token, JsonObject shortKeyMessage) {
        for (Conn c : conns.values()) if (c.token.equals(token)) c.queue.offer(shortKeyMessage.toString());
    }
}
