package com.minomex.www.carchat.Storage.Chat;

import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.CoreX.DataCacheManager;
import com.minomex.www.carchat.DAO.Chat.ChatBasicData;
import com.minomex.www.carchat.DAO.Chat.ChatBasicData_Table;
import com.minomex.www.carchat.DAO.Chat.ChatMessages_DAO;
import com.minomex.www.carchat.DAO.Chat.ChatMessages_DAO_Table;
import com.minomex.www.carchat.DAO.Chat.ChatSearch_DAO;
import com.minomex.www.carchat.DAO.Chat.ChatStart_DAO;
import com.minomex.www.carchat.DAO.Chat.ChatStart_DAO_Table;
import com.minomex.www.carchat.DAO.Chat.ChatVideoChat_DAO;
import com.minomex.www.carchat.DAO.Chat.ChatVideoChat_DAO_Table;
import com.minomex.www.carchat.DAO.Chat.NotificationData_DAO;
import com.minomex.www.carchat.DAO.Chat.OnGoingChat_DAO;
import com.minomex.www.carchat.DAO.Chat.OnGoingChat_DAO_Table;
import com.minomex.www.carchat.DAO.Chat.OthersChat_DAO;
import com.minomex.www.carchat.DAO.Chat.OthersChat_DAO_Table;
import com.minomex.www.carchat.DAO.Chat.PreChatData_DAO;
import com.minomex.www.carchat.DAO.Chat.PreChatData_DAO_Table;
import com.minomex.www.carchat.DAO.Lead.LeadInfo_DAO;
import com.minomex.www.carchat.DAO.Lead.LeadInfo_DAO_Table;
import com.minomex.www.carchat.Message.ReadyToChat;
import com.minomex.www.carchat.Models.Chat.ChatMessageData;
import com.minomex.www.carchat.Models.Chat.ChatParticipant;
import com.minomex.www.carchat.Models.Chat.MinimalChatData;
import com.minomex.www.carchat.Models.Chat.OnGoingChatData;
import com.minomex.www.carchat.Models.Chat.OthersChatData;
import com.minomex.www.carchat.Models.Lead.LeadInfo_V2;
import com.minomex.www.carchat.Models.Lead.ServicesProLead;
import com.minomex.www.carchat.Models.VideoChatInfo;
import com.minomex.www.carchat.Models._Enum._ChatMessageSender;
import com.minomex.www.carchat.Models._Enum._ChatStatus;
import com.minomex.www.carchat.Models._Enum._ChatType;
import com.minomex.www.carchat.Models._Enum._LeadType;
import com.minomex.www.carchat.Models._Enum._VisitorConnection;
import com.minomex.www.carchat.Storage.StorageBase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ChatStorageHelper extends StorageBase implements IChatStorageHelper {
    public void storeChatMessage(ChatMessageData messageData) {
        String CID = messageData.chatId;
        String jsonData = new Gson().toJson(messageData);

        ChatMessages_DAO _dao = new ChatMessages_DAO();
        _dao.chatID = CID;
        _dao.data = jsonData;
        _dao.save();
    }

    public void storeChatStart(ReadyToChat message) {
        String CID = message.chatId;
        String jsonData = new Gson().toJson(message);

        ChatStart_DAO _dao = new ChatStart_DAO();
        _dao.chatID = CID;
        _dao.data = jsonData;
        _dao.save();
    }

    public void deleteChatStart(String chatID) {
        SQLite.delete().from(ChatStart_DAO.class)
                .where(ChatStart_DAO_Table.chatID.eq(chatID))
                .execute();
    }

    public void deleteChatMessages(String chatID) {
        SQLite.delete().from(ChatMessages_DAO.class)
                .where(ChatMessages_DAO_Table.chatID.eq(chatID))
                .execute();
    }

    public ArrayList<ReadyToChat> getAllStartChat() {
        ArrayList<ReadyToChat> readyToChatArrayList = new ArrayList<ReadyToChat>();

        List<ChatStart_DAO> allChats =
                SQLite.select().from(ChatStart_DAO.class)
                        .queryList();
        if (allChats.size() > 0) {
            for (ChatStart_DAO dao : allChats) {
                ReadyToChat readyToChat = new Gson().fromJson(dao.data, ReadyToChat.class);
                readyToChatArrayList.add(readyToChat);
            }
        }

        // Newest request first
        Collections.sort(readyToChatArrayList, new Comparator<ReadyToChat>() {
                    @Override
                    public int compare(ReadyToChat chat1, ReadyToChat chat2) {
                        return new Date(chat2.requestTime).compareTo(new Date(chat1.requestTime));
                    }
                }
        );

        return readyToChatArrayList;
    }

    public ReadyToChat getStartChat(String chatID) {
        ChatStart_DAO singleResult = SQLite.select().from(ChatStart_DAO.class)
                .where(ChatStart_DAO_Table.chatID.eq(chatID))
                .querySingle();

        if (singleResult != null) {
            return new Gson().fromJson(singleResult.data, ReadyToChat.class);
        }

        return null;
    }

    public void storePreChatMessage(String masterCID, String json) {
        PreChatData_DAO _dao = new PreChatData_DAO();
        _dao.chatID = masterCID;
        _dao.data = json;
        _dao.save();
    }

    public String getPreChatMessage(String masterCID) {
        PreChatData_DAO singleResult = SQLite.select().from(PreChatData_DAO.class)
                .where(PreChatData_DAO_Table.chatID.eq(masterCID))
                .querySingle();

        if (singleResult != null) {
            return singleResult.data;
        }

        return "";
    }

    public ArrayList<ChatMessageData> getChatMessages(String CID) {
        List<ChatMessages_DAO> _daoList = SQLite.select().from(ChatMessages_DAO.class)
                .where(ChatMessages_DAO_Table.chatID.eq(CID))
                .queryList();

        ArrayList<ChatMessageData> resultList = new ArrayList<ChatMessageData>();
        for (ChatMessages_DAO dao : _daoList) {
            ChatMessageData chatMessageData = new Gson().fromJson(dao.data, ChatMessageData.class);
            resultList.add(chatMessageData);
        }
        return resultList;
    }

    public void storeChatMessageArray(ChatMessageData[] messages, String CID) {
        SQLite.delete(ChatMessages_DAO.class)
                .where(ChatMessages_DAO_Table.chatID.eq(CID))
                .execute();

        for (ChatMessageData msg : messages) {
            storeChatMessage(msg);
        }
    }

    public void storeOngoingChat(String CID, OnGoingChatData chatData) {
        OnGoingChat_DAO _dao = new OnGoingChat_DAO();
        _dao.chatID = CID;
        if(chatData.visitorConnection == _VisitorConnection.None){
            MinimalChatData minimalChatData = DataCacheManager.getInstance().getMinimalChatData(CID);
            if(minimalChatData!=null && minimalChatData.ChatMode != null)
                chatData.visitorConnection = DataCacheManager.getInstance().getMinimalChatData(CID).ChatMode;
        }
        _dao.data = new Gson().toJson(chatData);
        _dao.save();
    }

    public OnGoingChatData getOngoingChatData(String CID) {
        OnGoingChat_DAO singleResult = SQLite.select().from(OnGoingChat_DAO.class)
                .where(OnGoingChat_DAO_Table.chatID.eq(CID))
                .querySingle();
        if (singleResult != null) {
            return new Gson().fromJson(singleResult.data, OnGoingChatData.class);
        }

        return null;
    }

    public void resetChatCount(String CID) {
        ChatBasicData chatBasicData = getChatBasicData(CID);

        if (chatBasicData != null) {
            chatBasicData.unreadChatCount = 0;
            chatBasicData.hasTimerStarted = false;
            chatBasicData.baseTime = 0;
            chatBasicData.save();

            clearNotificationMessage(CID);
        }
    }

    public void incrementChatCount(String CID) {
        ChatBasicData chatBasicData = getChatBasicData(CID);

        if (chatBasicData != null) {
            ++chatBasicData.unreadChatCount;
            if (chatBasicData.unreadChatCount == 1) {
                chatBasicData.hasTimerStarted = true;
                chatBasicData.baseTime = System.currentTimeMillis();
            }
            chatBasicData.save();
        }
    }

    public int getUnreadChatCount(String CID) {
        ChatBasicData chatBasicData = getChatBasicData(CID);

        if (chatBasicData != null)
            return chatBasicData.unreadChatCount;

        return 0;
    }

    public void setChatStatus(String CID, _ChatStatus status) {
        ChatBasicData chatBasicData = getChatBasicData(CID);

        if (chatBasicData == null) {
            chatBasicData = new ChatBasicData();
            chatBasicData.chatID = CID;
            chatBasicData.chatStatus = status.getValue();
        } else {
            chatBasicData.chatStatus = status.getValue();
        }
        chatBasicData.save();
    }

    public _ChatStatus getChatStatus(String CID) {
        ChatBasicData chatBasicData = getChatBasicData(CID);

        if (chatBasicData != null)
            return _ChatStatus.values()[chatBasicData.chatStatus];

        return null;
    }

    public long getLastMessageTime(String CID) {
        List<ChatMessages_DAO> _daoList = SQLite.select().from(ChatMessages_DAO.class)
                .where(ChatMessages_DAO_Table.chatID.eq(CID))
                .queryList();
        if (_daoList.size() > 0) {
            ChatMessages_DAO lastMessageDAO = _daoList.get(_daoList.size() - 1);
            ChatMessageData chatMessageData = new Gson().fromJson(lastMessageDAO.data, ChatMessageData.class);

            return chatMessageData.time.getTime();
        }

        return 0;
    }

    public void setLastMessageTime(String CID, long lastMessageTime) {

    }

    public String getLastMessageText(String CID) {
        List<ChatMessages_DAO> _daoList = SQLite.select().from(ChatMessages_DAO.class)
                .where(ChatMessages_DAO_Table.chatID.eq(CID))
                .queryList();
        if (_daoList.size() > 0) {
            ChatMessages_DAO lastMessageDAO = _daoList.get(_daoList.size() - 1);
            ChatMessageData chatMessageData = new Gson().fromJson(lastMessageDAO.data, ChatMessageData.class);

            String lastMessage = chatMessageData.text;
            if(chatMessageData.translatedText != null && !chatMessageData.translatedText.equals("")){
                lastMessage = chatMessageData.translatedText;
            }

            if(chatMessageData.senderName == null) {
                if (chatMessageData.msgSenderType.equals(_ChatMessageSender.Visitor)) {
                    OnGoingChatData onGoingChatData = getOngoingChatData(CID);
                    String visitorName = "Guest";
                    if (onGoingChatData != null && onGoingChatData.startChatResponse != null) {
                        visitorName = onGoingChatData.startChatResponse.visitorName;
                    }

                    lastMessage = visitorName + ": " + lastMessage;
                } else if (chatMessageData.msgSenderType.equals(_ChatMessageSender.Operator)) {
                    lastMessage = "Me: " + lastMessage;
                } else if (chatMessageData.msgSenderType.equals(_ChatMessageSender.System)) {
                    lastMessage = "System: " + lastMessage;
                }
            }

            if(chatMessageData.senderName != null && !chatMessageData.senderName.equals("")){
                if (chatMessageData.msgSenderType.equals(_ChatMessageSender.Visitor)) {
                    lastMessage = chatMessageData.senderName + ": " + lastMessage;
                } else if (chatMessageData.msgSenderType.equals(_ChatMessageSender.Operator)) {
                    String userName = CWApplication.getInstance().getUserInfo().UserInfo.DisplayName;
                    if (chatMessageData.senderName.equals(userName)) {
                        lastMessage = "Me: " + lastMessage;
                    } else {
                        lastMessage = chatMessageData.senderName + ": " + lastMessage;
                    }
                } else if (chatMessageData.msgSenderType.equals(_ChatMessageSender.System)) {
                    lastMessage = "System: " + lastMessage;
                }
            }

            return lastMessage;
        }

        return "";
    }

    public void setLastMessageText(String CID, String lastMessageText) {

    }

    public void setChatType(String CID, _ChatType chatType) {
        ChatBasicData chatBasicData = getChatBasicData(CID);

        if (chatBasicData != null) {
            chatBasicData.chatType = chatType.getValue();
        } else {
            chatBasicData = new ChatBasicData();
            chatBasicData.chatID = CID;
            chatBasicData.chatType = chatType.getValue();
        }

        chatBasicData.save();
    }

    public _ChatType getChatType(String CID) {
        ChatBasicData chatBasicData = getChatBasicData(CID);

        if (chatBasicData != null) {
            if (chatBasicData.chatType==_ChatType.None.getValue())
                return _ChatType.None;
            else
                return _ChatType.values()[chatBasicData.chatType+1];
        }

        return _ChatType.None;
    }

    public void setLead(String CID, LeadInfo_V2 leadInfo) {
        LeadInfo_DAO _dao = new LeadInfo_DAO();
        _dao.chatID = leadInfo.ChatId;
        _dao.data = new Gson().toJson(leadInfo);
        _dao.save();
    }

    public void setLead(String CID, ServicesProLead leadInfo) {
        LeadInfo_DAO _dao = new LeadInfo_DAO();
        _dao.chatID = leadInfo.chatId;
        _dao.data = new Gson().toJson(leadInfo);
        _dao.save();
    }

    public LeadInfo_V2 getLead(String CID) {
        LeadInfo_DAO singleResult = SQLite.select().from(LeadInfo_DAO.class)
                .where(LeadInfo_DAO_Table.chatID.eq(CID))
                .querySingle();
        if (singleResult != null) {
            return new Gson().fromJson(singleResult.data, LeadInfo_V2.class);
        }

        return new LeadInfo_V2(CID);
    }

    public ServicesProLead getSPLead(String CID) {
        LeadInfo_DAO singleResult = SQLite.select().from(LeadInfo_DAO.class)
                .where(LeadInfo_DAO_Table.chatID.eq(CID))
                .querySingle();
        if (singleResult != null) {
            return new Gson().fromJson(singleResult.data, ServicesProLead.class);
        }

        return new ServicesProLead(CID);
    }

    public void setLeadType(String CID, _LeadType leadType) {
        ChatBasicData chatBasicData = getChatBasicData(CID);

        if (chatBasicData != null) {
            chatBasicData.leadType = leadType.getValue();
        } else {
            chatBasicData = new ChatBasicData();
            chatBasicData.leadType = leadType.getValue();
            chatBasicData.chatID = CID;
        }

        chatBasicData.save();
    }

    public _LeadType getLeadType(String CID) {
        ChatBasicData chatBasicData = getChatBasicData(CID);

        if (chatBasicData != null) {
            return _LeadType.values()[chatBasicData.leadType];
        }

        return _LeadType.None;
    }

    public void leadSubmitted(String CID, boolean status) {
        ChatBasicData chatBasicData = getChatBasicData(CID);

        if (chatBasicData != null) {
            chatBasicData.isLeadSubmitted = status;
        }else {
            chatBasicData = new ChatBasicData();
            chatBasicData.isLeadSubmitted = status;
            chatBasicData.chatID = CID;
        }

        chatBasicData.save();
    }

    public boolean getLeadSubmittedStatus(String CID){
        ChatBasicData chatBasicData = getChatBasicData(CID);

        return chatBasicData != null && chatBasicData.isLeadSubmitted;
    }

    public boolean getIsTimerActivated(String CID) {
        ChatBasicData chatBasicData = getChatBasicData(CID);

        if (chatBasicData != null) {
            return chatBasicData.hasTimerStarted;
        }

        return false;
    }

    public long getBaseTime(String CID) {
        ChatBasicData chatBasicData = getChatBasicData(CID);

        if (chatBasicData != null) {
            return chatBasicData.baseTime;
        }

        return 0;
    }

    public VideoChatInfo getVideoChatInfo(String CID) {
        ChatVideoChat_DAO videoChat_dao = SQLite.select().from(ChatVideoChat_DAO.class)
                .where(ChatVideoChat_DAO_Table.chatID.eq(CID))
                .querySingle();
        if (videoChat_dao != null) {
            VideoChatInfo videoChatInfo = new VideoChatInfo(videoChat_dao.sessionID, videoChat_dao.token, videoChat_dao.requestID);
            videoChatInfo.isVideoChatRunning = videoChat_dao.isVideoChatRunning;
            videoChatInfo.chatID = videoChat_dao.chatID;
            return videoChatInfo;
        }

        return new VideoChatInfo();
    }

    public void setVideoChatInfo(VideoChatInfo info) {
        ChatVideoChat_DAO _dao = new ChatVideoChat_DAO();
        _dao.chatID = info.chatID;
        _dao.isVideoChatRunning = info.isVideoChatRunning;
        _dao.sessionID = info.sessionID;
        _dao.token = info.token;
        _dao.requestID = info.requestID;
        _dao.save();
    }

    public void clearNotificationMessage(String CID) {
        NotificationData_DAO notificationData_dao = SQLite.select().from(NotificationData_DAO.class).querySingle();
        Type data = new TypeToken<HashMap<String, ArrayList<String>>>(){}.getType();
        if(notificationData_dao != null && !notificationData_dao.data.equals("")) {
            HashMap<String, ArrayList<String>> map = new Gson().fromJson(notificationData_dao.data, data);

            if (map.containsKey(CID)) {
                map.remove(CID);
                String jsonData = new Gson().toJson(map);
                notificationData_dao.data = jsonData;
                notificationData_dao.save();
            }
        }
    }

    public void storeChatSearchResult(List<Object> items) {
        ChatSearch_DAO _dao = new ChatSearch_DAO();
        _dao.id = 1;
        String json = new Gson().toJson(items);
        _dao.data = json;
        _dao.save();
    }

    public void storeOthersChatData(ArrayList<OthersChatData> chatDataArrayList) {
        // An empty list means all previously known chats have ended
        if(chatDataArrayList.size()==0){
            ArrayList<OthersChatData> oldChats = getAllOthersChatData();

            for(OthersChatData oldChatData : oldChats){
                setChatStatus(oldChatData.chatId, _ChatStatus.Ended);
            }
        }

        for(OthersChatData chatData : chatDataArrayList){
            storeOthersChatData(chatData);
        }
    }

    public void storeOthersChatData(OthersChatData chatData) {
        OthersChat_DAO othersChat_dao = new OthersChat_DAO();
        othersChat_dao.chatID = chatData.chatId;

        String json = new Gson().toJson(chatData);
        othersChat_dao.data = json;

        othersChat_dao.save();
    }

    @Override
    public ArrayList<OthersChatData> getAllOthersChatData() {
        ArrayList<OthersChatData> chatDataArrayList = new ArrayList<OthersChatData>();

        List<OthersChat_DAO> daoList = SQLite.select().from(OthersChat_DAO.class)
                .queryList();
        if(daoList.size()>0){
            for(OthersChat_DAO chat_dao : daoList){
                OthersChatData chatData = new Gson().fromJson(chat_dao.data, OthersChatData.class);
                chatDataArrayList.add(chatData);
            }
        }

        Collections.reverse(chatDataArrayList);
        return chatDataArrayList;
    }

    public OthersChatData getOthersChatData(String CID) {
        List<OthersChat_DAO> daoList = SQLite.select().from(OthersChat_DAO.class)
                .queryList();
        if(daoList.size()>0){
            for(OthersChat_DAO chat_dao : daoList){
                if(chat_dao.chatID.equals(CID)){
                    OthersChatData chatData = new Gson().fromJson(chat_dao.data, OthersChatData.class);
                    return chatData;
                }
            }
        }

        return null;
    }

    public void removeOthersChatData(String CID) {
        SQLite.delete().from(OthersChat_DAO.class)
                .where(OthersChat_DAO_Table.chatID.eq(CID))
                .execute();
    }

    public void setConferenceMode(String CID, String conference) {
        ChatBasicData chatBasicData = getChatBasicData(CID);

        if (chatBasicData == null) {
            chatBasicData = new ChatBasicData();
            chatBasicData.chatID = CID;
        }
        chatBasicData.conference = conference;
        chatBasicData.save();
    }

    public String getConferenceMode(String CID) {
        ChatBasicData chatBasicData = getChatBasicData(CID);
        String conference = "None";

        if (chatBasicData != null && chatBasicData.conference != null)
            conference = chatBasicData.conference;

        return conference;
    }

    public List<ChatParticipant> getChatParticipants(String CID) {
        OnGoingChat_DAO onGoingChat_dao = SQLite.select().from(OnGoingChat_DAO.class)
                .where(OnGoingChat_DAO_Table.chatID.eq(CID))
                .querySingle();
        if (onGoingChat_dao != null) {
            OnGoingChatData onGoingChatData = new Gson().fromJson(onGoingChat_dao.data, OnGoingChatData.class);

            if (onGoingChatData.startChatResponse != null)
                return onGoingChatData.startChatResponse.participants;
        }

        return new ArrayList<ChatParticipant>();
    }

    private ChatBasicData getChatBasicData(String CID) {
        return SQLite.select().from(ChatBasicData.class)
                .where(ChatBasicData_Table.chatID.eq(CID))
                .querySingle();
    }
}
