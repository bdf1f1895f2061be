package com.minomex.www.carchat.Models._Enum;

import com.google.gson.annotations.SerializedName;

/**
 * Operator typing state. The description is the TYPING_STATUS text sent to the server, the same
 * "Composing" text that marks typing updates in pushed chat messages.
 */
public enum _TypingStatus {
    @SerializedName(value = "0")
    Composing("Composing"),
    @SerializedName(value = "1")
    Completed("Completed");

    private String description;

    _TypingStatus(String desc) {
        this.description = desc;
    }

    public String getDescription() {
        return description;
    }
}
