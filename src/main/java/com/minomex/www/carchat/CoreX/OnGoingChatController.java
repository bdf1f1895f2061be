/*
 * Turns chat JSON into OnGoingChatData objects and writes the accepted chat into local chat and
 * lead storage. Two payload shapes are handled: an upper-case keyed one whose chat id is passed in
 * separately (getOnGoingChatData with a chatId, via getStartChatResponseInit and the SC message
 * parsers) and a camel-case keyed one (setOngoingChatData, via getStartChatResponse and
 * getChatMessageData). Whichever start-response parser runs first loads the subscriberData field,
 * and getDateFromRawString reads it for every date parsed afterwards. setOngoingChatData caches a
 * chat in onGoingChatData only when its subscriber matches the current user. getOnGoingChatData2
 * and performDBStorage then work on that cached chat, and performDBStorage does nothing while it
 * is still null.
 */
package com.minomex.www.carchat.CoreX;

import android.text.TextUtils;
import android.util.Log;

import com.minomex.www.carchat.Config.AppConfig;
import com.minomex.www.carchat.Enum._AppCategory;
import com.minomex.www.carchat.Gson.GsonBuilder;
import com.minomex.www.carchat.Message.ReadyToChat;
import com.minomex.www.carchat.Models.Chat.ChatMessageData;
import com.minomex.www.carchat.Models.Chat.ChatParticipant;
import com.minomex.www.carchat.Models.Chat.ChatSurveyData;
import com.minomex.www.carchat.Models.Chat.ChatTypeData;
import com.minomex.www.carchat.Models.Chat.LeadMap;
import com.minomex.www.carchat.Models.Chat.OnGoingChatData;
import com.minomex.www.carchat.Models.Chat.StartChatResponse;
import com.minomex.www.carchat.Models.Lead.LeadInfo_V2;
import com.minomex.www.carchat.Models.Lead.ServicesProLead;
import com.minomex.www.carchat.Models.Subscriber.SubscriberData;
import com.minomex.www.carchat.Models.Visitor.Visitor;
import com.minomex.www.carchat.Models._Enum._ChatMessageSender;
import com.minomex.www.carchat.Models._Enum._ChatMessageType;
import com.minomex.www.carchat.Models._Enum._ChatParticipation;
import com.minomex.www.carchat.Models._Enum._ChatRoutingType;
import com.minomex.www.carchat.Models._Enum._ChatStatus;
import com.minomex.www.carchat.Models._Enum._ChatType;
import com.minomex.www.carchat.Models._Enum._ConferenceMode;
import com.minomex.www.carchat.Models._Enum._TranslationLanguage;
import com.minomex.www.carchat.Models._Enum._VisitorConnection;
import com.minomex.www.carchat.Storage.Chat.ChatStorageHelper;
import com.minomex.www.carchat.Storage.Lead.LeadStorage;
import com.minomex.www.carchat.Storage.StorageFactory;
import com.minomex.www.carchat.Storage.Subscriber.SubscriberStorage;
import com.minomex.www.carchat.Storage._StorageType;
import com.minomex.www.carchat.Utils.AppUtils;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnGoingChatController {

    private static final String TAG = "OnGoingChatController";

    /**
     * Both storage managers are fetched from StorageFactory when the controller is built, and the
     * casts assume the factory returns these concrete types for CHAT and SUBSCRIBER.
     */
    private final ChatStorageHelper chatStorageHelper = (ChatStorageHelper) StorageFactory.getStorageManager(_StorageType.CHAT);
    private final SubscriberStorage subscriberStorage = (SubscriberStorage) StorageFactory.getStorageManager(_StorageType.SUBSCRIBER);
    /**
     * Set from the subscriber id by either start-response parser and read by getDateFromRawString
     * for the time offset; it is null when storage has no record for that id, and the offset then
     * falls back to 0.
     */
    private SubscriberData subscriberData;
    /**
     * The last chat accepted by setOngoingChatData; it stays null until a chat for the current
     * user's subscriber has been parsed.
     */
    private OnGoingChatData onGoingChatData;

    /**
     * Returns the cached chat as it stands and does no parsing.
     */
    public OnGoingChatData getOnGoingChatData() { return this.onGoingChatData; }

    public OnGoingChatController() { }

    /**
     * Builds a fresh result from the upper-case payload and neither replaces this.onGoingChatData
     * nor writes to storage, though parsing the start response does overwrite subscriberData.
     * chatType, isOpenInUI and isHistoricalChat are never set here, so they keep the defaults of
     * OnGoingChatData.
     */
    public OnGoingChatData getOnGoingChatData(JSONObject root, String chatId) throws JSONException, ParseException {
        OnGoingChatData onGoingChatData = new OnGoingChatData();
        // The start response is parsed before anything else because it loads subscriberData, which
        // the chat start time and message times inside it depend on.
        onGoingChatData.startChatResponse = getStartChatResponseInit(root, chatId);

        // Visitor info is optional; when the key is missing or JSON null, visitorData is left
        // unset.
        if (!root.isNull("VISITOR_INFO"))
        {
            JSONObject visitorInfo = root.getJSONObject("VISITOR_INFO");
            Visitor visitor = new Gson().fromJson(visitorInfo.toString(), Visitor.class);
            onGoingChatData.visitorData = visitor;
        }

        if (!root.isNull("chatStatus"))
        {
            String chatStatusString = root.getString("chatStatus");
            // a single character is an ordinal, anything longer is the constant name
            if (chatStatusString.length() == 1) {
                // Example: "2" picks the third _ChatStatus constant by ordinal, while
                // "ReadyToChat" is looked up by name; a digit past the last constant throws
                // ArrayIndexOutOfBoundsException and an unknown name makes valueOf throw
                // IllegalArgumentException.
                onGoingChatData.chatStatus = _ChatStatus.values()[Integer.parseInt(chatStatusString)];
            } else {
                onGoingChatData.chatStatus = Enum.valueOf(_ChatStatus.class, root.getString("chatStatus"));
            }
        }

        // Both video flags are optional and keep the OnGoingChatData defaults when they are
        // absent.
        if (!root.isNull("IS_VIDEO_CHAT_ENABLED")) {
            onGoingChatData.isVideoChatEnabled = root.getBoolean("IS_VIDEO_CHAT_ENABLED");
        }

        if (!root.isNull("IS_OPERATOR_TO_VISITOR_VIDEO_CHAT_ENABLED")) {
            onGoingChatData.isOperatorToVisitorVideoChatEnabled = root.getBoolean("IS_OPERATOR_TO_VISITOR_VIDEO_CHAT_ENABLED");
        }

        // Shares the list already parsed into startChatResponse.PrevChatTexts, so both fields
        // point to the same list, or are both null when PrevChatTexts was absent.
        onGoingChatData.historicalChatTexts = onGoingChatData.startChatResponse.PrevChatTexts;
        // VISITOR_CONNECTION_TYPE is required; getInt throws JSONException when it is missing.
        onGoingChatData.visitorConnection = _VisitorConnection.fromInteger(root.getInt("VISITOR_CONNECTION_TYPE"));
        return onGoingChatData;
    }

    /**
     * Lead data is stored against the chat held in this.onGoingChatData. setOngoingChatData
     * replaces that field only when the subscriber matches the current user, so on a mismatch
     * the lead data is not stored.
     */
    public OnGoingChatData getOnGoingChatData2(JSONObject root, boolean isdirectChat) throws JSONException, ParseException {
        // The nested onGoingChatData object is required, and getJSONObject throws JSONException if
        // it is absent.
        JSONObject onGoingChatDataRoot = root.getJSONObject("onGoingChatData");
        // The previous reference is kept so the identity check below can tell whether this call's
        // chat was accepted and replaced the field.
        OnGoingChatData previousChatData = this.onGoingChatData;
        setOngoingChatData(onGoingChatDataRoot, isdirectChat);

        // Lead info is stored only when it is present and this call has put a new chat into the
        // field, so a payload for another subscriber never writes a lead against the chat cached
        // earlier.
        if (!root.isNull("leadInfo") && this.onGoingChatData != null && this.onGoingChatData != previousChatData) {
            JSONObject leadChatDataRoot = root.getJSONObject("leadInfo");
            // ServicesPro leads are parsed as ServicesProLead, whose type field is leadType; every
            // other category uses LeadInfo_V2, whose field is LeadType. Both use a Gson builder
            // whose date pattern has two fractional-second digits.
            if(AppConfig.appCategory == _AppCategory.SERVICESPRO){
                ServicesProLead serviceProLead  = GsonBuilder.getBuilder("yyyy-MM-dd'T'HH:mm:ss.SS").fromJson(leadChatDataRoot.toString(), ServicesProLead.class);
                LeadStorage leadStorage = (LeadStorage) StorageFactory.getStorageManager(_StorageType.LEAD);
                leadStorage.storeLeadInfo(serviceProLead);
                chatStorageHelper.setLeadType(this.onGoingChatData.startChatResponse.chatId, serviceProLead.leadType);
            }else {
                LeadInfo_V2 leadInfo = GsonBuilder.getBuilder("yyyy-MM-dd'T'HH:mm:ss.SS").fromJson(leadChatDataRoot.toString(), LeadInfo_V2.class);
                LeadStorage leadStorage = (LeadStorage) StorageFactory.getStorageManager(_StorageType.LEAD);
                leadStorage.storeLeadInfo(leadInfo);
                chatStorageHelper.setLeadType(this.onGoingChatData.startChatResponse.chatId, leadInfo.LeadType);
            }
            // The chat is flagged as lead-submitted only after its lead type has been written.
            chatStorageHelper.leadSubmitted(this.onGoingChatData.startChatResponse.chatId,true);
        }

        // May return the chat cached by an earlier call, or null, when this payload's subscriber
        // did not match.
        return this.onGoingChatData;
    }

    /**
     * Every key read here with a get* call is required and throws JSONException when missing;
     * chatType is required only outside ServicesPro. Storage writes and the field update happen
     * only when the start response's subscriber id equals the current user's SubscriberId.
     */
    public void setOngoingChatData(JSONObject root, boolean isDirectChat) throws JSONException, ParseException {
        OnGoingChatData onGoingChatData = new OnGoingChatData();

        /*get StartChatResponse*/
        JSONObject startChatResponseJson = root.getJSONObject("startChatResponse");
        // Parsed first because getStartChatResponse loads subscriberData before it parses the chat
        // start time and message dates.
        onGoingChatData.startChatResponse = getStartChatResponse(startChatResponseJson);

        /*get VisitorData*/
        Gson gson = new Gson();
        JSONObject visitorDataJson = root.getJSONObject("visitorData");
        onGoingChatData.visitorData = gson.fromJson(visitorDataJson.toString(), Visitor.class);

        /*get chatstatus*/
        int chatStatusNo = root.getInt("chatStatus");
        // chatStatus arrives as an ordinal; a value outside the enum range throws
        // ArrayIndexOutOfBoundsException.
        onGoingChatData.chatStatus = _ChatStatus.values()[chatStatusNo];

        /*get chatType (not for ServicesPro)*/
        if( com.minomex.www.carchat.Config.AppConfig.appCategory != _AppCategory.SERVICESPRO) {
            JSONObject chatTypeJson = root.getJSONObject("chatType");
            onGoingChatData.chatType = gson.fromJson(chatTypeJson.toString(), ChatTypeData.class);
        }


        /*get chatOpened*/
        onGoingChatData.isOpenInUI = root.getBoolean("isOpenInUI");

        /*get historicalChat*/
        onGoingChatData.isHistoricalChat = root.getBoolean("isHistoricalChat");

        /*get chat historyArray*/
        JSONArray historicalChatTextsJson = root.getJSONArray("historicalChatTexts");
        // The nested history arrays are flattened into a single ordered message list.
        onGoingChatData.historicalChatTexts = getHistoricalChatData(historicalChatTextsJson);

        /*get visitorConnection*/
        int visitorConnectionType = root.getInt("visitorConnection");
        onGoingChatData.visitorConnection = _VisitorConnection.fromInteger(visitorConnectionType);

        /*get video chat data*/
        onGoingChatData.isVideoChatEnabled = root.getBoolean("isVideoChatEnabled");
        onGoingChatData.isOperatorToVisitorVideoChatEnabled = root.getBoolean("isOperatorToVisitorVideoChatEnabled");

        /*only keep chats that belong to the current user's subscriber*/
        if (onGoingChatData.startChatResponse.subscriberId.equals(CWApplication.getInstance().getUserInfo().UserInfo.SubscriberId)) {
            // The status is saved for every matching chat, whether or not it is direct.
            chatStorageHelper.setChatStatus(onGoingChatData.startChatResponse.chatId, onGoingChatData.chatStatus);
            // Direct chats skip the ReadyToChat start entry entirely.
            if (!isDirectChat) {
                ReadyToChat readyToChat = chatStorageHelper.getStartChat(onGoingChatData.startChatResponse.chatId);
                // The start entry is written when the chat is waiting to be picked up or when no
                // entry exists yet for this chat id; an existing entry for a chat in any other
                // status is left alone.
                if (onGoingChatData.chatStatus == _ChatStatus.ReadyToChat || readyToChat == null) {
                    ReadyToChat obj = new ReadyToChat();
                    obj.name = onGoingChatData.startChatResponse.visitorName;
                    // The request time is stored as epoch milliseconds taken from the parsed start
                    // time.
                    obj.requestTime = onGoingChatData.startChatResponse.chatStartTime.getTime();
                    // ChatUtils derives the question from the pre-chat survey and the location
                    // from the visitor's address.
                    obj.question = ChatUtils.getQuestionFromChatSurveyArr(onGoingChatData.startChatResponse.chatSurvey);
                    obj.location = ChatUtils.getLocation(onGoingChatData.visitorData.address);
                    obj.chatId = onGoingChatData.startChatResponse.chatId;
                    String sessionid = onGoingChatData.startChatResponse.sessionId;
                    obj.chatStartingPageUrl = onGoingChatData.startChatResponse.chatStarterUrl;
                    obj.subscriberId = onGoingChatData.startChatResponse.subscriberId;
                    // The connection is stored as its description string, not as its enum value.
                    obj.visitorConnection = onGoingChatData.visitorConnection.getDescription();
                    chatStorageHelper.storeChatStart(obj);
                }
            }
            // This is the only place the cached chat is replaced, so a mismatched subscriber
            // leaves the previous value in place.
            this.onGoingChatData = onGoingChatData;
        }
    }

    /**
     * Each outer element may hold a chatMsgData array, and elements whose chatMsgData is missing
     * or null are skipped. Example: [{chatMsgData:[a,b]},{},{chatMsgData:[c]}] yields [a,b,c] in
     * order. An empty input yields an empty list, not null.
     */
    private List<ChatMessageData> getHistoricalChatData(JSONArray json) throws JSONException, ParseException {
        List<ChatMessageData> chatMessageDataList = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {

            JSONObject jsonObject = json.getJSONObject(i);
            if(!jsonObject.isNull("chatMsgData")){
                JSONArray jsonArray = jsonObject.getJSONArray("chatMsgData");

                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject chatMsgData = jsonArray.getJSONObject(j);
                    ChatMessageData chatMessageData = getChatMessageData(chatMsgData);

                    chatMessageDataList.add(chatMessageData);
                }
            }
        }
        return chatMessageDataList;
    }


    /* Get StartChat Response Instance */

    private StartChatResponse getStartChatResponse(JSONObject json) throws JSONException, ParseException {
        // Reads the camel-case start response; keys read with get* are required, while
        // chatMessages, participants, participationMode and CONFERENCE_MODE may be absent or null.
        StartChatResponse startChatResponse = new StartChatResponse();

        String subscriberId = json.getString("subscriberId");
        // The subscriber is looked up before any date is parsed so that getDateFromRawString
        // applies this subscriber's time offset.
        subscriberData = subscriberStorage.getSubscriberData(subscriberId);

        // Survey entries here are mapped directly by Gson field names (isInit is false).
        startChatResponse.chatSurvey = getChatSurvey(json.getJSONArray("chatSurvey"), false);

        // chatMessages stays null when absent, and performDBStorage checks for that before storing
        // messages.
        if(!json.isNull("chatMessages")) {
            JSONArray jsonChatMessages = json.getJSONArray("chatMessages");
            startChatResponse.chatMessages = getChatMessages(jsonChatMessages);
        } else {
            startChatResponse.chatMessages = null;
        }

        startChatResponse.operatorDisplayName = json.getString("operatorDisplayName");
        startChatResponse.chatId = json.getString("chatId");
        startChatResponse.visitorName = json.getString("visitorName");
        startChatResponse.subscriberName = json.getString("subscriberName");
        startChatResponse.chatStartTime = getDateFromRawString(json.getString("chatStartTime"));
        startChatResponse.ip = json.getString("ip");
        startChatResponse.visitorLocation = json.getString("visitorLocation");
        startChatResponse.chatStarterUrl = json.getString("chatStarterUrl");
        startChatResponse.subscriberId = subscriberId;
        startChatResponse.sessionId = json.getString("sessionId");
        startChatResponse.leadMapping = getLeadMapping(json.getJSONArray("leadMapping"));
        startChatResponse.systemMessageSenderName = json.getString("systemMessageSenderName");
        startChatResponse.visitorLanguage = json.getString("visitorLanguage");
        startChatResponse.isTranslationEnabled = json.getBoolean("isTranslationEnabled");
        startChatResponse.operatorLanguage = json.getString("operatorLanguage");
        startChatResponse.chatOwner = json.getString("chatOwner");
        // A missing participant list becomes an empty list, so callers can iterate without a null
        // check.
        if(!json.isNull("participants")) {
            startChatResponse.participants = getParticipants(json.getJSONArray("participants"));
        } else {
            startChatResponse.participants = new ArrayList<>();
        }

        if(!json.isNull("participationMode")) {
            // participationMode is read as an ordinal and left null when absent.
            startChatResponse.participationMode = _ChatParticipation.values()[json.getInt("participationMode")];
        } else {
            startChatResponse.participationMode = null;
        }

        // Matching is exact and case-sensitive: "Monitor" or any unknown text maps to None, and a
        // missing key leaves conferenceMode unset. This variant has no addtochat branch, so
        // "addtochat" also becomes None here.
        if (!json.isNull("CONFERENCE_MODE")) {
            String conference_mode = json.getString("CONFERENCE_MODE");
            if ("monitor".equals(conference_mode)) {
                startChatResponse.conferenceMode = _ConferenceMode.Monitor;
            } else if ("whisper".equals(conference_mode)) {
                startChatResponse.conferenceMode = _ConferenceMode.Whisper;
            } else if ("takeover".equals(conference_mode)) {
                startChatResponse.conferenceMode = _ConferenceMode.TakeOver;
            } else {
                startChatResponse.conferenceMode = _ConferenceMode.None;
            }
        }

        // siteSpecificLanguage is required here and is read as an ordinal of _TranslationLanguage.
        startChatResponse.siteSpecificLanguage = _TranslationLanguage.values()[json.getInt("siteSpecificLanguage")];
        return startChatResponse;
    }

    /**
     * Reads the upper-case start response; the chat id comes from the caller, translation is
     * always off, and participationMode is always null.
     */
    private StartChatResponse  getStartChatResponseInit(JSONObject root, String chatId) throws JSONException, ParseException {
        StartChatResponse startChatResponse = new StartChatResponse();

        String subscriberId = root.getString("SUBSCRIBER_ID");
        // subscriberData is set before ChatStartTime and the message times are parsed, so they use
        // this subscriber's offset.
        subscriberData = subscriberStorage.getSubscriberData(subscriberId);
        startChatResponse.subscriberId = subscriberId;

        startChatResponse.chatSurvey = getChatSurvey(root.getJSONArray("ChatTextSurveyBundle"), true);
        // CHAT_MESSAGE is required, and every message is kept without the routing filter that
        // getChatMessages applies.
        startChatResponse.chatMessages = getChatMessagesSC(root.getJSONArray("CHAT_MESSAGE"));
        startChatResponse.operatorDisplayName = root.getString("OPERATOR_DISPLAY_NAME");
        startChatResponse.chatId = chatId;
        startChatResponse.visitorName = root.getString("visitorName");
        startChatResponse.subscriberName = root.getString("Subscriber_Name");
        startChatResponse.chatStartTime = getDateFromRawString(root.getString("ChatStartTime"));
        startChatResponse.ip = root.getString("IP");
        startChatResponse.visitorLocation = root.getString("VISITOR_LOCATION");
        startChatResponse.chatStarterUrl = root.getString("CHAT_STARTER_PAGE_URL");
        startChatResponse.sessionId = root.getString("sessionID");
        // LEAD_MAPPING is an object in this payload, so the JSONObject overload of getLeadMapping
        // is used.
        startChatResponse.leadMapping = getLeadMapping(root.getJSONObject("LEAD_MAPPING"));
        startChatResponse.systemMessageSenderName = root.getString("SYSTEM_MESSAGE_SENDER_NAME");
        startChatResponse.visitorLanguage = root.getString("VISITOR_LANGUAGE");
        startChatResponse.isTranslationEnabled = false;
        startChatResponse.operatorLanguage = root.getString("OPERATOR_LANGUAGE");
        startChatResponse.chatOwner = root.getString("CHAT_OWNER_ID");
        startChatResponse.participants = new ArrayList<>();
        startChatResponse.participationMode = null;

        // PrevChatTexts is null, not empty, when the key is absent.
        if(!root.isNull("PrevChatTexts"))
        {
            JSONArray temp = root.getJSONArray("PrevChatTexts");
            startChatResponse.PrevChatTexts = getHistoricalChatData(temp);
        }
        else
        {
            startChatResponse.PrevChatTexts = null;
        }

        // Participants start as an empty list and are replaced only when CHAT_PERTICIPANTS is
        // present.
        if (!root.isNull("CHAT_PERTICIPANTS"))
        {
            startChatResponse.participants = getParticipants(root.getJSONArray("CHAT_PERTICIPANTS"));
        }

        // siteSpecificLanguage is left unset when the key is absent.
        if (!root.isNull("SITE_SPECIFIC_LANGUAGE")) {
            startChatResponse.siteSpecificLanguage = _TranslationLanguage.values()[root.getInt("SITE_SPECIFIC_LANGUAGE")];
        }

        if (!root.isNull("CONFERENCE_MODE")) {
            String conference_mode = root.getString("CONFERENCE_MODE");
            if ("monitor".equals(conference_mode)) {
                startChatResponse.conferenceMode = _ConferenceMode.Monitor;
            } else if ("whisper".equals(conference_mode)) {
                startChatResponse.conferenceMode = _ConferenceMode.Whisper;
            } else if ("takeover".equals(conference_mode)) {
                startChatResponse.conferenceMode = _ConferenceMode.TakeOver;
            } else if ("addtochat".equals(conference_mode)) {
                startChatResponse.conferenceMode = _ConferenceMode.AddToChat;
            } else {
                startChatResponse.conferenceMode = _ConferenceMode.None;
            }
        }
        return startChatResponse;
    }

    /**
     * Each element is mapped by Gson in input order; an empty array yields an empty list.
     */
    private ArrayList<ChatParticipant> getParticipants(JSONArray participantsArray) throws JSONException {
        ArrayList<ChatParticipant> participants = new ArrayList<>();
        for(int i = 0; i < participantsArray.length(); i++) {
            JSONObject participantJson = participantsArray.getJSONObject(i);
            ChatParticipant participant = new Gson().fromJson(participantJson.toString(), ChatParticipant.class);
            participants.add(participant);
        }
        return participants;
    }

    /**
     * The result has exactly one Gson-mapped LeadMap per array element, in the same order.
     */
    private  LeadMap[] getLeadMapping(JSONArray jsonLeadMapArr) throws JSONException {
        LeadMap[] leadMaps = new LeadMap[jsonLeadMapArr.length()];
        for (int i = 0; i < jsonLeadMapArr.length(); i++) {
            JSONObject jsonLeadMap = jsonLeadMapArr.getJSONObject(i);
            leadMaps[i] = new Gson().fromJson(jsonLeadMap.toString(), LeadMap.class);
        }
        return leadMaps;
    }

    /**
     * Each key of the object becomes a subscriberId and its string value the subscriberName.
     * Example: {"s1":"North","s2":"South"} gives two LeadMaps in the order keys() returns them.
     */
    private  LeadMap[] getLeadMapping(JSONObject root) throws JSONException {

        List<LeadMap> leadMaps = new ArrayList<>();
        Iterator<String> keySet = root.keys();
        while (keySet.hasNext())
        {
            LeadMap map = new LeadMap();
            map.subscriberId = keySet.next();
            map.subscriberName = root.getString(map.subscriberId);
            leadMaps.add(map);
        }

        // The list is copied into an array of exactly its size.
        LeadMap[] arr = new LeadMap[leadMaps.size()];
        int i = 0;
        for (LeadMap map : leadMaps)
        {
            arr[i] = map;
            i++;
        }
        return arr;

    }

    /**
     * With isInit true the entries use capitalised "Key" and "Value" fields read by hand;
     * otherwise Gson maps each entry by field name. The whole array is logged at debug level.
     */
    private ChatSurveyData[] getChatSurvey(JSONArray jsonChatSurveysArr, boolean isInit) throws JSONException {
        Log.d(TAG, "Chat_Survey_Data: " + jsonChatSurveysArr.toString());
        ChatSurveyData[] chatSurveyDataArr = new ChatSurveyData[jsonChatSurveysArr.length()];
        for (int i = 0; i < jsonChatSurveysArr.length(); i++) {
            JSONObject jsonChatSurveyData = jsonChatSurveysArr.getJSONObject(i);
            ChatSurveyData chatSurveyData = new ChatSurveyData();

            if(isInit)
            {
                chatSurveyData.key = jsonChatSurveyData.getString("Key");
                // Value must be a JSON array whose elements Gson can read as strings.
                String[] temp = new Gson().fromJson(jsonChatSurveyData.getJSONArray("Value").toString(), String[].class);
                chatSurveyData.values = temp;
            }
            else
            {
                chatSurveyData = new Gson().fromJson(jsonChatSurveyData.toString(), ChatSurveyData.class);
            }
            chatSurveyDataArr[i] = chatSurveyData;
        }
        return chatSurveyDataArr;
    }

    /**
     * Messages routed OperatorToSelectedOperator are kept only when the current user is in their
     * receiver list or is their sender; all other messages are kept. Example: receivers ["opA"]
     * and sender "opB" are dropped for current user "opC".
     */
    private ChatMessageData[] getChatMessages(JSONArray jsonChatMessagesArr) throws JSONException, ParseException {
        List<ChatMessageData> chatMessageDataArr = new ArrayList<>();
        String currentUserName = CWApplication.getInstance().getUserInfo().UserInfo.Username;
        for (int i = 0; i < jsonChatMessagesArr.length(); i++) {
            ChatMessageData messageData = getChatMessageData(jsonChatMessagesArr.getJSONObject(i));
            if (messageData.chatRouteType == _ChatRoutingType.OperatorToSelectedOperator) {
                if (messageData.messageReceiverList.contains(currentUserName) || messageData.operatorUserName.equals(currentUserName)) {
                    chatMessageDataArr.add(messageData);
                } else {
                    Log.d(TAG, "Success");
                }
            } else {
                chatMessageDataArr.add(messageData);
            }
        }
        // toArray with a zero-length array returns a new array sized to the kept messages.
        return chatMessageDataArr.toArray(new ChatMessageData[0]);
    }

    /**
     * Reads the camel-case message shape; every key is required except messageReceiverList. Enum
     * fields are sent as ordinals, and an out-of-range value throws
     * ArrayIndexOutOfBoundsException.
     */
    private ChatMessageData getChatMessageData(JSONObject jsonChatMsgData) throws JSONException, ParseException {
        ChatMessageData chatMessageData = new ChatMessageData();
        chatMessageData.id = jsonChatMsgData.getString("id");
        chatMessageData.time = getDateFromRawString(jsonChatMsgData.getString("time"));
        chatMessageData.senderName = jsonChatMsgData.getString("senderName");
        chatMessageData.text = jsonChatMsgData.getString("text");
        chatMessageData.translatedText = jsonChatMsgData.getString("translatedText");
        chatMessageData.sourceLanguage = _TranslationLanguage.values()[jsonChatMsgData.getInt("sourceLanguage")];
        chatMessageData.translatedLanguage = _TranslationLanguage.values()[jsonChatMsgData.getInt("translatedLanguage")];
        chatMessageData.chatRouteType = _ChatRoutingType.values()[jsonChatMsgData.getInt("chatRouteType")];
        chatMessageData.chatMsgType = _ChatMessageType.values()[jsonChatMsgData.getInt("chatMsgType")];

        chatMessageData.filename = jsonChatMsgData.getString("filename");

        chatMessageData.url = jsonChatMsgData.getString("url");
        chatMessageData.displayMethod = jsonChatMsgData.getString("displayMethod");
        chatMessageData.msgSenderType = _ChatMessageSender.values()[jsonChatMsgData.getInt("msgSenderType")];
        chatMessageData.thumbnail = jsonChatMsgData.getString("thumbnail");
        // A missing or null receiver list becomes empty so the contains check in getChatMessages
        // never sees null.
        JSONArray messageReceiverArr = jsonChatMsgData.isNull("messageReceiverList") ? new JSONArray() : jsonChatMsgData.getJSONArray("messageReceiverList");
        // Gson parses into a raw ArrayList, so the element types are whatever Gson infers, strings
        // for string elements.
        chatMessageData.messageReceiverList = new Gson().fromJson(messageReceiverArr.toString(), ArrayList.class);
        // The sender's user name comes from the senderUserName key and is what getChatMessages
        // compares to the current user.
        chatMessageData.operatorUserName = jsonChatMsgData.getString("senderUserName");
        return chatMessageData;
    }

    /**
     * Maps messages one to one into an array of the same length, with no filtering.
     */
    private ChatMessageData[] getChatMessagesSC(JSONArray jsonChatMessagesArr) throws JSONException, ParseException {
        ChatMessageData[] chatMessageDataArr = new ChatMessageData[jsonChatMessagesArr.length()];
        for (int i = 0; i < jsonChatMessagesArr.length(); i++) {
            ChatMessageData chatMessageData = getChatMessageDataSC(jsonChatMessagesArr.getJSONObject(i));
            chatMessageDataArr[i] = chatMessageData;
        }
        return chatMessageDataArr;
    }

    /**
     * Reads the upper-case payload's message shape: languages come from sourceLanguageType and
     * targetLanguageType, the file name from fileName, and id, thumbnail, receiver list and
     * operatorUserName are not read.
     */
    private ChatMessageData getChatMessageDataSC(JSONObject chatMsgDataJSON) throws JSONException, ParseException {
        ChatMessageData chatMessageData = new ChatMessageData();
        chatMessageData.time = getDateFromRawString(chatMsgDataJSON.getString("time"));
        chatMessageData.senderName = chatMsgDataJSON.getString("senderName");
        chatMessageData.text = chatMsgDataJSON.getString("text");
        chatMessageData.translatedText = chatMsgDataJSON.getString("translatedText");
        chatMessageData.sourceLanguage = _TranslationLanguage.values()[chatMsgDataJSON.getInt("sourceLanguageType")];
        chatMessageData.translatedLanguage = _TranslationLanguage.values()[chatMsgDataJSON.getInt("targetLanguageType")];
        chatMessageData.chatRouteType = _ChatRoutingType.values()[chatMsgDataJSON.getInt("chatRouteType")];
        chatMessageData.chatMsgType = _ChatMessageType.values()[chatMsgDataJSON.getInt("chatMsgType")];
        chatMessageData.filename = chatMsgDataJSON.getString("fileName");
        chatMessageData.url = chatMsgDataJSON.getString("url");
        chatMessageData.displayMethod = chatMsgDataJSON.getString("displayMethod");
        chatMessageData.msgSenderType = _ChatMessageSender.values()[chatMsgDataJSON.getInt("msgSenderType")];
        return chatMessageData;
    }

    /**
     * The offset is 0 when no subscriber record was loaded. The parsed date and offset are passed
     * to AppUtils.getSubscriberTime, and the parsed date is returned.
     */
    private Date getDateFromRawString(String strDate) throws ParseException {
        SubscriberData data = subscriberData;
        double subscriberTimeOffset = 0;
        if (data != null) {
            subscriberTimeOffset = data.timeZoneOffset;
        }
        // The pattern has no zone, so the text is read in the device's default time zone;
        // DateFormat.parse(String) stops after the seconds, so trailing text such as fractional
        // seconds is ignored, and a mismatched start throws ParseException. A new formatter is
        // built on each call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date date = simpleDateFormat.parse(strDate);
        AppUtils.getSubscriberTime(date, subscriberTimeOffset);
        return date;
    }

    /**
     * Writes the cached chat in this order: start entry, status, chat type, pre-chat HTML, then
     * messages with their last-message time and text; it does nothing while onGoingChatData is
     * null.
     */
    public void performDBStorage() {
        if (onGoingChatData != null) {
            String chatId = onGoingChatData.startChatResponse.chatId;

            // Unlike setOngoingChatData, this start entry takes its location from visitorLocation
            // and its question from the survey, and it is written only for ReadyToChat.
            if (onGoingChatData.chatStatus == _ChatStatus.ReadyToChat) {
                ReadyToChat obj = new ReadyToChat();
                obj.chatId = chatId;
                obj.subscriberId = onGoingChatData.startChatResponse.subscriberId;
                String sessionid = onGoingChatData.startChatResponse.sessionId;
                obj.location = onGoingChatData.startChatResponse.visitorLocation;
                obj.name = onGoingChatData.startChatResponse.visitorName;
                obj.question = "";

                ChatSurveyData[] chatSurvey = onGoingChatData.startChatResponse.chatSurvey;
                // The last entry keyed "Visitor Question" with at least one value supplies the
                // question; the question stays an empty string if there is none.
                for (int i = 0; i < chatSurvey.length; i++) {
                    ChatSurveyData surveyData = chatSurvey[i];
                    if (surveyData.values.length > 0 && surveyData.key.equals("Visitor Question")) {
                        obj.question = surveyData.values[0];
                    }
                }
                obj.requestTime = onGoingChatData.startChatResponse.chatStartTime.getTime();
                chatStorageHelper.storeChatStart(obj);
            }

            // save chat status in DB
            chatStorageHelper.setChatStatus(chatId, onGoingChatData.chatStatus);

            // save chatType in DB
            if (onGoingChatData.chatType != null) {
                ChatTypeData chatTypeData = onGoingChatData.chatType;
                // The value is truncated to int and used as a _ChatType ordinal, except that a
                // value equal to None.getValue() is mapped to None's ordinal; an index outside the
                // enum throws ArrayIndexOutOfBoundsException.
                int chatType = (int) chatTypeData.value;
                chatType = chatType != _ChatType.None.getValue() ? chatType : _ChatType.None.ordinal();
                _ChatType type = _ChatType.values()[chatType];
                chatStorageHelper.setChatType(onGoingChatData.startChatResponse.chatId, type);
            }


            // save pre-chat surveys data in chatMessage table in DB
            ChatMessageData chatMessageData = new ChatMessageData();
            ChatSurveyData[] chatSurvey = onGoingChatData.startChatResponse.chatSurvey;
            // The heading is stored even when no survey entry has a value.
            String temp = "<br/>Pre-Chat Data<br/><br/>";

            // Entries with no values are skipped. Keys and first values are HTML-encoded, and the
            // value then goes through AppUtils.ifImageReturnWithTag; example: key "Name" with
            // ["Sam"] appends "<b>Name:</b> Sam<br/>".
            for (int i = 0; i < chatSurvey.length; i++) {
                ChatSurveyData surveyData = chatSurvey[i];
                if (surveyData.values.length > 0) {
                    chatMessageData.surveyData.put(surveyData.key, surveyData.values[0]);
                    temp += "<b>" + TextUtils.htmlEncode(surveyData.key) + ":</b> " + AppUtils.ifImageReturnWithTag(TextUtils.htmlEncode(surveyData.values[0])) + "<br/>";
                }
            }
            chatStorageHelper.storePreChatMessage(chatId, temp);


            // save startChatMessages in DB
            ChatMessageData[] chatMessageDataArr = onGoingChatData.startChatResponse.chatMessages;
            // chatMessages is null when the camel-case payload had no chatMessages key.
            if (chatMessageDataArr != null) {
                int i = 0;
                for (ChatMessageData chatMessageData1 : chatMessageDataArr) {
                    // Each message is given the chat id before the whole array is stored.
                    chatMessageData1.chatId = onGoingChatData.startChatResponse.chatId;
                    // the last message sets the chat's last message time and text
                    if (i++ == onGoingChatData.startChatResponse.chatMessages.length - 1) {
                        // Only the final message sets the chat's last message time; its translated
                        // text is preferred over the original when it is non-empty.
                        chatStorageHelper.setLastMessageTime(chatMessageData1.chatId, chatMessageData1.time.getTime());
                        String lastMessageText = chatMessageData1.text;
                        if (chatMessageData1.translatedText != null && !chatMessageData1.translatedText.equals("")) {
                            lastMessageText = chatMessageData1.translatedText;
                        }
                        chatStorageHelper.setLastMessageText(chatMessageData1.chatId, lastMessageText);
                    }
                }
                // The array is stored only after every message has been given its chat id.
                chatStorageHelper.storeChatMessageArray(onGoingChatData.startChatResponse.chatMessages, chatId);
            }
        }
    }
}
