package com.minomex.www.carchat.Models._Enum;

import com.google.gson.annotations.SerializedName;

/**
 * Invitation result; Gson reads the codes "0" to "4", and an unlisted code gives null.
 */
public enum _AcceptanceStatus {
    @SerializedName("0")
    Invited(0, "Invited"), @SerializedName("1")
    Accepted(1, "Accepted"), @SerializedName("2")
    Rejected(2, "Rejected"), @SerializedName("3")
    Chat_Ended(3, "Chat Ended"), @SerializedName("4")
    Declined(4, "Declined");

    /*
    * This is the private Constructor that can be passed one or many arguments.
    *
    * For our purposes, we want to be able to store an integer Value and a String Description
    * for each field in our enum.
    */
    private int value;
    private String description;
    _AcceptanceStatus(int value, String description) {
        this.value = value;
        this.description = description;
    }

    /*
    * The following two methods will serve as getters. They will allow us to retrieve the values stored
    * in the private members of our enum.
    */
    public int getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }
}
