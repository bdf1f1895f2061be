/*
 * Plain holder for a chat text with sender, routing type, message type, url and receiver list; it
 * is not a parsed contract.
 */
package com.minomex.www.carchat.Message;

import com.minomex.www.carchat.Models._Enum._ChatRoutingType;

import java.util.ArrayList;
import java.util.List;

public class ChatText {
    public String operatorUserName;
    public String senderName;
    public String text;
    /**
     * Defaults to operator-to-visitor routing and message type 1, with an empty url and an empty,
     * mutable receiver list.
     */
    public int chatRouteType = _ChatRoutingType.OperatorToVisitor.getValue();
    public int chatMsgType = 1;
    public String url="";
    public List<String> messageReceiverList = new ArrayList<>();
}
