/*
 * Sound event names; with no @SerializedName, Gson uses these lowercase names unchanged.
 */
package com.minomex.www.carchat.Models._Enum;

public enum _Sounds {
    chat_request,
    message_received,
    new_visitor_entry,
    operator_login,
    operator_logout,
    prospect_detected,
    system_alert,
    visitor_left
}
