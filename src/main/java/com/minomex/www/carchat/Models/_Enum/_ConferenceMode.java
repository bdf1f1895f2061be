package com.minomex.www.carchat.Models._Enum;

import com.google.gson.annotations.SerializedName;

public enum _ConferenceMode {

    @SerializedName("0") None( 0, "None"),
    @SerializedName("1") Monitor( 1, "Monitor"),
    @SerializedName("2") Whisper( 2, "Whisper"),
    @SerializedName("3") AddToChat( 3, "AddToChat"),
    @SerializedName("4") Transfer( 4, "Transfer"),
    @SerializedName("5") TakeOver( 5, "Take Over"),
    /**
     * TakeOver and Prospect both carry code 5; "5" reads as TakeOver, and Prospect is serialized
     * by its name.
     */
    @SerializedName("Prospect") Prospect( 5, "Prospect"),
    @SerializedName("6") Assistance( 6, "Assistance"),
    @SerializedName("7") Ended( 7, "Ended");


    /*
     * This is the private Constructor that can be passed one or many arguments.
     *
     * For our purposes, we want to be able to store an integer Value and a String Description
     * for each field in our enum.
     */
    private final int value ;
    private final String description ;

    _ConferenceMode(int value, String description) {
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
     * Turns _ChatParticipation codes into conference modes, e.g. 3 (Monitor) gives Monitor and 4
     * (Whisper) gives Whisper; 2 (Participant) gives AddToChat, and any other value, including 1
     * (Owner), gives None.
     */
    public static _ConferenceMode fromParticipationMode( int mode)
    {
        _ConferenceMode conferenceMode = None;
        switch (mode) {
            case 2:
                conferenceMode = AddToChat;
                break;
            case 3:
                conferenceMode = Monitor;
                break;
            case 4:
                conferenceMode = Whisper;
                break;
        }

        return conferenceMode;
    }

}
