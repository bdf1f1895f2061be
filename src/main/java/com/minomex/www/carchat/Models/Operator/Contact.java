/*
 * Plain holder for two emails, two mobiles with their service providers, two phones and two fax
 * numbers.
 */
package com.minomex.www.carchat.Models.Operator;

public class Contact {
    public String EmailID1;
    public String EmailID2;
    public String Mobile1;
    public String Mobile2;

    public String Mobile1_Service_Provider;
    public String Mobile2_Service_Provider;

    public String Phone1;
    public String Phone2;
    public String FAX1;
    public String FAX2;
}
