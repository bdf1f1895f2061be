/*
 * Handles a Firebase push payload. Its "body" value is parsed into a message contract, which is
 * handed first to NotificationContract with the chat storage helper and then to the
 * MessageProcessor. A sound matching the contract type is then played. The contract is kept in a
 * field that is reset at the start of each call.
 */
package com.minomex.www.carchat.PushNotification;

import android.content.Context;
import android.util.Log;

import com.minomex.www.carchat.CoreX.MessageProcessor;
import com.minomex.www.carchat.Message.IMessageContract;
import com.minomex.www.carchat.Message.MessageParserFactory;
import com.minomex.www.carchat.Models._Enum._Sounds;
import com.minomex.www.carchat.Storage.Chat.ChatStorageHelper;
import com.minomex.www.carchat.Utils.AppUtils;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FCMMessagingProcessor {
    private static final String TAG = "FCMMessagingProcessor";

    private Context context;
    private MessageProcessor messageProcessor;
    private ChatStorageHelper chatStorageHelper;
    private IMessageContract contract;

    /**
     * The context is used only for playing sounds.
     */
    public FCMMessagingProcessor(Context context, MessageProcessor messageProcessor,ChatStorageHelper chatStorageHelper) {
        this.context = context;
        this.messageProcessor = messageProcessor;
        this.chatStorageHelper  = chatStorageHelper;
    }

    /**
     * Both collaborators are dereferenced for every payload that has data, so they must be set
     * before this is called.
     */
    public void populateNotification(RemoteMessage message) {
        final Map<String, String> data = message.getData();
        contract = null;

        if (data.size() > 0) {
            // A missing "body" key throws JSONException before contract is assigned, so nothing is
            // processed and no sound is played.
            JSONObject rootJson = new JSONObject(data);
            try {
                String messageBody = rootJson.getString("body");
                contract = MessageParserFactory.getInstance().getContract(messageBody);
                NotificationContract.processNotificationContract(contract, chatStorageHelper);
                messageProcessor.processMessageFCM(contract);
                Log.d(TAG, "Push processing storage end...");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // contract is cleared for each payload, so it is null here when this payload had no data.
        if(contract == null)
            return;

        Log.d(TAG, "Push notification creation...");

        // Types other than the six listed here play no sound; the switch has no default.
        switch (contract.getType()) {
            case "CHAT_MESSAGE":
            case "OPERATOR_CHAT_MESSAGE":{
                 AppUtils.playSound(_Sounds.message_received,context);
                break;
            }
            case "CHAT_ENDED":
            case "MISSED_CHAT":{
                AppUtils.playSound(_Sounds.visitor_left,context);
                break;
            }
            case "READY_TO_CHAT":
            case "OPERATOR_INVITED_TO_CHAT": {
                AppUtils.playSound(_Sounds.chat_request,context);
                break;
            }


        }
    }


}
