package com.minomex.www.carchat.Models._Enum;

import com.google.gson.annotations.SerializedName;

/*
 * This POJO is used for serialization and deserialization,
 * It is required to recieve nature of message sender
 * (Invalid, System, Operator, Visitor, and Automated).
 *
 * */
public enum _ChatMessageSender {
    /**
     * Who sent a chat message; the constant System shadows java.lang.System inside this enum.
     */
    @SerializedName("0")
    Invalid(0, "Invalid"), @SerializedName("1")
    System(1, "System"), @SerializedName("2")
    Operator(2, "Operator"), @SerializedName("3")
    Visitor(3, "Visitor"), @SerializedName("4")
    Automated(4, "Automated");

    /*
     * This is the private Constructor that can be passed one or many arguments.
     *
     * For our purposes, we want to be able to store an integer Value and a String Description
     * for each field in our enum.
     */
    private final int value;
    private final String description;
    _ChatMessageSender(int value, String description) {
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
