/*
 * Payment methods with a label only. The wire number exists only in @SerializedName and equals
 * each ordinal (0, 1, 2).
 */
package com.minomex.www.carchat.Models._Enum;

import com.google.gson.annotations.SerializedName;

public enum _PaymentMethod {
    @SerializedName(value = "0")
    None("None"),
    @SerializedName(value = "1")
    Finance("Finance"),
    @SerializedName(value = "2")
    Cash("Cash");

    private String description;

    _PaymentMethod(String desc) {
        this.description = desc;
    }

    public String getDescription() {
        return description;
    }


}
