// Stand-in for the SignalR Java client (microsoft.aspnet.signalr.client.ErrorCallback): receives
// the failure of a future or of a connection.
package microsoft.aspnet.signalr.client;

public interface ErrorCallback {
    void onError(Throwable error);
}
