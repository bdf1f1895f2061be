/*
 * One operator's summary row: names, presence, account status, profile image URL, unread count,
 * and last message with its time, all kept as received.
 */
package com.minomex.www.carchat.Models.Operator;

import com.minomex.www.carchat.Models._Enum._UserStatus;
import com.minomex.www.carchat.Models._Enum._XmppSatus;
import com.google.gson.annotations.SerializedName;

public class OperatorData {
    public String Username;
    public String DisplayName;
    public String FullName;
    /**
     * Gson reads this from either a "currentStatus" or an "onlineStatus" key and writes it as
     * "currentStatus".
     */
    @SerializedName(value = "currentStatus", alternate = "onlineStatus")
    public _XmppSatus onlineStatus;
    public _UserStatus UserStatus;

    public String ProfileImageUrl;
    public String chatUnreadCount;
    public String message;
    public String time;
}
