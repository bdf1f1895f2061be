// Stand-in for the SignalR Java client (microsoft.aspnet.signalr.client.hubs.HubConnection): a hub
// connection over plain HTTP to the backend stand-in's hub at the url given (no "/signalr" is
// appended): GET connect, a long-poll receive loop, POST invoke and POST disconnect. Callbacks run
// on the connection's background (daemon) threads, except those fired by stop(), which run on the
// caller's thread. connectionSlow, reconnecting and reconnected are kept but never fired: a lost
// poll ends the connection, and the app starts it again.
package microsoft.aspnet.signalr.client.hubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import microsoft.aspnet.signalr.client.ConnectionState;
import microsoft.aspnet.signalr.client.ErrorCallback;
import microsoft.aspnet.signalr.client.LogLevel;
import microsoft.aspnet.signalr.client.Logger;
import microsoft.aspnet.signalr.client.MessageReceivedHandler;
import microsoft.aspnet.signalr.client.SignalRFuture;
import microsoft.aspnet.signalr.client.StateChangedCallback;

public class HubConnection {

    static final Gson GSON = new Gson();

    private static final int CONNECT_TIMEOUT_MS = 10000;
    // The server holds a poll for up to 15 s.
    private static final int POLL_READ_TIMEOUT_MS = 30000;
    private static final int CALL_READ_TIMEOUT_MS = 15000;

    private final String url;
    private final String queryString;
    private final Logger logger;
    private final Map<String, HubProxy> proxies = new ConcurrentHashMap<>();
    // One worker, so connect, invokes and disconnect reach the server in the order they were made.
    private final ExecutorService calls;

    private volatile ConnectionState state = ConnectionState.Disconnected;
    private volatile String connectionId;
    // Bumped by every start and stop, so a receive loop of an older start ends quietly.
    private volatile int generation;
    private volatile HttpURLConnection pollRequest;

    private volatile Runnable onClosed;
    private volatile Runnable onConnected;
    private volatile Runnable onConnectionSlow;
    private volatile Runnable onReconnected;
    private volatile Runnable onReconnecting;
    private volatile MessageReceivedHandler onReceived;
    private volatile StateChangedCallback onStateChanged;
    private volatile ErrorCallback onError;

