/*
 * Device type of a visitor's browser. Gson maps each constant to and from one of the string codes
 * "0" to "4", and each constant also carries a display label.
 */
package com.minomex.www.carchat.Models._Enum;

import com.google.gson.annotations.SerializedName;

public enum _BrowserPlatformType {
    /**
     * Each SerializedName code equals the constant's value. For example, IPhone reads from "2",
     * getValue gives 2 and getDescription gives "iPhone".
     */
    @SerializedName("0")
    Desktop(0, "Desktop"), @SerializedName("1")
    Android(1, "Android"), @SerializedName("2")
    IPhone(2, "iPhone"), @SerializedName("3")
    WindowsPhone(3, "Windows Phone"), @SerializedName("4")
    Blackberry(4, "Blackberry");

    private int value;
    private String description;

    _BrowserPlatformType(int value, String description) {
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
