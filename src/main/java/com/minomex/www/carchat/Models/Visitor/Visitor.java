/*
 * Aggregates a visitor's name, address, visit, platform, contact info and free-text extra details
 * in one object.
 */
package com.minomex.www.carchat.Models.Visitor;

public class Visitor {
    public String name;
    public Address address;
    public VisitData visit;
    public Platform platform;

    /** contact details */
    public ContactInfo contactInfo;

    /**
     * additional information
     */
    public String additionalInfo;
}
