/*
 * One subscriber site: identifier, display name and whether SMS is enabled.
 */
package com.minomex.www.carchat.Models.Subscriber;

public class Site {
    public String  id;
    public String  name;
    public boolean isSMSEnabled;
}
