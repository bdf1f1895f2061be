/*
 * Request body for starting a proactive SMS chat, with the customer's name, phone number and
 * message plus subscriber, site and operator ids.
 */
package com.minomex.www.carchat.Models.Chat;

import java.util.HashMap;

public class ProactiveNewSMSChatRequest {
    public String Name;
    public String PhoneNumber;
    public String MessageToTheCustomer;

    public String SubscriberId;
    public String SiteId;
    public String OperatorUserName;
    public String  OperatorSubscriberId;
    public String DisclaimerComment ;
    /**
     * Extra details as string pairs; the map starts empty, not null.
     */
    public HashMap<String, String> AdditionalInfo = new HashMap<>();

    public ProactiveNewSMSChatRequest() {

    }

    /**
     * Sets only the three customer fields; the ids and the disclaimer stay null.
     */
    public ProactiveNewSMSChatRequest(String Name, String PhoneNumber, String MessageToTheCustomer) {
        this.Name = Name;
        this.PhoneNumber = PhoneNumber;
        this.MessageToTheCustomer = MessageToTheCustomer;
    }
}
