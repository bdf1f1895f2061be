/*
 * User account states, each with a number and a label. Gson maps the strings "0" to "4", with
 * New_User as "0" and DeletedBySystem as "4". For each constant the number and the ordinal match.
 */
package com.minomex.www.carchat.Models._Enum;

import com.google.gson.annotations.SerializedName;

public enum _UserStatus {
    @SerializedName(value = "0")
    New_User(0,"New User"),
    @SerializedName(value = "1")
    Is_Inistialised(1,"Is Inistialised"),
    @SerializedName(value = "2")
    Invalid(2,"Invalid"),
    @SerializedName(value = "3")
    Deleted(3,"Deleted"),
    @SerializedName(value = "4")
    DeletedBySystem(4,"Deleted By System");

    private int value;
    private  String description;

    _UserStatus(int value, String description) {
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
