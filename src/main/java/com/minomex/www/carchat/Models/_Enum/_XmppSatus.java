/*
 * Presence states numbered 0 to 8, each with a display label. Invalid takes 0 and Offline takes 1,
 * so a zero read from JSON means Invalid, not Offline. Gson uses the number strings, such as "7"
 * for MobileOnline, and any other number reads as null.
 */
package com.minomex.www.carchat.Models._Enum;

import com.google.gson.annotations.SerializedName;

public enum _XmppSatus {
    @SerializedName(value = "0")
    Invalid(0,"Invalid"),
    @SerializedName(value = "1")
    Offline(1,"Offline"),
    @SerializedName(value = "2")
    Online(2,"Online"),
    @SerializedName(value = "3")
    Idle(3,"Idle"),
    @SerializedName(value = "4")
    Busy(4,"Busy"),
    @SerializedName(value = "5")
    NotReceiving(5,"Not Receiving"),
    @SerializedName(value = "6")
    Disabled(6,"Disabled"),
    @SerializedName(value = "7")
    MobileOnline(7,"Mobile Online"),
    @SerializedName(value = "8")
    ServerOffline(8,"Server Offline");

    /**
     * Equal to the annotation number for every constant.
     */
    private int value;
    private String description;

    _XmppSatus(int value, String description) {
        this.value = value;
        this.description = description;
    }

    public int getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }
}
