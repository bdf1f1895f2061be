package com.minomex.www.carchat.Models.Operator;

import com.minomex.www.carchat.Models.Name;
import com.minomex.www.carchat.Models._Enum._CWSubscriberType;
import com.minomex.www.carchat.Models._Enum._Gender;
import com.minomex.www.carchat.Models._Enum._UserStatus;
import com.minomex.www.carchat.Models._Enum._XmppSatus;

/**
 * Account details of the signed-in operator as received from the server.
 */
public class CWUserInfo {

    public String Jid; // chat@domain
    public String Username; // name without domian name
    public String Password;
    public String FullJid; // user@domainName/MAC
    public String DisplayName;
    public String UserGroupID;
    public String GroupName;
    public String ImageName;
    public int NumberOfInstance;
    public String SubscriberId;

    /**
     * Starts as Offline until a presence update says otherwise.
     */
    public _XmppSatus XmppStatus = _XmppSatus.Offline;

    public _UserStatus UserStatus;
    public _Gender Gender;
    public Name Name;
    public Contact ContactDetails;
    /**
     * Fully qualified so it always means the operator Address, never the visitor class with the
     * same simple name.
     */
    public com.minomex.www.carchat.Models.Operator.Address AddressDetails;
    /**
     * Defaults to None so an account with no user type still holds a value rather than null.
     */
    public _UserType UserType = _UserType.None ;
    public _CWSubscriberType SubscriberType = _CWSubscriberType.None;

    public String Phone;
    public String Mobile;
    public String Designation;

    public String XmppDomain;

    public String ImageURL;

    /**
     * Operator role; the numeric value is the code the server uses, while the description is the
     * text shown to people.
     */
    public enum _UserType {
        None(0, "None"),
        /**
         * The constant is spelled Admimistrator while its description reads Administrator; any
         * lookup by name must use the spelling as it stands.
         */
        Admimistrator(1, "Administrator"),
        SuperAdmin(2, "Super Admin"),
        NormalUser(3, "Normal User");

        private int value; // Field to hold the value
        private String description; // Optional description

        // Constructor to initialize the enum with a value and optional description
        _UserType(int value, String description) {
            this.value = value;
            this.description = description;
        }

        // Getter method to retrieve the enum value
        public int getValue() {
            return value;
        }

        // Getter method to retrieve the enum description
        public String getDescription() {
            return description;
        }
    }


}
