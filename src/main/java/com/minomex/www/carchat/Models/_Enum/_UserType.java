/*
 * User roles numbered 0 to 6, from None through ChatBot, each with a label equal to its name. Gson
 * uses the number strings; for example, Operator is read and written as "2".
 */
package com.minomex.www.carchat.Models._Enum;

import com.google.gson.annotations.SerializedName;

public enum _UserType {

    @SerializedName(value = "0")
    None(0, "None"),
    @SerializedName(value = "1")
    Visitor(1, "Visitor"),
    @SerializedName(value = "2")
    Operator(2, "Operator"),
    @SerializedName(value = "3")
    Admin(3, "Admin"),
    @SerializedName(value = "4")
    SuperUser(4, "SuperUser"),
    @SerializedName(value = "5")
    SystemBot(5, "SystemBot"),
    @SerializedName(value = "6")
    ChatBot(6, "ChatBot");

    private int value;
    private String description;

    _UserType(int value, String description) {
        this.value = value;
        this.description = description;
    }

    /**
     * Returns the role number, which is the same as the JSON string and the ordinal.
     */
    public int getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }

}
