/*
 * Turns a raw JSON text with abbreviated keys into a typed message contract. getContract reads the
 * "cc" command, has getJSONObjectFromSortJSONObj rename every known short key to its full field
 * name, and then lets Gson build the contract class chosen by that command. The static
 * short-to-full map is the only lookup the shown parsing path uses, and keys missing from it are
 * dropped. A few commands are gated on the current user's rights from RightsManager. The factory
 * holds no per-instance state, so the single instance only gives callers a shared entry point.
 */
package com.minomex.www.carchat.Message;

import android.util.Log;

import com.minomex.www.carchat.CoreP.UserRights.RightsManager;
import com.minomex.www.carchat.Utils.AppUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageParserFactory {
    public static final String TAG = "MessageParserFactory";
    private static MessageParserFactory instance;
    /**
     * Full field name to short key, the reverse of most entries below; some keys exist in only one
     * of the two maps.
     */
    private static final HashMap<String, String> mapDataFullToSort;
    /**
     * Short key to the full field name expected by the contract classes. Several short keys share
     * a target: "un" and "unn" both give userName, "msg" and "msgt" give message, "own" and "on"
     * give ownerName.
     */
    private static final HashMap<String, String> mapDataSortToFull;

    static {
        instance = null;
        mapDataFullToSort = new HashMap<>();
        mapDataFullToSort.put("consoleCommand", "cc");
        mapDataFullToSort.put("chatId", "ci");
        mapDataFullToSort.put("sessionId", "si");
        mapDataFullToSort.put("siteName", "sn");
        mapDataFullToSort.put("chatStartingPageUrl", "csp");
        mapDataFullToSort.put("name", "vn");
        mapDataFullToSort.put("question", "q");
        mapDataFullToSort.put("location", "vl");
        mapDataFullToSort.put("requestTime", "rt");
        mapDataFullToSort.put("text", "t");
        mapDataFullToSort.put("time", "ti");
        mapDataFullToSort.put("url", "u");
        mapDataFullToSort.put("videoChatState", "vcs");
        mapDataFullToSort.put("translatedText", "trnst");
        mapDataFullToSort.put("senderType", "sety");
        mapDataFullToSort.put("messageId", "mi");
        mapDataFullToSort.put("senderName", "se");
        mapDataFullToSort.put("operatorRealName", "orn");
        mapDataFullToSort.put("typingStatus", "ts");
        mapDataFullToSort.put("presence", "p");
        mapDataFullToSort.put("displayName", "dn");
        mapDataFullToSort.put("groupName", "gn");
        mapDataFullToSort.put("subscriberId", "sui");
        mapDataFullToSort.put("sourceSubscriberId", "ssui");
        mapDataFullToSort.put("userName", "unn");
        mapDataFullToSort.put("deviceId", "di");
        mapDataFullToSort.put("visitorId", "vi");
        mapDataFullToSort.put("visitorLanguage", "vlang");
        mapDataFullToSort.put("operatorLanguage", "olang");
        mapDataFullToSort.put("ownerName", "own");
        mapDataFullToSort.put("message", "msg");
        mapDataFullToSort.put("routeType", "cmrt");
        mapDataFullToSort.put("messageReceiverList", "cmrl");
        mapDataFullToSort.put("displayMethod", "dm");
        mapDataFullToSort.put("fileName", "fn");
        mapDataSortToFull = new HashMap<>();
        mapDataSortToFull.put("cs", "cCommand");
        mapDataSortToFull.put("cc", "consoleCommand");
        mapDataSortToFull.put("ci", "chatId");
        mapDataSortToFull.put("si", "sessionId");
        mapDataSortToFull.put("sn", "siteName");
        mapDataSortToFull.put("csp", "chatStartingPageUrl");
        mapDataSortToFull.put("vn", "name");
        mapDataSortToFull.put("q", "question");
        mapDataSortToFull.put("vl", "location");
        mapDataSortToFull.put("rt", "requestTime");
        mapDataSortToFull.put("t", "text");
        mapDataSortToFull.put("ti", "time");
        mapDataSortToFull.put("u", "url");
        mapDataSortToFull.put("vcs", "videoChatState");
        mapDataSortToFull.put("trnst", "translatedText");
        mapDataSortToFull.put("sety", "senderType");
        mapDataSortToFull.put("mi", "messageId");
        mapDataSortToFull.put("se", "senderName");
        mapDataSortToFull.put("orn", "operatorRealName");
        mapDataSortToFull.put("ts", "typingStatus");
        mapDataSortToFull.put("p", "presence");
        mapDataSortToFull.put("dn", "displayName");
        mapDataSortToFull.put("gn", "groupName");
        mapDataSortToFull.put("sui", "subscriberId");
        mapDataSortToFull.put("un", "userName");
        mapDataSortToFull.put("unn", "userName");
        mapDataSortToFull.put("di", "deviceId");
        mapDataSortToFull.put("vi", "visitorId");
        mapDataSortToFull.put("vlang", "visitorLanguage");
        mapDataSortToFull.put("olang", "operatorLanguage");
        mapDataSortToFull.put("own", "ownerName");
        mapDataSortToFull.put("msg", "message");
        mapDataSortToFull.put("i", "id");
        mapDataSortToFull.put("oun", "operatorUserName");
        mapDataSortToFull.put("on", "ownerName");
        mapDataSortToFull.put("rm", "randomName");
        mapDataSortToFull.put("ssui", "sourceSubscriberId");
        mapDataSortToFull.put("sun", "subscriberName");
        mapDataSortToFull.put("mt", "chatMsgType");
        mapDataSortToFull.put("vct", "visitorConnection");
        mapDataSortToFull.put("img", "imageUrl");
        mapDataSortToFull.put("pm", "participationMode");
        mapDataSortToFull.put("rty", "invitationResponseType");
        mapDataSortToFull.put("re", "receiver");
        mapDataSortToFull.put("ty", "type");
        mapDataSortToFull.put("msgt", "message");
        mapDataSortToFull.put("cmrt", "routeType");
        mapDataSortToFull.put("dm", "displayMethod");
        mapDataSortToFull.put("fn", "fileName");
        mapDataSortToFull.put("cmrl", "messageReceiverList");
    }

    private MessageParserFactory() {
    }

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls cannot create
     * two.
     */
    public static synchronized MessageParserFactory getInstance() {
        if (instance == null) {
            instance = new MessageParserFactory();
        }
        return instance;
    }

    /**
     * Returns the contract for one raw message, or null when the text is not valid JSON, has no
     * "cc", or names an unknown command.
     */
    public IMessageContract getContract(String message) {
        String objectJsonString = "";
        String consoleCommand = "";
        try {
            // Malformed JSON throws here, leaves consoleCommand empty and so ends in the null
            // branch.
            JSONObject jsonObject = new JSONObject(message);
            // A missing "cc" also throws, so a message without a command is never expanded or
            // parsed.
            consoleCommand = jsonObject.getString("cc");
            // The expanded text carries "consoleCommand" too, because "cc" is in the map, so the
            // built contract's getType reports the same command.
            objectJsonString = getJSONObjectFromSortJSONObj(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(TAG, e.getMessage());
        }

        // Each case parses the same expanded text into a different class; Gson fills only fields
        // whose names match, so extra keys are ignored.
        switch (consoleCommand) {
            case "CHAT_MESSAGE":
                return new Gson().fromJson(objectJsonString, ChatMessage.class);
            case "CANNED_CHANGED":
                return new Gson().fromJson(objectJsonString, CannedChanged.class);
            case "CHAT_ENDED":
                return new Gson().fromJson(objectJsonString, ChatEnded.class);
            case "CHAT_INFO_CHANGED":
                return new Gson().fromJson(objectJsonString, ChatInfoChanged.class);
            case "CHAT_ROLLED_OVER":
                return new Gson().fromJson(objectJsonString, ChatRolledOver.class);
            case "EXIT_CONSOLE":
                return new Gson().fromJson(objectJsonString, ExitConsole.class);
            case "INVALID_AUTH":
                return new Gson().fromJson(objectJsonString, InvalidAuth.class);
            case "MISSED_CHAT":
                return new Gson().fromJson(objectJsonString, MissedChat.class);
            case "OPERATOR_CHAT_MESSAGE":
                return new Gson().fromJson(objectJsonString, OperatorChatMessage.class);
            case "OPERATOR_INVITED_TO_CHAT":
                return new Gson().fromJson(objectJsonString, OperatorInvitedToChat.class);
            case "OPERATOR_PRESENCE_CHANGED":
                return new Gson().fromJson(objectJsonString, OperatorPresenceChanged.class);
            case "OPERATOR_SIMPLE_MESSAGE":
                return new Gson().fromJson(objectJsonString, OperatorSimpleMessage.class);
            case "OTHERS_CHAT":
                // OthersChat is built only when the user may view other operators' chats or other
                // subscribers' chats.
                if(RightsManager.getInstance().canViewOthersChat() || RightsManager.getInstance().canViewOtherSubscribersChat())
                return new Gson().fromJson(objectJsonString, OthersChat.class);
            case "PARTICIPANT_CHANGED":
                return new Gson().fromJson(objectJsonString, ParticipantChanged.class);
            case "READY_TO_CHAT":
                // Operators get the visitor details as ReadyToChat; other users get the same text
                // parsed as a ChatMessage.
                if(RightsManager.getInstance().isOperator())
                return new Gson().fromJson(objectJsonString, ReadyToChat.class);
                return new Gson().fromJson(objectJsonString, ChatMessage.class);
            case "VISITOR_INFO_CHANGED":
                return new Gson().fromJson(objectJsonString, VisitorInfoChanged.class);
            // Reached after any JSON failure above, since consoleCommand keeps its empty start
            // value.
            case "":
                return null;
            default:
                return null;
        }
    }

    // Expands the short keys of an incoming message to the full field names used by the contract classes.
    private String getJSONObjectFromSortJSONObj(JSONObject jsonObject) throws JSONException {
        // Logs the whole incoming message, including its text fields.
        Log.d(TAG, "getJSONObjectFromSortJSONObj: " + jsonObject);
        JSONObject resultObject = new JSONObject();
        String key;
        String value;
        String keyForARY;
        Iterator<String> jsonIterator = jsonObject.keys();
        // Read once so the "vn" rename below can depend on the command.
        String command = jsonObject.getString("cc");
        while (jsonIterator.hasNext()) {
            key = jsonIterator.next();
            // Every value is read as text, so numbers and nested arrays are stored as strings; for
            // example "cmrl" arrives as its JSON text, matching the String messageReceiverList
            // field.
            value = jsonObject.getString(key);
            // The request time is converted by AppUtils before storing, then written back as text
            // for ReadyToChat.requestTime.
            if (key.equals("rt")) {
                value = String.valueOf(AppUtils.getTimeFromJSONString(value));
            }
            // Example: {"cc":"CHAT_ENDED","ci":"42","t":"bye","ti":5000} expands to
            // {"consoleCommand":"CHAT_ENDED","chatId":"42","text":"bye","time":"5000"}.
            keyForARY = mapDataSortToFull.get(key);
            // "vn" stays "name" only for READY_TO_CHAT; for every other command it becomes
            // "visitorName", the field OthersChat reads.
            if (key.equals("vn")) {
                if (command != null && command.equals("READY_TO_CHAT")) {
                    keyForARY = "name";
                } else {
                    keyForARY = "visitorName";
                }
            }
            // Unknown short keys are dropped; when two short keys map to one name, whichever is
            // iterated later overwrites the other.
            if (keyForARY != null) {
                resultObject.put(keyForARY, value);
            }
        }
        return resultObject.toString();
    }
}
