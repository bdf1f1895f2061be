package com.minomex.www.carchat.Models._Enum;

import com.google.gson.annotations.SerializedName;

/**
 * Group of days an online schedule entry belongs to. Read with values()[code], so the declaration
 * order is the server numbering: 0 is Weekdays, 1 is Weekend.
 */
public enum _DaysType {

    @SerializedName("0") Weekdays,
    @SerializedName("1") Weekend
}
