/*
 * Gives the app one lazily created StorageManager over the DBFlow database, with a single
 * Settings, UserStorage, ChatStorageHelper and LeadStorage that most methods simply forward to.
 * Chat search results and the operator list are each kept as one Gson JSON blob in a row with id
 * 1, so every store replaces the previous one. Operator-to-operator messages are stored one row
 * per message, queried per conversation with raw SQL and returned oldest first. clearDatabase
 * deletes the listed tables and marks settings as not yet fetched from the server.
 */
package com.minomex.www.carchat.Storage;

import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.DAO.Chat.ChatBasicData;
import com.minomex.www.carchat.DAO.Chat.ChatMessages_DAO;
import com.minomex.www.carchat.DAO.Chat.ChatSearch_DAO;
import com.minomex.www.carchat.DAO.Chat.ChatSearch_DAO_Table;
import com.minomex.www.carchat.DAO.Chat.ChatStart_DAO;
import com.minomex.www.carchat.DAO.Chat.ChatVideoChat_DAO;
import com.minomex.www.carchat.DAO.Chat.NotificationData_DAO;
import com.minomex.www.carchat.DAO.Chat.OnGoingChat_DAO;
import com.minomex.www.carchat.DAO.Chat.OthersChat_DAO;
import com.minomex.www.carchat.DAO.Chat.PreChatData_DAO;
import com.minomex.www.carchat.DAO.Filters.ChatFilter_DAO;
import com.minomex.www.carchat.DAO.Filters.VisitFilter_DAO;
import com.minomex.www.carchat.DAO.Lead.LeadInfo_DAO;
import com.minomex.www.carchat.DAO.Settings.CustomSettings_DAO;
import com.minomex.www.carchat.DAO.Subscriber.Canned_DAO;
import com.minomex.www.carchat.DAO.Subscriber.KB_DAO;
import com.minomex.www.carchat.DAO.Subscriber.SubscriberData_DAO;
import com.minomex.www.carchat.DAO.User.AuthToken_DAO;
import com.minomex.www.carchat.DAO.User.Operators_DAO;
import com.minomex.www.carchat.DAO.User.Operators_DAO_Table;
import com.minomex.www.carchat.DAO.User.UserInfo_DAO;
import com.minomex.www.carchat.Models.Chat.ChatMessageData;
import com.minomex.www.carchat.Models.Chat.ChatParticipant;
import com.minomex.www.carchat.Models.Chat.OnGoingChatData;
import com.minomex.www.carchat.Models.Chat.OperatorToOperatorMessageDetails;
import com.minomex.www.carchat.Models.CustomSettings;
import com.minomex.www.carchat.Models.Lead.LeadInfo_V2;
import com.minomex.www.carchat.Models.Operator.OperatorData;
import com.minomex.www.carchat.Models.Operator.UserInfo;
import com.minomex.www.carchat.Models._Enum._ChatStatus;
import com.minomex.www.carchat.Models._Enum._ChatType;
import com.minomex.www.carchat.Models._Enum._LeadType;
import com.minomex.www.carchat.Storage.Chat.ChatStorageHelper;
import com.minomex.www.carchat.Storage.Lead.LeadStorage;
import com.minomex.www.carchat.Storage.OperatorChat.OperatorChatData;
import com.minomex.www.carchat.Storage.OperatorChat.OperatorChatData_Table;
import com.minomex.www.carchat.Storage.Settings.Settings;
import com.minomex.www.carchat.Storage.User.UserStorage;
import com.minomex.www.carchat.UI.ChatSearch.ChatSearchResultData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.queriable.StringQuery;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class StorageManager {
	private static StorageManager instance;
	/**
	 * These helpers are created once with the singleton and shared by every caller of the
	 * forwarding methods below.
	 */
	private final Settings settings = new Settings();
	private final UserStorage userStorage = new UserStorage();
	private final ChatStorageHelper chatStorageHelper = new ChatStorageHelper();
	private final LeadStorage leadStorage = new LeadStorage();

	public static StorageManager getInstance() {
		if (instance == null) {
			instance = new StorageManager();
		}
		return instance;
	}

	public void clearDatabase() {
		Delete.tables(AuthToken_DAO.class,
				UserInfo_DAO.class,
				Operators_DAO.class,
				SubscriberData_DAO.class, ChatStart_DAO.class,
				ChatMessages_DAO.class, OnGoingChat_DAO.class,
				PreChatData_DAO.class,
				Canned_DAO.class,
				KB_DAO.class, ChatBasicData.class, ChatSearch_DAO.class,
				Operators_DAO.class, ChatVideoChat_DAO.class,
				NotificationData_DAO.class, OthersChat_DAO.class,
				PreChatData_DAO.class,
				ChatFilter_DAO.class,
				VisitFilter_DAO.class,
				LeadInfo_DAO.class,
				CustomSettings_DAO.class,
				OperatorChatData.class);
		// Clearing the flag makes the app treat custom settings as needing another fetch from the
		// server after the wipe.
		CWApplication.getInstance().setSettingsFetchedFromServer(false);
	}


    public List<ChatParticipant> getChatParticipants(String chatId) {
        // Uses a fresh helper from the factory rather than the field; the cast holds because CHAT
        // maps to ChatStorageHelper.
        ChatStorageHelper chatStorageHelper = (ChatStorageHelper) StorageFactory.getStorageManager(_StorageType.CHAT);
        return chatStorageHelper.getChatParticipants(chatId);
    }


    // *******Settings**********

    public void setCustomSettings(CustomSettings customSettings) {
        settings.setCustomSettings(customSettings);
    }

    public CustomSettings getCustomSettings() {
        CustomSettings customSettings = settings.getCustomSettings();
        // Never returns null: a default CustomSettings stands in when nothing is stored.
        return customSettings != null ? customSettings : new CustomSettings();
    }

    public void storeChatSearchData(ArrayList<ChatSearchResultData> chatSearchData) {
        ChatSearch_DAO chatSearch_dao = new ChatSearch_DAO();
        // Fixed id 1 makes this a single slot, so each save overwrites the previously stored
        // search results.
        chatSearch_dao.id = 1;
        chatSearch_dao.data = new Gson().toJson(chatSearchData);
        chatSearch_dao.save();
    }

    public ArrayList<ChatSearchResultData> getChatSearchData() {
        ChatSearch_DAO storedChatSearchData = SQLite.select().from(ChatSearch_DAO.class).where(ChatSearch_DAO_Table.id.eq(1)).querySingle();
        ArrayList<ChatSearchResultData> emptyList = new ArrayList<>();
        if (storedChatSearchData != null) {
            Type listType = new TypeToken<ArrayList<ChatSearchResultData>>() {
            }.getType();
            // An empty list is returned when no row exists; a blob saved from a null list holds
            // "null" and yields null here.
            return new Gson().fromJson(storedChatSearchData.data, listType);
        }
        return emptyList;
    }

    public void storeOperatorsData(ArrayList<OperatorData> objOperatorData) {
        // All operator rows are removed first so only the new id-1 blob remains.
        SQLite.delete().from(Operators_DAO.class).execute();

        //saving new operators
        Operators_DAO operators_dao = new Operators_DAO();
        operators_dao.id = 1;
        operators_dao.data = new Gson().toJson(objOperatorData);
        operators_dao.save();
    }

    public ArrayList<OperatorData> getOperatorsData() {
        Operators_DAO operatorData = SQLite.select().from(Operators_DAO.class).where(Operators_DAO_Table.id.eq(1)).querySingle();
        ArrayList<OperatorData> emptyList = new ArrayList<>();
        if (operatorData != null) {
            Type listType = new TypeToken<ArrayList<OperatorData>>() {
            }.getType();
            return new Gson().fromJson(operatorData.data, listType);
        }
        return emptyList;
    }

    /**
     * Copies only onlineStatus onto the first stored operator with the same Username, then
     * rewrites the whole list even when no operator matched; a null obj.Username throws
     * NullPointerException.
     */
    public void updateOperator(OperatorData obj) {
        ArrayList<OperatorData> operatorsList = getOperatorsData();

        for (OperatorData operator : operatorsList) {
            if (obj.Username.equals(operator.Username)) {
                operator.onlineStatus = obj.onlineStatus;
                break;
            }
        }
        storeOperatorsData(operatorsList);
    }

    /**
     * Linear search over the stored blob; returns null when no operator has this username, and a
     * null username throws NullPointerException.
     */
    public OperatorData getOperatorData(String username) {
        ArrayList<OperatorData> operatorsList = getOperatorsData();
        for (OperatorData operator : operatorsList) {
            if (username.equals(operator.Username)) {
                return operator;
            }
        }
        return null;
    }

    /*Operator Chat storage*/
    public void storeOperatorMessage(OperatorToOperatorMessageDetails objOperatorChatData) {
        OperatorChatData chatData = new OperatorChatData();
        // MessageTime is in seconds and may be fractional; it is scaled to milliseconds and
        // truncated, e.g. 1.5 becomes 1500.
        chatData.time = (long) (objOperatorChatData.MessageTime * 1000.0);
        chatData.message = objOperatorChatData.Message;
        chatData.messageType = objOperatorChatData.MessageType;
        chatData.subscriberID = objOperatorChatData.SubscriberID;
        chatData.senderID = objOperatorChatData.Sender;
        chatData.receiverID = objOperatorChatData.Receiver;
        // Each call saves a new row marked unread.
        chatData.isRead = false;
        chatData.save();
    }

    public void storeOperatorMessage(ArrayList<OperatorToOperatorMessageDetails> operatorChatDataArrayList) {
        // A null or empty list stores nothing.
        if (operatorChatDataArrayList != null && operatorChatDataArrayList.size() > 0) {
            for (OperatorToOperatorMessageDetails chatData : operatorChatDataArrayList) {
                storeOperatorMessage(chatData);
            }
        }
    }

    public ArrayList<OperatorChatData> getAllOperatorChatData(String subscriberId, String loggedInUser, String otherUser) {
        // Matches both directions of one conversation within a subscriber: with loggedInUser "a"
        // and otherUser "b", rows a→b and b→a are returned. Each value is quoted with escapeSql.
        String query = "SELECT * FROM OperatorChatData WHERE subscriberID='"+escapeSql(subscriberId)+"' AND " +
                "((receiverID='"+escapeSql(otherUser)+"' AND senderID='"+escapeSql(loggedInUser)+"') OR " +
                "(senderID='"+escapeSql(otherUser)+"' AND receiverID='"+escapeSql(loggedInUser)+"'));";

        StringQuery<OperatorChatData> operatorChatDataStringQuery = new StringQuery<OperatorChatData>(OperatorChatData.class, query);
        List<OperatorChatData> list = operatorChatDataStringQuery.queryList();
        ArrayList<OperatorChatData> operatorChatDataArrayList = new ArrayList<>(list);

        // oldest first
        Collections.sort(operatorChatDataArrayList, new Comparator<OperatorChatData>() {
            // Orders by the millisecond time field; Collections.sort is stable, so rows with equal
            // times keep their query order.
            @Override
            public  int compare(OperatorChatData lhs, OperatorChatData rhs) {
                Date lhDate = new Date(lhs.time);
                Date rhDate = new Date(rhs.time);
                return lhDate.compareTo(rhDate);
            }
        });

        return operatorChatDataArrayList;
    }

    // doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSql(String value) {
        // Example: O'Neil becomes O''Neil. A null value stays null, and string concatenation then
        // puts the text null inside the quotes.
        return value == null ? null : value.replace("'", "''");
    }

    public void clearOpToOpChatUnreadMessagesCount(String subscriberId, String loggedInUser, String otherUser) {
        // Selects rows matching any one of the three conditions (OR): same subscriberID, sender is
        // otherUser, or receiver is loggedInUser. Each selected row is marked read and saved
        // separately.
        List<OperatorChatData> operatorChatDataList = SQLite.select()
                .from(OperatorChatData.class)
                .where(OperatorChatData_Table.subscriberID.eq(subscriberId))
                .or(OperatorChatData_Table.senderID.eq(otherUser))
                .or(OperatorChatData_Table.receiverID.eq(loggedInUser))
                .queryList();
        if (operatorChatDataList.size()>0) {
            for (OperatorChatData operatorChatData : operatorChatDataList) {
                operatorChatData.isRead = true;
                operatorChatData.save();
            }
        }
    }

    /**
     * The methods from here on forward unchanged to the shared helpers created with the singleton.
     */
    public UserInfo getUserInfo() {
        return userStorage.getUserInfo();
    }

    public String getAuthToken() {
        return userStorage.getAuthToken();
    }

    public void setChatType(String chatId, _ChatType chatType) {
        chatStorageHelper.setChatType(chatId, chatType);
    }

    public _ChatStatus getChatStatus(String chatId) {
        return chatStorageHelper.getChatStatus(chatId);
    }

    public String getConferenceMode(String chatId) {
        return chatStorageHelper.getConferenceMode(chatId);
    }

    public void setChatStatus(String chatId, _ChatStatus chatStatus) {
        chatStorageHelper.setChatStatus(chatId, chatStatus);
    }

    public OnGoingChatData getOngoingChatData(String chatId) {
        return chatStorageHelper.getOngoingChatData(chatId);
    }

    public LeadInfo_V2 getLeadInfo(String chatId) {
        // Null when no lead is stored for the chat, which callers read as "not submitted".
        return leadStorage.getLeadInfo(chatId);
    }

    public ArrayList<ChatMessageData> getChatMessages(String chatId) {
        return chatStorageHelper.getChatMessages(chatId);
    }

    public void storeLeadInfo(LeadInfo_V2 leadInfo) {
        leadStorage.storeLeadInfo(leadInfo);
    }

    public void setLeadType(String chatId, _LeadType leadType) {
        chatStorageHelper.setLeadType(chatId, leadType);
    }

    /**
     * Stores under the given chatId, which may differ from the chatId inside onGoingChatData.
     */
    public void storeOngoingChat(String chatId, OnGoingChatData onGoingChatData) {
        chatStorageHelper.storeOngoingChat(chatId, onGoingChatData);
    }
}
