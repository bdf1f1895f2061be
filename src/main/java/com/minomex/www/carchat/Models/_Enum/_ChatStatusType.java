package com.minomex.www.carchat.Models._Enum;

import com.google.gson.annotations.SerializedName;

/**
 * Which chats a history search asks for, and the state a search result carries.
 */
public enum _ChatStatusType {

    @SerializedName("0") Missed,
    @SerializedName("1") Completed
}
