/*
 * A visitor's location, with an IP, a raw address string and city, state and country parts.
 * toString builds a label from those parts.
 */
package com.minomex.www.carchat.Models.Visitor;

import android.text.TextUtils;

public class Address {
    public String ip;
    public String address;
    public String city;
    public String state;
    public String country;

    /**
     * Skips each empty or null part, and the address field is never used. For example, city
     * "Austin", no state and country "US" gives "Austin, US". With no country the result ends in
     * ", ". With all three parts empty it is "".
     */
    @Override
    public String toString()
    {
        String address = "" ;
        if( !TextUtils.isEmpty(city) )
            address = address + city + ", " ;

        if( !TextUtils.isEmpty(state) )
            address = address + state + ", ";

        if( !TextUtils.isEmpty(country) )
            address = address + country ;

        return address ;
    }
}