    /**
     * @param url           the hub's base url
     * @param queryString   sent with connect, e.g. "auth=token"
     * @param useDefaultUrl ignored: the url is used as given
     * @param logger        receives the connection's log lines
     */
    public HubConnection(String url, String queryString, boolean useDefaultUrl, Logger logger) {
        this.url = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        this.queryString = queryString == null ? "" : queryString;
        this.logger = logger;
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), runnable -> {
                    Thread thread = new Thread(runnable, "SignalR-calls");
                    thread.setDaemon(true);
                    return thread;
                });
        executor.allowCoreThreadTimeOut(true);
        calls = executor;
    }

    public HubProxy createHubProxy(String hubName) {
        HubProxy proxy = proxies.get(hubName.toLowerCase(Locale.ROOT));
        if (proxy == null) {
            proxy = new HubProxy(this, hubName);
            proxies.put(hubName.toLowerCase(Locale.ROOT), proxy);
        }
        return proxy;
    }

    public ConnectionState getState() {
        return state;
    }

    public String getConnectionId() {
        return connectionId;
    }

    public void closed(Runnable handler) {
        onClosed = handler;
    }

    public void connected(Runnable handler) {
        onConnected = handler;
    }

    public void connectionSlow(Runnable handler) {
        onConnectionSlow = handler;
    }

    public void reconnected(Runnable handler) {
        onReconnected = handler;
    }

    public void reconnecting(Runnable handler) {
        onReconnecting = handler;
    }

    public void received(MessageReceivedHandler handler) {
        onReceived = handler;
    }

    public void stateChanged(StateChangedCallback handler) {
        onStateChanged = handler;
    }

    public void error(ErrorCallback handler) {
        onError = handler;
    }

    /**
     * Connects on a background thread. The future completes once connected, or fails (and the
     * connection closes) if the server refuses or cannot be reached. Starting a connection that is
     * not disconnected does nothing.
     */
    public SignalRFuture<Void> start() {
        SignalRFuture<Void> future = new SignalRFuture<>();
        final int startGeneration;
        synchronized (this) {
            if (state != ConnectionState.Disconnected) {
                future.setResult(null);
                return future;
            }
            startGeneration = ++generation;
        }
        changeState(ConnectionState.Connecting);
        calls.execute(() -> connect(startGeneration, future));
        return future;
    }

    /** Leaves the hub: the server is told on a background thread, the callbacks fire at once. */
    public void stop() {
        final String id;
        final HttpURLConnection poll;
        synchronized (this) {
            if (state == ConnectionState.Disconnected) {
                return;
            }
            generation++;
            id = connectionId;
            poll = pollRequest;
            connectionId = null;
        }
        log("Stopping the connection", LogLevel.Information);
        if (id != null) {
            calls.execute(() -> {
                try {
                    request("POST", "/disconnect?connectionId=" + encode(id), "", CALL_READ_TIMEOUT_MS, null);
                } catch (IOException ex) {
                    log("Disconnect failed: " + ex.getMessage(), LogLevel.Critical);
                }
                if (poll != null) {
                    poll.disconnect();
                }
            });
        }
        changeState(ConnectionState.Disconnected);
        fire(onClosed);
    }

    <E> SignalRFuture<E> invoke(String hubName, Class<E> resultClass, String method, Object... args) {
        SignalRFuture<E> future = new SignalRFuture<>();
        JsonArray arguments = new JsonArray();
        if (args != null) {
            for (Object arg : args) {
                arguments.add(GSON.toJsonTree(arg));
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("H", hubName);
        body.addProperty("M", method);
        body.add("A", arguments);
        calls.execute(() -> {
            String id = connectionId;
            if (id == null || state != ConnectionState.Connected) {
                future.triggerError(new IllegalStateException("The connection is not active"));
                return;
            }
            JsonObject response;
            try {
                int[] status = new int[1];
                String text = request("POST", "/invoke?connectionId=" + encode(id), GSON.toJson(body),
                        CALL_READ_TIMEOUT_MS, status);
                if (status[0] != HttpURLConnection.HTTP_OK) {
                    future.triggerError(new IOException("Invoke of " + method + " failed: HTTP " + status[0]));
                    return;
                }
                response = JsonParser.parseString(text).getAsJsonObject();
            } catch (Exception ex) {
                future.triggerError(ex);
                return;
            }
            JsonElement error = response.get("E");
            if (error != null && !error.isJsonNull()) {
                future.triggerError(new Exception(error.getAsString()));
                return;
            }
            E result;
            try {
                JsonElement value = response.get("R");
                result = resultClass == Void.class || value == null ? null : GSON.fromJson(value, resultClass);
            } catch (Exception ex) {
                future.triggerError(ex);
                return;
            }
            future.setResult(result);
        });
        return future;
    }

    private void connect(int startGeneration, SignalRFuture<Void> future) {
        StringBuilder hubs = new StringBuilder();
        for (HubProxy proxy : proxies.values()) {
            if (hubs.length() > 0) {
                hubs.append(',');
            }
            hubs.append(proxy.getHubName());
        }
        String path = "/connect?" + (queryString.isEmpty() ? "" : queryString + "&") + "hub=" + encode(hubs.toString());
        String id;
        try {
            int[] status = new int[1];
            String text = request("GET", path, null, CALL_READ_TIMEOUT_MS, status);
            if (status[0] != HttpURLConnection.HTTP_OK) {
                throw new IOException("Connect failed: HTTP " + status[0]);
            }
            id = JsonParser.parseString(text).getAsJsonObject().get("ConnectionId").getAsString();
        } catch (Exception ex) {
            log(ex.getMessage(), LogLevel.Critical);
            if (endIfCurrent(startGeneration)) {
                fireError(ex);
                fire(onClosed);
            }
            future.triggerError(ex);
            return;
        }
        synchronized (this) {
            if (startGeneration != generation) {
                // Stopped while connecting: leave the server at once.
                calls.execute(() -> {
                    try {
                        request("POST", "/disconnect?connectionId=" + encode(id), "", CALL_READ_TIMEOUT_MS, null);
                    } catch (IOException ignored) {
                    }
                });
                return;
            }
            connectionId = id;
        }
        log("Connected: " + id, LogLevel.Information);
        changeState(ConnectionState.Connected);
        fire(onConnected);
        future.setResult(null);
        Thread receiver = new Thread(() -> receiveLoop(startGeneration, id), "SignalR-receive");
        receiver.setDaemon(true);
        receiver.start();
    }

    private void receiveLoop(int startGeneration, String id) {
        while (startGeneration == generation) {
            JsonObject response;
            try {
                int[] status = new int[1];
                // Each poll, invoke and disconnect carries only the connectionId. The query string
                // given to the constructor goes out with connect alone, while the SignalR client
                // adds it to its later requests too.
                String text = request("GET", "/poll?connectionId=" + encode(id), null, POLL_READ_TIMEOUT_MS, status);
                if (status[0] == HttpURLConnection.HTTP_NOT_FOUND) {
                    log("The server ended the connection", LogLevel.Information);
                    if (endIfCurrent(startGeneration)) {
                        fire(onClosed);
                    }
                    return;
                }
                if (status[0] != HttpURLConnection.HTTP_OK) {
                    throw new IOException("Poll failed: HTTP " + status[0]);
                }
                response = JsonParser.parseString(text).getAsJsonObject();
            } catch (Exception ex) {
                log(String.valueOf(ex.getMessage()), LogLevel.Critical);
                if (endIfCurrent(startGeneration)) {
                    fireError(ex);
                    fire(onClosed);
                }
                return;
            }
            JsonElement messages = response.get("Messages");
            if (messages == null || !messages.isJsonArray()) {
                continue;
            }
            for (JsonElement message : messages.getAsJsonArray()) {
                if (startGeneration != generation) {
                    return;
                }
                deliver(message);
            }
        }
    }

    private void deliver(JsonElement message) {
        log("Received: " + message, LogLevel.Verbose);
        try {
            MessageReceivedHandler handler = onReceived;
            if (handler != null) {
                handler.onMessageReceived(message);
            }
            JsonObject hubMessage = message.getAsJsonObject();
            HubProxy proxy = proxies.get(hubMessage.get("H").getAsString().toLowerCase(Locale.ROOT));
            if (proxy == null) {
                return;
            }
            JsonElement args = hubMessage.get("A");
            // Only the first argument of a pushed call reaches the proxy, because this stub's
            // proxies take one-argument handlers only. The SignalR client also has handlers for no
            // argument and for up to five arguments.
            JsonElement argument = args != null && args.isJsonArray() && args.getAsJsonArray().size() > 0
                    ? args.getAsJsonArray().get(0) : null;
            proxy.dispatch(hubMessage.get("M").getAsString(), argument);
        } catch (Exception ex) {
            fireError(ex);
        }
    }

    /** Marks the connection disconnected if startGeneration is still the current start. */
    private boolean endIfCurrent(int startGeneration) {
        synchronized (this) {
            if (startGeneration != generation) {
                return false;
            }
            generation++;
            connectionId = null;
            pollRequest = null;
        }
        changeState(ConnectionState.Disconnected);
        return true;
    }

    private void changeState(ConnectionState newState) {
        ConnectionState oldState;
        synchronized (this) {
            oldState = state;
            state = newState;
        }
        if (oldState != newState) {
            StateChangedCallback callback = onStateChanged;
            if (callback != null) {
                callback.stateChanged(oldState, newState);
            }
        }
    }

    private void fire(Runnable handler) {
        if (handler != null) {
            handler.run();
        }
    }

    private void fireError(Throwable error) {
        ErrorCallback callback = onError;
        if (callback != null) {
            callback.onError(error);
        }
    }

    private void log(String message, LogLevel level) {
        if (logger != null) {
            logger.log(message, level);
        }
    }

    /**
     * Sends one request to the hub and returns the body; the HTTP status goes into status[0].
     */
    private String request(String method, String path, String body, int readTimeoutMs, int[] status) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(url + path).openConnection();
        boolean poll = path.startsWith("/poll");
        if (poll) {
            pollRequest = http;
        }
        try {
            http.setRequestMethod(method);
            http.setConnectTimeout(CONNECT_TIMEOUT_MS);
            http.setReadTimeout(readTimeoutMs);
            http.setUseCaches(false);
            if (body != null) {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                http.setDoOutput(true);
                http.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                http.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream out = http.getOutputStream()) {
                    out.write(bytes);
                }
            }
            int code = http.getResponseCode();
            if (status != null) {
                status[0] = code;
            }
            InputStream in = code >= 400 ? http.getErrorStream() : http.getInputStream();
            if (in == null) {
                return "";
            }
            try (InputStream stream = in) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int read;
                while ((read = stream.read(chunk)) != -1) {
                    buffer.write(chunk, 0, read);
                }
                return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            if (poll && pollRequest == http) {
                pollRequest = null;
            }
            http.disconnect();
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
