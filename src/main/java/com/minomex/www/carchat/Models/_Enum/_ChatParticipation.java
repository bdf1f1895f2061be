package com.minomex.www.carchat.Models._Enum;

import com.google.gson.annotations.SerializedName;

/**
 * A user's role in a chat room, sent as codes "0" to "4".
 */
public enum _ChatParticipation {

    @SerializedName("0") None( 0, "None"),
    @SerializedName("1") Owner( 1, "Owner"),
    @SerializedName("2") Participant( 2, "Participant"),
    @SerializedName("3") Monitor( 3, "Monitor"),
    @SerializedName("4") Whisper( 4, "Whisper");

    /*
     * This is the private Constructor that can be passed one or many arguments.
     *
     * For our purposes, we want to be able to store an integer Value and a String Description
     * for each field in our enum.
     */
    private final int value;
    private final String description;


    private _ChatParticipation(int value, String description) {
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
