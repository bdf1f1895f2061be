/*
 * Wraps a SignalR hub connection to the chat server. Connect builds a fresh HubConnection with the
 * auth token as its query string, a proxy to the "ConsoleHub" hub, and lifecycle callbacks that
 * keep the IsConnected flag in step and post status strings on the EventBus. Incoming "NewMessage"
 * payloads are parsed into message contracts and passed to the shared MessageProcessor. The two
 * send methods invoke hub methods and report the outcome through listeners set earlier with
 * Register, so the matching listener must be registered before sending. Reconnect only restarts a
 * connection that Connect already built.
 */
package com.minomex.www.carchat.SignalR;

import android.util.Log;

import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.CoreX.MessageProcessor;
import com.minomex.www.carchat.Message.ChatText;
import com.minomex.www.carchat.Message.IMessageContract;
import com.minomex.www.carchat.Message.MessageParserFactory;
import com.minomex.www.carchat.Models.Chat.ChatMessageData;
import com.minomex.www.carchat.Models._Enum._ChatMessageSender;
import com.minomex.www.carchat.Models._Enum._ChatMessageType;
import com.minomex.www.carchat.Models._Enum._ChatRoutingType;
import com.minomex.www.carchat.Utils.AppUtils;

import java.util.Date;

import microsoft.aspnet.signalr.client.Action;
import microsoft.aspnet.signalr.client.ConnectionState;
import microsoft.aspnet.signalr.client.ErrorCallback;
import microsoft.aspnet.signalr.client.SignalRFuture;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;

import org.greenrobot.eventbus.EventBus;

public class SignalRClientV2 {


    /**
     * Written by the closed, connected, reconnected and stateChanged callbacks and by Stop; both
     * send methods read it to choose between invoking the hub and failing at once.
     */
    private boolean IsConnected;
    private HubConnection connection = null;
    private HubProxy proxy;
    private static final String TAG = SignalRClientV2.class.getSimpleName();
    private String url = "";
    /**
     * Shared by the outgoing path, which stores confirmed operator messages, and the incoming
     * "NewMessage" handler.
     */
    private MessageProcessor messageProcessor = new MessageProcessor();

    private MessageSender messageSenderHandler;
    private OperatorToOperatorMessage operatorToOperatorMessageHandler;


    public SignalRClientV2() {
    }


    public HubConnection getConnection() {
        return connection;
    }

    public  void Register(MessageSender sender)
    {
        messageSenderHandler = sender;
    }

    public  void Register(OperatorToOperatorMessage sender)
    {
        operatorToOperatorMessageHandler = sender;
    }

    /**
     * When the hub returns a message id string, a local ChatMessageData is built and stored before
     * the listener hears of success. Hub errors report failure, and so does a call made while
     * disconnected, which reports it synchronously.
     */
    public void sendMessage(String chatId, ChatText msg) {
        if (IsConnected) {
            try {
                SignalRFuture<String> send = proxy.invoke(String.class, "OperatorChatMessage", chatId, msg);
                send.done(new Action<String>() {
                    @Override
                    public void run(String messageId) throws Exception {
                        ChatMessageData processedMsg = rawOpMessage(messageId, msg, chatId);
                        messageProcessor.storeOpMessage(processedMsg);
                        messageSenderHandler.messageSendSuccess();
                    }
                });
                send.onError(new ErrorCallback() {
                    @Override
                    public void onError(Throwable error) {
                        error.getMessage();
                        messageSenderHandler.messageSendFailed();
                    }
                });
            } catch (Exception ex) {
                ex.getMessage();
            }
        } else {
            messageSenderHandler.messageSendFailed();
        }
    }


    public void sendMessageToOperator(String msg) {
        if (IsConnected) {
            try {
                // The hub answers with a Double. A positive value counts as a message id and
                // success, while zero or a negative value counts as failure, the same as an invoke
                // error or a thrown exception.
                SignalRFuture<Double> send = proxy.invoke(Double.class, "SendSimpleChatMsg", msg);
                send.done(new Action<Double>() {
                    @Override
                    public void run(Double messageId) throws Exception {
                        if(messageId > 0) {
                            operatorToOperatorMessageHandler.success(messageId);
                        }else {
                            operatorToOperatorMessageHandler.failed();
                        }
                    }
                });
                send.onError(new ErrorCallback() {
                    @Override
                    public void onError(Throwable error) {
                        operatorToOperatorMessageHandler.failed();
                    }
                });
            } catch (Exception ex) {
                ex.getMessage();
                operatorToOperatorMessageHandler.failed();
            }
        } else {
            operatorToOperatorMessageHandler.failed();
        }
    }

