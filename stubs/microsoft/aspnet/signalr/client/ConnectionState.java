// Stand-in for the SignalR Java client (microsoft.aspnet.signalr.client.ConnectionState): the
// states of a HubConnection.
package microsoft.aspnet.signalr.client;

public enum ConnectionState {
    Connecting,
    Connected,
    Reconnecting,
    Disconnected
}
