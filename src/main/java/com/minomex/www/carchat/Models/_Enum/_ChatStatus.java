package com.minomex.www.carchat.Models._Enum;

import com.google.gson.annotations.SerializedName;

/**
 * Chat lifecycle, sent as codes "0" to "5".
 */
public enum _ChatStatus {

    @SerializedName("0") None( 0, "None"),
    @SerializedName("1") ReadyToChat( 1, "Ready To Chat"),
    @SerializedName("2") InChat( 2, "In Chat"),
    @SerializedName("3") Ended( 3, "Ended"),
    @SerializedName("4") MissedChat( 4, "Missed Chat"),
    @SerializedName("5") RolledOver( 5, "Rolled Over");


    /*
     * This is the private Constructor that can be passed one or many arguments.
     *
     * For our purposes, we want to be able to store an integer Value and a String Description
     * for each field in our enum.
     */
    private int value ;
    private String description ;

    _ChatStatus(int value, String description) {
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
