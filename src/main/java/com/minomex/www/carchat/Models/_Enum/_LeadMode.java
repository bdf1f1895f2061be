/*
 * Lead modes, each with a number and a label. Gson writes "1" for Voice and reads either "1" or
 * "Voice".
 */
package com.minomex.www.carchat.Models._Enum;

import com.google.gson.annotations.SerializedName;

public enum _LeadMode {

    @SerializedName(value = "0",alternate ="None")
    None(0,"None"),
    @SerializedName(value = "1",alternate ="Voice")
    Voice(1,"Voice"),
    @SerializedName(value = "2",alternate ="Text")
    Text(2,"Text");
    private final int value;
    private  final String description;

    _LeadMode(int value,String description) {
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