    /**
     * Builds the locally stored copy of an outgoing operator message, with the server-assigned id
     * filling both messageId and id.
     */
    private ChatMessageData rawOpMessage(String messageId, ChatText msg, String chatId) {
        ChatMessageData data = new ChatMessageData();
        data.text = msg.text;
        data.msgSenderType = _ChatMessageSender.Operator;
        data.chatId = chatId;
        data.messageId = messageId;
        data.id = messageId;
        data.senderName = msg.senderName;
        // chatMsgType and chatRouteType are ordinals into the enums, so 0 maps to the first
        // constant. A value outside the range of values() throws ArrayIndexOutOfBoundsException
        // inside the done callback.
        data.chatMsgType = _ChatMessageType.values()[msg.chatMsgType];
        data.url = msg.url;
        // The timestamp is taken on the device when the hub confirms the send, not when the send
        // was requested.
        data.time =  new Date(AppUtils.getUTCTime(System.currentTimeMillis()));
        data.chatRouteType = _ChatRoutingType.values()[msg.chatRouteType];
        data.messageReceiverList = msg.messageReceiverList;
        data.operatorUserName = msg.operatorUserName;

        return data;
    }


    /**
     * Does nothing before Connect or after Stop, because connection is null then.
     */
    public void Reconnect() {
        if (!IsConnected) {
            if (connection != null) {
                connection.start();
            }
        }
    }

    public void Connect(String authToken) {
        // An empty token returns without touching an existing connection. A null token throws
        // NullPointerException here.
        if (authToken.equals("")) {
            return;
        }
        // Read at each connect, so a server address set after the application started is used.
        url = System.getProperty("carchat.server", "https://chat-hub.example:443") + "/sprealtime";
        String queryString = "auth=" + authToken;
        Log.d(TAG, "AuthToken received");
        // A repeated Connect replaces the old connection instead of adding a second one. The new
        // connection gets its own proxy and callbacks.
        if (connection != null) {
            // the connection holds the auth query string, so only its state is logged
            Log.d(TAG, "Connection: " + connection.getState());
            connection.stop();
            connection = null;
        }
        connection = new HubConnection(url, queryString, true, (c, l) -> {

        });
        proxy = connection.createHubProxy("ConsoleHub");
        connection.closed(() -> {
            this.IsConnected = false;
            Log.d("SignalR", "SignalR Connection Closed.");
            EventBus.getDefault().post("Server Connection closed");
        });
        connection.connected(() -> {
            this.IsConnected = true;
            Log.d("SignalR", "SignalR Connected.");
            EventBus.getDefault().post("Connected to server");
        });
        connection.connectionSlow(() -> {
            Log.d("SignalR", "SignalR Connection slow.");
            EventBus.getDefault().post("Server Connection slow");
        });
        connection.received(json -> {

        });
        connection.reconnected(() -> {
            this.IsConnected = true;
            Log.d("SignalR", "SignalR Reconnected.");
            EventBus.getDefault().post("Reconnected to server");
        });
        connection.reconnecting(() -> {
            Log.d("SignalR", "SignalR Reconnecting...");
            EventBus.getDefault().post("Reconnecting to server...");
        });
        // Also drives the app-wide disconnected alert: Disconnected shows it and Connected hides
        // it. Other states leave both the flag and the alert unchanged.
        connection.stateChanged((oldState, newState) -> {
            if (newState == ConnectionState.Disconnected) {
                this.IsConnected = false;
                CWApplication.getInstance().showServerDisconnectedAlert();
            }
            if (newState == ConnectionState.Connected) {
                this.IsConnected = true;
                CWApplication.getInstance().hideServerDisconnectedAlert();
            }
        });
        // Each payload is logged and parsed, but it is processed only while the application is in
        // the foreground, so payloads that arrive in the background go no further here. Parse and
        // processing exceptions are logged rather than rethrown, so one bad payload does not
        // escape the handler.
        proxy.on("NewMessage", data -> {
            try {
                Log.d(TAG + "SignalR_Data", data);
                IMessageContract messageContract = MessageParserFactory.getInstance().getContract(data);
                if (CWApplication.getInstance().isApplicationForeground()) {
                    messageProcessor.processMessage(messageContract);
                }
            } catch (Exception ex) {
                Log.e(TAG, String.valueOf(ex.getMessage()), ex);
            }
        }, String.class);
        connection.getConnectionId();

        connection.start();
        connection.error(error -> {
            String err = error.getMessage();
            Log.e(TAG, String.valueOf(err));
        });

    }


    /**
     * Clearing connection makes Reconnect a no-op until Connect runs again.
     */
    public void Stop() {
        if (connection != null) {
            connection.stop();
            connection = null;
            this.IsConnected = false;
        }
    }


    public boolean getIsConnected() {
        return this.IsConnected;
    }

    /**
     * Listener for sendMessage. Success fires only after the message is stored, and failure fires
     * on disconnection or a hub error.
     */
    public interface MessageSender
    {
        void messageSendSuccess();

        void messageSendFailed();
    }

    /**
     * Listener for sendMessageToOperator. success receives the positive id returned by the hub.
     */
    public interface OperatorToOperatorMessage
    {
        void success(double messageId);
        void failed();
    }
}
