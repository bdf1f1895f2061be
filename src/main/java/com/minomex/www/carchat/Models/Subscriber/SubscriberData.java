/*
 * Subscriber settings: feature flags, a fractional time-zone offset, a vehicle make, and lists of
 * sites and department names that start empty rather than null.
 */
package com.minomex.www.carchat.Models.Subscriber;

import java.util.ArrayList;

public class SubscriberData
{
    public String id;
    public String name ;
    public boolean isEdmundsEnabled ;
    public boolean showOnlyOwnKnowledgeBase ;
    public boolean canSubmitChatType ;
    public double timeZoneOffset ;
    public String vehicleMake ;
    public ArrayList<Site> sites = new ArrayList<>();
    public ArrayList<String> departments = new ArrayList<>() ;
}
