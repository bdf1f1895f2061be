// Stand-in for the SignalR Java client (microsoft.aspnet.signalr.client.StateChangedCallback):
// told of each change of a HubConnection's state.
package microsoft.aspnet.signalr.client;

public interface StateChangedCallback {
    void stateChanged(ConnectionState oldState, ConnectionState newState);
}
