/*
 * Holds what a reconnect needs: the chat id, the connection type and a phone number.
 */
package com.minomex.www.carchat.Models.Chat;

import com.minomex.www.carchat.Models._Enum._VisitorConnection;

public class ReconnectChatData
{
    public String chatId;
    public _VisitorConnection connectionType;
    public String phoneNum;
}
