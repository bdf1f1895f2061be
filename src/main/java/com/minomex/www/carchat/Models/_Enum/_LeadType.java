/*
 * Lead kinds, each with a number and a display label, such as "Email Lead" for Elead. Gson maps
 * only the strings "0" to "4". No alternate name is given, so the JSON string "Elead" reads as
 * null.
 */
package com.minomex.www.carchat.Models._Enum;

import com.google.gson.annotations.SerializedName;

public enum _LeadType{

    @SerializedName(value = "0")
    None(0,"None"),
    @SerializedName(value = "1")
    Elead(1,"Email Lead"),
    @SerializedName(value = "2")
    Plead(2,"Phone Lead"),
    @SerializedName(value = "3")
    VIPlead(3,"VIP Lead"),
    @SerializedName(value = "4")
    Query(4,"Query");

    private final int value;
    private  final String description;

    _LeadType(int value, String description) {
        this.value = value;
        this.description = description;
    }

    public int getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }
}
