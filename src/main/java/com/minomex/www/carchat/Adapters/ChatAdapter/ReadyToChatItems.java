/*
 * Plain data holder for one ready-to-chat entry, read through public fields or the three getters.
 * leadType starts as None until it is assigned.
 */
package com.minomex.www.carchat.Adapters.ChatAdapter;

public class ReadyToChatItems {

    public String chatId,subscriberId,subscriberName,question,location,leadType="None",visitorConnection,visitorName;
    public int readyToChatStatus;
    public long lastMessageTime,baseTime;
    public boolean isChatHistory,isTimerActivated;
    public int unreadMessages;

    public String getChatId() {
        return chatId;
    }

    public String getVisitorName() {
        return visitorName;
    }

    public int getReadyToChatStatus(){
        return readyToChatStatus;
    }
}
