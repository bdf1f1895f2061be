// Stand-in for the SignalR Java client (microsoft.aspnet.signalr.client.SignalRFuture): the result
// of an asynchronous call. Callbacks registered after completion still fire, at once, on the
// registering thread; those registered before fire on the thread that completes the future.
package microsoft.aspnet.signalr.client;

import java.util.ArrayList;
import java.util.List;

public class SignalRFuture<V> {

    private final List<Action<V>> doneActions = new ArrayList<>();
    private final List<ErrorCallback> errorCallbacks = new ArrayList<>();
    private boolean done;
    private V result;
    private Throwable error;

    /**
     * Completes the future and runs the done actions. An action that throws fails the future, as
     * in the original client.
     */
    public void setResult(V value) {
        List<Action<V>> actions;
        synchronized (this) {
            if (done || error != null) {
                return;
            }
            done = true;
            result = value;
            actions = new ArrayList<>(doneActions);
        }
        for (Action<V> action : actions) {
            runAction(action, value);
        }
    }

    public void triggerError(Throwable throwable) {
        List<ErrorCallback> callbacks;
        synchronized (this) {
            if (error != null) {
                return;
            }
            error = throwable;
            callbacks = new ArrayList<>(errorCallbacks);
        }
        for (ErrorCallback callback : callbacks) {
            callback.onError(throwable);
        }
    }

    public SignalRFuture<V> done(Action<V> action) {
        boolean runNow;
        V value;
        synchronized (this) {
            doneActions.add(action);
            runNow = done;
            value = result;
        }
        if (runNow) {
            runAction(action, value);
        }
        return this;
    }

    public SignalRFuture<V> onError(ErrorCallback errorCallback) {
        Throwable failure;
        synchronized (this) {
            errorCallbacks.add(errorCallback);
            failure = error;
        }
        if (failure != null) {
            errorCallback.onError(failure);
        }
        return this;
    }

    private void runAction(Action<V> action, V value) {
        try {
            action.run(value);
        } catch (Exception ex) {
            triggerError(ex);
        }
    }
}
