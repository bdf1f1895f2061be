/*
 * Pairs a subscriber UUID with its name; both are private and set only by the constructor.
 */
package com.minomex.www.carchat.Models;

import java.util.UUID;

public class LeadMap
{
    private UUID subscriberId;
    private String subscriberName;

    public LeadMap(UUID id, String name)
    {
        subscriberId=id;
        subscriberName=name;
    }
}
