package com.minomex.www.carchat.Models._Enum;

import com.google.gson.annotations.SerializedName;

public enum _AppointmentLocation {

    /**
     * Gson accepts either the numeric code or the constant name from the JSON.
     */
    @SerializedName(value = "0", alternate = "None") None( 0, "None"),
    @SerializedName(value = "1" , alternate = "AtCustomerPremise") AtCustomerPremise( 1, "AtCustomerPremise"),
    @SerializedName(value = "2" , alternate = "AtBusinessPremise") AtBusinessPremise( 2, "AtBusinessPremise")

    ;

    /*
     * This is the private Constructor that can be passed one or many arguments.
     *
     * For our purposes, we want to be able to store an integer Value and a String Description
     * for each field in our enum.
     */
    private final int value;
    private final String description;

    _AppointmentLocation(int value, String description) {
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
     * Matches only by constant name; "None" and any unknown text fall to None, and a null argument
     * throws NullPointerException because switch on a null string does so.
     */
    public static _AppointmentLocation getValueFromString( final String localValue ) {

        switch ( localValue )
        {
            case "AtCustomerPremise" :
                return _AppointmentLocation.AtCustomerPremise ;

            case "AtBusinessPremise" :
                return _AppointmentLocation.AtBusinessPremise ;

            default: return None ;
        }
    }
}
