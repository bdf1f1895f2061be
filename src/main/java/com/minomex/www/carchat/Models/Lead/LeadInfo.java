/*
 * Holds a vehicle lead gathered from a chat: the visitor's contact details, the vehicle wanted and
 * the trade-in, the appointment and payment, and the ids that link the lead to a chat and a
 * subscriber.
 */
package com.minomex.www.carchat.Models.Lead;

import com.minomex.www.carchat.Models._Enum._LeadType;
import com.minomex.www.carchat.Models._Enum._PaymentMethod;

import java.util.Date;

public class LeadInfo
{
    public Date AppointmentDate;
    /**
     * A double, so amounts keep cents; it defaults to 0.0.
     */
    public double DownPayment;
    public String AppointmentTime;
    public Date submissionDate;
    public String ChatId;
    public String LeadId;
    public String VisitorName;
    public String VIN;
    public String Notes;
    /**
     * The only String field with a default, an empty string; every other String field starts null.
     */
    public String LeadEmailSubject = "";
    public String EmailId;
    public String PhoneNumber;
    public String Phone_2;
    public String Make;
    public String Model;
    /**
     * Year and the trade-in fields are free text, so no format is checked here.
     */
    public String Year;
    public String Stock;
    public String Type;
    public String Department;
    public String ZipOrPc;
    public String SubscriberId;
    public String SessionId;
    public _PaymentMethod PaymentMethod;
    public _LeadType LeadType;
    public String Subject;
    public String TradeIn_Make;
    public String TradeIn_Model;
    public String TradeIn_Year;
    public String TradeIn_Type;
    public String TradeIn_Odo_Km_Or_Miles;
    public String VhState;
    public String Interest;

    /**
     * Leaves every field at its Java default, apart from LeadEmailSubject.
     */
    public LeadInfo() {

    }
    /**
     * Sets only the chat id and leaves the rest at their defaults.
     */
    public LeadInfo(String chatId) {
        this.ChatId = chatId;
    }
}
