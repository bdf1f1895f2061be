/*
 * Links a subscriber name to a subscriber id.
 */
package com.minomex.www.carchat.Models.Chat;

public class LeadMap
{
    public String subscriberName;
    public String subscriberId;
}
