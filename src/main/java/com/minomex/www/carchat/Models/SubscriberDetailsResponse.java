/*
 * Holds a list of SubscriberData that starts empty.
 */
package com.minomex.www.carchat.Models;

import com.minomex.www.carchat.Models.Subscriber.SubscriberData;

import java.util.ArrayList;

public class SubscriberDetailsResponse {

    public ArrayList<SubscriberData> allSubscriberData = new ArrayList<SubscriberData>();

    public SubscriberDetailsResponse() {
    }

    public ArrayList<com.minomex.www.carchat.Models.Subscriber.SubscriberData> getAllSubscriberData() {
        return allSubscriberData;
    }

    /**
     * Appends to the existing list instead of replacing it, so calls with 2 and then 3 entries
     * leave 5; the getter returns that same list object.
     */
    public void setAllSubscriberData(ArrayList<com.minomex.www.carchat.Models.Subscriber.SubscriberData> allSubscriberData) {
        this.allSubscriberData.addAll(allSubscriberData);
    }
}
