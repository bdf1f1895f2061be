// Stand-in for the SignalR Java client (microsoft.aspnet.signalr.client.MessageReceivedHandler):
// sees every raw message a HubConnection receives.
package microsoft.aspnet.signalr.client;

import com.google.gson.JsonElement;

public interface MessageReceivedHandler {
    void onMessageReceived(JsonElement json);
}
