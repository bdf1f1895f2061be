/*
 * Builds a plain-text transcript of one chat from ChatStorageHelper data: a visitor block, the
 * pre-chat survey answers, then the message log, each under a banner line. The constructor
 * snapshots the messages and ongoing-chat data. The message and survey sections re-read storage
 * when the transcript is built, while the visitor block uses the snapshot. Message times go
 * through the given time-zone offset before formatting.
 */
package com.minomex.www.carchat.CoreX;

import com.minomex.www.carchat.Models.Chat.ChatMessageData;
import com.minomex.www.carchat.Models.Chat.ChatSurveyData;
import com.minomex.www.carchat.Models.Chat.OnGoingChatData;
import com.minomex.www.carchat.Models.Visitor.Address;
import com.minomex.www.carchat.Models.Visitor.Visitor;
import com.minomex.www.carchat.Models._Enum._ChatMessageSender;
import com.minomex.www.carchat.Models._Enum._ChatMessageType;
import com.minomex.www.carchat.Storage.Chat.ChatStorageHelper;
import com.minomex.www.carchat.Utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Transcript {
    private String chatID;
    private double timeZoneOffset;
    private ArrayList<ChatMessageData> chatMessages;
    private OnGoingChatData onGoingChatData;
    private ChatStorageHelper chatStorageHelper;

    /**
     * The ongoing-chat data loaded here must be non-null, since getVisitorInfo and the message
     * section dereference it without a check.
     */
    public Transcript(String chatId, double timezoneOffset, ChatStorageHelper chatStorageHelper) {
        this.chatID = chatId;
        this.chatStorageHelper = chatStorageHelper;
        chatMessages = chatStorageHelper.getChatMessages(chatID);
        onGoingChatData = chatStorageHelper.getOngoingChatData(chatId);
        timeZoneOffset = timezoneOffset;
    }

    /**
     * Sections are joined in a fixed order; each already ends with a newline, so none is added
     * between them.
     */
    public String getChatTranscript() {

        String visitorInfo = getVisitorInfo();
        String prechatInfo = getPreChatInfo();
        String chatMessagesStr = getChatMessageTexts();

        return visitorInfo + prechatInfo + chatMessagesStr;
    }

    private String getVisitorInfo() {
        String header = getLineSeparator("Visitor Information") + "\n";
        String visitorName;
        String visitorLocation;
        String visitorIP;
        String currentPage = "";
        String visitorReferrer = "";
        String subscriberName;
        String siteName;
        String subscriberTimeZone;

        // Only visitorData is null-checked: when present, address must be non-null, and when visit
        // is present, startChatResponse must be too.
        Visitor visitorData = onGoingChatData.visitorData;

        if (visitorData != null) {
            visitorName = "Visitor Name: " + visitorData.name;
            visitorLocation = "Visitor Location: " + getVisitorLocation(visitorData.address);
            visitorIP = "IP: " + visitorData.address.ip;

            // Without visit data the block holds only name, location and IP; the subscriber, site,
            // time-zone, page and referrer lines need a visit.
            if (visitorData.visit != null) {
                currentPage = "Current Page: " + visitorData.visit.siteName;
                visitorReferrer = "Referrer: " + visitorData.visit.referringUrl;
                subscriberName = "Subscriber Name: " + onGoingChatData.startChatResponse.subscriberName;
                siteName = "Site Name: " + visitorData.visit.siteName;
                subscriberTimeZone = "Subscriber Time Zone: " + timeZoneOffset;

                return header + "\n" + visitorName + "\n" +
                        subscriberName + "\n" +
                        siteName + "\n" +
                        visitorLocation + "\n" +
                        subscriberTimeZone + "\n" +
                        visitorIP + "\n" +
                        currentPage + "\n" +
                        visitorReferrer + "\n";
            } else {
                return header + "\n" + visitorName + "\n" +
                        visitorLocation + "\n" + visitorIP + "\n";
            }
        } else {
            return header + "No visitor information available.\n";
        }
    }

    /**
     * Joins non-empty parts: city and state with a comma, then country after a space if a state
     * was found, otherwise country replaces the text so far. Example: Austin, TX, US gives
     * "Austin, TX US"; empty city and state with US gives "US". All three fields must be non-null,
     * since isEmpty is called on each.
     */
    private String getVisitorLocation(Address address) {
        String city = address.city;
        String state = address.state;
        String country = address.country;
        String location = city.isEmpty() ? "" : city;
        boolean isCityAvailable = !city.isEmpty();
        boolean isStateAvailable = false;

        if (!state.isEmpty()) {
            location = isCityAvailable ? location + ", " + state : state;
            isStateAvailable = true;
        }

        if (!country.isEmpty()) {
            location = isStateAvailable ? location + " " + country : country;
        }

        return location;
    }

    /**
     * Banner, survey lines, then a trailing blank line.
     */
    private String getPreChatInfo() {
        String header = getLineSeparator("Pre-Chat Information") + "\n";

        return header + getPreChatDataStr() + "\n";
    }

    private String getChatMessageTexts() {
        String header = getLineSeparator("Chat Transcript");

        String formattedMessages = "";

        // Re-reads messages so the log includes any stored since construction.
        chatMessages = chatStorageHelper.getChatMessages(chatID);
        // Each message needs non-null text and time; messages from any sender other than System,
        // Visitor or Operator pass the filter but are not written.
        for (ChatMessageData data : chatMessages) {
            // skip typing indicators and empty plain-text messages
            if ((data.typingStatus == null || !data.typingStatus.equals("Composing"))
                    && (!data.text.equals("") || data.chatMsgType != _ChatMessageType.PlainText)) {
                // Only HH:mm:ss is shown with no date, so messages from different days look alike.
                String datetimeString = getFormattedTime(data.time.getTime());

                if (data.msgSenderType == _ChatMessageSender.System) {
                    formattedMessages = formattedMessages + "System [" + datetimeString + "]: "
                                        + data.text + "\n";
                } else if (data.msgSenderType == _ChatMessageSender.Visitor) {
                    // Visitor and operator lines take their names from the start-chat response,
                    // not from each message.
                    formattedMessages = formattedMessages + onGoingChatData.startChatResponse.visitorName + " [" + datetimeString + "]: "
                                        + data.text + "\n";
                } else if (data.msgSenderType == _ChatMessageSender.Operator) {
                    formattedMessages = formattedMessages + onGoingChatData.startChatResponse.operatorDisplayName + " [" + datetimeString + "]: "
                                        + data.text + "\n";
                }
            }
        }

        return header + "\n" + formattedMessages;
    }

    private String getLineSeparator(String name) {
        return "=================================== " + name + " ===================================";
    }

    /**
     * The instant and offset go to AppUtils.getSubscriberTime; SimpleDateFormat then formats the
     * result in the device's default time zone.
     */
    private String getFormattedTime(long time) {
        Date subscriberTime = AppUtils.getSubscriberTime(new Date(time), timeZoneOffset);

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(subscriberTime.getTime());
    }

    /**
     * Reads fresh ongoing data; when it is null the section is empty, but when it is present it
     * must carry a startChatResponse.
     */
    private String getPreChatDataStr() {
        String preChatInfoStr = "";

        OnGoingChatData ongoingChatData = chatStorageHelper.getOngoingChatData(chatID);

        ChatSurveyData[] preChatSurveyDataItems =
                ongoingChatData != null ? ongoingChatData.startChatResponse.chatSurvey : null;

        if (preChatSurveyDataItems != null) {
            for (ChatSurveyData chatSurveyData : preChatSurveyDataItems) {
                // Prints only the first answer of each survey item and skips items with no values,
                // so a key with answers [Red, Blue] gives "key: Red".
                int valueCount = chatSurveyData.values.length;
                if (valueCount > 0) {
                    preChatInfoStr = preChatInfoStr + chatSurveyData.key + ": " +
                                     chatSurveyData.values[0] + "\n";
                }
            }
        }

        return preChatInfoStr;
    }
}
