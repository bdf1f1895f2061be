/*
 * Keeps an in-memory list of OthersChatData entries, one per chatId, and mirrors each change to
 * ChatStorageHelper. Reads combine the in-memory entries with stored ones, preferring memory when
 * a chatId appears in both, and fill in conferenceMode from the stored ongoing-chat data. The
 * holder class creates one shared instance, which getInstance returns. Every method works on that
 * one list with no locking.
 */
package com.minomex.www.carchat.CoreX;

import android.util.Log;

import com.minomex.www.carchat.Models.Chat.OnGoingChatData;
import com.minomex.www.carchat.Models.Chat.OthersChatData;
import com.minomex.www.carchat.Models.Chat.StartChatResponse;
import com.minomex.www.carchat.Models._Enum._ConferenceMode;
import com.minomex.www.carchat.Storage.Chat.ChatStorageHelper;
import com.minomex.www.carchat.Storage.StorageFactory;
import com.minomex.www.carchat.Storage._StorageType;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class OthersChatDataController {
    private static final String TAG = OthersChatDataController.class.getName();
    private ArrayList<OthersChatData> activeOthersChatData;
    private ChatStorageHelper chatStorageHelper;


    private OthersChatDataController() {
        chatStorageHelper = (ChatStorageHelper)StorageFactory.getStorageManager(_StorageType.CHAT);
        activeOthersChatData = new ArrayList<>();
        ArrayList<OthersChatData> inActiveOthersChatData = new ArrayList<OthersChatData>();
    }

    /**
     * The holder's static initializer has normally built the instance already, so the null check
     * matters only if the field were cleared. Each call also logs the whole active list as JSON.
     */
    public static OthersChatDataController getInstance()
    {  if(OthersChatDataControllerHolder.instance == null)
        {
            OthersChatDataControllerHolder.instance = new OthersChatDataController();
        }
        Log.d(TAG+"_instance", new Gson().toJson(OthersChatDataControllerHolder.instance.activeOthersChatData));
        return OthersChatDataControllerHolder.instance;
    }

    public ArrayList<OthersChatData> getAllOthersChatData()
    { ArrayList<OthersChatData> res = new ArrayList<>();
        res.addAll(activeOthersChatData);
        // Holds the chatIds of active entries; as a List, contains does a linear scan for each
        // stored item.
        List<String> temp = activeOthersChatData.stream()
                .map((OthersChatData) -> OthersChatData.chatId)
                .distinct()
                .collect(Collectors.toList());
        chatStorageHelper.getAllOthersChatData()
                .forEach(item -> {
                    String chatId = item.chatId;
                    if (!temp.contains(chatId))
                    { res.add(item); }
                });

        // Each returned item ends with a non-null conferenceMode: the stored ongoing chat's mode
        // when one exists, else the item's own mode, else None.
        for (OthersChatData item: res) {
            String chatId = item.chatId;

            OnGoingChatData ongoingChatData = chatStorageHelper.getOngoingChatData(chatId);

            if (ongoingChatData != null && ongoingChatData.startChatResponse != null
                    && ongoingChatData.startChatResponse.conferenceMode != null) {
                item.conferenceMode = ongoingChatData.startChatResponse.conferenceMode;
            }

            if (item.conferenceMode == null) {
                item.conferenceMode = _ConferenceMode.None;
            }


        }

        return res;
    }

    public void mergeActiveOthersChatData(ArrayList<OthersChatData> toBeMergedOthersChatData)
    {  List<OthersChatData> oCList = toBeMergedOthersChatData.stream()
            .distinct()
            .collect(Collectors.toList());

        // Keyed by chatId; if the active list holds two entries with one chatId, the first is kept
        // and the other is dropped from the result.
        Map<String,OthersChatData> activeOCList
                        = activeOthersChatData.stream()
                            .collect(Collectors.toMap(item -> item.chatId,
                                        Function.identity(),
                                        (existing, replacement) -> existing));

        for(OthersChatData others : oCList)
        {  if(activeOCList.containsKey(others.chatId))
        { OthersChatData tempOthers = activeOCList.get(others.chatId);

            // An incoming None never overwrites a known mode. Any other value, null included,
            // replaces the mode on the existing object, which keeps all its other fields.
            if(others.conferenceMode!= _ConferenceMode.None)
                {
                 tempOthers.conferenceMode = others.conferenceMode;
                 activeOCList.replace(others.chatId, tempOthers);
                }
        }
    else {activeOCList.put(others.chatId, others); }
        }

        // Order comes from the map's values, so the merged list need not keep the earlier order.
        List<OthersChatData> result = activeOCList.values()
                .stream()
                .collect(Collectors.toList());

        // Refills the existing list instead of reassigning the field; storage then receives a copy
        // of the whole merged list.
        activeOthersChatData.clear();
        activeOthersChatData.addAll(result);
        chatStorageHelper.storeOthersChatData(new ArrayList<>(result));
    }

    public void setActiveOthersChatData(ArrayList<OthersChatData> activeOthersChatData) {
        // Replaces the active list wholesale, so entries missing from the argument leave memory,
        // and storage is handed the deduplicated list.
        this.activeOthersChatData.clear();
        List<OthersChatData> oCList = activeOthersChatData.stream()
                .distinct()
                .collect(Collectors.toList());
        this.activeOthersChatData.addAll(oCList) ;
        chatStorageHelper.storeOthersChatData(new ArrayList<>(oCList));
    }

    public void setActiveOthersChatData(OthersChatData activeOthersChatData) {
        // Acts as an upsert by chatId: every entry with this chatId is removed before the new one
        // is appended, and only this one record is stored.
        this.activeOthersChatData.removeIf(service -> service.chatId.equals(activeOthersChatData.chatId));
        this.activeOthersChatData.add(activeOthersChatData);
        chatStorageHelper.storeOthersChatData(activeOthersChatData);
    }

    public OthersChatData removeActiveChat(String chatID) {
        // Drops every null entry first, because the loop reads loopData.chatId; remove(null)
        // returns false once none are left.
        while (activeOthersChatData.remove(null)) {
            // This is intentional
        }

        for(OthersChatData loopData : activeOthersChatData) {
            if (loopData.chatId.equals(chatID)) {

                // Removing inside the for-each works only because the method returns at once;
                // continuing the loop would throw ConcurrentModificationException. Only the first
                // match is removed.
                activeOthersChatData.remove(loopData);
                chatStorageHelper.removeOthersChatData(chatID);
                return loopData;
            }
        }

        return null;
    }

    public void setConferenceMode(String chatId, _ConferenceMode mode) {
        // Updates and stores every entry with this chatId, not only the first; an unknown chatId
        // changes nothing.
        for(OthersChatData others : activeOthersChatData) {
            if(others.chatId.equals(chatId)){
                others.conferenceMode = mode;
                chatStorageHelper.storeOthersChatData(others);
            }
        }
    }

    public OthersChatData getActiveOthersChatData(String chatId)
    {  for(OthersChatData others : activeOthersChatData) {
        if(others.chatId.equals(chatId))
        { return others; }
    }
        return null;
    }

    /**
     * Clears memory only; stored entries stay, so getAllOthersChatData still returns them
     * afterward.
     */
    public void removeActiveChats()
    {
        activeOthersChatData.clear();
    }


    /**
     * Holds the single instance; its static block runs when the class is first used, which
     * getInstance triggers.
     */
    private static class OthersChatDataControllerHolder
    {
        static OthersChatDataController instance;

        static {
            instance = new OthersChatDataController();
        }
    }

}
