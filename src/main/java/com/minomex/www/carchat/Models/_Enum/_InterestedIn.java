package com.minomex.www.carchat.Models._Enum;

import com.google.gson.annotations.SerializedName;

/**
 * Visitor's area of interest, sent as codes "0" to "3".
 */
public enum _InterestedIn {

    @SerializedName("0") None( 0, "None"),
    @SerializedName("1") Sales( 1, "Sales"),
    @SerializedName("2") Service( 2, "Service"),
    @SerializedName("3") Others( 3, "Others");

    /*
     * This is the private Constructor that can be passed one or many arguments.
     *
     * For our purposes, we want to be able to store an integer Value and a String Description
     * for each field in our enum.
     */
    private final int value;
    private final String description;

    _InterestedIn(int value, String description) {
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
