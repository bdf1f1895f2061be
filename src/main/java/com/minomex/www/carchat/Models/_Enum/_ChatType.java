package com.minomex.www.carchat.Models._Enum;

import com.google.gson.annotations.SerializedName;

/**
 * None is 99, not 0; code 0 means Others, shown as "Uncategorized".
 */
public enum _ChatType {

    @SerializedName(value = "99")
    None(99, "None"),

    @SerializedName(value = "0")
    Others(0, "Uncategorized"),

    @SerializedName(value = "1")
    Sales(1, "Sales"),

    @SerializedName(value = "2")
    Service(2, "Service"),

    @SerializedName(value = "3")
    Parts(3, "Parts"),

    @SerializedName(value = "4")
    Customer_Service(4, "Customer Service"),

    @SerializedName(value = "5")
    Prospect(5, "Prospect"),

    @SerializedName(value = "6")
    Assistance(6, "Assistance");


    /*
     * This is the private Constructor that can be passed one or many arguments.
     *
     * For our purposes, we want to be able to store an integer Value and a String Description
     * for each field in our enum.
     */
    private int value ;
    private String description ;


    private _ChatType(int value, String description) {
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
