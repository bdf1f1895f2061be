/*
 * Lists invitation response kinds; with no @SerializedName, Gson uses the constant names.
 */
package com.minomex.www.carchat.Models._Enum;

public enum _InvitationResponseType {
    None,
    ParticipantAdded,
    ParticipantDeleted,
    ChatOwnerChanged
}
