// Stand-in for the SignalR Java client (microsoft.aspnet.signalr.client.LogLevel): the level a
// HubConnection passes to its Logger.
package microsoft.aspnet.signalr.client;

public enum LogLevel {
    Critical,
    Information,
    Verbose
}
