/*
 * Holds the criteria for filtering a chat list: operators, chat and lead statuses, visitor text
 * and location, and a date range. The lists start empty rather than null, and the dates start
 * null.
 */
package com.minomex.www.carchat.Models.Chat;

import java.util.ArrayList;
import java.util.Date;

public class ChatFilterData
{
    public ArrayList<String> operators = new ArrayList<>();
    public ArrayList<String> chatStatus = new ArrayList<>();
    public String chatText;
    public String visitorName;
    public ArrayList<String> leadStatus = new ArrayList<>();
    public Date startDate;
    public Date endDate;
    /**
     * Starts false, so a new instance has no filter applied until something sets this flag.
     */
    public boolean isFilterApplied = false;
    public String visitorLocation;
}
