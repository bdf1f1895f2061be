package com.minomex.www.carchat.Models._Enum;

import com.google.gson.annotations.SerializedName;

/**
 * Operator gender as carried in the user info; Gson maps the codes "0" and "1".
 */
public enum _Gender {

    @SerializedName("0") Male,
    @SerializedName("1") Female
}
