// Stand-in for the SignalR Java client (microsoft.aspnet.signalr.client.Logger): the log sink
// given to a HubConnection.
package microsoft.aspnet.signalr.client;

public interface Logger {
    void log(String message, LogLevel level);
}
