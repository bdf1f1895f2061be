package com.minomex.www.carchat.Storage.Chat;

import com.minomex.www.carchat.Models.Chat.OthersChatData;

import java.util.ArrayList;

/**
 * Description: Interface to interact with different chat data storage engines
 */
public interface IChatStorageHelper {
    ArrayList<OthersChatData> getAllOthersChatData();
}
