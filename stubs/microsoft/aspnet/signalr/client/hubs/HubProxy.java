// Stand-in for the SignalR Java client (microsoft.aspnet.signalr.client.hubs.HubProxy): calls
// methods of one hub and holds the handlers of the events that hub pushes.
package microsoft.aspnet.signalr.client.hubs;

import com.google.gson.JsonElement;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import microsoft.aspnet.signalr.client.SignalRFuture;

public class HubProxy {

    private final HubConnection connection;
    private final String hubName;
    private final Map<String, Subscription<?>> subscriptions = new ConcurrentHashMap<>();

    HubProxy(HubConnection connection, String hubName) {
        this.connection = connection;
        this.hubName = hubName;
    }

    String getHubName() {
        return hubName;
    }

    /**
     * Sends the call to the hub; the future gets the server's result converted to resultClass,
     * or fails with the server's error text.
     */
    public <E> SignalRFuture<E> invoke(Class<E> resultClass, String method, Object... args) {
        return connection.invoke(hubName, resultClass, method, args);
    }

    /**
     * Registers the handler of a pushed event; event names match case-insensitively, and a later
     * registration for the same event replaces the earlier one.
     */
    public <E1> void on(String eventName, SubscriptionHandler1<E1> handler, Class<E1> parameter1) {
        subscriptions.put(eventName.toLowerCase(Locale.ROOT), new Subscription<>(handler, parameter1));
    }

    /** Runs the handler of the event, if one is registered; returns whether one was. */
    boolean dispatch(String eventName, JsonElement argument) {
        Subscription<?> subscription = subscriptions.get(eventName.toLowerCase(Locale.ROOT));
        if (subscription == null) {
            return false;
        }
        subscription.run(argument);
        return true;
    }

    private static final class Subscription<E1> {
        private final SubscriptionHandler1<E1> handler;
        private final Class<E1> parameterClass;

        Subscription(SubscriptionHandler1<E1> handler, Class<E1> parameterClass) {
            this.handler = handler;
            this.parameterClass = parameterClass;
        }

        void run(JsonElement argument) {
            handler.run(HubConnection.GSON.fromJson(argument, parameterClass));
        }
    }
}
