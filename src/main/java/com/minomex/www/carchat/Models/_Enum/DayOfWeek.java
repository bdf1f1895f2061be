package com.minomex.www.carchat.Models._Enum;

import com.google.gson.annotations.SerializedName;

/*
    * This enum is used for serialization and deserialization,
    * integer value passed from server as string ,
    *
    * */
public enum DayOfWeek {


    /**
     * Numbers follow the Sunday-is-0 scheme; Gson maps the strings "0" to "6" onto these
     * constants.
     */
    @SerializedName("0") Sunday( 0, "Sunday"),
    @SerializedName("1") Monday( 1, "Monday"),
    @SerializedName("2") Tuesday( 2, "Tuesday"),
    @SerializedName("3") Wednesday( 3, "Wednesday" ),
    @SerializedName("4") Thursday( 4, "Thursday"),
    @SerializedName("5") Friday( 5,"Friday"),
    @SerializedName("6") Saturday( 6, "Saturday" );



    /*
     * For our purposes, we want to be able to store an integer Value and a String Description
     * for each field in our enum.
     */
    int value ;
    /**
     * Package-private, like the getters below, so only classes in this package can read it.
     */
    String description ;


    private DayOfWeek(int value, String description) {
        this.value = value;
        this.description = description;
    }

    /*
     * The following two methods will serve as getters. They will allow us to retrieve the values stored
     * in the members of our enum.
     */
    int getValue() {
        return value;
    }
    String getDescription() {
        return description;
    }
}
