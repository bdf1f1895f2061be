/*
 * A visitor's email plus mobile, office and home phone numbers.
 */
package com.minomex.www.carchat.Models.Visitor;

public class ContactInfo {
    public String email;
    public String mobilePhone;
    public String officePhone;
    public String homePhone;

}
