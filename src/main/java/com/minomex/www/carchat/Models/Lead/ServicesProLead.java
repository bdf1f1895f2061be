/*
 * Holds a service appointment lead, with contact details, the service and an appointment kept as
 * strings. The four id fields start as the all-zero GUID string.
 */
package com.minomex.www.carchat.Models.Lead;

import com.minomex.www.carchat.Models._Enum._AppointmentLocation;
import com.minomex.www.carchat.Models._Enum._InterestedIn;
import com.minomex.www.carchat.Models._Enum._LeadMode;
import com.minomex.www.carchat.Models._Enum._LeadType;

public class ServicesProLead {

    public String leadId;
    public String subscriberId;
    public String sessionId;
    public String serviceId;
    public String subject;
    public String leadEmailSubject;
    public String chatId;
    public String visitorName;
    public String phoneNumber;
    public String phoneNumber2;
    public String emailId;
    public String zipCode;
    public String service;
    public String visitorAddress;
    public String notes;
    public String appointmentDate;
    public String appointmentTime;
    public String appointmentAddress;
    public _AppointmentLocation appointmentLocation;
    public boolean isApplicableForLeadToRing = false;
    public _LeadMode leadMode;
    public _LeadType leadType;
    public _InterestedIn interestedIn;
    public String subscriberName;
    public String interestedIn_OtherDescription;

    /**
     * Sets leadId, subscriberId, sessionId and serviceId to the all-zero GUID string and
     * leadEmailSubject to an empty string; every other String field stays null.
     */
    public ServicesProLead()
    {
        leadId = "00000000-0000-0000-0000-000000000000";
        subscriberId = "00000000-0000-0000-0000-000000000000";
        sessionId = "00000000-0000-0000-0000-000000000000";
        serviceId = "00000000-0000-0000-0000-000000000000";
        leadEmailSubject = "";
    }
    /**
     * Calls this() first so the id defaults are in place before chatId is set; without the call
     * the four ids would stay null.
     */
    public ServicesProLead(String chatId) {
        this();
        this.chatId = chatId;
    }
}
