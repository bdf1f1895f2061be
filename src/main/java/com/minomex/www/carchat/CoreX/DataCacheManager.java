/*
 * Process-wide in-memory cache for real-time visitor data and chat history. The map of visitors is
 * handed out directly, so callers read and fill it themselves. Chat history only grows through
 * `setChatHistoryData`, which skips chat IDs already held. Reads go through
 * `getAllChatHistoryData`, which returns a newly built, filtered and sorted list on each call.
 */
package com.minomex.www.carchat.CoreX;

import com.minomex.www.carchat.Models.Chat.MinimalChatData;
import com.minomex.www.carchat.Models.Visitor.RealtimeVisitorVisitData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

public class DataCacheManager {

    private HashMap<String, RealtimeVisitorVisitData> realTimeVisitorVisitData;
    private ArrayList<MinimalChatData> chatHistoryData;

    private DataCacheManager() {
        realTimeVisitorVisitData = new HashMap<>();
        chatHistoryData = new ArrayList<>();
    }

    /**
     * Holder-class idiom: the JVM initialises `Loader` on the first `getInstance` call, and class
     * initialisation is thread-safe, so one instance is created lazily.
     */
    private static class Loader {
        static DataCacheManager instance = new DataCacheManager();
    }

    public static DataCacheManager getInstance() {
        return Loader.instance;
    }

    /**
     * Returns the live map, not a copy, so callers' changes alter the cache.
     */
    public HashMap<String, RealtimeVisitorVisitData> getRealtimeVisitorsData() {
        return realTimeVisitorVisitData;
    }

    /**
     * Clears the same map object, so callers that still hold it see it empty.
     */
    public void resetRealtimeVisitorData() {
        realTimeVisitorVisitData.clear();
    }

    public Collection<? extends MinimalChatData> getAllChatHistoryData() {
        // Chats without a start date are left out; the rest are ordered newest first
        List<MinimalChatData> sortedData = chatHistoryData
                .stream()
                .filter(p -> p.chatStartDate != null)
                .collect(Collectors.toList());
        Collections.sort(sortedData, new Comparator<MinimalChatData>() {
            @Override
            public int compare(MinimalChatData lhs, MinimalChatData rhs) {
                Date left = new Date(lhs.chatStartDate.getTime());
                Date right = new Date(rhs.chatStartDate.getTime());
                // Comparing right to left gives descending order, so the latest start date comes
                // first.
                return right.compareTo(left);
            }
        });
        return sortedData;
    }

    public MinimalChatData getMinimalChatData(String chatID) {
        // Searches the filtered list, so a chat with a null `chatStartDate` is never found here,
        // even when it is stored.
        for (MinimalChatData chatHistoryData : getAllChatHistoryData()) {
            if (chatHistoryData.chatID.equals(chatID)) {
                return chatHistoryData;
            }
        }
        return null;
    }

    public void resetChatHistoryData() {
        // Replaces the list instead of clearing it; lists returned earlier by
        // `getAllChatHistoryData` are separate copies anyway.
        chatHistoryData = new ArrayList<>();
    }

    /**
     * The first entry for a chat ID is kept and later ones are dropped, both against the stored
     * list and within `allData` itself. Existing entries are never updated.
     */
    public void setChatHistoryData(ArrayList<MinimalChatData> allData) {
        for (MinimalChatData minimalChatData : allData) {
            if (!getIsDataContain(minimalChatData)) {
                this.chatHistoryData.add(minimalChatData);
            }
        }
    }

    private boolean getIsDataContain(MinimalChatData minimalChatData) {
        for (MinimalChatData data : chatHistoryData) {
            if (minimalChatData.chatID.equals(data.chatID)) {
                return true;
            }
        }
        return false;
    }
}
