/*
 * Holds chat search criteria with the dates as strings and the statuses as integer lists.
 */
package com.minomex.www.carchat.Models.Chat;

import java.util.ArrayList;
import java.util.List;

public class MobileSearchParam {
    public String Location;
    public String startDate;
    public String endDate;
    public List<String> operatorUserName;
    public List<Integer> chatStatus;
    public List<Integer> leadStatus;
    public String visitorName;
    public String chatText;

    /**
     * The three lists start empty and the text fields start as empty strings; startDate and
     * endDate stay null.
     */
    public MobileSearchParam(){
        this.operatorUserName = new ArrayList<>();
        this.chatStatus = new ArrayList<>();
        this.leadStatus = new ArrayList<>();
        this.Location = "";
        this.visitorName = "";
        this.chatText = "";
    }
}
