package com.minomex.www.carchat.Models._Enum;

import com.google.gson.annotations.SerializedName;

/**
 * Enum to decide the Subscriber type;
 *
 */
public enum _CWSubscriberType {

    /**
     * Subscriber kind sent as codes "0" to "5"; All (5) covers every type rather than a single
     * kind.
     */
    @SerializedName(value = "0")
    None(0, "None"), @SerializedName(value = "1")
    MinoMex(1, "MinoMex"), @SerializedName(value = "2")
    Group(2, "Group"), @SerializedName(value = "3")
    Normal(3, "Normal"), @SerializedName(value = "4")
    Reseller(4, "Reseller"), @SerializedName(value = "5")
    All(5, "All");

    /*
     * This is the private Constructor that can be passed one or many arguments.
     *
     * For our purposes, we want to be able to store an integer Value and a String Description
     * for each field in our enum.
     */
    private int value;
    private String description;
    private _CWSubscriberType(int value, String description) {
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
