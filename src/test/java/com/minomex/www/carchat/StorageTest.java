/*
 * Checks the storage rules the chat screens depend on, through the StorageManager held by
 * CWApplication and the CHAT helper from StorageFactory. A stored message array replaces only its
 * own chat's messages, and unread counts rise and reset per stored chat. A take-over conference
 * mode survives a store and read of an ongoing chat, and clearDatabase empties messages, status
 * and lead info. Each test fetches its helpers fresh instead of keeping them in fields.
 */
package com.minomex.www.carchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.Models.Chat.ChatMessageData;
import com.minomex.www.carchat.Models.Chat.OnGoingChatData;
import com.minomex.www.carchat.Models.Chat.StartChatResponse;
import com.minomex.www.carchat.Models.Lead.LeadInfo_V2;
import com.minomex.www.carchat.Models._Enum._ChatStatus;
import com.minomex.www.carchat.Models._Enum._ConferenceMode;
import com.minomex.www.carchat.Storage.Chat.ChatStorageHelper;
import com.minomex.www.carchat.Storage.StorageFactory;
import com.minomex.www.carchat.Storage.StorageManager;
import com.minomex.www.carchat.Storage._StorageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** The storage rules the jobs rest on, through the app's Storage classes over the DBFlow stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    /**
     * Fills only chatId, text and the current time; every other field keeps its default, so the
     * tests depend on chat id and order alone.
     */
    private static ChatMessageData message(String chatId, String text) {
        ChatMessageData message = new ChatMessageData();
        message.chatId = chatId;
        message.text = text;
        message.time = new Date();
        return message;
    }

    @Test
    public void aNewMessageArrayReplacesTheChatsMessagesAndTheUnreadCountResets() {
        StorageManager storage = CWApplication.getInstance().getStorageManager();
        // The CHAT storage is cast to ChatStorageHelper because the single and array stores and
        // the unread counters are called on it, not on StorageManager.
        ChatStorageHelper chats = (ChatStorageHelper) StorageFactory.getStorageManager(_StorageType.CHAT);

        chats.storeChatMessage(message("c1", "Hello"));
        chats.storeChatMessage(message("c1", "Is the SUV available?"));
        chats.storeChatMessage(message("c2", "Other chat"));
        // Two of the three messages go to c1, and index 1 reads back the later one, so messages
        // come back in the order they were stored.
        assertEquals(2, storage.getChatMessages("c1").size());
        assertEquals("Is the SUV available?", storage.getChatMessages("c1").get(1).text);

        // a new array replaces what the chat held
        chats.storeChatMessageArray(new ChatMessageData[]{message("c1", "Only one")}, "c1");
        // c1 drops from 2 messages to 1 while c2 keeps its 1, so the replace is limited to the
        // chat id passed with the array.
        assertEquals(1, storage.getChatMessages("c1").size());
        assertEquals(1, storage.getChatMessages("c2").size());

        storage.setChatStatus("c1", _ChatStatus.InChat); // a chat's count is kept once the chat is stored
        chats.incrementChatCount("c1");
        chats.incrementChatCount("c1");
        // Two increments from zero give 2, and resetChatCount brings the count straight back to 0
        // rather than stepping it down.
        assertEquals(2, chats.getUnreadChatCount("c1"));
        chats.resetChatCount("c1");
        assertEquals(0, chats.getUnreadChatCount("c1"));
    }

    @Test
    public void aTakenOverChatIsReadBackAsTakenOver() {
        StorageManager storage = CWApplication.getInstance().getStorageManager();
        OnGoingChatData chat = new OnGoingChatData();
        chat.startChatResponse = new StartChatResponse();
        chat.startChatResponse.conferenceMode = _ConferenceMode.TakeOver;
        // The ongoing chat is stored and read back under the same key, c1, and only the enum
        // nested in its StartChatResponse is compared.
        storage.storeOngoingChat("c1", chat);
        assertEquals(_ConferenceMode.TakeOver, storage.getOngoingChatData("c1").startChatResponse.conferenceMode);
    }

    @Test
    public void clearingTheDatabaseOnLogoutLeavesNothing() {
        StorageManager storage = CWApplication.getInstance().getStorageManager();
        ((ChatStorageHelper) StorageFactory.getStorageManager(_StorageType.CHAT)).storeChatMessage(message("c1", "Hello"));
        storage.setChatStatus("c1", _ChatStatus.InChat);
        // A message, a status and a lead record for c1 are written first, so clearDatabase has one
        // entry of each kind to remove.
        storage.storeLeadInfo(new LeadInfo_V2("c1"));

        storage.clearDatabase();

        // After clearing, messages come back as an empty list, while status and lead info come
        // back as null.
        assertTrue(storage.getChatMessages("c1").isEmpty());
        assertNull(storage.getChatStatus("c1"));
        assertNull(storage.getLeadInfo("c1"));
    }
}
