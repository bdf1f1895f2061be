/*
 * Plain postal address holder, with an optional map link, used as CWUserInfo.AddressDetails.
 */
package com.minomex.www.carchat.Models.Operator;

public class Address {
    public String AddrLine1;
    public String AddrLine2;
    public String City;
    public String State;
    public String Country;
    public String Zip;
    public String MapURL;
}
