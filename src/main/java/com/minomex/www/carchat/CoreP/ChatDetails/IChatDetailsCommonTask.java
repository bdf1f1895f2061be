/*
 * Callbacks for ending a chat and setting its type; the type success carries the type so the
 * caller can store it.
 */
package com.minomex.www.carchat.CoreP.ChatDetails;

import com.minomex.www.carchat.Models._Enum._ChatType;

public interface IChatDetailsCommonTask {
    void onChatEndSuccess(String message);

    void onChatEndFail(String message);

    void onSetChatTypeSuccess(String message, _ChatType chatType);

    void onSetChatTypeFail(String message);
}
