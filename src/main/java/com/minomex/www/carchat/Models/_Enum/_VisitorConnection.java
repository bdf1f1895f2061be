package com.minomex.www.carchat.Models._Enum;

import com.google.gson.annotations.SerializedName;

/**
 * Channel a visitor chats through. The description is the constant name itself, because callers
 * compare it with the pushed "visitorConnection" text (ignoring case) and turn it back into a
 * constant with Enum.valueOf.
 */
public enum _VisitorConnection {

    @SerializedName("0") SignalR( 0, "SignalR"),
    @SerializedName("1") Polling( 1, "Polling"),
    @SerializedName("2") SMS( 2, "SMS"),
    @SerializedName("3") Facebook( 3, "Facebook"),
    @SerializedName("4") GoogleBusinessChat( 4, "GoogleBusinessChat"),
    @SerializedName("5") Instagram( 5, "Instagram"),
    @SerializedName("6") None( 6, "None");


    /*
     * This is the private Constructor that can be passed one or many arguments.
     *
     * For our purposes, we want to be able to store an integer Value and a String Description
     * for each field in our enum.
     */
    private final int value ;
    private final String description ;

    _VisitorConnection(int value, String description) {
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

    /**
     * Turns the numeric code sent by the server back into a constant; an unknown code gives None.
     */
    public static _VisitorConnection fromInteger(int value) {
        for (_VisitorConnection connection : values()) {
            if (connection.value == value) {
                return connection;
            }
        }
        return None;
    }
}
