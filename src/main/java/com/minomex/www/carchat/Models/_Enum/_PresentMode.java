package com.minomex.www.carchat.Models._Enum;

import com.google.gson.annotations.SerializedName;

/**
 * Whether the online schedule sets the operator's presence. Read with values()[code], so the
 * declaration order is the server numbering: 0 is Auto, 1 is Manual.
 */
public enum _PresentMode {

    @SerializedName("0") Auto,
    @SerializedName("1") Manual
}
