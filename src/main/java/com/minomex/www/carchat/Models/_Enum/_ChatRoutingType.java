package com.minomex.www.carchat.Models._Enum;

import com.google.gson.annotations.SerializedName;

/**
 * Direction of a chat request, read from either its code or its name.
 */
public enum _ChatRoutingType {

    @SerializedName(value = "0", alternate = "None")
    None(0),
    @SerializedName(value = "1", alternate = "OperatorToVisitor")
    OperatorToVisitor(1),
    @SerializedName(value = "2", alternate = "OperatorToOperator")
    OperatorToOperator(2),
    @SerializedName(value = "3", alternate = "OperatorToSelectedOperator")
    OperatorToSelectedOperator(3);

    /*
     * Each field in our enum stores an integer Value.
     */
    private int value;

    _ChatRoutingType(int value) {
        this.value = value;
    }

    /*
     * Getter for the value stored in the private member of our enum.
     */
    public int getValue() {
        return value;
    }
}
